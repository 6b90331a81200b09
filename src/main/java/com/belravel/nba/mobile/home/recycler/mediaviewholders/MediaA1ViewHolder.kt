package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import com.belravel.nba.mobile.home.recycler.MiscDataProvider

/**
 * Full-width media card: large image with the title over it.
 */
class MediaA1ViewHolder(itemView: View, provider: MiscDataProvider?) :
    StandardMediaViewHolder(itemView, provider, overlayTitle = true, shortDate = false)
