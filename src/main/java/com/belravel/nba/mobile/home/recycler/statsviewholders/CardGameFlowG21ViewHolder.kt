/*
 * Shows a game flow chart on a home card by handing GameFlowData to a GameFlowCoordinator, which
 * drives the chart together with its detail and score listeners. The coordinator is built and
 * wired once per holder. After that, bind either hides it and requests data from the loader, or
 * feeds it the cached item. Touches on the chart reach the coordinator only for a game that is
 * past preview and has data; otherwise a no-content message is shown.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.belravel.common.android.ui.fonts.FontTextView
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.gamestats.gameflow.DetailViewGameFlowListener
import com.belravel.nba.mobile.gamestats.gameflow.GameFlowCoordinator
import com.belravel.nba.mobile.gamestats.gameflow.NewGameFlowView
import com.belravel.nba.mobile.gamestats.gameflow.ScoreViewGameFlowListener
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobileapp.R

class CardGameFlowG21ViewHolder(itemView: View, val loader: RecyclerViewDataLoader?, private val provider: MiscDataProvider?) : BaseViewHolder(itemView) {

    private val mNoContentText: TextView = itemView.findViewById<FontTextView>(R.id.no_content_text)
    private val mGameFlowView: View = itemView.findViewById<NewGameFlowView>(R.id.game_flow_view)

    private val cardTitle: TextView = itemView.findViewById(R.id.card_stats_title)

    /**
     * activityRef is passed even when provider is null, in which case the coordinator receives
     * null.
     */
    private val coordinator: GameFlowCoordinator = GameFlowCoordinator(provider?.activityRef, itemView, true)

    init {
        coordinator.addListener(DetailViewGameFlowListener(itemView, com.belravel.nba2kleague.R.id.game_flow_detail_view))
        coordinator.addListener(ScoreViewGameFlowListener(provider?.activityRef, itemView, com.belravel.nba2kleague.R.id.game_flow_score_view, false))
        // Starts hidden so an unbound holder shows no chart until bindStatsCard calls showView.
        coordinator.hideView()
    }

    private val mOnTouchListener = View.OnTouchListener { view, event ->
        coordinator.handleTouchEvent(event)
        // Returning true consumes the gesture, so the chart keeps receiving the move and up events
        // that follow the down event.
        return@OnTouchListener true
    }

    override fun bind(card: ShadowCard) {

        updateStyling(card.style)
        if (Card.getGameFlowItem(card) == null) {
            coordinator.hideView()
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getGameFlowItem(card)?.let {
                bindStatsCard(it, card)
            }
        }
    }

    fun bindStatsCard(data :GameFlowData, card: ShadowCard){
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter
            .buildAnalyticsTypeMinor(card.contentType,card.analyticsId, card.carouselPosition, data.id))
        cardTitle.text = "GAME FLOW"

        coordinator.setData(data)
        coordinator.showView()

        // A game in preview state, or empty data, gets the message instead of a touchable chart,
        // although the coordinator is still shown with that data.
        if (data.box_state != BoxScoreData.BoxState.PREVIEW && !data.isEmpty()) {
            mNoContentText.visibility = View.GONE
            mGameFlowView.setOnTouchListener(mOnTouchListener)
        } else {
            // When unavailable is empty, the text view keeps whatever text it already had.
            if (!TextUtils.isEmpty(data.unavailable)) {
                mNoContentText.text = data.unavailable
            }
            mNoContentText.visibility = View.VISIBLE
        }
    }

}
