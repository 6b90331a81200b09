/*
 * Scales and fades each ViewPager page by its distance from the centred slot. transformPage shifts
 * the page's position by the pager's left padding and clamps the distance to 1. It then
 * interpolates linearly between full and minimum values for both scale and alpha.
 */
package com.belravel.nba.mobile.home.cards.pager

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Page transformer of magnified carousels: the centred page is full size and its neighbours,
 * peeking in at the sides, are scaled down and faded.
 */
class CarouselTransformer(private val context: Context) : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val pager = page.parent as? ViewPager
        // With side padding the centred page sits at an offset; correct the position for it.
        val offset = if (pager != null && pager.measuredWidth > 0) {
            // Example: width 1000 with 100 padding on each side gives 100 / 800 = 0.125. The page
            // at position 0.125 is full size, and one at 0.625 is 0.5 away, giving scale 0.925 and
            // alpha 0.8. coerceAtLeast(1) stops a zero divisor when the padding fills the width.
            pager.paddingLeft.toFloat() / (pager.measuredWidth - pager.paddingLeft - pager.paddingRight).coerceAtLeast(1)
        } else 0f
        // Pages one or more slots away all get MIN_SCALE and MIN_ALPHA.
        val distance = Math.abs(position - offset).coerceAtMost(1f)
        val scale = MAX_SCALE - (MAX_SCALE - MIN_SCALE) * distance
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = MAX_ALPHA - (MAX_ALPHA - MIN_ALPHA) * distance
    }

    companion object {
        private const val MAX_SCALE = 1f
        private const val MIN_SCALE = 0.85f
        private const val MAX_ALPHA = 1f
        private const val MIN_ALPHA = 0.6f
    }
}
