/*
 * Drives the home screen. load builds a DataSupportLoader for the home feed and parses it into
 * HomeData, then show hands the data to the activity and fills the headline pager and card list.
 * Every BOXSCORE headline item is registered with the shared game stats cache. Stats arriving from
 * the cache go into gameDataMap, rebind the matching live page and are passed on to the activity.
 * Cards that bind without data fetch their own path on a worker thread, once per adapter position.
 * onDestroyView unregisters the cache listeners and cancels the loader.
 */
package com.belravel.nba.mobile.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsCache;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.home.cards.DataConverter;
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader;
import com.belravel.nba.mobile.home.cards.ShadowCard;
import com.belravel.nba.mobile.home.cards.SourceLoader;
import com.belravel.nba.mobile.home.data.HeadlineItem;
import com.belravel.nba.mobile.home.data.HeadlineItemType;
import com.belravel.nba.mobile.home.data.HomeData;
import com.belravel.nba.mobile.home.recycler.CardsRecyclerViewAdapter;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * The content of the home screen. It loads the home feed (LOADING_PATH_HOME) and shows its
 * headline items in a pager at the top, which scrolls away with the list, and its cards in the
 * list below. The games of the headline are followed through the game stats cache, so their
 * scores stay current. The home screen is told of the loaded data, of the game in focus in the
 * headline and of the headline's height.
 */
public class NBAHomeFragment extends Fragment implements RecyclerViewDataLoader {

    /** Whether the events of the home list are shown as one merged list. */
    public static boolean MERGED_EVENT_LIST = false;

    /** Whether inline ads are left out of the games of the home list. */
    public static boolean GAMES_INLINE_ADS_DISABLED = false;

    /**
     * Told which game the headline shows; the id is null when the headline shows no game.
     */
    public interface HeadlineGameChangedListener {
        void onHeadlineGameFocusedChanged(String gameId);
    }

    /** The game stats of the headline's games, by game id, as they arrive. */
    public final HashMap<String, GameStatsCardData> gameDataMap = new HashMap<>();

    /**
     * Intent extra key under which openItem passes the game id to GameStatsTabActivity.
     */
    private static final String GAME_STATS_EXTRA_GAME_ID = "Game stats tab activity extra game id";

    private HomeData homeData;
    private DataSupportLoader homeLoader;
    /**
     * Only the first load suppresses the error popup. Every later load, including manual
     * refreshes, shows it on failure.
     */
    private boolean firstLoad = true;

    private AppBarLayout appBar;
    private ViewPager headlinePager;
    private HeadlinePagerAdapter headlineAdapter;
    private RecyclerView cardsList;
    private CardsRecyclerViewAdapter cardsAdapter;
    private TextView emptyText;

    /**
     * Kept so the same listener objects can be removed from the cache on reload or view
     * destruction.
     */
    private final ArrayList<GameStatsCache.GameStatsListener> gameStatsListeners = new ArrayList<>();
    /**
     * Adapter positions already sent for a fetch. This is cleared whenever a new card list is
     * shown.
     */
    private final HashSet<Integer> loadingPositions = new HashSet<>();

    public static NBAHomeFragment newInstance() {
        return new NBAHomeFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_nba_home, container, false);

        appBar = v.findViewById(R.id.home_app_bar);
        headlinePager = v.findViewById(R.id.home_headline_pager);
        cardsList = v.findViewById(R.id.home_cards_list);
        emptyText = v.findViewById(R.id.home_empty_text);

