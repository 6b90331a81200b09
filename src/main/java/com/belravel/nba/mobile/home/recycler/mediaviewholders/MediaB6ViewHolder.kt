package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View

/**
 * List media card: title and date left, thumbnail right.
 */
class MediaB6ViewHolder(itemView: View) :
    StandardMediaViewHolder(itemView, null, overlayTitle = false, shortDate = false)
