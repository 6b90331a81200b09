/*
 * On click, opens PlayerActivity for the shown player's id and passes the player card's image url
 * under TabletPlayerActivity's IMAGE_URL key; a null or empty id does nothing.
 */
package com.belravel.nba.mobile.statistics.player

import android.app.Activity
import android.view.View
import com.belravel.nba.mobile.statistics.player.data.PlayerData

/**
 * The "view more" button of the player landing page: opens the full player page (bio, game logs
 * and season tables) of the player shown.
 */
class MoreInfoClickListener(
    private val playerData: PlayerData,
    private val activity: Activity
) : View.OnClickListener {

    override fun onClick(v: View) {
        val id = playerData.id
        if (id.isNullOrEmpty()) return
        val intent = PlayerActivity.getIntent(activity, id)
        intent.putExtra(TabletPlayerActivity.IMAGE_URL, playerData.player_card.image_url)
        activity.startActivity(intent)
    }
}