        headlineAdapter = new HeadlinePagerAdapter();
        headlinePager.setAdapter(headlineAdapter);
        // Changing the headline page tells the activity which game, if any, is now in focus.
        headlinePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyHeadlineFocus(position);
            }
        });

        // The fragment is passed only as the data loader. The popup, misc data and action roles
        // are null.
        cardsAdapter = new CardsRecyclerViewAdapter(getContext(), getActivity(), getString(R.string.analytics_res_major_home), null, this, null, null, null);
        cardsList.setLayoutManager(new LinearLayoutManager(getContext()));
        cardsList.setAdapter(cardsAdapter);

        // The activity is registered only when it implements the listener. onDestroyView removes
        // it with the same check.
        if (getActivity() instanceof AppBarLayout.OnOffsetChangedListener) {
            appBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) getActivity());
        }
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The feed loads each time a view is created, so a recreated view loads again.
        load();
    }

    @Override
    public void onDestroyView() {
        if (appBar != null && getActivity() instanceof AppBarLayout.OnOffsetChangedListener) {
            appBar.removeOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) getActivity());
        }
        // Stops cache callbacks for this view, then cancels the latest load so it does not
        // populate a destroyed view.
        unregisterGameStats();
        if (homeLoader != null) {
            homeLoader.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Loads the home feed again, as when the refresh button is pressed.
     */
    public void manuallyRefresh() {
        load();
    }

    private void load() {
        final Activity activity = getActivity();
        // DataSupportLoader needs a YinzActivity. Without one nothing loads and the loading
        // indicator is not touched.
        if (!(activity instanceof YinzActivity)) return;

        if (activity instanceof NBAHomeActivity) {
            ((NBAHomeActivity) activity).setLoading(true);
        }

        // Read before firstLoad is cleared, so the first call gets false and every later call gets
        // true.
        final boolean popupError = !firstLoad;
        firstLoad = false;

        // A new loader is made on each call. The field keeps the latest one so onDestroyView can
        // cancel it.
        homeLoader = new DataSupportLoader(0, (YinzActivity) activity) {
            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_HOME;
            }
        };
        homeLoader.reportLocationParameters(BaseConfig.SERVER_GEO_REPORTING_ENABLED);
        homeLoader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper() {
            private HomeData loaded;

            @Override
            public void loadCallback(Node node) {
                // Parsing happens in the load callback. The parsed data waits in this field until
                // populateCallback shows it.
                loaded = new HomeData(node);
            }

            @Override
            public void loadJSONCallback(String JSON) {
            }

            @Override
            public void populateCallback() {
                // Nothing is shown when parsing did not run or the fragment is no longer added.
                if (loaded != null && isAdded()) {
                    show(loaded);
                }
            }
        }, popupError);
    }

    private void show(final HomeData data) {
        homeData = data;
        Activity activity = getActivity();

        if (activity instanceof NBAHomeActivity) {
            NBAHomeActivity home = (NBAHomeActivity) activity;
            home.setHomeData(data);
            if (data.dmaNode != null) {
                // The DMA check starts only when the feed had a DMA element.
                home.callDMAScheduler(data);
            }
        }

        // Headline
        unregisterGameStats();
        headlineAdapter.setItems(data.headlineItems);
        headlinePager.setVisibility(data.headlineItems.isEmpty() ? View.GONE : View.VISIBLE);
        for (HeadlineItem item : data.headlineItems) {
            // Only BOXSCORE items with a non-empty id are followed, because the id is the game id
            // the cache is keyed by.
            if (item.type == HeadlineItemType.BOXSCORE && !TextUtils.isEmpty(item.id)) {
                followGame(item.id);
            }
        }
        if (!data.headlineItems.isEmpty()) {
            // ViewPager does not call onPageSelected for the page it starts on, so the focus is
            // reported here.
            notifyHeadlineFocus(headlinePager.getCurrentItem());
        }

        // Cards
        loadingPositions.clear();
        // Positions are cleared first because the new cards reuse adapter positions.
        cardsAdapter.setCards(data.cards);
        cardsAdapter.notifyDataSetChanged();
        // The empty text shows only when there are neither cards nor headline items.
        emptyText.setVisibility(data.cards.length == 0 && data.headlineItems.isEmpty() ? View.VISIBLE : View.GONE);

        // The home screen shows its score bar once the headline has scrolled away, so it needs
        // the headline's scroll range, known after layout.
        appBar.post(new Runnable() {
            @Override
            public void run() {
                // The activity is checked again because the runnable runs after layout, when the
                // fragment may already be detached.
                if (getActivity() instanceof NBAHomeActivity) {
                    ((NBAHomeActivity) getActivity()).setHeadlineHeight(appBar.getTotalScrollRange());
                }
            }
        });

        // Runs after every part is set, so the loading indicator ends only when the screen is
        // filled.
        if (activity instanceof NBAHomeActivity) {
            ((NBAHomeActivity) activity).setLoading(false);
        }
    }

    /**
     * A card shown without its data loads it from its own path, as in a card list screen.
     */
    @Override
    public void loadDataFor(final ShadowCard card, final int adapterPosition) {
        // Negative positions are skipped, and a position is fetched once until show clears the
        // set.
        if (adapterPosition < 0 || !loadingPositions.add(adapterPosition)) return;
        final String path = card.getParameters() != null ? card.getParameters().getPath() : null;
        // fetchDataFromNetwork is a suspend function. runBlocking calls it from Java, and the
        // plain thread keeps that blocking wait off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<?> items;
                try {
                    // An empty path skips the network and delivers an empty list, so the card
                    // still gets an answer.
                    items = TextUtils.isEmpty(path) ? new ArrayList<>() : BuildersKt.<List<?>>runBlocking(EmptyCoroutineContext.INSTANCE,
                            (scope, continuation) -> new SourceLoader(new DataConverter()).fetchDataFromNetwork(path, card.getContentType(), continuation));
                } catch (InterruptedException e) {
                    // After an interrupt nothing is posted. The position stays marked, so the card
                    // is not fetched again until show resets the set.
                    return;
                }
                // Adapter updates must run on the main thread, so the result is posted through the
                // list view.
                cardsList.post(new Runnable() {
                    @Override
                    public void run() {
                        cardsAdapter.updateDataForCardAtIndex(new ArrayList<>(items), adapterPosition);
                    }
                });
            }
        }).start();
    }

    private void followGame(final String gameId) {
        GameStatsCache.GameStatsListener listener = new GameStatsCache.GameStatsListener() {
            @Override
            public void onGameStatsLoaded(final String loadedGameId, final GameStatsCardData data) {
                // Callbacks that arrive after the fragment has left its activity are dropped.
                final Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The map is updated before the page is rebound because bindGame reads the
                        // stats from this map.
                        gameDataMap.put(loadedGameId, data);
                        if (headlineAdapter != null) headlineAdapter.updateGame(loadedGameId);
                        // The activity gets the same callback when it also implements the
                        // listener.
                        if (getActivity() instanceof GameStatsCache.GameStatsListener) {
                            ((GameStatsCache.GameStatsListener) getActivity()).onGameStatsLoaded(loadedGameId, data);
                        }
                    }
                });
            }
        };
        gameStatsListeners.add(listener);
        // The cache calls this listener when stats for gameId load. unregisterGameStats removes it
        // later.
        Config.gameStatsCache.registerForGameStatsCallback(gameId, listener);
    }

    private void unregisterGameStats() {
        for (GameStatsCache.GameStatsListener listener : gameStatsListeners) {
            Config.gameStatsCache.unregisterGameStatsListener(listener);
        }
        gameStatsListeners.clear();
    }

    private void notifyHeadlineFocus(int position) {
        // Nothing happens when the activity is not a listener or no data has been shown yet.
        if (!(getActivity() instanceof HeadlineGameChangedListener) || homeData == null) return;
        String gameId = null;
        // An out-of-range position reports null. A non-BOXSCORE item also reports null, meaning no
        // game in focus.
        if (position >= 0 && position < homeData.headlineItems.size()) {
            HeadlineItem item = homeData.headlineItems.get(position);
            if (item.type == HeadlineItemType.BOXSCORE) gameId = item.id;
        }
        ((HeadlineGameChangedListener) getActivity()).onHeadlineGameFocusedChanged(gameId);
    }

    private void openItem(HeadlineItem item) {
        if (getActivity() == null) return;
        // A url always wins. Without one, a BOXSCORE item opens its game stats, and any other item
        // does nothing.
        if (!TextUtils.isEmpty(item.url)) {
            YCUrlResolver.get().resolveUrl(item.url, getActivity());
        } else if (item.type == HeadlineItemType.BOXSCORE && !TextUtils.isEmpty(item.id)) {
            Intent intent = new Intent(getActivity(), GameStatsTabActivity.class);
            intent.putExtra(GAME_STATS_EXTRA_GAME_ID, item.id);
            startActivity(intent);
        }
    }

    /**
     * One page per headline item.
     */
    private class HeadlinePagerAdapter extends PagerAdapter {

        private final List<HeadlineItem> items = new ArrayList<>();
        /**
         * Maps game ids to their live pages, so new stats can rebind the right page without
         * rebuilding the pager.
         */
        private final HashMap<String, View> gameViews = new HashMap<>();

        void setItems(List<HeadlineItem> newItems) {
            items.clear();
            items.addAll(newItems);
            // Pages are all rebuilt after the change below, so the old views are forgotten.
            gameViews.clear();
            notifyDataSetChanged();
        }

        void updateGame(String gameId) {
            View page = gameViews.get(gameId);
            if (page != null) bindGame(page, gameId);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages, so
            // setItems always shows the new items.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final HeadlineItem item = items.get(position);
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.home_headline_item, container, false);

            TextView title = page.findViewById(R.id.headline_item_title);
            ImageView image = page.findViewById(R.id.headline_item_image);
            View scoreRow = page.findViewById(R.id.headline_item_score_row);

            title.setText(item.title);
            String imageUrl = item.imageUrl;
            // With no ImageUrl, a PHOTO item shows its first photo. Items with neither keep the
            // layout's default image.
            if (TextUtils.isEmpty(imageUrl) && item.photoData != null && item.photoData.size() > 0) {
                imageUrl = item.photoData.photos.get(0).url;
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                Picasso.get().load(imageUrl).into(image);
            }

            if (item.type == HeadlineItemType.BOXSCORE) {
                scoreRow.setVisibility(View.VISIBLE);
                // The page is registered so updateGame can reach it. Stats already in gameDataMap
                // are bound at once.
                gameViews.put(item.id, page);
                bindGame(page, item.id);
            } else {
                scoreRow.setVisibility(View.GONE);
            }

            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openItem(item);
                }
            });

            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            // values().remove drops the entry whose value is this page, so no stale view is
            // rebound after it is destroyed.
            gameViews.values().remove(object);
        }

        private void bindGame(View page, String gameId) {
            GameStatsCardData stats = gameDataMap.get(gameId);
            BoxScoreData data = stats != null ? stats.boxScoreData : null;
            // Before stats arrive, the score row keeps the layout's default text.
            if (data == null) return;

            TextView away = page.findViewById(R.id.headline_item_away);
            TextView home = page.findViewById(R.id.headline_item_home);
            TextView status = page.findViewById(R.id.headline_item_status);
            ImageView awayLogo = page.findViewById(R.id.headline_item_away_logo);
            ImageView homeLogo = page.findViewById(R.id.headline_item_home_logo);

            // PREVIEW shows tricodes plus date and time. FINAL shows "ABC 101" style lines and the
            // final label. Any other state shows scores plus quarter and clock.
            switch (data.box_state) {
                case PREVIEW:
                    away.setText(data.awayTeam.triCode);
                    home.setText(data.homeTeam.triCode);
                    status.setText(data.date_formatted + " " + data.time_formatted);
                    break;
                case FINAL:
                    away.setText(data.awayTeam.triCode + " " + data.awayTeam.score);
                    home.setText(data.homeTeam.triCode + " " + data.homeTeam.score);
                    status.setText(R.string.home_headline_final);
                    break;
                default:
                    away.setText(data.awayTeam.triCode + " " + data.awayTeam.score);
                    home.setText(data.homeTeam.triCode + " " + data.homeTeam.score);
                    status.setText(data.quarter + " " + data.clock);
                    break;
            }

            // Both logos are requested for a dark background.
            LogoFactory.BackgroundType backgroundType = LogoFactory.BackgroundType.DARK;
            Picasso.get().load(LogoFactory.logoUrl(data.awayTeam.triCode, backgroundType)).into(awayLogo);
            Picasso.get().load(LogoFactory.logoUrl(data.homeTeam.triCode, backgroundType)).into(homeLogo);
        }
    }
}
