package com.belravel.nba.mobile.home.recycler.eventviewholders

import android.view.View

/**
 * The default event card: small image left, title, date and venue right.
 */
class EventH3ViewHolder(itemView: View) : SimpleEventViewHolder(itemView, "EVENT")
