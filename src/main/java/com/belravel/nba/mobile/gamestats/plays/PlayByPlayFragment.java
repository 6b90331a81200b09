/*
 * Shows a game's play-by-play in a RecyclerView, filtered to all or scoring plays and to one
 * period. A DataSupportLoader fetches the feed, loadWithNode parses it into PlaysData, and
 * populate fills the team header and rebuilds per-quarter row lists for both filters. It then sets
 * which period buttons show and applies the current or default selection. The RecyclerView adapter
 * delegates every row to a PlayListAdapter holding the chosen list. The filter and quarter live in
 * fields and are reapplied on each populate, while player headshots arrive later through the image
 * cache listener and are patched into rows still on screen.
 */
package com.belravel.nba.mobile.gamestats.plays;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.fragment.GameStatsTabFragment;
import com.belravel.nba.mobile.gamestats.plays.data.Play;
import com.belravel.nba.mobile.gamestats.plays.data.Plays;
import com.belravel.nba.mobile.gamestats.plays.data.PlaysData;
import com.belravel.nba.mobile.gamestats.plays.list.PlayListAdapter;
import com.belravel.nba.mobile.gamestats.plays.list.PlayRow;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;

/**
 * Play-by-play tab of the game stats screen: the plays of one period at a time, all of them or
 * only the scoring ones, chosen with the buttons above the list.
 */
public class PlayByPlayFragment extends GameStatsTabFragment implements ImageCache.ImageCacheListener {

    private static final int LOADER_TYPE_PLAYS = 3;

    /**
     * Order matters: selectList pairs values() by index with the six period buttons, and buildRows
     * compares ordinals with TotalPeriods, so reordering breaks both.
     */
    public enum Quarter {
        Q1, Q2, Q3, Q4, OT, OT2;

        /**
         * "1".."4" are the quarters, "OT"/"5" the first overtime, anything later the second.
         */
        public static Quarter fromPeriod(String s) {
            // Null becomes "", which falls to the default and gives OT2, as does "6"; trimming and
            // upper-casing let " ot " match OT.
            switch (s == null ? "" : s.trim().toUpperCase()) {
                case "1": return Q1;
                case "2": return Q2;
                case "3": return Q3;
                case "4": return Q4;
                case "OT": case "5": return OT;
                default: return OT2;
            }
        }
    }

    /**
     * Chooses whether selectList reads allMap or scoresMap.
     */
    private enum ListSelection {
        ALL, SCORES
    }

    @BindView(R.id.play_by_play_activity_button_all_plays) FontButton mAllButton;
    @BindView(R.id.play_by_play_activity_list) RecyclerView mPlayByPlayRecylerView;
    @BindView(R.id.play_by_play_activity_button_scoring_plays) FontButton mButtonScores;
    @BindView(R.id.play_by_play_activity_button_1st) FontButton mButton1st;
    @BindView(R.id.play_by_play_activity_button_2nd) FontButton mButton2nd;
    @BindView(R.id.play_by_play_activity_button_3rd) FontButton mButton3rd;
    @BindView(R.id.play_by_play_activity_button_4th) FontButton mButton4th;
    @BindView(R.id.play_by_play_activity_button_ot) FontButton mButtonOT;
    @BindView(R.id.play_by_play_activity_button_ot_2) FontButton mButtonOT2;
    @BindView(R.id.related_media_button) View relatedMediaButton;

    private Unbinder unbinder;
    private View rootView;

    private String gameId;
    private PlaysData data;
    private DataSupportLoader playsLoader;
    /**
     * firstLoad is true only for a freshly created fragment and is cleared by the first populate
     * that has data; restoringState stays true for a fragment recreated from saved state.
     */
    private boolean firstLoad;
    private boolean restoringState;

