package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View

/**
 * Text media card: label, title and date, no image.
 */
class MediaB9ViewHolder(itemView: View) :
    StandardMediaViewHolder(itemView, null, overlayTitle = false, shortDate = false)
