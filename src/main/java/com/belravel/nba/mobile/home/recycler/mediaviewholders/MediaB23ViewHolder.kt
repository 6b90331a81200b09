package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View

/**
 * Headline media card: title and description, small thumbnail.
 */
class MediaB23ViewHolder(itemView: View) :
    StandardMediaViewHolder(itemView, null, overlayTitle = false, shortDate = false)
