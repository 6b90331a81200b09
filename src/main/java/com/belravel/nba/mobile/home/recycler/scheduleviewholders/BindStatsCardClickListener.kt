/*
 * Click listener for a headline button on a game card; it reports the tap through the holder, then
 * resolves the button's link.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.view.View
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.CardClickActions
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

/** Opens the link of a headline button of a game card. */
class BindStatsCardClickListener(
    private val button: BoxScoreData.HeadlineButton,
    private val holder: BaseViewHolder,
    private val card: ShadowCard
) : View.OnClickListener {
    override fun onClick(v: View) {
        CardClickActions.reportClick(holder)
        // A null link still counts as a click but opens nothing; otherwise the URL resolver
        // handles it with the view's context.
        button.ycUrl?.let { YCUrlResolver.get().resolveUrl(it, v.context) }
    }
}
