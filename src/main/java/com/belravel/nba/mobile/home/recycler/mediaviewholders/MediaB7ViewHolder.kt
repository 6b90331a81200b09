package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View

/**
 * Carousel media card: square image with a short title.
 */
class MediaB7ViewHolder(itemView: View) :
    StandardMediaViewHolder(itemView, null, overlayTitle = false, shortDate = true)
