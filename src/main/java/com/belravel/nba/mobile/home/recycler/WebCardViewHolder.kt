/*
 * bind works out the page URL and reuses the WebView cached for this adapter position when its tag
 * still holds that URL. Otherwise it builds, loads and caches a new one. The WebView is then
 * detached from any old parent and placed in this holder's container. Without a cache provider, a
 * new WebView is built and loaded on every bind.
 */
package com.belravel.nba.mobile.home.recycler

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.belravel.common.android.util.YCUrl
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.util.config.Config
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba2kleague.R

/**
 * A card showing a web page (the card's Path: a full URL, or a path on the data server). The web
 * view is kept per adapter position, so a page scrolled off screen is not loaded again. Links
 * with the app's own scheme open the app's screens.
 */
class WebCardViewHolder(
    itemView: View,
    private val cacheProvider: ViewHolderCacheProvider?,
    private val dataProvider: MiscDataProvider?
) : BaseViewHolder(itemView) {

    private val webContainer: FrameLayout = itemView.findViewById(R.id.card_web_container)

    override fun bind(card: ShadowCard) {
        val path = card.parameters?.path ?: ""
        // A path that starts with http is used as it is. Any other non-empty path is appended to
        // Config.getBaseUrl(); for example, "scores/today" becomes the base URL followed by
        // "scores/today". An empty path falls back to the URL of the card's first view.
        val url = when {
            path.startsWith("http") -> path
            path.isNotEmpty() -> Config.getBaseUrl() + path
            else -> (card as? Card)?.views?.firstOrNull()?.URL ?: ""
        }
        if (url.isEmpty()) {
            itemView.visibility = View.GONE
            return
        }
        itemView.visibility = View.VISIBLE

        val cache = cacheProvider?.webViewMap
        var webView = cache?.get(adapterPosition)
        if (webView == null || webView.tag != url) {
            // The activity is used as the WebView's context when the data provider has one.
            webView = WebView(dataProvider?.activityRef ?: context)
            webView.settings.javaScriptEnabled = true
            webView.webViewClient = object : WebViewClient() {
                // Returning false lets the WebView load ordinary links itself, inside the card.
                override fun shouldOverrideUrlLoading(view: WebView, link: String): Boolean {
                    val ycUrl = YCUrl(link)
                    if (ycUrl.isYCLink()) {
                        YCUrlResolver.get().resolveUrl(ycUrl, view.context)
                        return true
                    }
                    return false
                }
            }
            // The URL is stored as the tag so that the next bind can tell whether the cached view
            // still shows the same page.
            webView.tag = url
            webView.loadUrl(url)
            cache?.put(adapterPosition, webView)
        }
        (webView.parent as? ViewGroup)?.removeView(webView)
        webContainer.removeAllViews()
        webContainer.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        updateStyling(card.style)
    }
}
