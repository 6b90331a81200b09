/*
 * Shows a card holding a profile form built from info-gate field data, loads the user's current
 * values for its fields, and sends edited values back. bind either asks the loader for the card's
 * data or passes the data to bindSSOFormData, which gathers every page's fields, seeds the layout
 * helper's newProfileData from a per-position cache and calls createFormCollection. That step
 * turns the fields into key lists per read segment and per write segment, sets up the save button,
 * and starts a main-thread coroutine that fetches values through the network helper before
 * inflating one view per field. Edits arrive through onProfileUpdated, which fills the shared
 * cache, and saveProfile sends each write segment's edited values and reports the outcome in a
 * popup.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.belravel.common.android.ui.ProgressSpinner
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.KeyValuePair
import com.belravel.common.android.util.RxBus
import com.belravel.nba.mobile.accounts.events.ForceRefreshCardsListEvent
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.home.recycler.utils.CardSSOFormH16LayoutInflater
import com.belravel.nba.mobile.home.recycler.utils.CardSSOFormH16NetworkHelper
import com.belravel.nba.mobile.home.recycler.utils.ProfileUpdateListener
import com.belravel.nba.mobile.infogate.data.InfoGateData
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData
import com.belravel.nba2kleague.R

import java.util.concurrent.CancellationException

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * Construction throws IllegalArgumentException when viewHolderCache is null or has no
 * h16SSOFormCache, so every instance has a cache to read and write.
 */
