/*
 * Runs a generic card list screen on a coroutine scope tied to the fragment's life. Data comes in
 * through onDataAvailable. showCards then parses it, styles the list and host, loads all sources
 * in parallel, transforms them into cards and resets the adapter. Cards that bind without data
 * call loadDataFor, which fetches their path once per adapter position until the list is rebuilt
 * or refreshCardAt releases that position. Bus subscriptions are live only between onStart and
 * onStop.
 */
package com.belravel.nba.mobile.home.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.belravel.common.android.bus.events.CardRefreshEvent
import com.belravel.common.android.bus.events.UserSelectedImageEvent
import com.belravel.common.android.loading.RxLoadingFragment
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.RxBus
import com.belravel.common.android.util.YCUrl
import com.belravel.common.android.xml.Node
import com.belravel.nba.mobile.accounts.events.ForceRefreshCardsListEvent
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.CardListFragmentHost
import com.belravel.nba.mobile.home.cards.CardsListResponse
import com.belravel.nba.mobile.home.cards.DataConverter
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.SourceLoader
import com.belravel.nba.mobile.home.cards.transformations.CardTransformer
import com.belravel.nba.mobile.home.data.TopCategoriesCardItem
import com.belravel.nba.mobile.home.recycler.CardsActionProvider
import com.belravel.nba.mobile.home.recycler.CardsRecyclerViewAdapter
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.home.recycler.fragment.F6BTopCategoriesDialogFragment
import com.belravel.nba.mobile.home.recycler.fragment.TopCategoriesDialogFragment
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.InlineAudioManager
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.InlineAudioPlayer
import com.belravel.nba.mobile.home.recycler.utils.UserProfileImageUpdateHelper
import com.belravel.nba2kleague.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import rx.Observable
import rx.Subscription
import rx.functions.Action1
import kotlin.coroutines.CoroutineContext

/**
 * Shows a card list feed: loads the list from its path, loads the list's sources, builds the
 * cards with [CardTransformer] and shows them in a [CardsRecyclerViewAdapter]. Cards without
 * data load it when they are first shown ([RecyclerViewDataLoader]). The hosting activity, when
 * it is a [CardListFragmentHost], gets the title bar style of the list.
 */
