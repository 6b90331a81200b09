package com.belravel.nba.mobile.home.recycler.eventviewholders

import android.view.View

/**
 * Event card with a large image above the title, date and venue.
 */
class EventH2ViewHolder(itemView: View) : SimpleEventViewHolder(itemView, "EVENT")
