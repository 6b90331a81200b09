package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import com.belravel.nba.mobile.home.recycler.MiscDataProvider

/**
 * Full-width media card: large image, title and description below.
 */
class MediaA2ViewHolder(itemView: View, provider: MiscDataProvider?) :
    StandardMediaViewHolder(itemView, provider, overlayTitle = false, shortDate = false)
