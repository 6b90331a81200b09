package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import com.belravel.nba.mobile.home.recycler.MiscDataProvider

/**
 * The default full-width media card: image, label, title, date and share button.
 */
class MediaA15ViewHolder(itemView: View, provider: MiscDataProvider?) :
    StandardMediaViewHolder(itemView, provider, overlayTitle = false, shortDate = false)
