package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View

/**
 * Small media card: thumbnail above a short title.
 */
class MediaB4ViewHolder(itemView: View) :
    StandardMediaViewHolder(itemView, null, overlayTitle = false, shortDate = true)
