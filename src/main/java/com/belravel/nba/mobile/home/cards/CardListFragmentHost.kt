/*
 * One callback through which a card list fragment passes colors, title bar visibility and optional
 * dynamic title bar data, which may be null, to its host.
 */
package com.belravel.nba.mobile.home.cards

import com.belravel.common.android.model.DynamicTitleBarData

/**
 * An activity that hosts a card list fragment. The fragment hands it the title bar styling that
 * the card list feed asks for.
 */
interface CardListFragmentHost {
    fun applyTitlebarStyling(backgroundColor: Int, tintColor: Int, showTitlebar: Boolean, data: DynamicTitleBarData?)
}
