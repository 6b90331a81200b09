package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View

/**
 * NFL media card: image with title and description below.
 */
class MediaNFLA3ViewHolder(itemView: View) :
    StandardMediaViewHolder(itemView, null, overlayTitle = false, shortDate = false)
