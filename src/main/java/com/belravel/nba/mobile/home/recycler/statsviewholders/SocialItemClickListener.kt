/*
 * Handles a tap on a player's social icon. The click is reported first. The URL is then either
 * resolved inside the app or handed to the system as a view intent.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.belravel.common.android.util.YCUrl
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.CardClickActions
import com.belravel.nba.mobile.statistics.player.data.PlayerCard
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

/** Opens a player's social link: app links in the app, web links in the browser. */
class SocialItemClickListener(
    private val social: PlayerCard.SocialInfo,
    private val holder: BaseViewHolder,
    private val icon: ImageView,
    private val container: ViewGroup
) : View.OnClickListener {
    override fun onClick(v: View) {
        CardClickActions.reportClick(holder)
        // The click is reported even when there is no URL.
        val url = social.url ?: return
        val ycUrl = YCUrl(url)
        if (ycUrl.isYCLink()) {
            YCUrlResolver.get().resolveUrl(ycUrl, v.context)
        } else {
            // Any exception from starting the activity is caught, so the tap has no effect instead
            // of ending the app.
            try {
                v.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Exception) {
                // no app can open the link
            }
        }
    }
}
