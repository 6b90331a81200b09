/*
 * Shows an inline ad card in the home feed as either a loaded banner ad or a static image,
 * depending on the ad item's type. bind takes the inline ad item from the card and attaches an
 * impression action to the card view. It then takes one of two paths. The DOUBLECLICK path builds
 * a fresh AdView inside the container and loads it. Every other type loads the image with Picasso
 * and sets a click handler that logs an analytics event and opens the clickthrough target.
 */
package com.belravel.nba.mobile.home.recycler.adsviewholders

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ads.AdData
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nba.mobileapp.R

class CardAdG1ViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val adImage: ImageView = itemView.findViewById(R.id.ad_image)
    private val adViewContainer: ViewGroup = itemView.findViewById(R.id.ad_view_container)

    /**
     * When the card has no inline ad item, nothing here is touched, so a recycled holder keeps the
     * views and click action from its earlier bind.
     */
    override fun bind(card: ShadowCard) {
        Card.getInlineAdItem(card)?. let {
            cardView.setCardImpCustomAction(InlineAdImpressionAction(it, this))
            // Any type that does not map to DOUBLECLICK goes to the image branch.
            when(AdData.Type.fromString(it.type)) {
                AdData.Type.DOUBLECLICK -> {
                    if (it.doubleclick_id != null) {
                        adImage.hide()
                        // Holders are recycled, so old children are removed first; without this
                        // each rebind would stack one more AdView in the container.
                        adViewContainer.removeAllViews()
                        val bannerAdView = AdView(context)
                        bannerAdView.adSize = AdSize.BANNER
                        bannerAdView.adUnitId = it.doubleclick_id
                        // MATCH_PARENT in both directions lets the banner fill the whole
                        // container.
                        val adContainerLayoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                        adViewContainer.addView(bannerAdView, adContainerLayoutParams)
                        val adRequest = AdRequest.Builder()
                            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                            .build()
                        bannerAdView.loadAd(adRequest)
                        adViewContainer.show()
                    }
                }
                else -> {
                    // With an empty image URL the branch is skipped, leaving visibility and click
                    // action as an earlier bind set them.
                    if (it.image_url.isNotEmpty()) {
                        adImage.show()
                        adViewContainer.hide()
                        Picasso.get().load(it.image_url).into(adImage)
                        this.setCardOnClickAction(object: View.OnClickListener {
                            override fun onClick(v: View) {
                                // The click event is logged on every tap, even when the
                                // clickthrough URL is empty and nothing is opened.
                                AnalyticsManager.registerInlineClickEvent(context.resources.getString(com.belravel.nba2kleague.R.string.analytics_res_major_home),
                                    null, it.id, context.resources.getString(com.belravel.nba2kleague.R.string.app_id))
                                val clickthrough_url = it.clickthrough_url
                                if (clickthrough_url.isNotEmpty()) {
                                    // Each branch below yields an intent, and a single
                                    // startActivity call then launches it.
                                    var intent: Intent
                                    // The "http" prefix also matches "https", so both web schemes
                                    // open in WebActivity and every other URL goes through the
                                    // resolver.
                                    if (clickthrough_url.startsWith("http"))
                                    {
                                        intent = Intent(context, WebActivity::class.java)
                                        intent.putExtra("Web activity extra url", it.clickthrough_url)
                                        intent.putExtra("Web activity extra title", it.title)
                                        intent.putExtra("Web activity extra analytics major res", "AD_WEB")
                                        intent.putExtra("Web activity extra analytics minor res", it.id)
                                    }
                                    else{
                                        intent = YCUrlResolver.get().intentForUrl(it.clickthrough_url, context, URLResolver.LaunchType.DO_NOT_LAUNCH)
                                    }
                                    context.startActivity(intent)
                                }
                            }
                        })
                    }
                }
            }
        }
    }
}
