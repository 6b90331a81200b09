package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View

/**
 * Media card with rounded thumbnail left and title right.
 */
class MediaB15ViewHolder(itemView: View) :
    StandardMediaViewHolder(itemView, null, overlayTitle = false, shortDate = false)
