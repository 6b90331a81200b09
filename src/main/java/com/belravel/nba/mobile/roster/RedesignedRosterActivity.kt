/*
 * Shows a team roster as a horizontally paged carousel of player cards, with a dropdown that
 * filters the cards by position. onCreate reads optional intent extras and binds views, then
 * starts a coroutine that fetches the roster and passes it to populateViews. populateViews builds
 * the adapter, fills the category set and wires the click listeners. Choosing a category rebuilds
 * the adapter from the stored full player list. Dropdown visibility is tracked by hand in a flag
 * that each show or hide path updates itself.
 */
package com.belravel.nba.mobile.roster

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.squareup.picasso.Picasso
import com.belravel.common.android.network.CoroutineNetworkingManager
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView
import com.belravel.nba.mobile.home.cards.ui.WrapContentViewPager
import com.belravel.nba.mobile.home.data.RosterData
import com.belravel.nba.mobile.roster.adapter.RedesignViewPagerAdapter
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer
import com.belravel.nba2kleague.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Delegating to MainScope makes each launch run on the main dispatcher, so network results can
 * touch views directly.
 */
class RedesignedRosterActivity : YinzMenuActivity(), CoroutineScope by  MainScope(){

    internal lateinit var context: Context

    private var majorResource: String = "ROSTER CAROUSEL"
    /**
     * This empty default is never used, because onCreate always overwrites it and falls back to
     * "ROSTER" when the extra is missing or blank.
     */
    private var minorResource: String = ""

    private var title: String = "ROSTER"

    private lateinit var inflater: LayoutInflater
    private lateinit var rosterCarousel: WrapContentViewPager
    private lateinit var adapter: RedesignViewPagerAdapter
    /**
     * Holds the full, unfiltered roster. updatePlayerList filters from it, so it must be assigned
     * by populateViews before any category click; category views only exist after that call.
     */
    private lateinit var mPlayersList: ArrayList<StatisticsPlayer>
    private lateinit var filterCategoriesDropdownContainer: ViewGroup
    /**
     * The flag is not derived from the container's real visibility, so every handler that shows or
     * hides the dropdown must also set it.
     */
    internal var isFilterCategorisDropdownVisible = false
    private lateinit var selectedCategoryContainer: ViewGroup
    private lateinit var selectedCategory: TextView
    private lateinit var dropdownIcon: ImageView

    private lateinit var parentContainer: ViewGroup

    /**
     * A LinkedHashSet keeps insertion order, so "ALL" stays first, and it silently drops repeated
     * filter names.
     */
    private val filterCategories = LinkedHashSet<String>()
    private var selectedFilterCategory = "ALL"

    companion object {
        const val MAJOR_RESOURCE = "majorResource"
        const val MINOR_RESOURCE = "minorResource"
        const val TITLE = "title"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate; a missing or blank value keeps the field's
        // default, so an extra of "  " leaves "ROSTER CAROUSEL".
        majorResource = if (intent.hasExtra(MAJOR_RESOURCE) && !intent.getStringExtra(MAJOR_RESOURCE).isNullOrBlank()) intent.getStringExtra(MAJOR_RESOURCE) else majorResource
        minorResource = if (intent.hasExtra(MINOR_RESOURCE) && !intent.getStringExtra(MINOR_RESOURCE).isNullOrBlank()) intent.getStringExtra(MINOR_RESOURCE) else "ROSTER"
        title = if (intent.hasExtra(TITLE) && !intent.getStringExtra(TITLE).isNullOrBlank()) intent.getStringExtra(TITLE) else title

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_roster_carousel)
        context = this

        // setUpTitleBar reads context and title, so it must run after both are assigned above.
        setUpTitleBar()

        inflater = LayoutInflater.from(context)

        selectedCategoryContainer = findViewById(R.id.roster_carousel_selected_category_container)
        selectedCategory = findViewById(R.id.roster_carousel_selected_category)
        dropdownIcon = findViewById(R.id.roster_carousel_dropdown_icon)
        rosterCarousel = findViewById(R.id.roster_carousel)

        filterCategoriesDropdownContainer = findViewById(R.id.roster_carousel_filter_dropdown_container)

        parentContainer = findViewById(R.id.roster_carousel_parent_container)

