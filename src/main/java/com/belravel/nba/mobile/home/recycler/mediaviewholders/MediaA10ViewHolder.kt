package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import com.belravel.nba.mobile.home.recycler.MiscDataProvider

/**
 * Tall media card: image filling the card with the title over it.
 */
class MediaA10ViewHolder(itemView: View, provider: MiscDataProvider?) :
    StandardMediaViewHolder(itemView, provider, overlayTitle = true, shortDate = true)
