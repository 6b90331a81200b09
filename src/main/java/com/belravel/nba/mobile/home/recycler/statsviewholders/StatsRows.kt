/*
 * Creates one horizontal LinearLayout per call, with one TextView per cell. The caller adds the
 * row to its container.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.belravel.common.android.ui.UiUtils

/**
 * Builds the plain table rows of the stats cards: the first cell takes the free width, the other
 * cells are centred columns of equal width.
 */
object StatsRows {

    fun row(context: Context, cells: List<String?>, textColor: Int, bold: Boolean = false, firstWeight: Float = 2f): LinearLayout {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val padding = UiUtils.dpToPixels(4)
        row.setPadding(0, padding, 0, padding)
        cells.forEachIndexed { index, text ->
            val cell = TextView(context)
            // A null cell shows as empty text, so the following columns keep their places.
            cell.text = text ?: ""
            cell.setTextColor(textColor)
            cell.textSize = 14f
            // Long text stays on one line, so each row is one text line high.
            cell.maxLines = 1
            if (bold) cell.setTypeface(cell.typeface, Typeface.BOLD)
            cell.gravity = if (index == 0) Gravity.START or Gravity.CENTER_VERTICAL else Gravity.CENTER
            // A width of 0 with weights splits the row. With firstWeight 4 and one more cell, the
            // first cell gets 4/5. With the default 2 and two more cells, the split is 2/4, 1/4
            // and 1/4.
            row.addView(cell, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, if (index == 0) firstWeight else 1f))
        }
        return row
    }
}
