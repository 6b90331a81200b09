/*
 * Shows a player page: the player id and two analytics names are read from the launching intent,
 * the layout is inflated and its views are looked up, and then the player's stats are fetched in a
 * coroutine and written into the views. All three fields are set before super.onCreate runs. The
 * activity is its own main-thread CoroutineScope, and onDestroy cancels it.
 */
package com.belravel.nba.mobile.statistics.player

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.network.CoroutineNetworkingManager
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.nba.mobile.statistics.player.data.PlayerData
import com.belravel.nba2kleague.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The class delegates CoroutineScope to MainScope(), so each launch here runs on the main thread
 * and is cancelled by onDestroy.
 */
class RedesignPlayerActivity : YinzMenuActivity(), CoroutineScope by MainScope() {


    private lateinit var playerName: TextView
    private lateinit var playerFeatureImage: ImageView
    private lateinit var playerHeroImage: ImageView
    private lateinit var playerStat1Label: TextView
    private lateinit var playerStat1Value: TextView
    private lateinit var playerStat2Label: TextView
    private lateinit var playerStat2Value: TextView
    private lateinit var playerStat3Label: TextView
    private lateinit var playerStat3Value: TextView
    private lateinit var moreInfoButton: ViewGroup
    private lateinit var playerStat1Container: ViewGroup
    private lateinit var playerStat2Container: ViewGroup
    private lateinit var playerStat3Container: ViewGroup

    private lateinit var context: Context

    /**
     * If the extra is missing or blank, this stays empty and the request URL ends in
     * "/Stats/Player/" with no id.
     */
    private var playerId = ""
    /**
     * This default is kept when the MAJOR_RESOURCE extra is absent or blank.
     */
    private var majorResource = "PLAYER_LANDING"
    private var minorResource = ""

    companion object {
        const val PLAYER_ID = "playerId"
        const val MAJOR_RESOURCE = "majorResource"
        const val MINOR_RESOURCE = "minorResource"
    }


    override fun onCreate(savedInstanceState: Bundle?) {


        if (intent.hasExtra(PLAYER_ID)) {
            // A blank id is ignored, so playerId keeps its default instead of becoming whitespace.
            if (intent.getStringExtra(PLAYER_ID)!!.isNotBlank()) {
                playerId = intent.getStringExtra(PLAYER_ID)!!
            }
        }
        if (intent.hasExtra(MAJOR_RESOURCE)) {
            if (intent.getStringExtra(MAJOR_RESOURCE)!!.isNotBlank()) {
                majorResource = intent.getStringExtra(MAJOR_RESOURCE)!!
            }
        }

        // Fall back to the player id when no usable minor resource was passed
        if (intent.hasExtra(MINOR_RESOURCE)) {
            if (intent.getStringExtra(MINOR_RESOURCE)!!.isNotBlank()) {
                minorResource = intent.getStringExtra(MINOR_RESOURCE)!!
            } else {
                // A blank minor extra counts as absent, so minorResource takes the id read above;
                // this only works because PLAYER_ID is read first.
                minorResource = playerId
            }
        } else {
            minorResource = playerId
        }

        // By this point playerId, majorResource and minorResource all hold their final values.
        super.onCreate(savedInstanceState)

        setContentView(R.layout.redesign_player_page)
        context = this

        playerName = findViewById(R.id.redesign_player_page_player_name)
        playerFeatureImage = findViewById(R.id.redesign_player_page_player_feature_image)
        playerHeroImage = findViewById(R.id.redesign_player_page_player_hero_image)
        playerStat1Label = findViewById(R.id.redesign_player_page_player_stat1_label)
        playerStat1Value = findViewById(R.id.redesign_player_page_player_stat1_value)
        playerStat2Label = findViewById(R.id.redesign_player_page_player_stat2_label)
        playerStat2Value = findViewById(R.id.redesign_player_page_player_stat2_value)
        playerStat3Label = findViewById(R.id.redesign_player_page_player_stat3_label)
        playerStat3Value = findViewById(R.id.redesign_player_page_player_stat3_value)
        moreInfoButton = findViewById(R.id.redesign_player_page_view_more_button)

        playerStat1Container = findViewById(R.id.redesign_player_page_player_stat1_container)
        playerStat2Container = findViewById(R.id.redesign_player_page_player_stat2_container)
        playerStat3Container = findViewById(R.id.redesign_player_page_player_stat3_container)


        // The URL is base_url plus "/Stats/Player/" plus the id, so an id of "42" gives base_url +
        // "/Stats/Player/42". The spinner is shown before the fetch and hidden only after
        // populateViews returns.
        launch {
        val requestUrl = getString(R.string.base_url) + "/Stats/Player/" + playerId
        postShowSpinner()

        val playerData: PlayerData =
            CoroutineNetworkingManager.Builder(requestUrl).setDefaultParamaters(true).setGeoParamaters(true).build().fetchDataFromUrl(
                PlayerData::class.java
            )
                populateViews(playerData)
            postHideSpinner()
        }
    }

    /**
     * If the data is null, the method does nothing, so every view stays as the layout defines it
     * and the more-info button gets no listener.
     */
    fun populateViews(playerData: PlayerData?) {
        if (playerData != null) {
            // Picasso is asked to load the hero image only when the URL is non-null and non-blank;
            // otherwise the hero view is left unchanged.
            if (!playerData.player_card.fullFeatureImageUrl.isNullOrBlank()) {
                Picasso.get().load(playerData.player_card.fullFeatureImageUrl).into(playerHeroImage)
            }
            playerName.text = playerData.player_card.name

            // Each stat slot is filled and its container shown only if leaderStats has that index.
            // For example, with two entries, slots 1 and 2 are shown and slot 3 keeps its layout
            // visibility. Entries beyond the third are never displayed.
            if (playerData.leaderStats.size > 0) {
                playerStat1Label.text = playerData.leaderStats[0].statName
                playerStat1Value.text = playerData.leaderStats[0].statValueShort
                playerStat1Container.show()
            }
            if (playerData.leaderStats.size > 1) {
                playerStat2Label.text = playerData.leaderStats[1].statName
                playerStat2Value.text = playerData.leaderStats[1].statValueShort
                playerStat2Container.show()
            }
            if (playerData.leaderStats.size > 2) {
                playerStat3Label.text = playerData.leaderStats[2].statName
                playerStat3Value.text = playerData.leaderStats[2].statValueShort
                playerStat3Container.show()
            }
            // The listener gets the whole PlayerData object, so a tap works with the data from
            // this fetch.
            moreInfoButton.setOnClickListener(MoreInfoClickListener(playerData, this))
        }

    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy stops a pending fetch, so it cannot go on to populate
        // views after the activity is destroyed.
        cancel()
        super.onDestroy()
    }

    /**
     * Returns the MAJOR_RESOURCE extra, or "PLAYER_LANDING" when that extra was missing or blank.
     */
    override fun getAnalyticsMajorString(): String? {
        return majorResource
    }

    /**
     * Returns the MINOR_RESOURCE extra, or playerId when that extra was missing or blank.
     */
    override fun getAnalyticsMinorString(): String? {
        return minorResource
    }


}
