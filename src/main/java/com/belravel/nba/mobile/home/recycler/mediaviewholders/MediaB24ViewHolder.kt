package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View

/**
 * Rounded image media card with title below.
 */
class MediaB24ViewHolder(itemView: View) :
    StandardMediaViewHolder(itemView, null, overlayTitle = false, shortDate = true)