        launch {

            val rosterURL: String = context.getString(R.string.base_url) + "/Team/Players/"
            postShowSpinner()
            // If the fetch yields null, populateViews is skipped and the screen stays empty, but
            // the spinner is still hidden afterwards.
            CoroutineNetworkingManager.Builder(rosterURL)
                    .setDefaultParamaters(true)
                    .setGeoParamaters(true)
                    .build().fetchDataFromUrl(RosterData::class.java)?.apply {
                        populateViews(this)
                    }
            postHideSpinner()

        }
    }

    fun populateViews(rosterData: RosterData?){
        if (rosterData != null){

            adapter = RedesignViewPagerAdapter(0.85f)
            mPlayersList = rosterData.players
            mPlayersList.forEach {
                adapter.addView(getPlayerView(it, rosterCarousel))
            }

            // The label shows the current selection, which is "ALL" until the user picks a
            // category.
            selectedCategory.text = selectedFilterCategory

            setUpFilterCategories(rosterData.filters)


            // The page margin and padding are raw pixel values, so the spacing looks different on
            // screens of different density.
            rosterCarousel.pageMargin = 20
            rosterCarousel.clipToPadding = true
            rosterCarousel.setPadding(15, 0, 5, 0)
            rosterCarousel.adapter = adapter

            // Tapping the selected-category bar toggles the dropdown and keeps the flag in step
            // with it.
            selectedCategoryContainer.setOnClickListener {
                if (isFilterCategorisDropdownVisible){
                    hideFilterCategoriesDropdown()
                    isFilterCategorisDropdownVisible = false
                }
                else{
                    isFilterCategorisDropdownVisible = true
                    showFilterCategoriesDropdown()
                }
            }

            // Tapping anywhere on the background closes an open dropdown and does nothing
            // otherwise.
            parentContainer.setOnClickListener {
                if (isFilterCategorisDropdownVisible){
                    hideFilterCategoriesDropdown()
                    isFilterCategorisDropdownVisible = false
                }
            }
        }
    }

    /**
     * The view is inflated with attachToRoot false so the adapter can add it to the pager itself.
     * The cast below requires the layout's root to be an AnalyticsReportingCardView, or it throws.
     */
    fun getPlayerView(player: StatisticsPlayer, container: ViewPager): View {

        val playerView = inflater.inflate(R.layout.card_player_f71, container, false)
        val playerImage = playerView.findViewById<ImageView>(R.id.card_player_image)
        val playerName = playerView.findViewById<TextView>(R.id.card_player_name)
        val playerInfo = playerView.findViewById<TextView>(R.id.card_player_info)
        val playerNumber = playerView.findViewById<TextView>(R.id.card_player_number)
        val playerCard = playerView.findViewById<ConstraintLayout>(R.id.card_parent_container)

        // Picasso is only called for a non-blank URL, so players without an image keep the
        // layout's default.
        if (!player.heroImageUrl.trim().isBlank()){
            Picasso.get().load(player.heroImageUrl.trim()).into(playerImage)
        }

        playerName.text = player.name

        playerInfo.text = player.positionLong

        // For example, number 7 is shown as "#7".
        playerNumber.text = "#" + player.number

        (playerView as AnalyticsReportingCardView).addOnClickAction(PlayerCardClickListener(player, this@RedesignedRosterActivity, playerImage, playerName, playerInfo, playerNumber, playerView, playerCard))

        playerCard.background = getStyledRectangleDrawable(GradientDrawable(), ContextCompat.getColor(context, R.color.cards_BG_color), ContextCompat.getColor(context, R.color.cards_border_color), 2, 5)


        return playerView
    }


    /**
     * "ALL" is added before the server's filters so it heads the list. A repeated call adds
     * nothing new because the set ignores duplicates.
     */
    fun setUpFilterCategories(filters: List<String>){
        filterCategories.add("ALL")
        for (item in filters){
            filterCategories.add(item)
        }
    }

    /**
     * The rows are rebuilt on every open and leave out the current selection. With ALL, Guard and
     * Forward, and Guard selected, only ALL and Forward are shown.
     */
    fun showFilterCategoriesDropdown(){
        filterCategoriesDropdownContainer.removeAllViews()
        for (item in filterCategories){
            if (item != selectedFilterCategory){
                filterCategoriesDropdownContainer.addView(getFilterCategoryView(filterCategoriesDropdownContainer, item))
            }
        }

        filterCategoriesDropdownContainer.show()
    }

    fun hideFilterCategoriesDropdown(){
        filterCategoriesDropdownContainer.hide()
    }

    fun getFilterCategoryView(container: ViewGroup, category: String): View{
        val categoryView = inflater.inflate(R.layout.roster_carousel_dropdown_filter_category, container, false)

        val categoryName = categoryView.findViewById<TextView>(R.id.roster_carousel_filter_category_name)

        categoryName.text = category

        // Picking a category refilters the carousel, then closes the dropdown and clears the flag.
        categoryView.setOnClickListener {
            selectedFilterCategory = category
            selectedCategory.text = category
            updatePlayerList()
            hideFilterCategoriesDropdown()
            isFilterCategorisDropdownVisible = false
        }

        return categoryView
    }

    /**
     * Matching is a case-insensitive substring test, so selecting "Guard" keeps both "Point Guard"
     * and "Shooting Guard". Every card is inflated again on each change.
     */
    fun updatePlayerList(){
        // The old pages are removed before the new adapter is attached, so cards from the previous
        // filter do not remain.
        rosterCarousel.removeAllViews()
        adapter = RedesignViewPagerAdapter(0.85f)
        mPlayersList.forEach {
            // Only players whose position matches the selected category, or all when "ALL" is selected
            if (it.positionLong.contains(selectedFilterCategory, true) || selectedFilterCategory == "ALL")
                adapter.addView(getPlayerView(it, rosterCarousel))
        }

        rosterCarousel.adapter = adapter
    }

    override fun onDestroy() {
        // Cancelling the scope stops a pending fetch, so populateViews cannot run after the
        // activity is destroyed.
        cancel()
        super.onDestroy()
    }

    override fun getAnalyticsMajorString(): String {
        return majorResource
    }

    override fun getAnalyticsMinorString(): String {
        return minorResource
    }


    /**
     * Replaces everything in titlebar with one centred TextView. setTitle("") stops the default
     * toolbar title from appearing beside it.
     */
    private fun setUpTitleBar() {

        val params = Toolbar.LayoutParams(
                Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_HORIZONTAL


        val textView = TextView(this)
        textView.text = title
        textView.setTextSize(20f)
        textView.setTextColor(ContextCompat.getColor(context, R.color.text_white))

        titlebar.removeAllViews()
        titlebar.addView(textView, params)

        setTitle("")
    }
}
