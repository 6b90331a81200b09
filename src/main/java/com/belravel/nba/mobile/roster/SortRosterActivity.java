/*
 * Shows one team's roster as a sortable list that can switch between number, name and position
 * order. Loaded XML becomes SortRosterData in loadWithNode. populate flattens its sections into
 * one list of header and player items, hands it to the shared RosterRecyclerViewAdapter, and
 * reapplies the current sort. Tab selections, and clicks on the hidden segment buttons, go through
 * selectList, which stores the sort in selectedList, tells the adapter and syncs the buttons. When
 * Config.isNBADLeagueApp() is true, a second DataLoader fills teamPlayers with the league player
 * list, which is sent on to the player screen.
 */
package com.belravel.nba.mobile.roster;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.belravel.common.android.fragment.DataLoader;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.personalization.data.FavoritePlayer;
import com.belravel.nba.mobile.roster.adapter.RosterRecyclerViewAdapter;
import com.belravel.nba.mobile.roster.data.SortRosterData;
import com.belravel.nba.mobile.roster.data.SortRosterSection;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.statistics.player.TabletPlayerActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SortRosterActivity extends LoadingActivity implements TabLayout.OnTabSelectedListener {

    /**
     * Read in onCreate; the team id becomes the loading id and, when Config.isNBADLeagueApp() is
     * true, the analytics minor string.
     */
    public static final String EXTRA_TEAM_ID = "sort roster activity extra team id";

    private View rootView;
    private String teamId;
    private SortRosterData dataRoster;
    private View buttonName;
    private View buttonNumber;
    private View buttonPosition;
    private RecyclerView.LayoutManager layoutManager;

    private RosterRecyclerViewAdapter adapter;

    private String tabViewKey = null;

    /**
     * Also stops onClick from reapplying the sort that is already showing.
     */
    private SortSelection selectedList;

    /**
     * The league roster sorted by sort field, with a letter header before each new last-name initial.
     */
    ArrayList<FavoritePlayer> teamPlayers;
    /**
     * Created only when Config.isNBADLeagueApp() is true; it loads the league players from its own
     * loading path, separate from the roster load.
     */
    private DataLoader loader;
    private DataLoader.LoadFunctionWrapper wrapper;

    /**
     * The adapter is built before super.onCreate because populateViews and the span lookups read
     * it, so it must exist before either of them runs.
     */
    protected void onCreate(Bundle savedInstanceState) {
        final Intent args = getIntent();

        teamId = args.getStringExtra(EXTRA_TEAM_ID);

        adapter = new RosterRecyclerViewAdapter(this);

        super.onCreate(savedInstanceState);

        if (Config.isNBADLeagueApp()) {
            // This lookup runs after super.onCreate and expects the content view to already hold
            // roster_frame; the list stays invisible until the league player load calls
            // populateCallback.
            final RecyclerView rosterRecyclerView = (RecyclerView)findViewById(R.id.roster_frame);
            rosterRecyclerView.setVisibility(View.INVISIBLE);

            loader = new DataLoader(0, this) {

                @Override
                protected int getLoadingPath() {
                    return R.string.LOADING_PATH_LEAGUE_PLAYERS;
                }
            };

            wrapper = new DataLoader.LoadFunctionWrapper() {

                @Override
                public void loadJSONCallback(String data) {

                }

                @Override
                public void loadCallback(Node data) {

                    // Only stores the parsed list; nothing is redrawn here, because teamPlayers is
                    // read only when a player row is clicked.
                    teamPlayers = parseNode(data);

                }

                @Override
                public void populateCallback() {

                    rosterRecyclerView.setVisibility(View.VISIBLE);

                }


            };

            loader.dispatchLoad(wrapper,false);
        }
    }

    protected void populateTitlebar(){
        super.populateTitlebar();

        if (!Config.isNRLApp()) {
            setTitle("ROSTER");
        }
        else {
            setTitle("SQUAD");
        }
    }

    @Override
    protected boolean usesRefreshButton() {
        return true;
    }

    /**
     * Big East gets a query-style id; every other branch returns the raw team id, or an empty
     * string when no id was passed.
     */
    @Override
    protected String getLoadingId() {
        if (Config.isBigEastApp()) {
            return "?teamId="+teamId;
        }
        if (Config.isNBADLeagueApp() || Config.isNBLApp()) {
            return (teamId == null) ? "" : teamId;
        }

        return teamId == null ? "" : teamId;
    }

    protected void populateViews(){
        setContentView(R.layout.roster_activity);

        rootView = findViewById(R.id.root);
        // Hidden until populate has filled the adapter, so an empty list is never shown.
        if (rootView != null) rootView.setVisibility(View.INVISIBLE);

        TabLayout rosterTabs = (TabLayout) findViewById(R.id.sort_roster_activity_tab_layout);
        TabLayout.Tab tabNumber = null;

        if (rosterTabs != null) {
            rosterTabs.setVisibility(View.VISIBLE);
            rosterTabs.setOnTabSelectedListener(this);

        }

        // NRL has no NUMBER tab, which shifts every later tab left by one; onTabSelected accounts
        // for that.
        if (!Config.isNRLApp()) {
            tabNumber = rosterTabs.newTab();
            tabNumber.setText("NUMBER");
        }

        TabLayout.Tab tabName = rosterTabs.newTab();
        tabName.setText("NAME");

        TabLayout.Tab tabPosition = rosterTabs.newTab();
        tabPosition.setText("POSITION");

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.roster_frame);
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);

            if (!Config.isTABLET) {
                layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
            }
            else if (isPortraitOrientation()) {
                // On tablets, section headers span the full row and players take one cell each,
                // giving two players per row in portrait and three in landscape.
                layoutManager = new GridLayoutManager(this, 2);
                ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {

                        int recyclerViewType = adapter.getItemViewType(position);

                        if (recyclerViewType != R.layout.roster_section_header) {
                            return 1;
                        }

                        return 2;
                    }
                });

                recyclerView.setLayoutManager(layoutManager);
            }
            else {
                layoutManager = new GridLayoutManager(this, 3);
                ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {

                        int recyclerViewType = adapter.getItemViewType(position);

                        if (recyclerViewType != R.layout.roster_section_header) {
                            return 1;
                        }

                        return 3;
                    }
                });

                recyclerView.setLayoutManager(layoutManager);
            }

            recyclerView.setHasFixedSize(true);
        }

        /* SEGMENTED BUTTON STUFF */
        View segButtons = findViewById(R.id.roster_seg_buttons);
        if (segButtons != null) {
            // The segmented buttons are hidden but still wired, because setButtons and onClick
            // keep using them to track the selected sort.
            segButtons.setVisibility(View.GONE);
        }


        if (segButtons != null) {
            buttonName = segButtons.findViewById(R.id.button_segmented_center);
        }
        buttonName.setOnClickListener(this);
        if (segButtons != null) {
            buttonNumber = segButtons.findViewById(R.id.button_segmented_left);
        }
        buttonNumber.setOnClickListener(this);
        if (segButtons != null) {
            buttonPosition = segButtons.findViewById(R.id.button_segmented_right);
        }
        buttonPosition.setOnClickListener(this);
        /* END STUFF */

        if (!Config.isNRLApp()) {
            // Tabs are added only after the buttons are found: adding the first tab selects it,
            // and that selection runs selectList and setButtons through the listener set above.
            rosterTabs.addTab(tabNumber);
        }
        rosterTabs.addTab(tabName);
        rosterTabs.addTab(tabPosition);

    }

    protected void loadWithNode(Node data){
        dataRoster = new SortRosterData(data);
    }

    /**
     * Builds one flat list in section order. Example: sections "Guards" (2 players) and "" (1
     * player) give [Guards header, p, p, p], where the last player has sectionOrder 1. An empty
     * heading adds no header but still advances secIndex.
     */
    protected void populate(){
        ArrayList<StatisticsPlayer> sortedPlayers = new ArrayList<>();

        int secIndex = 0;
        int sections = dataRoster.sections.size();
        for (SortRosterSection sortRosterSection : dataRoster.sections) {

            if (!TextUtils.isEmpty(sortRosterSection.heading)){
                // The header item carries the section index, so it stays grouped with its players
                // when the adapter sorts.
                StatisticsPlayer item = new StatisticsPlayer(sortRosterSection.heading, secIndex);
                sortedPlayers.add(item);
                item.setHeader(true);
            }

            for (StatisticsPlayer player : sortRosterSection.players) {
                player.sectionOrder = secIndex;
                sortedPlayers.add(player);
                player.setHeader(false);
            }

            secIndex++;
        }

        adapter.updatePlayers(sortedPlayers);

        // Every population reapplies the sort of the tab showing, falling back to NUMBER when
        // none has been chosen yet.
        selectList(selectedList != null ? selectedList : SortSelection.NUMBER);

        adapter.notifyDataSetChanged();
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        if (!Config.isNRLApp()) {
            // Tab position lines up with the enum order NUMBER, NAME, POSITION, so position 1
            // gives NAME.
            selectList(SortSelection.values()[tab.getPosition()]);
        }
        else {
            // Without the NUMBER tab, position 0 is NAME, so the index is shifted by one.
            selectList(SortSelection.values()[tab.getPosition()+1]);
        }

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    public enum SortSelection {
        NUMBER(), NAME(), POSITION()
    }

    private void selectList(final SortSelection list){

        // Records the change under the enum name, for example "POSITION".
        registerTabChange(list.name());

        selectedList = list;

        adapter.updateSort(list);
        adapter.notifyDataSetChanged();

        setButtons(selectedList);
    }

    /**
     * Exactly one button ends up selected, the one that matches the given sort.
     */
    private void setButtons(final SortSelection selected){

        buttonName.setSelected(selected == SortSelection.NAME);
        buttonNumber.setSelected(selected == SortSelection.NUMBER);
        buttonPosition.setSelected(selected == SortSelection.POSITION);
    }

    @Override
    public void onClick(final View v) {

        // Segment clicks act only when they change the sort; any other view is handled as a player
        // row if its tag holds a StatisticsPlayer.
        if (v.equals(buttonName)){
            if (selectedList != SortSelection.NAME) {
                setButtons(SortSelection.NAME);
                selectList(SortSelection.NAME);
            }
        } else if (v.equals(buttonNumber)){
            if (selectedList != SortSelection.NUMBER) {
                setButtons(SortSelection.NUMBER);
                selectList(SortSelection.NUMBER);
            }
        } else if (v.equals(buttonPosition)){
            if (selectedList != SortSelection.POSITION) {
                setButtons(SortSelection.POSITION);
                selectList(SortSelection.POSITION);
            }
        } else if (v.getTag() != null && v.getTag() instanceof StatisticsPlayer && !Config.isBigEastApp()) {

            StatisticsPlayer player = (StatisticsPlayer)v.getTag();

            Intent intent = PlayerActivity.getIntent(this, player.id);

            // The player thumbnail is the shared element, under the transition name "playerImage",
            // for the animation into the player screen.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                    v.findViewById(R.id.roster_player_thumb), "playerImage");

            if (Config.isNBADLeagueApp()) {
                // Sends the sorted league list with its letter headers to the player screen.
                intent.putExtra("Player activity extra player list", teamPlayers);
            }

            intent.putExtra(TabletPlayerActivity.IMAGE_URL, player.imageUrl);

            startActivity(intent, options.toBundle());
        }

        // Runs for every click, including those already handled above.
        super.onClick(v);
    }


    /**
     * Builds one FavoritePlayer per "Player" child, sorts them by sortField, then inserts a header
     * entry with id "-1" whose lastName is the letter. Example: sorted last names Adams, Allen,
     * Brown give [A, Adams, Allen, B, Brown].
     */
    private ArrayList<FavoritePlayer> parseNode(Node node)
    {

        ArrayList<FavoritePlayer> tempRoster = new ArrayList<>();

        for (Node playerNode : node.getChildrenWithName("Player"))
        {

            FavoritePlayer newPlayer = new FavoritePlayer(playerNode.getAttributeWithName("Id"),playerNode.getAttributeWithName("ExternalId"),playerNode.getAttributeWithName("FirstName"),playerNode.getAttributeWithName("LastName"),playerNode.getAttributeWithName("NameRank"));

            tempRoster.add(newPlayer);

        }

        // sort players by their sort field
        Collections.sort(tempRoster, new Comparator<FavoritePlayer>() {

            @Override
            public int compare(FavoritePlayer player1, FavoritePlayer player2) {

                // The same reference, or both null, compares equal; a null entry sorts before any
                // player.
                if (player1 ==player2) {
                    return 0;
                }

                if (player1 == null) {
                    return -1;
                }

                if (player2 == null) {
                    return 1;
                }

                return player1.sortField.compareTo(player2.sortField);
            }

        });

        ArrayList<FavoritePlayer> finalRoster = new ArrayList<FavoritePlayer>();

        for (int i=0; i<tempRoster.size();i++) {

            if (i==0) {
                // The first player always opens a letter group; later groups open only when the
                // initial of lastName differs from the previous player's.
                FavoritePlayer firstLetter = new FavoritePlayer("-1",null,null,tempRoster.get(0).lastName.substring(0,1),null);
                finalRoster.add(firstLetter);
            }
            else if (!tempRoster.get(i).lastName.substring(0,1).equals(tempRoster.get(i-1).lastName.substring(0,1)))
            {
                FavoritePlayer newLetter = new FavoritePlayer("-1",null,null,tempRoster.get(i).lastName.substring(0,1),null);
                finalRoster.add(newLetter);
            }
            finalRoster.add(tempRoster.get(i));
        }

        return finalRoster;
    }

    @Override
    public String getAnalyticsMinorString ()
    {
        // With Config.isNBADLeagueApp() true, the team id identifies the page in analytics instead
        // of the inherited value.
        if(Config.isNBADLeagueApp()){
            return teamId;
        }
        else{
            return super.getAnalyticsMinorString ();
        }
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_player_cards;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_SORT_ROSTER;
    }

    @Override
    protected boolean loadRequired() {
        // Requests a load every time, unlike an activity that keeps data it already loaded.
        return true;
    }

}
