/*
 * Shows a team roster as a horizontal carousel of player cards, with a dropdown that narrows the
 * cards by a filter category. The loading base class fetches RosterData from the "/Team/Players"
 * path and passes it to onDataAvailable, which builds one card per player into a new adapter,
 * records the categories and wires the click handlers. onCreateView must run first, because it
 * binds the views and keeps the inflater that the card and dropdown-row builders reuse. Picking a
 * dropdown row stores the category, relabels the header and rebuilds the adapter with only the
 * matching players, while a flag tracks whether the dropdown is open.
 */
package com.belravel.nba.mobile.roster

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.squareup.picasso.Picasso
import com.belravel.common.android.loading.RxLoadingFragment
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView
import com.belravel.nba.mobile.home.cards.ui.WrapContentViewPager
import com.belravel.nba.mobile.home.data.RosterData
import com.belravel.nba.mobile.roster.adapter.RedesignViewPagerAdapter
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer
import com.belravel.nba2kleague.R

import rx.Observable

class RedesignedRosterFragment : RxLoadingFragment<RosterData>() {

    companion object {
        /**
         * The analytics strings travel through the fragment arguments so they can be read back in
         * onCreate.
         */
        @JvmStatic fun newInstance(analyticsMajor: String, analyticsMinor: String) = RedesignedRosterFragment().also {
            it.arguments = Bundle().also { bundle ->
                bundle.putString(MAJOR_RESOURCE, analyticsMajor)
                bundle.putString(MINOR_RESOURCE, analyticsMinor)
            }
        }

        const val MAJOR_RESOURCE = "majorResource"
        const val MINOR_RESOURCE = "minorResource"
    }

    /**
     * Every path that hides the dropdown resets this to false, so the next header tap opens it
     * again.
     */
    var isFilterCategorisDropdownVisible = false

    private lateinit var selectedCategoryContainer: ViewGroup
    private lateinit var selectedCategory: TextView
    private lateinit var dropdownIcon: ImageView
    private lateinit var rosterCarousel: WrapContentViewPager

    private var majorResource = "ROSTER CAROUSEL"
    private var minorResource = ""

    private lateinit var mPlayersList: ArrayList<StatisticsPlayer>
    private lateinit var adapter: RedesignViewPagerAdapter
    /**
     * A LinkedHashSet keeps insertion order and drops duplicates, so "ALL" stays first and appears
     * once. It is never cleared, so categories from earlier loads stay in the list.
     */
    private val filterCategories = LinkedHashSet<String>()

