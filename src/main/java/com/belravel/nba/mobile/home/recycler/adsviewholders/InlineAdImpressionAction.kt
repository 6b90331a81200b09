/*
 * A Runnable that, when run, sends an inline ad impression through the card view's reporter. It
 * sends the card's major and minor ids, the ad id and the adapter position as text. The position
 * is read at run time. The last argument is true only when the ad's type equals the fixed type
 * string. Nothing is sent when the card view has no reporter.
 */
package com.belravel.nba.mobile.home.recycler.adsviewholders

import com.belravel.common.android.ads.AdsData
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.config.Config

/**
 * Reports the impression of an inline ad card (instead of the plain card impression), with the
 * ad id and the card's position in the list.
 */
class InlineAdImpressionAction(
    private val ad: AdsData.Ad,
    private val holder: BaseViewHolder
) : Runnable {
    override fun run() {
        val cardView = holder.cardView
        cardView.redesignAnalyticsReporter?.reportInlineAdCardImpressionEvent(
            cardView.major,
            cardView.minor,
            ad.id,
            Config.APP_ID,
            holder.adapterPosition.toString(),
            "doubleclick" == ad.type
        )
    }
}
