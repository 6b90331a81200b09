package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader

/**
 * Compact team stat leaders card (carousel item): one category with its top three players.
 */
class CardTeamStatsF5BViewHolder(itemView: View, loader: RecyclerViewDataLoader?) : LeaderCategoryViewHolder(itemView, loader, 3)
