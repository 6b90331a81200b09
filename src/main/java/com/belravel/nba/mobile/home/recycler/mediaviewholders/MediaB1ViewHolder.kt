package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View

/**
 * List media card: thumbnail left, title and date right.
 */
class MediaB1ViewHolder(itemView: View) :
    StandardMediaViewHolder(itemView, null, overlayTitle = false, shortDate = false)