    private PlayListAdapter listAdapter;
    private final RowsAdapter rowsAdapter = new RowsAdapter();
    /**
     * Rebuilt on every populate; after buildRows each quarter holds a non-empty list, with a
     * single NoPlay row when the period has no plays.
     */
    private final EnumMap<Quarter, ArrayList<PlayRow>> allMap = new EnumMap<>(Quarter.class);
    private final EnumMap<Quarter, ArrayList<PlayRow>> scoresMap = new EnumMap<>(Quarter.class);
    /**
     * Both stay null until the first populate with data, which uses a null selection to pick the
     * feed's default tab.
     */
    private ListSelection selection;
    private Quarter quarter;
    /**
     * Bound to the main looper and handed to logo loading and to the list adapter's image
     * callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static Fragment newInstance(String gameId) {
        Bundle args = new Bundle();
        args.putString(ARG_GAME_ID, gameId);
        PlayByPlayFragment fragment = new PlayByPlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Which flag is set decides, together with data, whether loadRequired asks for a load.
        if (savedInstanceState != null) {
            restoringState = true;
        } else {
            firstLoad = true;
        }
        // Requires the arguments set by newInstance; a fragment built any other way has none here.
        gameId = getArguments().getString(ARG_GAME_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.play_by_play_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // The list adapter is created with each view, and RowsAdapter reads it at bind time.
        listAdapter = new PlayListAdapter(rootView.getContext());
        mPlayByPlayRecylerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        // The RecyclerView observes the wrapper adapter, not PlayListAdapter, so changes must be
        // announced on rowsAdapter.
        mPlayByPlayRecylerView.setAdapter(rowsAdapter);

        mAllButton.setText("ALL PLAYS");
        mButtonScores.setText("SCORING PLAYS");
        mButton1st.setText("1ST");
        mButton2nd.setText("2ND");
        mButton3rd.setText("3RD");
        mButton4th.setText("4TH");
        mButtonOT.setText("OT");
        mButtonOT2.setText("2OT");

        // The related media link shows only where the app can open it.
        relatedMediaButton.setVisibility(YCUrlResolver.get().isYCUrlSupported(relatedMediaUrl()) ? View.VISIBLE : View.GONE);

        // The view stays invisible until populate ends with data, so labels and buttons are not
        // seen unfilled.
        rootView.setVisibility(View.INVISIBLE);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling unbinder also tells populate and selectList that the bound views are gone.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * The same URL serves the visibility check and the click, so the button only shows for a link
     * the resolver accepts.
     */
    private YCUrl relatedMediaUrl() {
        return new YCUrl("yc://feature/GAME_MEDIA?id=" + gameId);
    }

