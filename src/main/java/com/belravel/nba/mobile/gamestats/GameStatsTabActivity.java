/*
 * Shows one game's stats as swipeable tabs under a score header. onCreate reads the game id and
 * the starting tab type from the intent before the LoadingActivity base runs. populateViews then
 * builds the fixed tabs for the app's sport, and loadWithNode parses each box score feed into data
 * and the web tab lists. populate fills the header and either appends the web tabs on the first
 * pass or refreshes the live tab fragments on later passes. TabsAdapter keeps the tab types,
 * titles and urls in parallel lists and builds each fragment from its type.
 */
package com.belravel.nba.mobile.gamestats;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.fragment.BoxPlayersTabFragment;
import com.belravel.nba.mobile.gamestats.fragment.GameStatsTabFragment;
import com.belravel.nba.mobile.gamestats.fragment.OverViewTabFragment;
import com.belravel.nba.mobile.gamestats.fragment.WebGameTabsFragment;
import com.belravel.nba.mobile.gamestats.icetracker.IceTrackerFragment;
import com.belravel.nba.mobile.gamestats.plays.MLSPlayByPlayFragment;
import com.belravel.nba.mobile.gamestats.plays.PlayByPlayFragment;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

/**
 * Game stats of one game in tabs: overview, players, plays (ice tracker on hockey apps) and any
 * web tabs the box score feed lists. The box score feed also fills the score header above the
 * tabs. The "selected type" extra picks the tab opened first (see GameStatsTabFragment.getType).
 */
public class GameStatsTabActivity extends LoadingActivity implements TabLayout.OnTabSelectedListener {

    public static final String EXTRA_GAME_ID = "Game stats tab activity extra game id";
    public static final String EXTRA_SELECTED_TYPE = "Game stats tab activity extra selected type";

    /**
     * Tab type codes, stored in TabsAdapter.types and matched in getItem; any code without a case
     * there gets the overview fragment.
     */
    private static final int TYPE_OVERVIEW = 0;
    private static final int TYPE_PLAYERS = 1;
    private static final int TYPE_PLAYS = 2;
    private static final int TYPE_ICE_TRACKER = 3;
    private static final int TYPE_SOCCER_PLAYS = 4;
    private static final int TYPE_WEB = 10;

    private String gameId;
    private int selectedType;

    private BoxScoreData data;
    private final ArrayList<String> webTabTitles = new ArrayList<>();
    private final ArrayList<String> webTabUrls = new ArrayList<>();

