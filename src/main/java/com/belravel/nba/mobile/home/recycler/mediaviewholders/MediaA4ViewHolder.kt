package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import com.belravel.nba.mobile.home.recycler.MiscDataProvider

/**
 * Media card of carousels: image with the title below.
 */
class MediaA4ViewHolder(itemView: View, provider: MiscDataProvider?) :
    StandardMediaViewHolder(itemView, provider, overlayTitle = false, shortDate = true)