    @Override
    protected void initLoaders() {
        super.initLoaders();
        playsLoader = new DataSupportLoader(LOADER_TYPE_PLAYS, this) {
            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_GAMESTATS_PLAYS;
            }

            @Override
            protected String getLoadingId() {
                return gameId;
            }

            @Override
            protected boolean cannedEnabled() {
                return false;
            }

            @Override
            protected boolean loadRequired() {
                // With no data this is always true. With data it loads only when firstLoad and
                // restoringState are both false: a restored fragment that already has data skips
                // the load, while a fresh one loads again once its first populate has cleared
                // firstLoad.
                return (!firstLoad || data == null) && (!restoringState || data == null);
            }
        };
    }

    @Override
    protected void dispatchLoaders() {
        super.dispatchLoaders();
        playsLoader.dispatchLoad(true);
    }

    @Override
    protected void dispatchLoadersRefresh(boolean returnFromCache) {
        super.dispatchLoadersRefresh(returnFromCache);
        // Guards against a refresh before initLoaders has created the loader.
        if (playsLoader != null) {
            playsLoader.refresh(returnFromCache);
        }
    }

    @Override
    public boolean isLoading() {
        return playsLoader != null && playsLoader.isLoading();
    }

    @Override
    protected void loadWithNode(int type, Node node) {
        // Only parses; drawing waits for populate, which does nothing while data is null.
        data = new PlaysData(node);
    }

    @Override
    protected void populate(int type) {
        super.populate(type);
        // Skips the call when detached, after onDestroyView or before any data; firstLoad is
        // cleared only past this check.
        if (getActivity() == null || unbinder == null || data == null) return;
        firstLoad = false;

        TextView awayLabel = rootView.findViewById(R.id.pbp_activity_away_label);
        TextView homeLabel = rootView.findViewById(R.id.pbp_activity_home_label);
        awayLabel.setText(data.awayTeam.name);
        homeLabel.setText(data.homeTeam.name);
        ImageView awayLogo = rootView.findViewById(R.id.pbp_activity_away_logo);
        ImageView homeLogo = rootView.findViewById(R.id.pbp_activity_home_logo);
        // Logos load through the shared handler into ImageCacheSetter targets, so they can arrive
        // after this method returns.
        LogoFactory.logoForTriCode(data.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT, handler, new ImageCacheSetter(awayLogo), null);
        LogoFactory.logoForTriCode(data.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT, handler, new ImageCacheSetter(homeLogo), null);

        listAdapter.setTeams(data.homeTeam, data.awayTeam);
        listAdapter.setCacheListener(this, handler);

        // buildRows must run before the button setup and selectList, which both read allMap.
        boolean hasOT = buildRows();
        // Buttons follow totalPeriods: with 3 the 4TH button is hidden, and 1ST is always shown.
        mButton2nd.setVisibility(data.totalPeriods >= 2 ? View.VISIBLE : View.GONE);
        mButton3rd.setVisibility(data.totalPeriods >= 3 ? View.VISIBLE : View.GONE);
        mButton4th.setVisibility(data.totalPeriods >= 4 ? View.VISIBLE : View.GONE);
        // OT is disabled, not hidden, when neither overtime has plays; 2OT appears only when it
        // holds real plays.
        mButtonOT.setEnabled(hasOT);
        mButtonOT2.setVisibility(hasRealRows(allMap.get(Quarter.OT2)) ? View.VISIBLE : View.GONE);

        // The first populate opens the feed's DefaultTab among all plays; later ones keep the
        // user's choice.
        if (selection == null) {
            // DefaultTab "2" opens Q2; an empty DefaultTab has already become "1" in PlaysData.
            Quarter start = Quarter.fromPeriod(data.defaultTab);
            selectList(ListSelection.ALL, start);
        } else {
            selectList(selection, quarter);
        }

        TextView unavailable = rootView.findViewById(R.id.play_by_play_unavailable);
        boolean none = true;
        // The flag stays true only if every Plays list is empty; one list with a play makes it
        // false, and the unavailable text then stays hidden.
        for (Plays p : data) none &= p.isEmpty();
        if (none && !data.unavailable.isEmpty()) {
            unavailable.setText(data.unavailable);
            unavailable.setVisibility(View.VISIBLE);
        } else {
            unavailable.setVisibility(View.GONE);
        }
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Splits the plays by quarter into all and scoring lists; returns whether overtime had plays.
     */
    private boolean buildRows() {
        // Clearing and refilling with fresh lists keeps a repopulate from mixing in rows from the
        // previous feed.
        allMap.clear();
        scoresMap.clear();
        for (Quarter q : Quarter.values()) {
            allMap.put(q, new ArrayList<PlayRow>());
            scoresMap.put(q, new ArrayList<PlayRow>());
        }
        for (Plays plays : data) {
            for (Play play : plays) {
                Quarter q = Quarter.fromPeriod(play.period);
                // A period past TotalPeriods has no button of its own, so it counts as overtime.
                if (q.ordinal() < Quarter.OT.ordinal() && q.ordinal() >= data.totalPeriods) q = Quarter.OT;
                // Neutral plays use the single-argument row; the others pass whether the play is
                // the home team's.
                PlayRow row = play.type == Play.PlayType.NEUTRAL ? new PlayRow(play) : new PlayRow(play, play.type == Play.PlayType.HOME);
                // A scoring play puts the same PlayRow object into both maps.
                allMap.get(q).add(row);
                if (play.scoring) {
                    scoresMap.get(q).add(row);
                }
            }
        }
        // Computed before the placeholders go in, since afterwards every list is non-empty.
        boolean hasOT = !allMap.get(Quarter.OT).isEmpty() || !allMap.get(Quarter.OT2).isEmpty();
        for (Quarter q : Quarter.values()) {
            // An empty period gets a NoPlay row so the list shows that row rather than nothing.
            if (allMap.get(q).isEmpty()) allMap.get(q).add(new PlayRow(PlayRow.PlayRowType.NoPlay));
            if (scoresMap.get(q).isEmpty()) scoresMap.get(q).add(new PlayRow(PlayRow.PlayRowType.NoPlay));
        }
        return hasOT;
    }

    /**
     * False for null or for a list holding only the NoPlay placeholder; [NoPlay] gives false, a
     * list with one play gives true.
     */
    private static boolean hasRealRows(List<PlayRow> rows) {
        return rows != null && !(rows.size() == 1 && rows.get(0).type == PlayRow.PlayRowType.NoPlay);
    }

    private void selectList(ListSelection selection, Quarter quarter) {
        this.selection = selection;
        this.quarter = quarter;
        // The choice is stored even without views, so the next populate reapplies it.
        if (unbinder == null) return;
        mAllButton.setSelected(selection == ListSelection.ALL);
        mButtonScores.setSelected(selection == ListSelection.SCORES);
        List<FontButton> buttons = Arrays.asList(mButton1st, mButton2nd, mButton3rd, mButton4th, mButtonOT, mButtonOT2);
        Quarter[] quarters = Quarter.values();
        // Button i matches Quarter ordinal i, from mButton1st with Q1 to mButtonOT2 with OT2.
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setSelected(quarters[i] == quarter);
        }
        ArrayList<PlayRow> rows = (selection == ListSelection.ALL ? allMap : scoresMap).get(quarter);
        // The empty fallback only matters before buildRows has run; otherwise the adapter gets the
        // very list stored in the map.
        listAdapter.setItems(rows == null ? new ArrayList<PlayRow>() : rows);
        // The wrapper is notified because it is what the RecyclerView observes.
        rowsAdapter.notifyDataSetChanged();
        mPlayByPlayRecylerView.scrollToPosition(0);
    }

    /**
     * Switching filter keeps the current quarter; a click on the active filter or before data
     * arrives does nothing.
     */
    void onClickAll() {
        if (selection != ListSelection.ALL && data != null) selectList(ListSelection.ALL, quarter);
    }

    void onClickScores() {
        if (selection != ListSelection.SCORES && data != null) selectList(ListSelection.SCORES, quarter);
    }

    void onClickQ1() {
        selectQuarter(Quarter.Q1);
    }

    void onClickQ2() {
        selectQuarter(Quarter.Q2);
    }

    void onClickQ3() {
        selectQuarter(Quarter.Q3);
    }

    void onClickQ4() {
        selectQuarter(Quarter.Q4);
    }

    void onClickOt() {
        selectQuarter(Quarter.OT);
    }

    void onClickOt2() {
        selectQuarter(Quarter.OT2);
    }

    void onClickRelatedMediaButton() {
        YCUrlResolver.get().resolveUrl(relatedMediaUrl(), getActivity());
    }

    /**
     * Keeps the current filter; a click on the current quarter or before data arrives does
     * nothing.
     */
    private void selectQuarter(Quarter q) {
        if (quarter != q && data != null) selectList(selection, q);
    }

    @Override
    public void onImageRetreived(String url, Bitmap bitmap, Object token) {
        // The token is the Play the image was asked for; its row is found by a tag equal to
        // play.description, which RowsAdapter copies onto each frame.
        if (bitmap != null && token instanceof Play) {
            Play play = (Play) token;
            View row = mPlayByPlayRecylerView == null ? null : mPlayByPlayRecylerView.findViewWithTag(play.description);
            if (row != null) {
                // Home plays use the home headshot view, and all other plays the default one.
                ImageView thumb = row.findViewById(play.type == Play.PlayType.HOME
                        ? R.id.pbp_home_list_item_headshot_thumb : R.id.pbp_list_item_headshot_thumb);
                if (thumb != null) {
                    thumb.setImageBitmap(bitmap);
                    thumb.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public String getAnalyticsMinorString() {
        // Reads the id from the arguments when onCreate has not set it yet.
        if (gameId == null && getArguments() != null) {
            gameId = getArguments().getString(ARG_GAME_ID);
        }
        return gameId;
    }

    @Override
    public int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gt_pbp;
    }

    @Override
    public int getType() {
        return 2;
    }

    /**
     * Shows the rows of the PlayListAdapter in the RecyclerView.
     */
    private class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(frame) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            View old = frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
            // The old child is detached first because getView may hand the same view back, and a
            // view can have only one parent when it is added again.
            frame.removeAllViews();
            View row = listAdapter.getView(position, old, frame);
            // Copying the row's tag onto the frame lets onImageRetreived find the row with
            // findViewWithTag.
            frame.setTag(row.getTag());
            frame.addView(row);
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass straight through, so frames are only recycled between rows of the
            // same type and the reused child fits.
            return listAdapter.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            // Zero until onCreateView has created the list adapter.
            return listAdapter == null ? 0 : listAdapter.getCount();
        }
    }
}
