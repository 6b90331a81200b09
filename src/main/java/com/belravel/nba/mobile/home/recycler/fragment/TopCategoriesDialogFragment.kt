/*
 * Shows a modal where the user picks up to five categories from a grid of tiles, then saves and
 * reports the choice and asks the card at a given position to refresh. newInstance packs the
 * category list, colors and card position into the arguments bundle. onCreate reads them back and
 * seeds the working selection from the helper's cached choice, or else from its default five.
 * onCreateView looks up the views, and onViewCreated builds the tile rows and wires the buttons.
 * Tile clicks edit a map of the selection keyed by category id, and the accept and reset handlers
 * read it; both close the dialog but post a refresh only when the outcome differs.
 */
package com.belravel.nba.mobile.home.recycler.fragment

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.DialogFragment

import com.squareup.picasso.Picasso
import com.belravel.common.android.bus.events.CardRefreshEvent
import com.belravel.common.android.ui.AutoResizeTextView
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.RxBus
import com.belravel.nba.mobile.analytics.cardsredesign.RedesignAnalyticsManager
import com.belravel.nba.mobile.analytics.cardsredesign.RedesignAnalyticsReporter
import com.belravel.nba.mobile.home.data.TopCategoriesCardItem
import com.belravel.nba.mobile.home.recycler.utils.TopCategoriesCardOperationsHelper
import com.belravel.nba.mobile.util.config.Config
import com.belravel.nba2kleague.R

import kotlin.jvm.JvmStatic

/**
 * Dialog Fragment for selecting categories in the Top Categories Card
 */
class TopCategoriesDialogFragment: DialogFragment() {
    /**
     * Every category offered, in the order its tiles are laid out; read from the arguments in
     * onCreate.
     */
    private lateinit var allCategories: ArrayList<TopCategoriesCardItem>
    /**
     * The selection as it stood when the dialog opened; accept compares the edited map against it
     * to decide whether anything changed.
     */
    private lateinit var currentSelectedCategories: ArrayList<TopCategoriesCardItem>
    /**
     * Working selection keyed by category id and changed by tile clicks; an item whose id is
     * already present replaces the earlier one, so the map never holds two entries with the same
     * id.
     */
    private lateinit var currentSelectedCategoriesMap: HashMap<String, TopCategoriesCardItem>
    private lateinit var helper: TopCategoriesCardOperationsHelper
    /**
     * Passed unchanged into CardRefreshEvent so whoever receives it knows which card to rebuild.
     */
    private var cardPosition = 0

    /**
     * Lateinit variables are initialized in onCreate() and onCreateView()
     */
    private lateinit var reporter: RedesignAnalyticsReporter
    /**
     * Assigned in onCreateView and first read in onViewCreated, which the framework runs after it;
     * these are lateinit, so reading them earlier throws.
     */
    private lateinit var fragmentContainer: ViewGroup
    private lateinit var categoriesContainer: ViewGroup
    /**
     * Kept so the tile loop in onViewCreated can inflate card_f6_category_item.
     */
    private lateinit var inflater: LayoutInflater

    //Colors
    private var borderColor: Int = 0
    /**
     * Fills the modal and reset button, colors the accept text and tints the icons of selected
     * tiles.
     */
    private var BGColor: Int = 0
    /**
     * Marks selected tiles (text and icon background) and fills the accept button.
     */
    private var tintColor: Int = 0
    private var primaryTextColor: Int = 0
    private var secondaryTextColor: Int = 0
    private var secondaryTintColor: Int = 0
    private var tertiaryTextColor: Int = 0
    private var tertiaryTintColor: Int = 0

    //UI Elements
    private lateinit var title: TextView
    private lateinit var resetButton: ViewGroup
    private lateinit var acceptButton: ViewGroup
    private lateinit var resetButtonText: TextView
    private lateinit var acceptButtonText: TextView

