package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View

/**
 * Small audio media card: art and title.
 */
class MediaC5ViewHolder(itemView: View) :
    StandardMediaViewHolder(itemView, null, overlayTitle = false, shortDate = true)
