package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader

/**
 * Team stat leaders card: one category with its top five players.
 */
class CardTeamStatsF5ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) : LeaderCategoryViewHolder(itemView, loader, 5)