class CardListFragment : RxLoadingFragment<Node>(), RecyclerViewDataLoader, RedesignCardsListPopup,
    MiscDataProvider, CardsActionProvider, CoroutineScope {

    /**
     * Every launch in this fragment runs on the main thread under this Job, so cancelling it in
     * onDestroy stops pending source loads and card fetches.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private var recyclerView: RecyclerView? = null
    private var adapter: CardsRecyclerViewAdapter? = null
    private var lastResponse: Node? = null
    /**
     * Adapter positions whose data has been requested. This stops repeated binds of the same card
     * from starting repeated fetches.
     */
    private val loadingPositions = HashSet<Int>()
    private var refreshSubscription: Subscription? = null
    private var forceRefreshSubscription: Subscription? = null

    /**
     * This is "" when the fragment was created without arguments. That empty path is then passed
     * to the loading observable.
     */
    private val loadingPath: String
        get() = arguments?.getString(ARG_PATH) ?: ""

    override val inlineAudioManager: InlineAudioManager
        get() = InlineAudioPlayer

    override val activityRef: FragmentActivity?
        get() = activity

    override val parentFragmentRef: Fragment?
        get() = this

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.card_list_fragment, container, false)
        val list: RecyclerView = view.findViewById(R.id.card_list_recycler_view)
        // maxOf keeps a zero or negative resource value at one column, which the staggered grid
        // requires.
        val spanCount = maxOf(1, resources.getInteger(R.integer.home_screen_span_count))
        list.layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        // The fragment itself fills the adapter's data loader, popup, misc data and action roles.
        val cardsAdapter = CardsRecyclerViewAdapter(
            requireContext(), requireActivity(), analyticsMajorString, null,
            this, this, this, this
        )
        list.adapter = cardsAdapter
        recyclerView = list
        adapter = cardsAdapter
        return view
    }

    override fun onStart() {
        super.onStart()
        // The null checks keep repeated onStart calls from subscribing twice. onStop clears both
        // fields, so a later onStart subscribes again.
        if (refreshSubscription == null) {
            refreshSubscription = RxBus.getInstance().register(CardRefreshEvent::class.java, Action1<CardRefreshEvent> {
                adapter?.notifyDataSetChanged()
            })
        }
        if (forceRefreshSubscription == null) {
            forceRefreshSubscription = RxBus.getInstance().register(ForceRefreshCardsListEvent::class.java, Action1<ForceRefreshCardsListEvent> {
                // refreshCards touches the adapter, so it is posted to the UI thread whatever
                // thread delivers the event. A detached fragment (null activity) ignores the
                // event.
                activity?.runOnUiThread { refreshCards() }
            })
        }
    }

    override fun onStop() {
        super.onStop()
        refreshSubscription?.unsubscribe()
        refreshSubscription = null
        forceRefreshSubscription?.unsubscribe()
        forceRefreshSubscription = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Coroutines that finish after this go through the null adapter and do nothing. Clearing
        // the set lets a recreated view fetch again.
        recyclerView = null
        adapter = null
        loadingPositions.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the scope's Job, which ends any card loads still running.
        cancel()
    }

    /**
     * A picture picked or taken for the profile card comes back here; the card hears of it on the
     * bus.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results of the two profile image requests are forwarded. The event
        // carries this fragment and the result Intent.
        if (resultCode == Activity.RESULT_OK &&
            (requestCode == UserProfileImageUpdateHelper.REQUEST_PICK_IMAGE || requestCode == UserProfileImageUpdateHelper.REQUEST_CAPTURE_IMAGE)) {
            RxBus.getInstance().post(UserSelectedImageEvent(this, data))
        }
    }

    override fun onDataAvailable(data: Node?) {
        // A null result keeps the cards already shown.
        if (data == null) return
        // Kept so refreshCards can rebuild the list without loading the feed again.
        lastResponse = data
        showCards(data)
    }

    /**
     * Parses the list, loads all its sources in parallel, then builds and shows the cards.
     */
    private fun showCards(node: Node) {
        val response = CardsListResponse(node)
        // Styling is applied right away, before the sources have loaded.
        applyListStyling(response)
        launch {
            // Each source loads in its own async on the main dispatcher. awaitAll returns only
            // when every one has finished, so the transformer sees complete data.
            response.sources.map { source -> async { source.load() } }.awaitAll()
            val cards: List<Card> = CardTransformer().transform(response, null, false)
            DLog.v(TAG, "Showing ${cards.size} cards from $loadingPath")
            // The new card list reuses adapter positions, so old entries are cleared and cards at
            // those positions can ask for data again.
            loadingPositions.clear()
            adapter?.let {
                it.setCards(cards)
                it.notifyDataSetChanged()
            }
        }
    }

    private fun applyListStyling(response: CardsListResponse) {
        val ctx = context ?: return
        recyclerView?.setBackgroundColor(response.style.getBackgroundColor(ctx))
        (activity as? CardListFragmentHost)?.applyTitlebarStyling(
            response.style.getTitlebarBackgroundColor(ctx),
            response.style.getTitlebarTextColor(ctx),
            response.style.showTitlebar,
            null
        )
    }

    override fun loadDataFor(card: ShadowCard, adapterPosition: Int) {
        // Negative positions, such as RecyclerView.NO_POSITION (-1), are ignored. add returns
        // false for a position already requested, so each position fetches once.
        if (adapterPosition < 0 || !loadingPositions.add(adapterPosition)) return
        val path = card.parameters?.path
        // asked while the list binds: the answer comes later, even without a path (no data)
        launch {
            val items = if (path.isNullOrEmpty()) emptyList() else SourceLoader(DataConverter()).fetchDataFromNetwork(path, card.contentType)
            // The items are copied into a new ArrayList<Any> for the adapter. The adapter is read
            // again after the fetch, so a destroyed view drops the result.
            adapter?.updateDataForCardAtIndex(ArrayList<Any>(items), adapterPosition)
        }
    }

    override fun refreshCards() {
        // Rebuilds from the last feed and reloads all its sources. It does nothing until data has
        // arrived at least once.
        lastResponse?.let { showCards(it) }
    }

    override fun refreshCardAt(adapterPosition: Int) {
        // Releasing the position and sending null data lets the card's next bind call loadDataFor
        // again.
        loadingPositions.remove(adapterPosition)
        adapter?.updateDataForCardAtIndex(null, adapterPosition)
    }

    override fun showMessagePopup(title: String, message: String) {
        val ctx = context ?: return
        AlertDialog.Builder(ctx)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun showEditCategoriesPopup(
        allCategories: ArrayList<TopCategoriesCardItem>,
        selectedCategories: ArrayList<TopCategoriesCardItem>,
        cardBorder: Int,
        cardBG: Int,
        cardPrimaryTint: Int,
        cardPrimaryText: Int,
        cardSecondaryText: Int,
        cardTertiaryTextColor: Int,
        cardQuaternaryColor: Int,
        cardQuinaryColor: Int,
        adapterPosition: Int,
        isEditClick: Boolean
    ) {
        // childFragmentManager can only be used while the fragment is added.
        if (!isAdded) return
        // The F6B card asks with isEditClick set; it has its own editor.
        val dialog = if (isEditClick) {
            F6BTopCategoriesDialogFragment.newInstance(
                allCategories, selectedCategories, cardBorder, cardBG, cardPrimaryTint,
                cardPrimaryText, cardSecondaryText, cardTertiaryTextColor, cardQuaternaryColor,
                cardQuinaryColor, adapterPosition
            )
        } else {
            TopCategoriesDialogFragment.newInstance(
                allCategories, selectedCategories, cardBorder, cardBG, cardPrimaryTint,
                cardPrimaryText, cardSecondaryText, cardTertiaryTextColor, cardQuaternaryColor,
                cardQuinaryColor, adapterPosition
            )
        }
        dialog.show(childFragmentManager, EDIT_CATEGORIES_TAG)
    }

    override fun getClazz(): Class<Node> = Node::class.java

    /**
     * A one-item observable of the path from the arguments.
     */
    override fun getLoadingPathObservable(): Observable<String> = Observable.just(loadingPath)

    /**
     * The arguments' value wins. When it is absent, the base class value is used, and the minor
     * string below works the same way.
     */
    override fun getAnalyticsMajorString(): String? = arguments?.getString(ARG_MAJOR) ?: super.getAnalyticsMajorString()

    override fun getAnalyticsMinorString(): String? = arguments?.getString(ARG_MINOR) ?: super.getAnalyticsMinorString()

    companion object {
        private const val TAG = "CardListFragment"
        private const val EDIT_CATEGORIES_TAG = "edit categories"
        private const val ARG_PATH = "card list path"
        private const val ARG_ORIGINAL_YCURL = "card list original ycurl"
        private const val ARG_MAJOR = "card list analytics major"
        private const val ARG_MINOR = "card list analytics minor"

        /**
         * @param path path of the card list feed, relative to the data server
         * @param originalYCUrl the link the list was opened from, kept for the screen's state
         */
        @JvmStatic
        fun newInstance(path: String?, originalYCUrl: YCUrl?, analyticsMajor: String?, analyticsMinor: String?): CardListFragment {
            // All values go into the arguments Bundle, so they survive the fragment being
            // recreated.
            return CardListFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PATH, path)
                    putSerializable(ARG_ORIGINAL_YCURL, originalYCUrl)
                    putString(ARG_MAJOR, analyticsMajor)
                    putString(ARG_MINOR, analyticsMinor)
                }
            }
        }
    }
}
