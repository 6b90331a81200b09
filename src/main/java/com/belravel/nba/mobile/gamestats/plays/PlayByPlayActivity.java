/*
 * Shows the play-by-play for one game, loaded as an XML node tree through the loading base class
 * and grouped into five period tabs and two views: all plays or scoring plays only. The game id
 * and NCAA flag come from the intent, populateViews builds hidden controls, loadWithNode parses
 * the data, and populate sorts plays into per-period row lists and then reveals the controls. The
 * period and view chosen are kept in two fields shared by onClick and selectList, and selectList
 * swaps the adapter's rows on the UI thread. Thumbnails that arrive later are drawn straight into
 * the matching visible row.
 */
package com.belravel.nba.mobile.gamestats.plays;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.plays.data.Play;
import com.belravel.nba.mobile.gamestats.plays.data.Plays;
import com.belravel.nba.mobile.gamestats.plays.data.PlaysData;
import com.belravel.nba.mobile.gamestats.plays.list.PlayListAdapter;
import com.belravel.nba.mobile.gamestats.plays.list.PlayRow;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PlayByPlayActivity extends LoadingActivity implements View.OnClickListener, ImageCache.ImageCacheListener{

    /**
     * Intent extra keys; the strings only have to match what the launching code puts in the
     * intent.
     */
    public static final String EXTRA_GAME_ID = "play by play activity game id";
    public static final String EXTRA_IS_NCAA_BASKETBALL = "play by play activity is ncaa basketball";

    /**
     * Parsed game data, replaced on every load; populate reads it and iterates it as groups of
     * plays.
     */
    private PlaysData data;
    private ListView list;
    private FontButton buttonAll, buttonScores, button1st, button2nd, button3rd, button4th, buttonOT;
    private List<FontButton> quarterButtons;
    private PlayListAdapter listAdapter;

    private View logoBar;
    private ImageView logoAway;
    private TextView awayLabel;
    private ImageView logoHome;
    private TextView homeLabel;

    /**
     * Row lists keyed by period, one map for all plays and one for scoring plays; rowsForAll
     * rebuilds both on each populate, and each list holds at least one row.
     */
    private HashMap<Quarter, ArrayList<PlayRow>> allMap, scoresMap;

    private String gameId;

    /**
     * Current tab state; selection is null until the first populate, which is how populate tells a
     * first load from a reload.
     */
    private Quarter quarter;
    private ListSelection selection;
    /**
     * True when at least one play fell outside the regulation periods; set by rowsForAll and used
     * to enable the OT button.
     */
    private boolean has_overtime;
    private boolean is_ncaa_basketball;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Both extras are read before super.onCreate, so gameId is already set if the base class
        // calls getLoadingId while it creates the activity.
        gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
        is_ncaa_basketball = getIntent().getBooleanExtra(EXTRA_IS_NCAA_BASKETBALL, false);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void populateViews()
    {
        setContentView(R.layout.play_by_play_activity);

        list = (ListView) findViewById(R.id.play_by_play_activity_list);
        listAdapter = new PlayListAdapter(this);
        list.setAdapter(listAdapter);

        buttonAll = (FontButton) findViewById(R.id.play_by_play_activity_button_all_plays);
        buttonAll.setText("ALL PLAYS");
        buttonAll.setOnClickListener(this);
        // Every control starts hidden and is shown only by populate, once data exists to fill it.
        buttonAll.setVisibility(View.GONE);

        buttonScores = (FontButton) findViewById(R.id.play_by_play_activity_button_scoring_plays);
        buttonScores.setText("SCORING PLAYS");
        buttonScores.setOnClickListener(this);
        buttonScores.setVisibility(View.GONE);

        button1st = (FontButton) findViewById(R.id.play_by_play_activity_button_1st);
        button1st.setText("1ST");
        button1st.setTag(Quarter.Q1);
        button1st.setOnClickListener(this);
        button1st.setVisibility(View.GONE);

        button2nd = (FontButton) findViewById(R.id.play_by_play_activity_button_2nd);
        button2nd.setText("2ND");
        button2nd.setTag(Quarter.Q2);
        button2nd.setOnClickListener(this);
        button2nd.setVisibility(View.GONE);

        button3rd = (FontButton) findViewById(R.id.play_by_play_activity_button_3rd);
        button3rd.setText("3RD");
        button3rd.setTag(Quarter.Q3);
        button3rd.setOnClickListener(this);
        button3rd.setVisibility(View.GONE);

        button4th = (FontButton) findViewById(R.id.play_by_play_activity_button_4th);
        button4th.setText("4TH");
        button4th.setTag(Quarter.Q4);
        button4th.setOnClickListener(this);
        button4th.setVisibility(View.GONE);

        buttonOT = (FontButton) findViewById(R.id.play_by_play_activity_button_ot);
        buttonOT.setText("OT");
        buttonOT.setTag(Quarter.OT);
        buttonOT.setOnClickListener(this);
        buttonOT.setVisibility(View.GONE);

        // Order matches Q1, Q2, Q3, Q4, OT; selectList loops over this list and matches each
        // button's tag against the current quarter.
        quarterButtons = Arrays.asList(new FontButton[] {button1st, button2nd, button3rd, button4th, buttonOT});

        logoBar = findViewById(R.id.pbp_activity_logo_bar);
        logoBar.setVisibility(View.GONE);

        // In the NBL app the home fields are bound to the away view ids and the away fields to the
        // home ids, so each team is drawn on the opposite side of the layout.
        if(Config.isNBLApp())
        {
            logoHome = findViewById(R.id.pbp_activity_away_logo);
            logoHome.setContentDescription(getString(R.string.acc_play_by_play_away_logo));
            logoAway = findViewById(R.id.pbp_activity_home_logo);
            logoAway.setContentDescription(getString(R.string.acc_play_by_play_home_logo));
            homeLabel = findViewById(R.id.pbp_activity_away_label);
            awayLabel = findViewById(R.id.pbp_activity_home_label);
        }
        else
        {
            logoAway = findViewById(R.id.pbp_activity_away_logo);
            logoAway.setContentDescription(getString(R.string.acc_play_by_play_away_logo));
            logoHome = findViewById(R.id.pbp_activity_home_logo);
            logoHome.setContentDescription(getString(R.string.acc_play_by_play_home_logo));
            awayLabel = findViewById(R.id.pbp_activity_away_label);
            homeLabel = findViewById(R.id.pbp_activity_home_label);
        }
    }



    @Override
    protected String getLoadingId() {
        return gameId;
    }

    @Override
    protected void loadWithNode(Node data) {
        this.data = new PlaysData(data);
    }

    @Override
    protected void populate()
    {
        // Starts a thumbnail fetch for every play, passing the play along with the request.
        for(Plays plays : data)
        {
            for(Play play : plays)
            {
                ThumbnailCache.retreiveImage(mainHandler, play.thumb_url, null, play);
            }
        }

        setTitle(data.title);

        // The adapter needs both teams and the image listener before any rows are handed to it in
        // selectList.
        listAdapter.setTeams(data.homeTeam, data.awayTeam);
        listAdapter.setCacheListener(this, mainHandler);

        // Both logos use the light background variant and are set into their views by
        // ImageCacheSetter when loaded.
        LogoFactory.logoForTriCode(data.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT, mainHandler, new ImageCacheSetter(logoAway), null);
        LogoFactory.logoForTriCode(data.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT, mainHandler, new ImageCacheSetter(logoHome), null);
        
        awayLabel.setText(data.awayTeam.name);
        homeLabel.setText(data.homeTeam.name);
        
        // Must run before the OT button is enabled, because has_overtime is set inside rowsForAll.
        rowsForAll(data);

        buttonAll.setVisibility(View.VISIBLE);
        buttonScores.setVisibility(View.VISIBLE);
        button1st.setVisibility(View.VISIBLE);
        button2nd.setVisibility(View.VISIBLE);
        
        // NCAA basketball is played in two halves, so only two period buttons are shown
        if(is_ncaa_basketball == false)
        {
            button3rd.setVisibility(View.VISIBLE);
            button4th.setVisibility(View.VISIBLE);
        }
                
        buttonOT.setVisibility(View.VISIBLE);
        // OT stays visible but is disabled when no play fell outside the regulation periods.
        buttonOT.setEnabled(has_overtime);

        logoBar.setVisibility(View.VISIBLE);

        // On the first load the tab comes from the data's default tab with all plays; on a refresh
        // or auto-update the tab and view the user picked stay selected.
        if(selection == null)
        {
            selectList(ListSelection.ALL, Quarter.fromString(data.defaultTab));
        }
        else
        {
            selectList(selection, quarter);
        }
    }

    /**
     * Sorts every play into a period bucket, builds one row per play, and shares that row between
     * the all-plays list and, when the play is scoring, the scoring list. Each bucket that ends up
     * empty gets one NoPlay row, so a tab never shows an empty list.
     */
    private void rowsForAll(PlaysData data)
    {
        initRows();

        ArrayList<PlayRow>
                allQ1  = new ArrayList<PlayRow>(),
                allQ2  = new ArrayList<PlayRow>(),
                allQ3  = new ArrayList<PlayRow>(),
                allQ4  = new ArrayList<PlayRow>(),
                allOt  = new ArrayList<PlayRow>();
        ArrayList<PlayRow>
                scoresQ1 = new ArrayList<PlayRow>(),
                scoresQ2 = new ArrayList<PlayRow>(),
                scoresQ3 = new ArrayList<PlayRow>(),
                scoresQ4 = new ArrayList<PlayRow>(),
                scoresOt = new ArrayList<PlayRow>();
        // Any period after regulation ("1" and "2" for NCAA, else "1" through "4") goes to the OT
        // bucket, so every overtime period is shown together. play.period must not be null here.
        for(Plays plays : data) {
            for (Play play : plays) {
                // Period is compared as a string; for example "1" goes to Q1, while "5" for a
                // league game, or "3" for an NCAA game, falls through to the OT bucket.
                if (play.period.equals("1")) {
                    PlayRow row;
                    // Neutral plays use the one-argument row; other plays pass whether the play
                    // belongs to the home team, so the row shows the home or away side.
                    if (play.type == Play.PlayType.NEUTRAL) {
                        row = new PlayRow(play);
                        allQ1.add(row);
                    } else {
                        row = new PlayRow(play, play.type == Play.PlayType.HOME);
                        allQ1.add(row);
                    }
                    // The same row object is added to both lists, so a scoring play appears in
                    // both views.
                    if(play.scoring) scoresQ1.add(row);
                } else if (play.period.equals("2")) {
                    PlayRow row;
                    if (play.type == Play.PlayType.NEUTRAL) {
                        row = new PlayRow(play);
                        allQ2.add(row);
                    } else {
                        row = new PlayRow(play, play.type == Play.PlayType.HOME);
                        allQ2.add(row);
                    }
                    if(play.scoring) scoresQ2.add(row);
                } else if (!is_ncaa_basketball && play.period.equals("3")) {
                    PlayRow row;
                    if (play.type == Play.PlayType.NEUTRAL) {
                        row = new PlayRow(play);
                        allQ3.add(row);
                    } else {
                        row = new PlayRow(play, play.type == Play.PlayType.HOME);
                        allQ3.add(row);
                    }
                    if(play.scoring) scoresQ3.add(row);
                } else if (!is_ncaa_basketball && play.period.equals("4")) {
                    PlayRow row;
                    if (play.type == Play.PlayType.NEUTRAL) {
                        row = new PlayRow(play);
                        allQ4.add(row);
                    } else {
                        row = new PlayRow(play, play.type == Play.PlayType.HOME);
                        allQ4.add(row);
                    }
                    if(play.scoring) scoresQ4.add(row);
                } else {
                    PlayRow row;
                    if (play.type == Play.PlayType.NEUTRAL) {
                        row = new PlayRow(play);
                        allOt.add(row);
                    } else {
                        row = new PlayRow(play, play.type == Play.PlayType.HOME);
                        allOt.add(row);
                    }
                    if(play.scoring) scoresOt.add(row);
                }
            }
        }

        if(allQ1.isEmpty())allQ1.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
        if(scoresQ1.isEmpty())scoresQ1.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
        if(allQ2.isEmpty())allQ2.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
        if(scoresQ2.isEmpty())scoresQ2.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
        if(allQ3.isEmpty())allQ3.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
        if(scoresQ3.isEmpty())scoresQ3.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
        if(allQ4.isEmpty())allQ4.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
        if(scoresQ4.isEmpty())scoresQ4.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
        // Read before the NoPlay placeholders are added below; afterwards the OT lists are never
        // empty and could not show whether overtime happened.
        has_overtime = !allOt.isEmpty() || !scoresOt.isEmpty();
        if(allOt.isEmpty())allOt.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
        if(scoresOt.isEmpty())scoresOt.add(new PlayRow(PlayRow.PlayRowType.NoPlay));

        // put replaces any list from an earlier load, so a refresh leaves no stale rows behind.
        allMap.put(Quarter.Q1, allQ1);
        allMap.put(Quarter.Q2, allQ2);
        allMap.put(Quarter.Q3, allQ3);
        allMap.put(Quarter.Q4, allQ4);
        allMap.put(Quarter.OT, allOt);

        scoresMap.put(Quarter.Q1, scoresQ1);
        scoresMap.put(Quarter.Q2, scoresQ2);
        scoresMap.put(Quarter.Q3, scoresQ3);
        scoresMap.put(Quarter.Q4, scoresQ4);
        scoresMap.put(Quarter.OT, scoresOt);
    }

    /**
     * Creates the maps once; later calls keep the same map objects, whose entries rowsForAll then
     * overwrites.
     */
    private void initRows()
    {
        if(allMap == null)
        {
            allMap = new HashMap<Quarter, ArrayList<PlayRow>>();
        }

        if(scoresMap == null)
        {
            scoresMap = new HashMap<Quarter, ArrayList<PlayRow>>();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Each branch runs only when the click would change the state; clicking the tab that is
        // already selected changes no list.
        if(v.equals(buttonAll) && selection != ListSelection.ALL)
        {
            selectList(ListSelection.ALL, quarter);
        }
        else if(v.equals(buttonScores) && selection != ListSelection.SCORES)
        {
            selectList(ListSelection.SCORES, quarter);
        }
        else if (v.equals(button1st) && quarter != Quarter.Q1)
        {
            selectList(selection, Quarter.Q1);
        }
        else if (v.equals(button2nd) && quarter != Quarter.Q2)
        {
            selectList(selection, Quarter.Q2);
        }
        else if (v.equals(button3rd) && quarter != Quarter.Q3)
        {
            selectList(selection, Quarter.Q3);
        }
        else if (v.equals(button4th) && quarter != Quarter.Q4)
        {
            selectList(selection, Quarter.Q4);
        }
        else if (v.equals(buttonOT) && quarter != Quarter.OT)
        {
            selectList(selection, Quarter.OT);
        }
        // Every click is passed on to the base class as well, including clicks that change no tab.
        super.onClick(v);
    }

    /**
     * Stores the new tab state in the fields before anything else, because the Runnable reads
     * this.quarter when it runs. Both cases differ only in which button is marked selected and
     * which map supplies the rows.
     */
    private void selectList(final ListSelection selection, final Quarter quarter)
    {
        this.selection = selection;
        this.quarter = quarter;
        switch(this.selection)
        {
            case ALL:
                buttonAll.setSelected(true);
                buttonScores.setSelected(false);
                for(View button : quarterButtons)
                {
                    // Tags are the Quarter values set in populateViews, so identity comparison of
                    // the enum constants picks exactly one period button.
                    button.setSelected(button.getTag() == this.quarter);
                }
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // cancel any touch in progress before swapping the list contents
                        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_CANCEL, 0, 0, 0);
                        list.dispatchTouchEvent(e);
                        e.recycle();

                        // The map always holds a list for each of the five quarters after
                        // rowsForAll, so this get returns a list and not null.
                        listAdapter.setItems(allMap.get(PlayByPlayActivity.this.quarter));
                        listAdapter.notifyDataSetChanged();
                        list.invalidateViews();
                        // Jumps back to the top, so a new tab never opens partway down the
                        // previous tab's scroll position.
                        list.setSelection(0);
                    }
                });
                break;
            case SCORES:
                buttonAll.setSelected(false);
                buttonScores.setSelected(true);
                for(View button : quarterButtons)
                {
                    button.setSelected(button.getTag() == this.quarter);
                }
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_CANCEL, 0, 0, 0);
                        list.dispatchTouchEvent(e);
                        e.recycle();
                        // Same steps as the all-plays case, taking the rows from the scoring map.
                        listAdapter.setItems(scoresMap.get(PlayByPlayActivity.this.quarter));
                        listAdapter.notifyDataSetChanged();
                        list.invalidateViews();
                        list.setSelection(0);
                    }
                });
                break;
        }
    }

    /**
     * Callback for a loaded thumbnail; the extra object is the Play the image was requested for.
     */
    @Override
    public void onImageRetreived(String url, Bitmap b, Object object)
    {
        Play play = (Play) object;

        // Finds the row by its tag, compared with equals, so it works only while that play's row
        // is on screen; a row scrolled out of view gives null and the image is just logged and
        // dropped.
        View v = list.findViewWithTag(play.description);

        if (v == null || b==null)
        {
            DLog.v("Found null in onImageRetrieved: view:" + (v==null) + " play: " + (play==null));
        }
        else
        {
            // Home-team rows hold the headshot under a different view id from other rows, so the
            // id is chosen by the play's side.
            format.formatImageView(v,
                    (play.type == Play.PlayType.HOME) ? R.id.pbp_home_list_item_headshot_thumb
                            : R.id.pbp_list_item_headshot_thumb,
                    b,
                    true);
        }
    }


    @Override
    public String getAnalyticsMinorString() {
        return gameId;
    }

    /**
     * Period tabs; OT stands for every period after regulation, not one single period.
     */
    public static enum Quarter
    {
        Q1, Q2, Q3, Q4, OT;

        /**
         * Maps the data's default-tab text to a tab: "1" to "4" give Q1 to Q4 and "OT" gives OT,
         * while any other value, for example "5", gives Q1. A null string throws.
         */
        public static Quarter fromString(String s)
        {
            if(s.equals("1")) return Q1;
            if(s.equals("2")) return Q2;
            if(s.equals("3")) return Q3;
            if(s.equals("4")) return Q4;
            if(s.equals("OT")) return OT;
            return Q1;
        }
    }

    /**
     * Which list the tab shows: every play, or only plays flagged as scoring.
     */
    private enum ListSelection
    {
        ALL, SCORES;
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gt_pbp;
    }

    @Override
    protected int getLoadingPath(){
        return R.string.LOADING_PATH_GAMESTATS_PLAYS;
    }

    /**
     * Both return true, so the base class may reload this screen by itself and also offers a
     * refresh button; each reload runs populate again.
     */
    @Override
    public boolean shouldAutoupdate() {
        return true;
    }

    @Override
    protected boolean usesRefreshButton() {
        return true;
    }
}
