/*
 * Shows every category as a tappable tile in rows of five, lets the user toggle up to five
 * selections, and on accept or reset saves, reports and announces the new set. newInstance packs
 * the category list, colors and card position into the arguments Bundle, and onCreate reads them
 * back and seeds the working selection from the helper's cached user choice or its default list.
 * onCreateView binds the views and keeps the inflater, then onViewCreated builds the tiles and
 * wires the buttons. All toggles mutate currentSelectedCategoriesMap, keyed by category id, while
 * each tile's view tag mirrors whether that tile is selected.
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

/**
 * Dialog fragment showing the top categories. Users can choose their category(s) of interest
 * as well.
 */

class F6BTopCategoriesDialogFragment : DialogFragment() {
    private lateinit var inflater: LayoutInflater
    private lateinit var allCategories: ArrayList<TopCategoriesCardItem>
    /**
     * Selection as it stood when the dialog opened; the accept button compares the edited
     * selection against it to decide whether anything changed.
     */
    private lateinit var currentSelectedCategories: ArrayList<TopCategoriesCardItem>
    /**
     * Working selection keyed by category id, edited by tile clicks; the click handler never lets
     * it grow past five entries, and its values become the saved selection.
     */
    private lateinit var currentSelectedCategoriesMap: HashMap<String, TopCategoriesCardItem>

    private lateinit var fragmentContainer: ViewGroup
    private lateinit var categoriesContainer: ViewGroup
    private lateinit var title: TextView
    private lateinit var resetButton: ViewGroup
    private lateinit var acceptButton: ViewGroup
    private lateinit var resetButtonText: TextView
    private lateinit var acceptButtonText: TextView

    /**
     * Colors and position are read with getInt, so any key missing from the arguments leaves the
     * value at 0.
     */
    private var borderColor = 0
    private var BGColor = 0
    private var tintColor = 0

    private var primaryTextColor = 0
    private var secondaryTextColor = 0
    private var tertiaryTextColor = 0
    private var secondaryTintColor = 0
    private var tertiaryTintColor = 0

    /**
     * Carried into CardRefreshEvent so the listener can tell which card to refresh.
     */
    private var cardPosition = 0

    private lateinit var reporter: RedesignAnalyticsReporter
    private lateinit var helper: TopCategoriesCardOperationsHelper

    /**
     * State is filled only when arguments exist, so the fragment must be built with newInstance;
     * otherwise the lateinit fields stay unset and onViewCreated throws when it reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let {
            helper = TopCategoriesCardOperationsHelper(context)
            reporter = RedesignAnalyticsManager

            // The !! throws if the category list was not put in the arguments.
            allCategories = it.getParcelableArrayList(KEY_ALL_CATEGORIES)!!
            borderColor = it.getInt(KEY_BORDER_COLOR)
            BGColor = it.getInt(KEY_BG_COLOR)
            tintColor = it.getInt(KEY_TINT_COLOR)
            primaryTextColor = it.getInt(KEY_PRIMARY_TEXT_COLOR)
            secondaryTextColor = it.getInt(KEY_SECONDARY_TEXT_COLOR)
            tertiaryTextColor = it.getInt(KEY_TERTIARY_TEXT_COLOR)
            secondaryTintColor = it.getInt(KEY_SECONDARY_TINT_COLOR)
            tertiaryTintColor = it.getInt(KEY_TERTIARY_TINT_COLOR)
            cardPosition = it.getInt(KEY_CARD_POSITION)

            /* Use user-selected categories if available from cache, else use defaults */
            currentSelectedCategories = if (TopCategoriesCardOperationsHelper(context).cachedUserSelectedCategories.size > 0) {
                DLog.v(TAG, "Cached category selections available for this user")
                TopCategoriesCardOperationsHelper(context).cachedUserSelectedCategories
            } else {
                DLog.v(TAG, "Cached category selections not available for this user, showing default categories")
                TopCategoriesCardOperationsHelper(context).getDefaultNCategories(allCategories, 5 /* top 5 */)
            }

