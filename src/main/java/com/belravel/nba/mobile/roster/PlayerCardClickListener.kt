/*
 * Holds the player and the card's views. onClick finds an Activity through the host and starts the
 * player page, adding the player's image URL as an extra. When a headshot view is present, the
 * page opens with a shared-element transition from it.
 */
package com.belravel.nba.mobile.roster

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer
import com.belravel.nba.mobile.statistics.player.PlayerActivity
import com.belravel.nba.mobile.statistics.player.TabletPlayerActivity

/**
 * Opens the player page from a roster carousel card. The host is the activity or fragment showing
 * the card; the card's headshot moves into the player page as a shared element ("playerImage").
 */
class PlayerCardClickListener(
    private val player: StatisticsPlayer,
    private val host: Any,
    private val playerImage: ImageView?,
    private val playerName: TextView?,
    private val playerInfo: TextView?,
    private val playerNumber: TextView?,
    private val cardView: View?,
    private val cardParent: View?
) : View.OnClickListener {

    override fun onClick(v: View) {
        // A player without an id has no page, so the tap does nothing.
        if (player.id.isEmpty()) return
        // The host may be an activity or a fragment; a fragment whose activity is null ignores the
        // tap. For any other host, the clicked view's context is used, but only if it is an
        // activity.
        val activity: Activity = when (host) {
            is Activity -> host
            is Fragment -> host.activity ?: return
            else -> (v.context as? Activity) ?: return
        }
        val intent = PlayerActivity.getIntent(activity, player.id)
        intent.putExtra(TabletPlayerActivity.IMAGE_URL, player.imageUrl)
        val image = playerImage
        // The transition name "playerImage" must match the name on the player page's image for the
        // shared element to animate; without a headshot view the page opens with no transition.
        if (image != null) {
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, image, "playerImage")
            activity.startActivity(intent, options.toBundle())
        } else {
            activity.startActivity(intent)
        }
    }
}
