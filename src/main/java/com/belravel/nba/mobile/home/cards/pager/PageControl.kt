/*
 * Draws a horizontal row of filled circles, one per page, centred in the view. Callers set
 * numberOfDots, move the highlight with setSelected as pages change, and recolour it with
 * updateStyling. Each setter redraws only when a value actually changed. A change in count also
 * requests a new layout, because the measured width depends on it.
 */
package com.belravel.nba.mobile.home.cards.pager

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.belravel.common.android.ui.UiUtils

/**
 * A row of page dots under a carousel or pager; the selected page's dot is drawn in the tint
 * colour, the others in the (faded) text colour.
 */
class PageControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var selectedIndex = 0
    private var selectedColor = Color.DKGRAY
    private var dotColor = Color.LTGRAY
    /**
     * Dot diameter and gap in pixels, converted from dp once when the view is created.
     */
    private val dotSize = UiUtils.dpToPixels(8)
    private val dotGap = UiUtils.dpToPixels(6)

    var numberOfDots: Int = 0
        set(value) {
            // A negative count is stored as zero.
            val count = if (value < 0) 0 else value
            if (field == count) return
            field = count
            // Keeps the highlight inside the new range: shrinking from 5 dots to 3 while dot 4 is
            // selected moves the highlight back to dot 0.
            if (selectedIndex >= count) selectedIndex = 0
            requestLayout()
            invalidate()
        }

    val selectedDot: Int
        get() = selectedIndex

    /**
     * Selects the dot of the given page; an index out of range selects the first dot.
     */
    fun setSelected(index: Int) {
        val newIndex = if (index < 0 || index >= numberOfDots) 0 else index
        if (newIndex == selectedIndex) return
        selectedIndex = newIndex
        invalidate()
    }

    fun updateStyling(tintColor: Int, textColor: Int) {
        selectedColor = tintColor
        // Unselected dots use the text colour at half opacity (alpha 128 of 255), dropping the
        // text colour's own alpha.
        dotColor = Color.argb(128, Color.red(textColor), Color.green(textColor), Color.blue(textColor))
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Reserves room for at least one dot even when there are none. With 3 dots of 8dp and 6dp
        // gaps, the content is 3*8 + 2*6 = 36dp wide.
        val count = maxOf(numberOfDots, 1)
        val width = count * dotSize + (count - 1) * dotGap + paddingLeft + paddingRight
        val height = dotSize + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (numberOfDots <= 0) return
        val total = numberOfDots * dotSize + (numberOfDots - 1) * dotGap
        // x starts at the centre of the first dot. The row is centred in the padded width, and
        // pinned to the left padding when it is wider than the room available.
        var x = paddingLeft + maxOf(0, (width - paddingLeft - paddingRight - total) / 2) + dotSize / 2f
        val y = paddingTop + dotSize / 2f
        for (i in 0 until numberOfDots) {
            paint.color = if (i == selectedIndex) selectedColor else dotColor
            canvas.drawCircle(x, y, dotSize / 2f, paint)
            // Steps one diameter plus one gap to the next centre.
            x += dotSize + dotGap
        }
    }
}
