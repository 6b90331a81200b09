/*
 * Backs a list card that plots every shot of both teams as a make or miss icon on a court view and
 * shows made/attempted figures per shot region in a table. bind either asks the loader for data or
 * hands it to bindShotTrackerData, which sets the initial state, fills the player spinner, draws
 * the icons and fills the table before wiring the listeners. The state lives in teamSelection,
 * selectedQuarters, filterType and selectedPlayer. Each team button, quarter button or spinner
 * pick rewrites that state and then reruns restrictIcons, populateState and updateTableData.
 * mShotTrackerData must be set before any of those methods run, because they read it.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import com.belravel.common.android.ui.AbsoluteIconView
import com.belravel.common.android.ui.fonts.FontButton
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.KeyValuePair
import com.belravel.nba.mobile.gamestats.shottracker.PlayerPopup
import com.belravel.nba.mobile.gamestats.shottracker.ShotTrackerActivity
import com.belravel.nba.mobile.gamestats.shottracker.ShotTrackerTable
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotBreakdown
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotRegion
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerPlayer
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerShot
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerTeam
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobileapp.R

import java.text.DecimalFormat

class CardGameShotsG20ViewHolder(itemView: View, val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView),
    PlayerPopup.PlayerSelectionListener {
    /**
     * Spinner entries for the away team; index 0 is the whole-team entry with value "0", and the
     * spinner listener indexes into this list by position.
     */
    private var awaySpinnerArray = ArrayList<KeyValuePair<String>>()
    private var homeSpinnerArray = ArrayList<KeyValuePair<String>>()
    private var filterType: FilterType = FilterType.ALL
    /**
     * Quarters whose shots are shown and counted; it starts with all five and is kept across
     * rebinds of this holder.
     */
    private val selectedQuarters = HashSet<ShotTrackerShot.Quarter>()
    private var selectedPlayer: ShotTrackerPlayer? = null
    private lateinit var spinnerFilterClickThrough: ImageView
    lateinit var spinnerFilter: Spinner
    private lateinit var spinnerFilterContainer: ViewGroup
    private val cardTitle: TextView
    private lateinit var mShotTrackerData: ShotTrackerData
    private val buttonAway : FontButton
    private val buttonHome : FontButton
    private val button1st : FontButton
    private val button2nd : FontButton
    private val button3rd : FontButton
    private val button4th : FontButton
    private val buttonOT : FontButton
    private val shotCourtImage : ImageView
    private val shotCourt : AbsoluteIconView
    private val table : ShotTrackerTable
    private val flowPreviewText : TextView

    lateinit var teamSelection : TeamSelection

    /**
     * Drawn icon for each shot, keyed by the shot object, so restrictIcons can toggle visibility
     * without redrawing.
     */
    private lateinit var icons : HashMap<ShotTrackerShot, AbsoluteIconView.Icon>

    /**
     * Builds a fresh ArrayAdapter over arr with the shot-chart layouts, replacing any adapter the
     * spinner already had.
     */
    private fun <T> setAdapterArray(arr: ArrayList<T>, spinner: Spinner){
        val adapter = ArrayAdapter<T>(
            context,
            com.belravel.nba2kleague.R.layout.settings_spinner_shot_chart,
            arr
        )
        adapter.setDropDownViewResource(com.belravel.nba2kleague.R.layout.settings_spinner_item_shot_chart)

        spinner.adapter = adapter
    }

    /**
     * Rebuilds both entry lists: first an "All <team name>" entry with value "0", then one entry
     * per player key in the team's key order, labelled with that player's name; team[it]!! expects
     * each key to map to a player.
     */
    private fun setupSpinnerArrays() {
        awaySpinnerArray = ArrayList()
        val allAway = "All ${ShotTrackerActivity.upperCaseToInitialCase(mShotTrackerData.awayTeam.name)}"
        awaySpinnerArray.add(KeyValuePair(allAway, "0"))

        mShotTrackerData.awayTeam.keys.forEach {
            awaySpinnerArray.add(
                KeyValuePair(mShotTrackerData.awayTeam[it]!!.name, it)
            )
        }

        homeSpinnerArray = ArrayList()
        val allHome = "All ${ShotTrackerActivity.upperCaseToInitialCase(mShotTrackerData.homeTeam.name)}"
        homeSpinnerArray.add(KeyValuePair(allHome, "0"))

        mShotTrackerData.homeTeam.keys.forEach {
            homeSpinnerArray.add(
                KeyValuePair(mShotTrackerData.homeTeam[it]!!.name, it)
            )
        }
    }

    /**
     * Returns the index of the first entry whose value equals s, or 0 (the whole-team entry) when
     * none matches; e.g. s "23" in [("All X","0"),("P","23")] gives 1.
     */
    private fun positionOfValue(s : String, array: ArrayList<KeyValuePair<String>>): Int {
        array.forEachIndexed{
            index, kvp ->
            if (kvp.value == s) {
                return index
            }
        }
        return 0
    }

    /**
     * Sets state and views for one data set, renders it, then attaches listeners, so the initial
     * spinner selection and first render happen before the item listener is in place.
     */
    fun bindShotTrackerData(shotTrackerData: ShotTrackerData, card: ShadowCard) {
        // Override type minor.
        val typeMinor =
            cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.contentType, card.analyticsId, card.carouselPosition, shotTrackerData.gameId)
        overrideAnalyticsTypeMinor(typeMinor)

        cardTitle.text = "SHOT CHART"

        // Must be assigned before populateIcons, updateTableData and the spinner arrays, which all
        // read it.
        mShotTrackerData = shotTrackerData
        teamSelection = TeamSelection.fromShotTrackerTeam(shotTrackerData.clientTeam)

        // When data is unavailable the preview text is shown; an empty unavailable message leaves
        // whatever text the view already had.
        if(shotTrackerData.isAvailable)
            flowPreviewText.visibility = View.GONE
        else {
            if(!TextUtils.isEmpty(shotTrackerData.unavailable))
                flowPreviewText.text = shotTrackerData.unavailable
            flowPreviewText.visibility = View.VISIBLE
        }

        buttonAway.text = shotTrackerData.awayTeam.name
        buttonHome.text = shotTrackerData.homeTeam.name

        // Drops OT from the filter when the game had no overtime, so no OT shots or counts are
        // included; OT is not added back on a later bind.
        if(!shotTrackerData.hasOT)
            selectedQuarters.remove(ShotTrackerShot.Quarter.OT)

        spinnerFilter.prompt = "Select Player"

        // Maps the chosen spinner entry back to a player of the selected team ("0" means the whole team)
        val listener = object : AdapterView.OnItemSelectedListener {
            // The list is chosen from teamSelection at event time, so position must refer to the
            // array last set on the spinner; value "0" clears the player filter, otherwise the
            // team is looked up by player id.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val source = if(teamSelection == TeamSelection.AWAY) awaySpinnerArray else homeSpinnerArray
                val playerId = source[position].value
                val team = if(teamSelection == TeamSelection.AWAY) shotTrackerData.awayTeam else shotTrackerData.homeTeam
                onPlayerSelected(if(playerId == "0") null else team[playerId])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        setupSpinnerArrays()

        // A player kept from an earlier bind is restored by id; if the player is not on the
        // selected team's list, positionOfValue falls back to the whole-team entry.
        val sourceArray = if(teamSelection == TeamSelection.AWAY) awaySpinnerArray else homeSpinnerArray

        setAdapterArray(sourceArray, spinnerFilter)

        var selected = 0
        selectedPlayer?.let {
            selected = positionOfValue(it.id, sourceArray)
        }

        spinnerFilter.setSelection(selected)

        populateState()
        populateIcons()
        updateTableData()

        spinnerFilter.onItemSelectedListener = listener
        spinnerFilterContainer.setOnClickListener{ spinnerFilter.performClick() }

        // Enable buttons
        buttonAway.isEnabled = true
        buttonHome.isEnabled = true
        button1st.isEnabled = true
        button2nd.isEnabled = true
        button3rd.isEnabled = true
        button4th.isEnabled = true
        buttonOT.isEnabled = true
        buttonOT.isEnabled = shotTrackerData.hasOT

        // Setup button listeners
        buttonHome.setOnClickListener {
            // Repeated taps on the already selected team do nothing; switching clears the player
            // filter and rebuilds the spinner for the new team.
            if(teamSelection != TeamSelection.HOME) {
                teamSelection = TeamSelection.HOME
                buttonHome.isSelected = true
                buttonAway.isSelected = false
                resetFilter(teamSelection)
                updateSelections()
            }
        }

        buttonAway.setOnClickListener {
            if(teamSelection != TeamSelection.AWAY) {
                teamSelection = TeamSelection.AWAY
                buttonHome.setTextColor(context.getColor(com.example.testapp.R.color.text_black))
                buttonAway.setTextColor(context.getColor(com.example.testapp.R.color.text_white))
                buttonHome.isSelected = false
                buttonAway.isSelected = true
                resetFilter(teamSelection)

                updateSelections()
            }
        }

        // Shared by all five quarter buttons; the color is chosen from the state before the toggle
        // (selected becomes unselected and gets black), and updateSelections then reads the new
        // isSelected flags into selectedQuarters.
        val periodListener = View.OnClickListener {
            if(it.isSelected) {
                (it as TextView).setTextColor(context.getColor(com.example.testapp.R.color.text_black))
            }
            else {
                (it as TextView).setTextColor(context.getColor(com.example.testapp.R.color.text_white))
            }
            it.isSelected = !it.isSelected
            updateSelections()
        }

        button1st.setOnClickListener(periodListener)
        button2nd.setOnClickListener(periodListener)
        button3rd.setOnClickListener(periodListener)
        button4th.setOnClickListener(periodListener)
        buttonOT.setOnClickListener(periodListener)
    }

    init {
        spinnerFilter = itemView.findViewById(R.id.filter_spinner)
        spinnerFilterClickThrough = itemView.findViewById(R.id.filter_spinner_caret)
        spinnerFilterContainer = itemView.findViewById(R.id.filter_spinner_container)
        buttonAway = itemView.findViewById(R.id.st_button_team_away)
        buttonHome = itemView.findViewById(R.id.st_button_team_home)
        button1st = itemView.findViewById(R.id.st_button_1st)
        button2nd = itemView.findViewById(R.id.st_button_2nd)
        button3rd = itemView.findViewById(R.id.st_button_3rd)
        button4th = itemView.findViewById(R.id.st_button_4th)
        buttonOT = itemView.findViewById(R.id.st_button_ot)
        shotCourtImage = itemView.findViewById(R.id.st_shot_court_image)
        shotCourt = itemView.findViewById(R.id.st_shot_court)
        table = itemView.findViewById(R.id.st_stat_table)
        flowPreviewText = itemView.findViewById(R.id.flow_preview_text)
        cardTitle = itemView.findViewById(R.id.card_stats_title)

        // All quarters start selected; the buttons stay disabled until bindShotTrackerData has
        // data to act on.
        selectedQuarters.add(ShotTrackerShot.Quarter.Q1)
        selectedQuarters.add(ShotTrackerShot.Quarter.Q2)
        selectedQuarters.add(ShotTrackerShot.Quarter.Q3)
        selectedQuarters.add(ShotTrackerShot.Quarter.Q4)
        selectedQuarters.add(ShotTrackerShot.Quarter.OT)

        buttonAway.isEnabled = false
        buttonHome.isEnabled = false
        button1st.isEnabled = false
        button2nd.isEnabled = false
        button3rd.isEnabled = false
        button4th.isEnabled = false
        buttonOT.isEnabled = false
    }

    // Shot data is requested from the loader while the card has none yet
    override fun bind(card: ShadowCard) {
        // Without shot data the loader is asked to fetch it for this card and position; otherwise
        // the data is bound right away.
        updateStyling(card.style)

        val sData = Card.getShotTrackerItem(card)
        if (sData == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            bindShotTrackerData(sData, card)
        }
    }

    enum class TeamSelection {
        AWAY,
        HOME;

        companion object {
            /**
             * Any team value other than AWAY maps to HOME.
             */
            fun fromShotTrackerTeam(team : ShotTrackerTeam.Team): TeamSelection {
                return if(team == ShotTrackerTeam.Team.AWAY) AWAY else HOME
            }
        }
    }

    private enum class FilterType {
        ALL,
        PLAYER
    }

    /**
     * Sums made (index 0) and attempted (index 1) over the selected quarters only; e.g. Q1 [3,5]
     * and Q2 [2,4] give made 5, all 9, pct 0.5556, line "5/9" and "55.6%". With no attempts pct is
     * 0 rather than a division by zero.
     */
    private fun regionFromBreakdown(breakdown: ShotBreakdown) : ShotRegion {

        var made = 0.0f
        var all = 0.0f

        selectedQuarters.forEach {
            made += breakdown.getQuarter(it)[0]
            all += breakdown.getQuarter(it)[1]
        }

        val pct = if(all != 0.0f) made.div(all) else 0.0f

        val percent = DecimalFormat("#.#").format(pct * 100)
        val madeText = DecimalFormat("#").format(made)
        val allText = DecimalFormat("#").format(all)

        return ShotRegion(madeText+"/"+allText, "$percent%", pct)
    }

    /**
     * Same as the single-breakdown form but adds both breakdowns before dividing; e.g. paint 4/6
     * plus other twos 1/4 gives "5/10" and "50%".
     */
    private fun regionFromBreakdown(b1 : ShotBreakdown, b2 : ShotBreakdown) : ShotRegion {
        var made = 0.0f
        var all = 0.0f

        selectedQuarters.forEach {
            made += b1.getQuarter(it)[0]
            all += b1.getQuarter(it)[1]
        }

        selectedQuarters.forEach {
            made += b2.getQuarter(it)[0]
            all += b2.getQuarter(it)[1]
        }

        val pct = if(all != 0.0f) made.div(all) else 0.0f

        val percent = DecimalFormat("#.#").format(pct * 100)
        val madeText = DecimalFormat("#").format(made)
        val allText = DecimalFormat("#").format(all)

        return ShotRegion(madeText+"/"+allText, "$percent%", pct)
    }

    /**
     * Clears the court first so rebinding does not stack icons, then adds one make or miss icon
     * per shot of both teams at the shot's x and y, and finally applies the current filters.
     */
    private fun populateIcons() {
        shotCourt.clearIcons()
        icons = HashMap()

        mShotTrackerData.homeTeam.shots.forEach {
            val ir = if(it.type == ShotTrackerShot.Type.MAKE) com.belravel.nba2kleague.R.drawable.tracker_make_mob else com.belravel.nba2kleague.R.drawable.tracker_miss_mob
            val icon = shotCourt.addIcon(ir, it.x, it.y)
            icons[it] = icon
        }

        mShotTrackerData.awayTeam.shots.forEach {
            val ir = if(it.type == ShotTrackerShot.Type.MAKE) com.belravel.nba2kleague.R.drawable.tracker_make_mob else com.belravel.nba2kleague.R.drawable.tracker_miss_mob
            val icon = shotCourt.addIcon(ir, it.x, it.y)
            icons[it] = icon
        }

        restrictIcons()
    }

    /**
     * A shot's icon is visible only if its team is the selected team, its quarter is selected and,
     * under the player filter, its player_id equals the selected player's id.
     */
    private fun restrictIcons() {
        if(icons == null)
            return

        icons.keys.forEach {
            val icon = icons[it]!!
            icon.visible = (teamSelection == TeamSelection.fromShotTrackerTeam(it.team) && selectedQuarters.contains(it.quarter))
                    && (if(filterType != FilterType.ALL) (selectedPlayer != null && selectedPlayer!!.id == it.player_id) else true)
        }

        // Requests a redraw so the visibility changes take effect.
        shotCourt.postInvalidate()
    }

    /**
     * Mirrors the state onto the views: the team buttons' selected flags and text colors (white
     * for the selected team) and the quarter buttons' selected flags.
     */
    private fun populateState() {
        buttonAway.isSelected = teamSelection == TeamSelection.AWAY
        buttonHome.isSelected = teamSelection == TeamSelection.HOME

        if(teamSelection == TeamSelection.HOME) {
            buttonHome.setTextColor(context.getColor(com.example.testapp.R.color.text_white))
            buttonAway.setTextColor(context.getColor(com.example.testapp.R.color.text_black))
        }
        else {
            buttonHome.setTextColor(context.getColor(com.example.testapp.R.color.text_black))
            buttonAway.setTextColor(context.getColor(com.example.testapp.R.color.text_white))
        }

        button1st.isSelected = selectedQuarters.contains(ShotTrackerShot.Quarter.Q1)
        button2nd.isSelected = selectedQuarters.contains(ShotTrackerShot.Quarter.Q2)
        button3rd.isSelected = selectedQuarters.contains(ShotTrackerShot.Quarter.Q3)
        button4th.isSelected = selectedQuarters.contains(ShotTrackerShot.Quarter.Q4)
        buttonOT.isSelected = selectedQuarters.contains(ShotTrackerShot.Quarter.OT)

        table.visibility = View.VISIBLE
    }

    /**
     * Reads state back from the buttons; if neither team button is selected the current team is
     * kept, and each quarter is added or removed to match its button.
     */
    private fun updateSelections() {
        if(buttonAway.isSelected)
            teamSelection = TeamSelection.AWAY
        else if(buttonHome.isSelected)
            teamSelection = TeamSelection.HOME

        if(button1st.isSelected)
            selectedQuarters.add(ShotTrackerShot.Quarter.Q1)
        else
            selectedQuarters.remove(ShotTrackerShot.Quarter.Q1)

        if(button2nd.isSelected)
            selectedQuarters.add(ShotTrackerShot.Quarter.Q2)
        else
            selectedQuarters.remove(ShotTrackerShot.Quarter.Q2)


        if(button3rd.isSelected)
            selectedQuarters.add(ShotTrackerShot.Quarter.Q3)
        else
            selectedQuarters.remove(ShotTrackerShot.Quarter.Q3)

        if(button4th.isSelected)
            selectedQuarters.add(ShotTrackerShot.Quarter.Q4)
        else
            selectedQuarters.remove(ShotTrackerShot.Quarter.Q4)

        if(buttonOT.isSelected)
            selectedQuarters.add(ShotTrackerShot.Quarter.OT)
        else
            selectedQuarters.remove(ShotTrackerShot.Quarter.OT)

        // Icons, button states and table are refreshed in the same order used for every filter
        // change.
        restrictIcons()
        populateState()
        updateTableData()
    }

    /**
     * Called by the spinner listener; null means the whole team, otherwise the player filter is
     * switched on for that player.
     */
    override fun onPlayerSelected(selected: ShotTrackerPlayer?) {
        if(selected == null) {
            filterType = FilterType.ALL
            selectedPlayer = null
        } else {
            filterType = FilterType.PLAYER
            selectedPlayer = selected
        }

        restrictIcons()
        populateState()
        updateTableData()
    }

    /**
     * Recomputes the free-throw, two-point (paint plus other twos) and three-point lines for both
     * teams and writes them into the data objects, so they reflect the current quarter selection;
     * this has to run after every filter change.
     */
    private fun updateTableData() {
        val awayFreeThrows = regionFromBreakdown(mShotTrackerData.awayTeam.freeThrowBreakdown)
        val awayTwos = regionFromBreakdown(mShotTrackerData.awayTeam.paintBreakdown, mShotTrackerData.awayTeam.twoBreakdown)
        val awayThrees = regionFromBreakdown(mShotTrackerData.awayTeam.threeBreakdown)

        val homeFreeThrows = regionFromBreakdown(mShotTrackerData.homeTeam.freeThrowBreakdown)
        val homeTwos = regionFromBreakdown(mShotTrackerData.homeTeam.paintBreakdown, mShotTrackerData.homeTeam.twoBreakdown)
        val homeThrees = regionFromBreakdown(mShotTrackerData.homeTeam.threeBreakdown)

        mShotTrackerData.awayTeam.setStatsForFilters(awayFreeThrows.line1, awayTwos.line1, awayThrees.line1)
        mShotTrackerData.homeTeam.setStatsForFilters(homeFreeThrows.line1, homeTwos.line1, homeThrees.line1)

        // Player lines are computed only when a player is selected, using the same quarter filter.
        if(selectedPlayer != null) {
            val playerFreeThrows = regionFromBreakdown(selectedPlayer!!.freeThrowBreakdown)
            val playerTwos = regionFromBreakdown(selectedPlayer!!.paintBreakdown, selectedPlayer!!.twoBreakdown)
            val playerThrees = regionFromBreakdown(selectedPlayer!!.threeBreakdown)

            selectedPlayer!!.setStatsForFilters(playerFreeThrows.line1, playerTwos.line1, playerThrees.line1)
        }

        DLog.v("Passing player stats to table")
        // The table receives the data with freshly written stats and the selected player, which
        // may be null.
        table.setData(mShotTrackerData, selectedPlayer)
    }

    /**
     * Clears the player filter for the newly chosen team, rebuilds the entries, gives the spinner
     * that team's list and selects the whole-team entry.
     */
    private fun resetFilter(sel: TeamSelection) {
        teamSelection = sel
        filterType = FilterType.ALL
        selectedPlayer = null

        setupSpinnerArrays()
        setAdapterArray(if(teamSelection == TeamSelection.AWAY) awaySpinnerArray else homeSpinnerArray, spinnerFilter)

        this.spinnerFilter.setSelection(0)
    }
}