    /**
     * Needs the arguments that newInstance builds; every field below is assigned only inside the
     * let block, before super.onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let {
            helper = TopCategoriesCardOperationsHelper(context)
            reporter = RedesignAnalyticsManager
            // The non-null cast expects the list to be stored under KEY_ALL_CATEGORIES, as
            // newInstance does.
            allCategories = it.getParcelableArrayList<TopCategoriesCardItem>(KEY_ALL_CATEGORIES) as ArrayList<TopCategoriesCardItem>
            borderColor = it.getInt(KEY_BORDER_COLOR)
            BGColor = it.getInt(KEY_BG_COLOR)
            tintColor = it.getInt(KEY_TINT_COLOR)
            primaryTextColor = it.getInt(KEY_PRIMARY_TEXT_COLOR)
            secondaryTextColor = it.getInt(KEY_SECONDARY_TEXT_COLOR)
            secondaryTintColor = it.getInt(KEY_SECONDARY_TINT_COLOR)
            tertiaryTextColor = it.getInt(KEY_TERTIARY_TEXT_COLOR)
            tertiaryTintColor = it.getInt(KEY_TERTIARY_TINT_COLOR)
            cardPosition = it.getInt(KEY_CARD_POSITION)
            // Uses the helper's cached selection when it holds at least one item; otherwise it
            // takes the helper's default NUM_OF_SELECTED_CATEGORIES items from allCategories.
            currentSelectedCategories = if (TopCategoriesCardOperationsHelper(context).cachedUserSelectedCategories.size > 0) {
                DLog.v(TAG, "Cached category selections available for this user")
                TopCategoriesCardOperationsHelper(context).cachedUserSelectedCategories
            } else {
                DLog.v(TAG, "Cached category selections not available for this user, showing default categories")
                (TopCategoriesCardOperationsHelper(context)).getDefaultNCategories(allCategories, NUM_OF_SELECTED_CATEGORIES)
            }
            // The map gives id lookups for tile styling and for the click handlers.
            currentSelectedCategoriesMap = helper.constructMapFromList(currentSelectedCategories)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.top_categories_dialog_fragment, container,false)
        // Each id must exist in top_categories_dialog_fragment; a null result cannot be stored in
        // these non-null properties.
        fragmentContainer = root.findViewById(R.id.top_categories_dialog_fragment)
        title = root.findViewById(R.id.top_categories_dialog_fragment_header)
        categoriesContainer = root.findViewById(R.id.top_categories_dialog_fragment_categories_container)
        resetButton = root.findViewById(R.id.top_categories_dialog_fragment_default_button)
        acceptButton = root.findViewById(R.id.top_categories_dialog_fragment_accept_button)
        resetButtonText = root.findViewById(R.id.top_categories_dialog_fragment_default_button_text)
        acceptButtonText = root.findViewById(R.id.top_categories_dialog_fragment_accept_button_text)
        this.inflater = inflater
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Modal background
        fragmentContainer.background = GradientDrawable().getStyledRectangleDrawable(BGColor,
            borderColor, 2, 0
        )

        // Clears any children the layout put in the container, so it holds only the rows built
        // below.
        categoriesContainer.removeAllViews()
        var categoryRow: LinearLayout? = null

        // A new row starts at every index divisible by five, so 12 categories give rows for
        // indices 0–4, 5–9 and 10–11, the last holding two tiles. Index 0 always creates a row
        // before any tile is added, so the ?. call below never skips a tile.
        for((index, item) in allCategories.withIndex()) {
            /**
             * Use a "For" loop to render the categories:
             * Creates a LinearLayout and renders five [View] items into it and then adds this into the categories container
             */
            if(index % 5 == 0) {
                categoryRow = LinearLayout(context)
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // Converts a 10 dp gap below each row into pixels.
                layoutParams.bottomMargin = UiUtils.dpToPixels(10)
                categoryRow.layoutParams = layoutParams
                categoryRow.orientation = LinearLayout.HORIZONTAL
                //Add each row into the parent
                categoriesContainer.addView(categoryRow)
            }

            // Inflated with the container as parent for its layout params but not attached; the
            // tile is added to the current row at the end of the loop.
            val categoryView = inflater.inflate(R.layout.card_f6_category_item, categoriesContainer, false) as ConstraintLayout
            val icon = categoryView.findViewById<ImageView>(R.id.card_top_5_menu_item_icon)
            val categoryTitle = categoryView.findViewById<AutoResizeTextView>(R.id.card_top_5_menu_item_name)
            categoryTitle.text = item.title

            // Pull icons
            val iconURL = item.imageURL
            // A blank URL leaves the icon empty; otherwise the trimmed URL is loaded into the icon
            // by Picasso.
            if (iconURL.isBlank() == false) {
                Picasso.get().load(iconURL.trim()).into(icon)
            }

