package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View

/**
 * Square media card with the title over the image.
 */
class MediaB8ViewHolder(itemView: View) :
    StandardMediaViewHolder(itemView, null, overlayTitle = true, shortDate = true)