class CardSSOFormH16ViewHolder(
    itemView: View,
    private val loader: RecyclerViewDataLoader?,
    viewHolderCache: ViewHolderCacheProvider?,
    private val provider: MiscDataProvider?,
    private val popup: RedesignCardsListPopup?
) : BaseViewHolder(itemView), ProfileUpdateListener, CoroutineScope {

    /**
     * Assigned in bind, before any inflation can start, and read by inflateSSOFormLayout for each
     * field view.
     */
    private lateinit var layoutStyle: Style
    /**
     * The getter combines Dispatchers.Main with parentJob, so coroutines started by launch here
     * resume on the main thread and may touch views.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + parentJob
    /**
     * Only its children are cancelled, in bindSSOFormData and onDetachedFromWindow, so the job
     * stays active and the scope can launch again after a rebind.
     */
    private var parentJob = Job()
    /**
     * Holds the fields of the current bind in page order, which is also the order the views are
     * added in; the fetch and the inflation both read it.
     */
    private var fieldList: MutableList<InfoGateFieldData> = mutableListOf()
    private val networkHelper = CardSSOFormH16NetworkHelper(this)
    /**
     * The activity comes from the provider and is null when the provider is null.
     */
    private val layoutHelper = CardSSOFormH16LayoutInflater(inflater, context, provider?.activityRef as Activity?, this, this)
    private var ssoFormLayout: LinearLayout = itemView.findViewById(com.belravel.nba.mobileapp.R.id.card_sso_form_fields)
    private val button: TextView = itemView.findViewById(com.belravel.nba.mobileapp.R.id.card_sso_form_button)
    private val spinner: ProgressSpinner = itemView.findViewById(com.belravel.nba.mobileapp.R.id.h16_spinner)
    private val spinnerContainer: RelativeLayout = itemView.findViewById(com.belravel.nba.mobileapp.R.id.h16_spinner_frame)
    /**
     * Keyed by adapterPosition and supplied by the cache provider rather than created here, so
     * values the user entered for a position outlive this holder being recycled.
     */
    private val ssoFormCache: MutableMap<Int, Map<String, String>> =
        viewHolderCache?.h16SSOFormCache ?: throw IllegalArgumentException("Must provide sso form cache")

    /**
     * With no info-gate item, only the loader is called for this card and position and the current
     * form is left as it is; otherwise the form is rebuilt from the item.
     */
    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        layoutStyle = card.style

        if (Card.getInfoGateDataItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getInfoGateDataItem(card)?.let { bindSSOFormData(it, card) }
        }
    }

    private fun bindSSOFormData(data: InfoGateData, card: ShadowCard) {
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, ""))

        // A fetch still running for the previous bind would add its fields to the new form.
        parentJob.cancelChildren()
        // Fields and views are cleared so a rebind does not append the new card's form to the
        // previous one.
        fieldList.clear()
        ssoFormLayout.removeAllViews()
        // Create list of input fields
        for (page in data.pages) {
            // Null pages and pages with null or empty field lists are skipped.
            if (page != null && page.fields != null && page.fields.isNotEmpty()) {
                fieldList.addAll(page.fields)
            }
        }

        //Check if form data is already cached
        if (ssoFormCache.containsKey(adapterPosition) && ssoFormCache[adapterPosition] != null) {
            DLog.v("CardSSOFormH16", "Fetch profile data from cache")
            // The cached map is copied, so edits in the helper change a separate map and the cache
            // changes only through onProfileUpdated.
            layoutHelper.newProfileData = ssoFormCache[adapterPosition]!!.toMutableMap()
        } else {
            layoutHelper.newProfileData = mutableMapOf()
        }

        // Create form collection and fetch user profile data
        if (fieldList.isNotEmpty()) {
            createFormCollection()
        }
    }

    private fun createFormCollection() {
        // Group fields
        // based on segment value and create Map of Lists
        val readGroupedFieldMap = fieldList
            .groupBy { it.readSegment }
        val readSegmentMap = mutableMapOf<String, List<String>>()

        // For all read segments, fetch defined key values and add them to readSegmentMap list
        if (readGroupedFieldMap.isNotEmpty()) {
            readGroupedFieldMap.forEach { entry ->
                readSegmentMap[entry.key] = getFieldList(entry.value)
            }
        }

        // Group fields
        // based on segment value and create Map of Lists
        val writeGroupedFieldMap = fieldList
            .groupBy { it.writeSegment }
        val writeSegmentMap = mutableMapOf<String, List<String>>()

        // For all write segments, fetch defined key values and add them to writeSegmentMap list
        if (writeGroupedFieldMap.isNotEmpty()) {
            writeGroupedFieldMap.forEach { entry ->
                writeSegmentMap[entry.key] = getFieldList(entry.value)
            }
        }

        val partitionedFields = fieldList.partition { it.editable }
        val editableFields = partitionedFields.first
        val nonEditableFields = partitionedFields.second

        // With no editable field there is nothing to save, so the button is hidden; otherwise it
        // starts enabled only if cached edits exist for this position.
        if (editableFields.isEmpty()) {
            button.hide()
        } else {
            button.show()
            setButtonState(layoutHelper.newProfileData.isNotEmpty())
            // The listener captures the writeSegmentMap built in this call, and each bind replaces
            // it.
            button.setOnClickListener {
                saveProfile(writeSegmentMap)
            }
        }

        // Fetch user profile data for all read segments
        getProfileData(readSegmentMap)
    }

    /**
     * A field with its own key contributes just that key; otherwise each non-empty part of its
     * keys object is added in the fixed order country, state, city, zip, street1, street2,
     * section, row, seat. Example: key null, keys with country "c" and zip "z" gives ["c", "z"]; a
     * null list gives an empty list.
     */
    private fun getFieldList(list: List<InfoGateFieldData>?): List<String> {
        val readFieldList: MutableList<String> = mutableListOf()
        list?.forEach {
            if (!it.key.isNullOrEmpty()) {
                readFieldList.add(it.key!!)
            } else {
                it.keys?.let { k ->
                    if (!k.country.isNullOrEmpty()) {
                        readFieldList.add(k.country!!)
                    }
                    if (!k.state.isNullOrEmpty()) {
                        readFieldList.add(k.state!!)
                    }
                    if (!k.city.isNullOrEmpty()) {
                        readFieldList.add(k.city!!)
                    }
                    if (!k.zip.isNullOrEmpty()) {
                        readFieldList.add(k.zip!!)
                    }
                    if (!k.street1.isNullOrEmpty()) {
                        readFieldList.add(k.street1!!)
                    }
                    if (!k.street2.isNullOrEmpty()) {
                        readFieldList.add(k.street2!!)
                    }
                    if (!k.section.isNullOrEmpty()) {
                        readFieldList.add(k.section!!)
                    }
                    if (!k.row.isNullOrEmpty()) {
                        readFieldList.add(k.row!!)
                    }
                    if (!k.seat.isNullOrEmpty()) {
                        readFieldList.add(k.seat!!)
                    }
                }
            }
        }
        return readFieldList
    }

    private suspend fun inflateSSOFormLayout() {
        for (field in fieldList) {
            // Fields for which the helper returns no view are left out of the form.
            val view: View? = layoutHelper.getFieldLayoutView(field, ssoFormLayout, layoutStyle)
            if(view != null) {
                ssoFormLayout.addView(view)
            }
        }
    }

    private fun getProfileData(readSegmentMap: Map<String, List<String>>) {
        // Started in this holder's scope, so a rebind or detach cancels it; the catch below also
        // receives that cancellation and only hides the spinner.
        launch {
            try {
                Log.d("CardSSOFormH16", "Fetching user profile data for segment")
                if (readSegmentMap.isEmpty()) {
                    return@launch
                }
                showSpinner()
                // The fetched values are stored on the helper before any view is inflated, and the
                // views are added only after the fetch returns without an exception.
                layoutHelper.oldProfileData = networkHelper.getProfile(fieldList, readSegmentMap)
                hideSpinner()
                Log.d("CardSSOFormH16", "Inflate layout")
                hideSpinner()
                inflateSSOFormLayout()
            } catch (e: Exception) {
                hideSpinner()
                // Something went wrong
                e.printStackTrace()
                Log.d("CardSSOFormH16", "User Profile data fetch failed")
            }
        }
    }

    private fun saveProfile(segmentMap: Map<String, List<String>>) {
        // Unlike the fetch, this runs in GlobalScope on the main thread, so cancelling parentJob
        // does not reach it.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                ssoFormLayout.clearFocus()
                val saveSegmentMap = mutableMapOf<String, ArrayList<KeyValuePair<*>>>()

                val updatedProfileValues = layoutHelper.newProfileData
                // With nothing edited, an error popup is shown and no network call is made.
                if (updatedProfileValues == null || updatedProfileValues.isEmpty()) {
                    popup?.showMessagePopup("Error", context.resources.getString(R.string.h16_no_data_popup_message))
                    return@launch
                }
                showSpinner()
                if (segmentMap.isNotEmpty()) {
                    // Each write segment gets the entries of newProfileData whose key is in its
                    // key list. Example: {"s1": [a, b], "": [c]} and edits {a: "1", c: "3"} give
                    // {"s1": [(a, "1")], "": [(c, "3")]}; a segment with no edited keys is sent
                    // with an empty list.
                    for ((segment, values) in segmentMap) {
                        val updatedValuesList = ArrayList<KeyValuePair<*>>()
                        layoutHelper.newProfileData.forEach { (key, value) ->
                            if (values.contains(key)) {
                                updatedValuesList.add(KeyValuePair(key, value))
                            }
                        }
                        saveSegmentMap[segment] = updatedValuesList
                    }
                }
                if (saveSegmentMap.isNotEmpty()) {
                    val resultList = mutableListOf<Boolean>()
                    saveSegmentMap.let {
                        for ((TAG, profileData) in it) {
                            Log.d("CardSSOFormH16", "Saving user profile data")
                            // Segments are saved one after another, each call completing before
                            // the next starts.
                            val result: Boolean = networkHelper.saveProfile(TAG, profileData)
                            // The group of fields without a write segment (read-only ones) is
                            // still sent, but, as in getProfile, it is no segment of its own, so
                            // its answer does not decide the popup.
                            resultList.add(result || TAG.isEmpty())
                        }
                        hideSpinner()
                    }
                    // This branch is taken only when save calls were made and each one returned true.
                    if (resultList.isNotEmpty() && resultList.all { it }) {
                        // On success, a ForceRefreshCardsListEvent is posted on the RxBus so the
                        // card list reloads.
                        popup?.showMessagePopup(context.resources.getString(R.string.h16_success_popup_title), context.resources.getString(R.string.h16_success_popup_message))
                        RxBus.getInstance().post(ForceRefreshCardsListEvent())
                    } else {
                        popup?.showMessagePopup(context.resources.getString(R.string.h16_error_popup_title), context.resources.getString(R.string.h16_error_popup_message))
                    }
                }
                // Pending edits are dropped after every save that reaches this line, successful or
                // not, while the per-position cache keeps its last map.
                layoutHelper.newProfileData = mutableMapOf()
            } catch (e: Exception) {
                hideSpinner()
                // Something went wrong
                e.printStackTrace()
                Log.d("CardSSOFormH16", "User Profile data save failed")
            }
        }
    }

    private fun showSpinner() {
        spinnerContainer.show()
        spinner.startAnimation()
    }

    private fun hideSpinner() {
        spinnerContainer.hide()
        spinner.stopAnimation()
    }

    /**
     * Card tint colours apply only to the save button.
     */
    override fun updateCardPrimaryTintTextColor(color: Int) {
        button.setTextColor(color)
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        // Stroke and fill both use the tint colour.
        button.background = GradientDrawable().getStyledRectangleDrawable(color, color, 1, 5)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling parentJob's children stops any profile fetch started through launch in this scope, but
        // saveProfile runs in GlobalScope, so a save already in flight keeps going after detach.
        parentJob.cancelChildren(CancellationException("H16 Card VH detached/destroyed"))
    }

    /**
     * Stores the latest edited values for this position so a later rebind restores them, and
     * enables the save button only when the map has entries.
     */
    override fun onProfileUpdated(profileMap: Map<String, String>) {
        ssoFormCache[adapterPosition] = profileMap
        setButtonState(profileMap.isNotEmpty())
    }

    /**
     * A disabled button is drawn at half opacity, an enabled one fully opaque.
     */
    private fun setButtonState(isEnabled: Boolean) {
        button.isEnabled = isEnabled
        if (!isEnabled) {
            button.alpha = 0.5f
        } else {
            button.alpha = 1.0f
        }
    }
}