            // Style tiles according to the current selection
            if (currentSelectedCategoriesMap.containsKey(item.id)) {

                // Style color of selected tiles
                categoryTitle.setTextColor(tintColor)
                // The selected look draws the icon in the modal background color on a
                // tintColor-filled background, the reverse of an unselected tile.
                ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(BGColor))
                icon.background =
                    GradientDrawable().getStyledRectangleDrawable(tintColor, tintColor, 0, 50)
                // The tag holds the tile's selection state; the click handler casts it to Boolean,
                // so every tile must get one here.
                categoryView.tag = true
            } else {
                //Style color of non-selected tiles
                categoryTitle.setTextColor(primaryTextColor)
                // The unselected look puts text and icon in primaryTextColor on a borderColor
                // background.
                ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(primaryTextColor))
                icon.background = GradientDrawable().getStyledRectangleDrawable(borderColor, borderColor, 0, 50)
                categoryView.tag = false
            }

            // Deselecting is always allowed. Selecting works only while the map holds fewer than
            // NUM_OF_SELECTED_CATEGORIES items.
            categoryView.setOnClickListener {
                // This clause is executed when the view is currently selected and the user will be deselecting it
                if(it.tag as Boolean) {
                    //Styling, reset to non-selected styling, background and border borderColor, text primaryTextColor
                    categoryTitle.setTextColor(primaryTextColor)
                    // Repeats the unselected-branch styling above, so a tile looks the same
                    // whether it was styled at build time or by a click.
                    ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(primaryTextColor))
                    icon.background = GradientDrawable().getStyledRectangleDrawable(borderColor, borderColor, 0, 50)
                    it.tag = false
                    // Removes by id, matching how the map was keyed in onCreate.
                    currentSelectedCategoriesMap.remove(item.id)
                }
                //This clause is executed when the view is not selected and the user will be selecting it if less than 5 categories have been selected
                else {
                    // With five items already in the map, 5 < 5 is false, so the tapped tile stays
                    // unselected and nothing changes.
                    if (currentSelectedCategoriesMap.size < NUM_OF_SELECTED_CATEGORIES) {
                        //Styling, background and border tintColor, text tintColor
                        categoryTitle.setTextColor(tintColor)
                        ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(BGColor))
                        icon.background = GradientDrawable().getStyledRectangleDrawable(
                            tintColor,
                            tintColor,
                            0,
                            50
                        )
                        it.tag = true
                        // Adds by id, the same key the lookup at build time uses.
                        currentSelectedCategoriesMap[item.id] = item
                    }
                }
            }

            //Add each manufactured item to the row
            categoryRow?.addView(categoryView)
        }

        //Styling for reset and accept buttons
        resetButtonText.setTextColor(this.secondaryTextColor)
        // Accept text uses BGColor so it contrasts with the tintColor fill set on the accept
        // button below.
        acceptButtonText.setTextColor(this.BGColor)

        //Listener for accept
        acceptButton.setOnClickListener {
            //Check if the selections have been changed, if so, view needs to be refreshed
            val selectedCategories = ArrayList(currentSelectedCategoriesMap.values)
            // The lambda makes the helper compare categories by id only. When the ids match the
            // starting selection, nothing is reported, cached or posted.
            if(!helper.areEqual(currentSelectedCategories, selectedCategories) { first, second -> first.id == second.id }) {
                //If the user has not selected any categories, pass in our default selections
                if(selectedCategories.size < 1) {
                    // An empty selection is replaced by the default five, so an empty list is
                    // never reported or cached.
                    reporter.reportCurrSelectedCategories(helper.getDefaultNCategories(allCategories, NUM_OF_SELECTED_CATEGORIES), Config.APP_ID)
                    helper.cacheUserSelectedCategories(helper.getDefaultNCategories(allCategories, NUM_OF_SELECTED_CATEGORIES))
                } else {
                    reporter.reportCurrSelectedCategories(selectedCategories, Config.APP_ID)
                    helper.cacheUserSelectedCategories(selectedCategories)
                }
                // Posted only after the new selection has been reported and cached; the event
                // carries this card's position.
                RxBus.getInstance().post(CardRefreshEvent(cardPosition))
            }
            // Closes the dialog whether or not anything changed.
            dismiss()
        }

        //Listener for reset
        resetButton.setOnClickListener {
            //Check if the selections have been changed, if so, report default changes to analytics and refresh the view
            val selectedCategories = ArrayList(currentSelectedCategoriesMap.values)
            // Compares the defaults with the working map, not with the cached selection. If the
            // tiles already show exactly the default ids, nothing is saved or posted.
            if(!helper.areEqual(helper.getDefaultNCategories(allCategories, NUM_OF_SELECTED_CATEGORIES), selectedCategories) { first, second -> first.id == second.id }) {
                reporter.reportCurrSelectedCategories(helper.getDefaultNCategories(allCategories, NUM_OF_SELECTED_CATEGORIES), Config.APP_ID)
                helper.cacheUserSelectedCategories(helper.getDefaultNCategories(allCategories, NUM_OF_SELECTED_CATEGORIES))
                // A refresh is posted only when the defaults were actually cached.
                RxBus.getInstance().post(CardRefreshEvent(cardPosition))
            }
            dismiss()
        }

        //Code for styling reset and accept buttons
        resetButton.background = GradientDrawable().getStyledRectangleDrawable(BGColor, borderColor, 2, 0)
        // Accept is filled with tintColor, matching selected tiles.
        acceptButton.background = GradientDrawable().getStyledRectangleDrawable(tintColor, tintColor, 0, 0)
    }

    companion object {
        private const val TAG = "Top Categories popup"
        /**
         * Caps how many tiles can be selected and sets how many defaults the helper returns.
         */
        private const val NUM_OF_SELECTED_CATEGORIES = 5
        //Keys
        private const val KEY_ALL_CATEGORIES = "all categories"
        /**
         * newInstance writes these keys and onCreate reads them; a key renamed on only one side
         * leaves onCreate reading nothing for it.
         */
        private const val KEY_CURRENT_SELECTED_CATEGORIES = "currently selected categories"
        private const val KEY_BORDER_COLOR = "border_color"
        private const val KEY_BG_COLOR = "BG_color"
        private const val KEY_TINT_COLOR = "tint_color"
        private const val KEY_PRIMARY_TEXT_COLOR = "primary_text_color"
        private const val KEY_SECONDARY_TEXT_COLOR = "secondary_text_color"
        private const val KEY_TERTIARY_TEXT_COLOR = "tertiary_text_color"
        private const val KEY_SECONDARY_TINT_COLOR = "secondary_tint_color"
        private const val KEY_TERTIARY_TINT_COLOR = "tertiary_tint_color"
        private const val KEY_CARD_POSITION = "card position"


        @JvmStatic
        fun newInstance(
            allCategories: ArrayList<TopCategoriesCardItem>,
            currentSelectedCategories: ArrayList<TopCategoriesCardItem>,
            borderColor: Int,
            backgroundColor: Int,
            tintColor: Int,
            primaryTextColor: Int,
            secondaryTextColor: Int,
            secondaryTintColor: Int,
            tertiaryTintColor: Int,
            tertiaryTextColor: Int,
            cardPosition: Int
        ) =
            TopCategoriesDialogFragment().apply {
                // Arguments set on the new instance are kept by the fragment framework and given
                // back when the fragment is recreated.
                arguments = Bundle().apply {
                    putParcelableArrayList(KEY_ALL_CATEGORIES, allCategories)
                    putParcelableArrayList(KEY_CURRENT_SELECTED_CATEGORIES, currentSelectedCategories)
                    putInt(KEY_BG_COLOR, backgroundColor)
                    putInt(KEY_BORDER_COLOR, borderColor)
                    putInt(KEY_TINT_COLOR, tintColor)
                    putInt(KEY_PRIMARY_TEXT_COLOR, primaryTextColor)
                    putInt(KEY_SECONDARY_TEXT_COLOR, secondaryTextColor)
                    putInt(KEY_SECONDARY_TINT_COLOR, secondaryTintColor)
                    // Note the parameter order: tertiaryTintColor comes before tertiaryTextColor,
                    // so positional callers must pass them in that order.
                    putInt(KEY_TERTIARY_TINT_COLOR, tertiaryTintColor)
                    putInt(KEY_CARD_POSITION, cardPosition)
                    putInt(KEY_TERTIARY_TEXT_COLOR, tertiaryTextColor)
                }
            }
    }
}
