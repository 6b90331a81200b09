/*
 * Shows a home feed in a staggered grid that mixes media items, cards fetched from a separate URL
 * and inline ad cards. The base loader fetches MediaData, onDataAvailable flattens it into
 * mObjectsList, then loadInlineCards fetches the cards on an IO thread and populateInlineCards
 * splices them in on the main thread. Inline ads can arrive through setAdData at any time, and
 * mInlineAds with mPopulatedCardsAds decide whether ads are spliced in when the cards land or when
 * the ads arrive. Both card and ad insertion finish in rebuildAdapters, which gives each entry of
 * mObjectsList its own single-item adapter inside the merge adapter.
 */
package com.belravel.nba.mobile.home.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba.mobile.home.recycler.CardsRecyclerViewAdapter;
import com.belravel.nba.mobile.home.recycler.MediaRecyclerViewAdapter;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.settings.application.HiddenSettingsActivity;
import com.belravel.nba2kleague.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import me.mvdw.recyclerviewmergeadapter.adapter.RecyclerViewMergeAdapter;

import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MixedMediaListFragment extends RxLoadingFragment<MediaData> implements InlineAdConsumer {
    private static final String MEDIA_PATH_ARG = "home media list media path argument";
    private static final String CARDS_PATH_ARG = "home media list cards path argument";

    /**
     * Empty means no path was supplied, so getLoadingPathObservable falls back to the string
     * resource.
     */
    private String mMediaPath = "";
    /**
     * Appended directly to the cards base URL, so empty requests the base URL itself.
     */
    private String mCardsPath = "";

    /**
     * Display order of media items, inline cards and ad cards, and the only source rebuildAdapters
     * reads. It is replaced, not cleared, on new data and on ad insertion.
     */
    private List<Object> mObjectsList = new ArrayList<>();
    /**
     * While true, setAdData only stores the ads. populateInlineCards sets it false and
     * populateCardsInlineAds sets it true, so the same list never gets ads inserted twice.
     */
    private boolean mPopulatedCardsAds;
    /**
     * Latest ad layout from the provider. It may arrive before or after the cards, so it is kept
     * here until cards are populated.
     */
    private AdsData.InlineAds mInlineAds;
    private RecyclerViewMergeAdapter mMergeAdapter;

    @BindView(R.id.home_media_fragment_list)
    RecyclerView mRecyclerView;

    public static MixedMediaListFragment newInstance(String mediaPath, String cardsPath) {
        MixedMediaListFragment fragment = new MixedMediaListFragment();

        final Bundle args = new Bundle();
        // Null paths are left out of the bundle, so onCreate keeps the empty-string defaults.
        if(mediaPath != null) args.putString(MEDIA_PATH_ARG, mediaPath);
        if(cardsPath != null) args.putString(CARDS_PATH_ARG, cardsPath);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skip reading arguments if none were given
        if(getArguments() == null) {
            return;
        }

        // Get path
        if(getArguments() != null) {
            if(getArguments().containsKey(MEDIA_PATH_ARG)) {
                mMediaPath = getArguments().getString(MEDIA_PATH_ARG);
            }
        }

        // Get cards
        if(getArguments() != null) {
            if(getArguments().containsKey(CARDS_PATH_ARG)) {
                mCardsPath = getArguments().getString(CARDS_PATH_ARG);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Inflate this view
        final View v = inflater.inflate(R.layout.home_media_fragment, container, false);
        ButterKnife.bind(this, v);

        // Make adapter
        mMergeAdapter = new RecyclerViewMergeAdapter();

        // Set up recycler view
        final StaggeredGridLayoutManager staggeredGridLayoutManager =
                new StaggeredGridLayoutManager(getResources().getInteger(R.integer.home_screen_span_count), StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mRecyclerView.setAdapter(mMergeAdapter);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Determine if we are previewing
        if(HiddenSettingsActivity.isInPreviewMode) {
            Toast.makeText(getActivity(), "Preview mode enabled!", Toast.LENGTH_SHORT).show();
        }

        // Register with the parent fragment if applicable
        if(getParentFragment() != null && getParentFragment() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getParentFragment()).registerInlineAdsConsumer(this);
        }

        // Register with the parent activity if applicable
        if(getActivity() != null && getActivity() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getActivity()).registerInlineAdsConsumer(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregister from parent fragment if applicable
        if(getParentFragment() != null && getParentFragment() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getParentFragment()).unregisterInlineAdsConsumer(this);
        }

        // Unregister from parent activity if applicable
        if(getActivity() != null && getActivity() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getActivity()).unregisterInlineAdsConsumer(this);
        }
    }

    @Override
    protected Observable<Map<String, String>> getAdditionalParametersMapObservable() {
        // Evaluated per load, so toggling preview mode affects the next request without recreating
        // the fragment.
        return Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                final HashMap<String, String> parameters = new HashMap<>();

                // Determine if we are previewing
                if(HiddenSettingsActivity.isInPreviewMode) {
                    parameters.put("preview", "true");
                }

                return parameters;
            }
        });
    }

    @Override
    protected Observable<Boolean> getShouldAddGeoParametersObservable() {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return true;
            }
        });
    }

    @Override
    protected Observable<Map<String, String>> getAdditionalHeadersObservable() {
        // Sends the segmentation token as a single header on the media request. loadInlineCards
        // adds the same header to the cards request.
        return BelravelAccountManager.getSegmentationTokenStringObservable().map(new Func1<String, Map<String, String>>() {
            @Override
            public Map<String, String> call(final String s) {
                final HashMap<String, String> map = new HashMap<>(1);
                map.put("X-BelraVel-Segmentation-Token", s);
                return map;
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    protected void onDataAvailable(MediaData mediaGroups) {
        // Collect the media items of all groups
        final List<MediaItem> mediaItemList = new ArrayList<>();

        // Numbering runs across all groups, not per group. Groups of 2 and 3 items get minors "0"
        // through "4".
        int resourceMinor = 0;

        // Iterate over the groups
        for(MediaGroup group : mediaGroups) {
            // Iterate over the items
            for(MediaItem item : group) {
                item.setResourceMajor("Home");
                item.setResourceMinor(Integer.toString(resourceMinor++));
                mediaItemList.add(item);
            }
        }

        // Convert this a media item array
        final MediaItem[] mediaItemArray = mediaItemList.toArray(new MediaItem[mediaItemList.size()]);
        mObjectsList = new ArrayList<>();
        mObjectsList.addAll(Arrays.asList(mediaItemArray));
        // Ads wait for the cards, so setAdData does not insert them into this list yet.
        mPopulatedCardsAds = true;

        loadInlineCards();
    }

    @Override
    protected Class<MediaData> getClazz() {
        return MediaData.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // TextUtils.isEmpty covers both null and "", so either falls back to the short
                // media path resource.
                return TextUtils.isEmpty(mMediaPath) ? getString(R.string.LOADING_PATH_MEDIA_SHORT) : mMediaPath;
            }
        });
    }

    private void loadInlineCards() {
        // The URL is the cards base resource plus mCardsPath, followed by the default and geo
        // query parameters, which mirror what the base loader adds to the media request.
        final Uri.Builder builder = Uri.parse(getString(R.string.cards_url) + mCardsPath).buildUpon();

        // Append preview status to path
        builder.appendPath(HiddenSettingsActivity.isInPreviewMode ? "preview" : "");

        // Add default parameters
        for(String key : ConnectionFactory.DEFAULT_PARAMETERS.keySet()) {
            builder.appendQueryParameter(key, ConnectionFactory.DEFAULT_PARAMETERS.get(key));
        }

        // Add geo parameters
        final Map<String, String> geoParameters = ConnectionFactory.getGeoParameters();
        final Set<String> keys = geoParameters.keySet();
        for(String key : keys) {
            builder.appendQueryParameter(key, geoParameters.get(key));
        }

        // Build the request with the apt url and headers
        BelravelAccountManager.getSegmentationTokenStringObservable().map(new Func1<String, Request>() {
            @Override
            public Request call(final String s) {
                return new Request.Builder().url(builder.build().toString())
                        .addHeader("X-BelraVel-Segmentation-Token", s)
                        .build();
            }
        // Execute the request
        }).map(new Func1<Request, Response>() {
            @Override
            public Response call(final Request request) {
                try {
                    // Runs on the IO scheduler. An IOException becomes a null response, which the
                    // next step turns into an error.
                    return OkConnectionFactory.getCachedClient().newCall(request).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        // Convert to node
        }).map(new Func1<Response, Node>() {
            @Override
            public Node call(final Response response) {
                if(response == null || !response.isSuccessful()) {
                    // Throwing here routes a failed or unsuccessful response to onError, which
                    // still shows the media list without cards.
                    throw new RuntimeException();
                }

                try {
                    return NodeFactory.nodeFromString(response.body().string());
                } catch (IOException e) {
                    e.printStackTrace();
                    // A body that cannot be read gives a null node, and onNext shows the list without cards.
                    return null;
                }
            }
        // Update on UI thread
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Node>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Any failure shows the list without cards, so the media items are never lost to a
                // cards error.
                populateInlineCards(null);
            }

            @Override
            public void onNext(Node node) {
                if (node == null) {
                    populateInlineCards(null);
                    return;
                }

                populateInlineCards(node);
            }
        });
    }

    private void populateInlineCards(Node cardsNode) {
        // Cleared first so that ads are either inserted below, if already known, or by setAdData
        // when they arrive.
        mPopulatedCardsAds = false;

        // Create a list to keep track of cards
        final LinkedList<Card> cards = new LinkedList<>();
        List<Object> eventsList = null;

        // Iterate over nodes and create card objects
        final List<Node> cardNodes = cardsNode == null ? new ArrayList<Node>()
                : cardsNode.getChildWithName("Cards").getChildrenWithName("Card");

        for (final Node child : cardNodes) {
            final Card card = new Card(child);

            // Determine if this is an event card
            if (card.isEvent) {
                if (eventsList == null) {
                    eventsList = new ArrayList<>();
                }

                eventsList.add(card.event);
            }

            // If this card is set to be hidden, do not add it to list
            if (!card.hideCard) {
                cards.add(card);
            }
        }

        // Insert the cards at their inline positions
        final Card[] inlineCards = cards.toArray(new Card[cards.size()]);
        // Cards are inserted in feed order, so each insertion shifts later entries. With 5 items,
        // a card at position 2 lands at index 2 and the old index 2 moves to 3. A position of 5 or
        // more is appended.
        for(Card inlineCard : inlineCards) {
            if (inlineCard.inlinePosition < mObjectsList.size()) {
                mObjectsList.add(inlineCard.inlinePosition, inlineCard);
            } else {
                mObjectsList.add(inlineCard);
            }
        }

        // Ads go in after the cards, so ad spacing counts cards as content entries.
        if (mInlineAds != null) {
            populateCardsInlineAds();
        }

        rebuildAdapters();
    }

    private void rebuildAdapters() {
        // Start Recycler view adapter merges
        for(int i = 0; i < mMergeAdapter.getItemCount(); i++) {
            mMergeAdapter.removeAdapter(i);
        }
        // Child adapters are rebuilt from scratch each time, one per entry, so their order always
        // matches mObjectsList.
        mMergeAdapter.clearAdapters();

        for(Object object : mObjectsList) {
            if(object instanceof MediaItem) {
                final MediaRecyclerViewAdapter adapter = new MediaRecyclerViewAdapter();
                final MediaItem item = (MediaItem) object;
                adapter.setItems(new MediaItem[]{item});
                mMergeAdapter.addAdapter(adapter);
            } else if(object instanceof Card) {
                final CardsRecyclerViewAdapter cardsRecyclerViewAdapter = new CardsRecyclerViewAdapter(getActivity(), getActivity(), getAnalyticsMajorString());
                final Card card = (Card) object;
                cardsRecyclerViewAdapter.setCards(new Card[]{card});
                mMergeAdapter.addAdapter(cardsRecyclerViewAdapter);
            }
        }

        // Update view on UI thread
        final Activity activity = getActivity();
        if (activity != null) {
            // The notification is posted to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMergeAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Inserts inline ads into the cards list
     */
    private void populateCardsInlineAds() {
        // originalIndex walks mObjectsList, adIndex cycles through the ads, and indexDiff counts
        // content entries since the last ad. The ads must be non-empty and frequency must be
        // positive, because both are used as divisors.
        int originalIndex = 0, adIndex = 0, indexDiff = 0;
        final ArrayList<Object> itemsWithInlineAds = new ArrayList<>();

        // If this list has a valid start
        if (mInlineAds.starting_index <= mObjectsList.size()) {
            // Iterate over the starting index
            while (originalIndex < mInlineAds.starting_index) {
                itemsWithInlineAds.add(mObjectsList.get(originalIndex));
                originalIndex++;
            }

            // Add first ad and begin processing content
            itemsWithInlineAds.add(new Card(mInlineAds.ads[adIndex % mInlineAds.ads.length], true));
            // Starting from zero means the first ad is not repeated immediately. The next ad comes
            // after frequency more items.
            indexDiff = 0;
            adIndex += 1;
        }

        // Run through the remainder of content and add media items and ads as needed
        while(originalIndex != mObjectsList.size()) {
            // Checking before each item keeps an ad from ever being placed last in the loop. An ad
            // only lands at the end when starting_index equals the list size.
            if (indexDiff != 0 && indexDiff % mInlineAds.frequency == 0) {
                itemsWithInlineAds.add(new Card(mInlineAds.ads[adIndex % mInlineAds.ads.length], true));
                adIndex += 1;
                indexDiff = 0;
            }

            itemsWithInlineAds.add(mObjectsList.get(originalIndex));
            originalIndex += 1;
            indexDiff += 1;
        }

        // Accept mods to array list and mark as populated
        mObjectsList = itemsWithInlineAds;
        mPopulatedCardsAds = true;
    }

    @Override
    public void setAdData(final AdsData.InlineAds inlineAds) {
        // Without an activity the ads are only stored, and populateInlineCards uses them once the
        // cards load.
        final Activity activity = getActivity();
        if (activity == null) {
            mInlineAds = inlineAds;
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInlineAds = inlineAds;

                // Refresh list if we havent populated them yet, data is available, and we have items to populate
                if (mObjectsList != null && !mPopulatedCardsAds && mInlineAds != null) {
                    populateCardsInlineAds();
                    rebuildAdapters();
                }
            }
        });
    }

    @Override
    public boolean shouldAutoUpdate() {
        return true;
    }

    @Override
    public String getAnalyticsMajorString() {
        String major = super.getAnalyticsMajorString();
        // Falls back to the hosting activity's analytics values when the base class provides none.
        if (major == null && getActivity() != null && getActivity() instanceof YinzActivity) {
            major = ((YinzActivity) getActivity()).getAnalyticsMajorString();
        }
        return major;
    }

    @Override
    public String getAnalyticsMinorString() {
        String minor = super.getAnalyticsMinorString();
        if (minor == null && getActivity() != null && getActivity() instanceof YinzActivity) {
            minor = ((YinzActivity) getActivity()).getAnalyticsMinorString();
        }
        return minor;
    }
}
