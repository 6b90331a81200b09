package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View

/**
 * Compact media card: small thumbnail and title.
 */
class MediaB10ViewHolder(itemView: View) :
    StandardMediaViewHolder(itemView, null, overlayTitle = false, shortDate = true)
