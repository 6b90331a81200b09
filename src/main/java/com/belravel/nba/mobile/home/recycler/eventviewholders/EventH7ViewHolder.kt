package com.belravel.nba.mobile.home.recycler.eventviewholders

import android.view.View

/**
 * Text event card: label, title, date and venue.
 */
class EventH7ViewHolder(itemView: View) : SimpleEventViewHolder(itemView, "EVENT")
