/*
 * Shows one week of scores as a list with a header row for each day followed by that day's games,
 * with previous and next controls that page by week id. The base loading flow asks getLoadingId
 * for weekId, hands the parsed root to loadWithNode, which builds ScoresData, and then calls
 * populate to build the rows. Paging copies the neighbour week id from the loaded data into weekId
 * and calls refresh. scores_loading blocks further paging until populate clears it. The
 * "scores_config" node decides between a plain title and segmented buttons, where the right button
 * switches to the team list. Team logos delivered through the image cache are placed into the list
 * rows tagged with the game id.
 */
package com.belravel.nba.mobile.scores;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.statistics.team.TeamListActivity;
import com.belravel.nba.mobile.scores.data.Day;
import com.belravel.nba.mobile.scores.data.Game;
import com.belravel.nba.mobile.scores.data.ScoresData;
import com.belravel.nba.mobile.scores.list.ScoreAdapter;
import com.belravel.nba.mobile.scores.list.ScoreRow;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

/**
 * The Class ScoresActivity.  The class that is responsible for Scores display
 */
public class ScoresActivity extends LoadingActivity implements AdapterView.OnItemClickListener, ImageCache.ImageCacheListener {

    /*Views*/
    private ListView list;              //The list that contains the scores

    /*Adapter*/
    private ScoreAdapter listAdapter;   //The adapter that populates the scores list

    /*Week Selector Views*/
    private TextView week_label;        //The label that displays the week labels
    private View pageLeft;              //The button to see previous week
    private View pageRight;             //The button to see next week

    /**
     * When false in a CFL app, the titlebar shows segmented buttons instead of the configured
     * title.
     */
    private boolean standalone;
    private String title;

    /*Other*/
    private ScoresData data;    //The data associated with the current week label
    /**
     * The week requested by the next load, replaced with data.weeks.previous or next when paging.
     */
    private String weekId = ""; //The id of the current week
    /**
     * Set when a page request starts and cleared in populate, so a second page click cannot start
     * an overlapping week load.
     */
    private boolean scores_loading; //Flag if the scores are being loaded
    /**
     * Both stay null unless populateTitlebar builds the segmented buttons.
     */
    private View titlebarLeft;
    private View titlebarRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so standalone and title are already set when the base class
        // begins its setup.
        Node config = ConfigLoader.retrieveConfig("scores_config");
        standalone = config.getBooleanChildWithName("Standalone");
        title = config.getTextForChild("Title");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.scores_activity);

        list = findViewById(R.id.list);

        listAdapter = new ScoreAdapter(this);
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(this);

        pageLeft = findViewById(R.id.week_selecter_prev);
        // Both paging buttons route to this activity's onClick.
        pageLeft.setOnClickListener(this);

        pageRight = findViewById(R.id.week_selecter_next);
        pageRight.setOnClickListener(this);

        week_label = (TextView) findViewById(R.id.week_selecter_text);
    }


    @Override
    protected void loadWithNode(Node root) {
        // Replaces the previous week's data; populate and the paging checks read from it.
        data = new ScoresData(root);
    }

    @Override
    protected String getLoadingId() {
        return weekId;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(Config.CANNED) { //Prevent canned app from launching game stats
            return;
        }
        // Positions count day header rows as well as game rows, matching the order populate
        // builds.
        ScoreRow row = listAdapter.itemAtIndex(position);
        Intent intent = new Intent(this, GameStatsTabActivity.class);
        intent.putExtra("Game stats tab activity extra game id", row.game.game_id);
        super.startActivity(intent);
    }

    @Override
    protected void populate() {
        DLog.v("Calling populate()");
        //Iterate through the days and games and update the list.
        ArrayList<ScoreRow> items = new ArrayList<>();

        // Example: two days with three and two games give seven rows: header, three games, header,
        // two games.
        for(Day day : data){
            items.add(new ScoreRow(day));
            for(Game g : day){
                DLog.v("Adding a day");
                items.add(new ScoreRow(g));
            }
        }
        listAdapter.setItems(items);
        list.invalidateViews();
        week_label.setText(data.week);
        // Clears the paging lock only once the new week's rows are shown.
        scores_loading = false;
        super.hideSpinner();
    }

    @Override
    public void onClick(View v){
        // titlebarRight is null outside segmented mode, so this branch cannot match there.
        if(v.equals(titlebarRight)) {
            setSegButtons(Titlebar.Position.RIGHT);
            NavigationManager.replaceTopActivity(this, new Intent(this, TeamListActivity.class));
        }

        //Display previous week
        if(v.equals(pageLeft)){
            // An empty previous id leaves the button doing nothing; otherwise the lock is taken
            // and weekId changes before the spinner shows and the reload starts.
            if((!scores_loading)&&(data.weeks.previous.length()>0)){
                scores_loading = true;
                weekId = data.weeks.previous;
                showSpinner();
                refresh(true, false);
            }

        }

        //Display next week
        else if(v.equals(pageRight)){
            if((!scores_loading)&&(data.weeks.next.length()>0)){
                scores_loading = true;
                weekId = data.weeks.next;
                showSpinner();
                refresh(true, false);
            }

        }
        // Every click is also passed to the base class, including clicks this method already
        // handled.
        super.onClick(v);
    }

    @Override
    public synchronized void onImageRetreived(String url, final Bitmap image, Object token) {
        if(token instanceof Game){
            final Game g = (Game) token;
            View row = list.findViewWithTag(g.game_id);
            final int id = (url.equals(LogoFactory.logoUrl(g.away_team.triCode, LogoFactory.BackgroundType.LIGHT)))?R.id.schedule_item_logo_left:R.id.schedule_item_logo_right;
            runOnUiThread(new Runnable() {

                public void run() {
                    // When no row carries the game's tag, or the image is null, the image is
                    // dropped.
                    if(row!=null){
                        if(image!=null){
                            format.formatImageView(row, id, image);
                            format.setViewVisibility(row, id, View.VISIBLE);
                        }
                    }
                }
            });

        }
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        // Only a CFL app that is not configured as standalone gets the segmented Scores/Teams
        // buttons.
        if(Config.isCFLApp() && !standalone) { //Cfl app shows segmented buttons to teams and scores
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            View segmentedView = inflate.inflate(R.layout.cfl_schedule_titlebar_buttons, null);
            titlebar.setCenterView(segmentedView);

            titlebarLeft = segmentedView.findViewById(R.id.button_segmented_left);
            titlebarLeft.setOnClickListener(this);
            titlebarRight = segmentedView.findViewById(R.id.button_segmented_right);
            titlebarRight.setOnClickListener(this);
            // The left button starts selected because this screen is the scores side.
            setSegButtons(Titlebar.Position.LEFT);
        } else {
            setTitle(title);
        }
    }

    /**
     * Marks exactly one segmented button as selected; callers only reach it after populateTitlebar
     * has created both buttons.
     */
    private void setSegButtons(Titlebar.Position position){
        switch (position){
            default:
                break;
            case LEFT:
                titlebarLeft.setSelected(true);
                titlebarRight.setSelected(false);
                break;
            case RIGHT:
                titlebarLeft.setSelected(false);
                titlebarRight.setSelected(true);
                break;
        }
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_scores;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_SCORES;
    }

    @Override
    public boolean shouldAutoupdate() {
        return true;
    }

    @Override
    protected boolean usesRefreshButton() {
        return true;
    }
}