    private ViewPager pager;
    private TabLayout tabs;
    private TabsAdapter adapter;
    /**
     * False until the first populate; it tells the one-time web tab setup apart from later
     * reloads.
     */
    private boolean populatedOnce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which builds the views and starts the load.
        gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
        // Falls back to the extra key of GameStatsActivity, so this screen also opens from an
        // intent built for that activity.
        if (gameId == null) {
            gameId = getIntent().getStringExtra(GameStatsActivity.EXTRA_GAME_ID);
        }
        selectedType = getIntent().getIntExtra(EXTRA_SELECTED_TYPE, TYPE_OVERVIEW);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        // populateHeader later replaces this with an "AWAY @ HOME" title, but only when both
        // tri-codes are known.
        setTitle("GAME STATS");
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.game_stats_tab_activity);
        // Kept hidden until populateHeader has box score data to show.
        findViewById(R.id.game_stats_header).setVisibility(View.GONE);

        pager = (ViewPager) findViewById(R.id.game_stats_pager);
        tabs = (TabLayout) findViewById(R.id.game_stats_tabs);

        adapter = new TabsAdapter(getSupportFragmentManager());
        adapter.addTab(TYPE_OVERVIEW, "OVERVIEW", null);
        adapter.addTab(TYPE_PLAYERS, "PLAYERS", null);
        if (Config.isNHLApp() || Config.isAHLApp()) {
            adapter.addTab(TYPE_ICE_TRACKER, "ICE TRACKER", null);
            adapter.addTab(TYPE_PLAYS, "PLAY-BY-PLAY", null);
        } else if (Config.isMLSApp()) {
            adapter.addTab(TYPE_SOCCER_PLAYS, "PLAY-BY-PLAY", null);
        } else {
            adapter.addTab(TYPE_PLAYS, "PLAY-BY-PLAY", null);
        }
        pager.setAdapter(adapter);
        // The limit covers every tab, so all fragments stay created; populate's refresh loop then
        // reaches them through getFragments.
        pager.setOffscreenPageLimit(adapter.getCount());
        tabs.setupWithViewPager(pager);
        tabs.addOnTabSelectedListener(this);

        // indexOf gives -1 when the type has no tab, for example ICE TRACKER outside hockey apps
        // or TYPE_WEB before the web tabs exist. Index 0 is already the first page, so only a
        // positive index moves the pager.
        int index = adapter.indexOfType(selectedType);
        if (index > 0) {
            pager.setCurrentItem(index, false);
        }
    }

    @Override
    protected String getLoadingId() {
        return gameId;
    }

    @Override
    protected void loadWithNode(Node node) {
        // Like BoxScoreData, this reads the Boxscore child when there is one and otherwise the
        // root itself.
        data = new BoxScoreData(node, gameId);
        Node box = node.hasChildWithName("Boxscore") ? node.getChildWithName("Boxscore") : node;
        // Cleared first so a reload refills the lists instead of appending duplicates.
        webTabTitles.clear();
        webTabUrls.clear();
        for (Node tab : box.getChildWithName("WebTabs").getChildrenWithName("Tab")) {
            String url = tab.getAttributeWithName("Url");
            // Tabs with an empty Url are skipped, and titles are upper-cased to match the fixed
            // tab titles.
            if (!url.isEmpty()) {
                webTabTitles.add(tab.getAttributeWithName("Title").toUpperCase());
                webTabUrls.add(url);
            }
        }
    }

    @Override
    protected void populate() {
        populateHeader();

        // Web tabs are added once, after the tabs built with the views.
        if (!populatedOnce) {
            // Web tabs come from the first load only. Later loads refill webTabTitles and
            // webTabUrls, but the pager keeps this first set.
            for (int i = 0; i < webTabUrls.size(); i++) {
                adapter.addTab(TYPE_WEB, webTabTitles.get(i), webTabUrls.get(i));
            }
            if (!webTabUrls.isEmpty()) {
                // The adapter is notified and the offscreen limit widened only when tabs were
                // added, so the new pages stay alive as well.
                adapter.notifyDataSetChanged();
                pager.setOffscreenPageLimit(adapter.getCount());
            }
        } else {
            // A refresh of the screen refreshes the tabs too.
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                // Only fragments attached to the activity are refreshed, each through
                // GameStatsTabFragment.refresh.
                if (f instanceof GameStatsTabFragment && f.isAdded()) {
                    ((GameStatsTabFragment) f).refresh();
                }
            }
        }
        populatedOnce = true;
    }

    private void populateHeader() {
        // Nothing to show before the first load; the header stays hidden.
        if (data == null) return;
        View header = findViewById(R.id.game_stats_header);
        header.setVisibility(View.VISIBLE);
        // CURRENT or FINAL counts as started. Only PREVIEW shows team records in place of scores
        // and the date instead of the game state.
        boolean started = data.box_state != BoxScoreData.BoxState.PREVIEW;

        format.formatTextView(header, R.id.game_stats_header_away_name, data.awayTeam.name);
        format.formatTextView(header, R.id.game_stats_header_home_name, data.homeTeam.name);
        format.formatTextView(header, R.id.game_stats_header_away_score, started ? scoreOf(data, true) : data.awayTeam.record);
        format.formatTextView(header, R.id.game_stats_header_home_score, started ? scoreOf(data, false) : data.homeTeam.record);
        String state;
        if (!started) {
            // Uses the single day-of-week string when the feed has one; otherwise it joins date
            // and time, for example "Oct 12" and "7:30 PM" into "Oct 12 7:30 PM".
            state = TextUtils.isEmpty(data.date_time_formatted_dow) ? data.date_formatted + " " + data.time_formatted : data.date_time_formatted_dow;
        } else {
            // The grid's own state text is preferred over game_state.
            state = !TextUtils.isEmpty(data.boxData.state) ? data.boxData.state : data.game_state;
        }
        // Trimmed because the joined date and time carries a stray space when either part is
        // empty.
        format.formatTextView(header, R.id.game_stats_header_state, state.trim());
        logo((ImageView) header.findViewById(R.id.game_stats_header_away_logo), data.awayTeam.logoUrl, data.awayTeam.triCode);
        logo((ImageView) header.findViewById(R.id.game_stats_header_home_logo), data.homeTeam.logoUrl, data.homeTeam.triCode);

        if (!TextUtils.isEmpty(data.awayTeam.triCode) && !TextUtils.isEmpty(data.homeTeam.triCode)) {
            setTitle(data.awayTeam.triCode.toUpperCase() + " @ " + data.homeTeam.triCode.toUpperCase());
        }
    }

    /**
     * Returns the team's own score and falls back to the TOTAL column of the grid, which getScore
     * returns as "" when that column is absent.
     */
    private static String scoreOf(BoxScoreData data, boolean away) {
        String score = away ? data.awayTeam.score : data.homeTeam.score;
        if (TextUtils.isEmpty(score)) {
            score = data.boxData.getScore(com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod.Column.TOTAL,
                    away ? com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxData.Team.AWAY
                            : com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxData.Team.HOME);
        }
        return score;
    }

    private void logo(ImageView view, String url, String triCode) {
        if (view == null) return;
        // With no logo url, the LogoFactory light-background logo for the tri-code is used;
        // nothing is loaded when both are empty.
        String logoUrl = TextUtils.isEmpty(url) ? LogoFactory.logoUrl(triCode, LogoFactory.BackgroundType.LIGHT) : url;
        if (!TextUtils.isEmpty(logoUrl)) {
            Picasso.get().load(logoUrl.trim()).into(view);
        }
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
    }

    @Override
    public String getAnalyticsMinorString() {
        return gameId;
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gs_box;
    }

    @Override
    public boolean shouldAutoupdate() {
        return true;
    }

    @Override
    protected boolean usesRefreshButton() {
        return true;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps selectedType in step with the visible tab; populateViews reads it to choose the
        // starting page.
        selectedType = adapter.typeAt(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * The tabs in order; a tab's fragment is made when the pager first asks for it.
     */
    private class TabsAdapter extends FragmentPagerAdapter {
        /**
         * Three parallel lists indexed by page position. addTab always appends to all three, so
         * they keep the same length.
         */
        private final ArrayList<Integer> types = new ArrayList<>();
        private final ArrayList<String> titles = new ArrayList<>();
        private final ArrayList<String> urls = new ArrayList<>();

        TabsAdapter(FragmentManager fm) {
            // Only the page on screen is resumed; the other live pages stay started but not
            // resumed.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        void addTab(int type, String title, String url) {
            types.add(type);
            titles.add(title);
            urls.add(url);
        }

        int indexOfType(int type) {
            return types.indexOf(type);
        }

        int typeAt(int position) {
            return types.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            switch (types.get(position)) {
                case TYPE_PLAYERS:
                    return BoxPlayersTabFragment.newInstance(gameId);
                case TYPE_PLAYS:
                    return PlayByPlayFragment.newInstance(gameId);
                case TYPE_ICE_TRACKER:
                    return IceTrackerFragment.newInstance(gameId);
                case TYPE_SOCCER_PLAYS:
                    return MLSPlayByPlayFragment.newInstance(gameId);
                case TYPE_WEB:
                    // Only web tabs were added with a url, so only this case reads the urls list.
                    return WebGameTabsFragment.newInstance(urls.get(position));
                default:
                    // TYPE_OVERVIEW and any unmatched type both land here.
                    return OverViewTabFragment.newInstance(gameId, false);
            }
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