    /**
     * "ALL" also serves as the no-filter value that updatePlayerList checks.
     */
    private var selectedFilterCategory = "ALL"
    private lateinit var filterCategoriesDropdownContainer: ViewGroup
    private lateinit var parentContainer: ViewGroup
    private lateinit var inflater: LayoutInflater

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments or a missing key fall back to the same defaults as the field
        // initialisers.
        majorResource = arguments?.getString(MAJOR_RESOURCE) ?: "ROSTER CAROUSEL"
        minorResource = arguments?.getString(MINOR_RESOURCE) ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.activity_roster_carousel, container, false)

        selectedCategoryContainer  = view.findViewById(R.id.roster_carousel_selected_category_container)
        selectedCategory = view.findViewById(R.id.roster_carousel_selected_category)
        dropdownIcon = view.findViewById(R.id.roster_carousel_dropdown_icon)
        rosterCarousel = view.findViewById(R.id.roster_carousel)
        filterCategoriesDropdownContainer =  view.findViewById(R.id.roster_carousel_filter_dropdown_container)
        parentContainer  = view.findViewById(R.id.roster_carousel_parent_container)
        // Kept for getPlayerView and getFilterCategoryView, which would fail on the uninitialised
        // lateinit if called before onCreateView.
        this.inflater = inflater

        return view
    }

    override fun onDataAvailable(data: RosterData?) {
        // A null payload leaves the screen as it was.
        data?.let{ currentData ->
            adapter = RedesignViewPagerAdapter(.85f)
            mPlayersList = currentData.players

            // Every player gets a card here, whatever category is currently selected.
            mPlayersList.forEach {
                adapter.addView(getPlayerView(it, rosterCarousel))
            }
        selectedCategory.text = selectedFilterCategory
        setUpFilterCategories(currentData.filters)
        // These are raw pixel values.
        rosterCarousel.pageMargin = 20
        rosterCarousel.clipToPadding = true
        rosterCarousel.setPadding(15, 0, 5, 0)
        rosterCarousel.adapter = adapter
        // The header tap toggles the dropdown, and the flag is flipped together with each show or
        // hide.
        selectedCategoryContainer.setOnClickListener {
            if (isFilterCategorisDropdownVisible){
                hideFilterCategoriesDropdown()
                isFilterCategorisDropdownVisible = false
            }else{
                isFilterCategorisDropdownVisible = true
                showFilterCategoriesDropdown()
            }
        }
        // A tap on the background only closes an open dropdown and never opens one.
        parentContainer.setOnClickListener {
            if (isFilterCategorisDropdownVisible){
                hideFilterCategoriesDropdown()
                isFilterCategorisDropdownVisible = false
            }
        }

        }
    }

    override fun getClazz() = RosterData::class.java

    override fun getLoadingPathObservable(): Observable<String> {
        // fromCallable emits the fixed path only when the base class subscribes.
        return Observable.fromCallable { "/Team/Players" }
    }

    override fun getAnalyticsMajorString() = majorResource

    override fun getAnalyticsMinorString() = minorResource

    fun getPlayerView(player: StatisticsPlayer, container: ViewPager): View {
        // The view is not attached here because the adapter owns it. Its root must be an
        // AnalyticsReportingCardView, or the cast below throws.
        val cardView = inflater.inflate(R.layout.card_player_f71, container, false)
        val playerImage = cardView.findViewById<ImageView>(com.belravel.nba.mobileapp.R.id.card_player_image)
        val playerName = cardView.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_player_name)
        val playerInfo = cardView.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_player_info)
        val playerNumber = cardView.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_player_number)
        val cardParentContainer = cardView.findViewById<ConstraintLayout>(com.belravel.nba.mobileapp.R.id.card_parent_container)


        // A blank or whitespace-only URL skips loading, so the image keeps whatever the layout
        // gives it.
        if (!player.heroImageUrl.trim().isBlank()) {
            Picasso.get().load(player.heroImageUrl.trim()).into(playerImage)
        }

        playerName.text = player.name
        playerInfo.text = player.positionLong
        // For example, number 23 is shown as "#23".
        playerNumber.text = "#" + player.number

        val cardClickListener = PlayerCardClickListener(
            player,
            this,
            playerImage,
            playerName,
            playerInfo,
            playerNumber,
            cardView,
            cardParentContainer,
        )

        (cardView as AnalyticsReportingCardView).addOnClickAction(cardClickListener)

        // Without an attached context the card keeps the layout's own background.
        context?.let{
            cardParentContainer.background = getStyledRectangleDrawable(
                GradientDrawable(),
                ContextCompat.getColor(it, R.color.cards_BG_color),
                ContextCompat.getColor(it, R.color.cards_border_color),
                2,
                5,
            )
        }

        return cardView
    }

    fun setUpFilterCategories(filters: List<String>) {
        // "ALL" is added before the server filters so it heads the dropdown.
        filterCategories.add("ALL")
        filters.forEach {
            filterCategories.add(it)
        }
    }

    fun showFilterCategoriesDropdown() {
        // The rows are rebuilt on every open and the current selection is left out. With ALL,
        // Guard and Forward and Guard selected, only ALL and Forward are shown.
        filterCategoriesDropdownContainer.removeAllViews()
        filterCategories.forEach {
            if (it != selectedFilterCategory)
                filterCategoriesDropdownContainer.addView(
                    getFilterCategoryView(
                        filterCategoriesDropdownContainer,
                        it
                    )
                )
        }
        filterCategoriesDropdownContainer.show()
    }

    fun hideFilterCategoriesDropdown() {
        filterCategoriesDropdownContainer.hide()
    }

    fun getFilterCategoryView(container: ViewGroup, category: String): View {
        val view =
            inflater.inflate(R.layout.roster_carousel_dropdown_filter_category, container, false)
        val categoryName = view.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.roster_carousel_filter_category_name)
        categoryName.text = category
        // The header label and card list are updated before the dropdown closes, and the flag is
        // reset to match.
        view.setOnClickListener {
            selectedFilterCategory = category
            selectedCategory.text = category
            updatePlayerList()
            hideFilterCategoriesDropdown()
            isFilterCategorisDropdownVisible = false
        }
        return view
    }

    fun updatePlayerList() {
        // The old cards are removed from the pager before a fresh adapter replaces the previous
        // one.
        rosterCarousel.removeAllViews()
        adapter = RedesignViewPagerAdapter(.85f)

        mPlayersList.forEach {
            when {
                // Matching is a case-insensitive substring test, so "Guard" matches both "Point
                // Guard" and "Shooting Guard". when takes only the first true branch, so a player
                // that passes both tests still gets one card.
                it.positionLong.contains(selectedFilterCategory, ignoreCase = true) -> {
                    adapter.addView(getPlayerView(it, rosterCarousel))
                }

                selectedFilterCategory == "ALL" -> {
                    adapter.addView(getPlayerView(it, rosterCarousel))
                }

                else -> {

                }
            }
        }
        // Setting the new adapter makes the pager show the filtered set.
        rosterCarousel.adapter = adapter
    }

    override fun shouldAutoUpdate(): Boolean {
        return false
    }

}
