/*
 * Helpers that the card click listeners share. reportClick sends a card click event with the card
 * view's major and minor ids. The open methods start the game stats screen or the player screen,
 * or hand a link to YCUrlResolver. stringField reads a link or id from item classes whose field
 * names differ. Each open method returns without doing anything on a null or empty id or link, so
 * callers can pass model values unchecked.
 */
package com.belravel.nba.mobile.home.recycler

import android.content.Context
import android.content.Intent
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity
import com.belravel.nba.mobile.statistics.player.PlayerActivity
import com.belravel.nba.mobile.util.config.Config
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

/**
 * What the card click listeners share: reporting the click with the card's analytics ids, and
 * opening a game, a player or a link.
 */
object CardClickActions {

    /**
     * When typeMinor is null, the card view's own typeMinor is reported. No event is sent when the
     * card view has no analytics reporter.
     */
    fun reportClick(holder: BaseViewHolder, typeMinor: String? = null) {
        val card = holder.cardView
        card.redesignAnalyticsReporter?.reportCardClickEvent(card.major, card.minor, typeMinor ?: card.typeMinor, Config.APP_ID)
    }

    fun openGame(context: Context, gameId: String?) {
        if (gameId.isNullOrEmpty()) return
        val intent = Intent(context, GameStatsTabActivity::class.java)
        intent.putExtra("Game stats tab activity extra game id", gameId)
        intent.putExtra("Game stats tab activity extra selected type", 0)
        context.startActivity(intent)
    }

    fun openPlayer(context: Context, playerId: String?) {
        if (playerId.isNullOrEmpty()) return
        context.startActivity(PlayerActivity.getIntent(context, playerId))
    }

    fun openUrl(context: Context, url: String?) {
        if (url.isNullOrBlank()) return
        YCUrlResolver.get().resolveUrl(url.trim(), context)
    }

    /**
     * The first non-empty public String field of the given names on an item, for items of feeds
     * whose models differ by league (e.g. the link of an event button).
     */
    fun stringField(item: Any?, vararg names: String): String? {
        if (item == null) return null
        for (name in names) {
            try {
                // getField finds only public fields. A field that is not a String turns into null
                // through the as? cast and is skipped the same way as an empty one.
                val value = item.javaClass.getField(name).get(item) as? String
                if (!value.isNullOrEmpty()) return value
            } catch (e: Exception) {
                // no such field: try the next name
            }
        }
        return null
    }
}