            // Built from the list so that membership checks and toggles work by id instead of
            // scanning the list.
            currentSelectedCategoriesMap = helper.constructMapFromList(currentSelectedCategories)
        }

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.top_categories_dialog_fragment, container, false)

        fragmentContainer = v.findViewById(R.id.top_categories_dialog_fragment)
        title = v.findViewById(R.id.top_categories_dialog_fragment_header)
        categoriesContainer = v.findViewById(R.id.top_categories_dialog_fragment_categories_container)
        resetButton = v.findViewById(R.id.top_categories_dialog_fragment_default_button)
        acceptButton = v.findViewById(R.id.top_categories_dialog_fragment_accept_button)
        resetButtonText = v.findViewById(R.id.top_categories_dialog_fragment_default_button_text)
        acceptButtonText = v.findViewById(R.id.top_categories_dialog_fragment_accept_button_text)

        // Kept because onViewCreated inflates one tile layout per category with it.
        this.inflater = inflater

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bg = GradientDrawable()
        fragmentContainer.background = bg.getStyledRectangleDrawable(tertiaryTintColor, tertiaryTintColor, 2, 0)

        // Cleared first so that building the view again does not stack a second set of rows.
        categoriesContainer.removeAllViews()
        var linearLayout: LinearLayout? = null
        for ((ind, category) in allCategories.withIndex()) {

            // A new horizontal row starts at every fifth index. For example, 12 categories start
            // rows at indices 0, 5 and 10, giving rows of 5, 5 and 2. Because index 0 always opens
            // a row, linearLayout is non-null by the time a tile is added.
            if (ind % 5 == 0) { /* init new horizontal linear layout */
                linearLayout = LinearLayout(context)
                val lp = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // Leaves a 10 dp gap under each row.
                lp.setMargins(0, 0, 0, UiUtils.dpToPixels(10))
                linearLayout.layoutParams = lp
                linearLayout.orientation = LinearLayout.HORIZONTAL
                categoriesContainer.addView(linearLayout)
            }

            // Inflated against the container only for its layout params and not attached; it is
            // added to the current row further down.
            val categoryItem = inflater.inflate(R.layout.card_f6_category_item, categoriesContainer, false) as ConstraintLayout
            val categoryIcon = categoryItem.findViewById<ImageView>(R.id.card_top_5_menu_item_icon)
            val categoryTitle = categoryItem.findViewById<AutoResizeTextView>(R.id.card_top_5_menu_item_name)
            val categoryIconBg = GradientDrawable()

            categoryTitle.text = category.title
            // A blank URL skips loading and leaves the layout's own icon; a non-blank one is
            // trimmed of surrounding whitespace before Picasso loads it.
            if (category.imageURL.isNotBlank()) {
                Picasso
                        .get()
                        .load(category.imageURL.trim())
                        .into(categoryIcon)
            }

            // The starting look comes from the seeded map, and the Boolean tag stores the selected
            // state that the click handler reads.
            if (currentSelectedCategoriesMap.containsKey(category.id)) {
                categoryTitle.setTextColor(tintColor)
                ImageViewCompat.setImageTintList(categoryIcon, ColorStateList.valueOf(tertiaryTintColor))
                categoryIcon.background = categoryIconBg.getStyledRectangleDrawable(tintColor, tintColor, 0, 50)
                categoryItem.tag = true
            } else {
                categoryTitle.setTextColor(primaryTextColor)
                ImageViewCompat.setImageTintList(categoryIcon, ColorStateList.valueOf(primaryTextColor))
                categoryIcon.background = categoryIconBg.getStyledRectangleDrawable(secondaryTextColor, secondaryTextColor, 0, 50)
                categoryItem.tag = false
            }

            // A selected tile is always deselected and removed from the map. An unselected tile is
            // selected only while the map holds fewer than five entries. With five selected,
            // tapping a sixth does nothing, but deselecting one first lets it be added.
            categoryItem.setOnClickListener { item ->
                if (item.tag as Boolean) {
                    categoryTitle.setTextColor(primaryTextColor)
                    ImageViewCompat.setImageTintList(categoryIcon, ColorStateList.valueOf(primaryTextColor))
                    categoryIcon.background = GradientDrawable().getStyledRectangleDrawable(secondaryTextColor, secondaryTextColor, 0, 50)
                    item.tag = false
                    currentSelectedCategoriesMap.remove(category.id)
                } else if (currentSelectedCategoriesMap.size < 5) {
                    categoryTitle.setTextColor(tintColor)
                    ImageViewCompat.setImageTintList(categoryIcon, ColorStateList.valueOf(tertiaryTintColor))
                    categoryIcon.background = GradientDrawable().getStyledRectangleDrawable(tintColor, tintColor, 0, 50)
                    item.tag = true
                    currentSelectedCategoriesMap[category.id] = category
                }
            }

            linearLayout!!.addView(categoryItem)
        }

        resetButtonText.setTextColor(tertiaryTextColor)
        acceptButtonText.setTextColor(tertiaryTintColor)

        acceptButton.setOnClickListener {
            // Copied from the HashMap, so the order follows hash iteration, not the order the
            // tiles appear in.
            val newCategories = ArrayList(currentSelectedCategoriesMap.values)

            // The lists are compared by id through the lambda, and nothing is reported, cached or
            // posted unless they differ. An empty selection is replaced by the helper's default
            // five before caching.
            if (!helper.areEqual(currentSelectedCategories, newCategories) { first, second -> first.id == second.id }) {
                if (newCategories.size > 0) {
                    reporter.reportCurrSelectedCategories(newCategories, Config.APP_ID)
                    helper.cacheUserSelectedCategories(newCategories)
                } else {
                    reporter.reportCurrSelectedCategories(helper.getDefaultNCategories(allCategories,
                            5), Config.APP_ID)
                    helper.cacheUserSelectedCategories(helper.getDefaultNCategories(allCategories,
                            5))
                }

                // Posted on the shared RxBus only after the cache has been written, so a listener
                // that reloads the card reads the new selection.
                RxBus.getInstance().post(CardRefreshEvent(cardPosition))
            }

            // The dialog closes whether or not anything changed.
            dismiss()
        }

        resetButton.setOnClickListener {
            val newCategories = ArrayList(currentSelectedCategoriesMap.values)

            // The defaults are compared with the edited selection, not the one the dialog opened
            // with. If the user has the default set selected at that moment, reset saves and posts
            // nothing.
            if (!helper.areEqual(helper.getDefaultNCategories(allCategories, 5), newCategories) { first, second -> first.id == second.id }) {
                reporter.reportCurrSelectedCategories(helper.getDefaultNCategories(allCategories,
                        5), Config.APP_ID)
                helper.cacheUserSelectedCategories(helper.getDefaultNCategories(allCategories,
                        5))

                RxBus.getInstance().post(CardRefreshEvent(cardPosition))
            }

            dismiss()
        }

        // The button backgrounds and the two text colors above come from the colors passed into
        // newInstance.
        resetButton.background = GradientDrawable()
                .getStyledRectangleDrawable(tertiaryTintColor, tertiaryTextColor, 2, 0)
        acceptButton.background = GradientDrawable()
                .getStyledRectangleDrawable(tintColor, tintColor, 0, 0)
    }

    /**
     * The argument keys must match between newInstance and onCreate; a mismatched key yields null
     * for the list, which onCreate's !! rejects, or 0 for an int.
     */
    companion object {
        private const val KEY_ALL_CATEGORIES = "all categories"
        private const val KEY_CURRENT_SELECTED_CATEGORIES = "currently selected categories"
        private const val KEY_BORDER_COLOR = "border_color"
        private const val KEY_BG_COLOR = "BG_color"
        private const val KEY_TINT_COLOR = "tint_color"
        private const val KEY_PRIMARY_TEXT_COLOR = "primary_text_color"
        private const val KEY_SECONDARY_TEXT_COLOR = "secondary_text_color"
        private const val KEY_SECONDARY_TINT_COLOR = "secondary_tint_color"
        private const val KEY_TERTIARY_TINT_COLOR = "tertiary_tint_color"
        private const val KEY_TERTIARY_TEXT_COLOR = "tertiary_text_color"
        private const val KEY_CARD_POSITION = "card position"

        /**
         * Log tag used by the DLog calls in onCreate.
         */
        private const val TAG = "Top Categories popup"

        /**
         * Builds the fragment and stores every value in its arguments so that they survive
         * re-creation. The given current selection is stored under its own key, but onCreate takes
         * the starting selection from the helper's cache or defaults.
         */
        @JvmStatic
        fun newInstance(allCategories: ArrayList<TopCategoriesCardItem>, currentSelectedCategories: ArrayList<TopCategoriesCardItem>,
                        borderColor: Int, backgroundColor: Int, tintColor: Int,
                        primaryTextColor: Int, secondaryTextColor: Int, secondaryTintColor: Int,
                        tertiaryTintColor: Int, tertiaryTextColor: Int, cardPosition: Int)
        = F6BTopCategoriesDialogFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList(KEY_ALL_CATEGORIES, allCategories)
                putParcelableArrayList(KEY_CURRENT_SELECTED_CATEGORIES, currentSelectedCategories)
                putInt(KEY_BG_COLOR, backgroundColor)
                putInt(KEY_BORDER_COLOR, borderColor)
                putInt(KEY_TINT_COLOR, tintColor)
                putInt(KEY_PRIMARY_TEXT_COLOR, primaryTextColor)
                putInt(KEY_SECONDARY_TEXT_COLOR, secondaryTextColor)
                putInt(KEY_SECONDARY_TINT_COLOR, secondaryTintColor)
                putInt(KEY_TERTIARY_TINT_COLOR, tertiaryTintColor)
                putInt(KEY_CARD_POSITION, cardPosition)
                putInt(KEY_TERTIARY_TEXT_COLOR, tertiaryTextColor)
            }
        }
    }
}
