/*
 * Shows a game's plays in one list, filtered by period and by all plays versus scoring plays.
 * populateViews builds the layout with every button, logo and the logo bar hidden. After
 * loadWithNode parses the feed into PlaysData, populate starts thumbnail and logo fetches, sorts
 * every play into per-period lists through rowsForAll, reveals the buttons and selects a list.
 * Each button click goes to selectList, which records the selection and quarter, marks the
 * matching buttons and gives the stored rows to the adapter. Thumbnails come back through
 * onImageRetreived, which finds the row view tagged with the play's description.
 */
package com.belravel.nba.mobile.gamestats.plays;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.plays.data.Play;
import com.belravel.nba.mobile.gamestats.plays.data.Plays;
import com.belravel.nba.mobile.gamestats.plays.data.PlaysData;
import com.belravel.nba.mobile.gamestats.plays.list.PlayListAdapter;
import com.belravel.nba.mobile.gamestats.plays.list.PlayRow;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NCAAPlayByPlayActivity extends GameStatsActivity implements View.OnClickListener, ImageCache.ImageCacheListener {

    /**
     * ALL shows every play of the chosen period; SCORES shows only the plays flagged as scoring.
     */
    private enum ListSelection {
        ALL, SCORES
    }

    private ListView list;
    private PlayListAdapter listAdapter;

    private FontButton buttonAll;
    private FontButton buttonScores;
    private FontButton button1st;
    private FontButton button2nd;
    private FontButton button3rd;
    private FontButton button4th;
    private FontButton buttonOT;

    /**
     * A fixed-size list that selectList walks to mark the button whose tag is the current quarter.
     */
    private List<FontButton> quarterButtons;
    private View logoBar;
    private ImageView logoAway;
    private ImageView logoHome;
    private TextView awayLabel;
    private TextView homeLabel;

    /**
     * Both stay null until the first populate; a null selection there makes populate use the
     * feed's default tab.
     */
    private ListSelection selection;
    private Quarter quarter;

    //Quarters
    private HashMap<Quarter, ArrayList<PlayRow>> allMap;
    /**
     * Each map holds one row list per Quarter and is refilled by rowsForAll; placeholder rows mean
     * no stored list is ever empty.
     */
    private HashMap<Quarter, ArrayList<PlayRow>> scoresMap;

    /**
     * True when any play was routed to the OT lists; it decides whether the OT button is enabled.
     */
    private boolean hasOvertime;

    @Override
    protected void populateViews() {
        setContentView(R.layout.play_by_play_activity);

        //List
        list = findViewById(R.id.play_by_play_activity_list);

        listAdapter = new PlayListAdapter(NCAAPlayByPlayActivity.this);
        list.setAdapter(listAdapter);

        //Buttons
        buttonAll = findViewById(R.id.play_by_play_activity_button_all_plays);
        buttonAll.setText("ALL PLAYS");
        buttonAll.setOnClickListener(this);
        // The buttons start hidden and populate reveals them only after the row maps have been
        // filled, so no click can reach selectList before there is data.
        buttonAll.setVisibility(View.GONE);

        buttonScores = findViewById(R.id.play_by_play_activity_button_scoring_plays);
        buttonScores.setText("SCORING PLAYS");
        buttonScores.setOnClickListener(this);
        buttonScores.setVisibility(View.GONE);

        button1st = findViewById(R.id.play_by_play_activity_button_1st);
        button1st.setText("1ST");
        // The Quarter tag lets selectList match this button to the current quarter.
        button1st.setTag(Quarter.Q1);
        button1st.setOnClickListener(this);
        button1st.setVisibility(View.GONE);

        button2nd = findViewById(R.id.play_by_play_activity_button_2nd);
        button2nd.setText("2ND");
        button2nd.setTag(Quarter.Q2);
        button2nd.setOnClickListener(this);
        button2nd.setVisibility(View.GONE);

        button3rd = findViewById(R.id.play_by_play_activity_button_3rd);
        button3rd.setText("3RD");
        button3rd.setTag(Quarter.Q3);
        button3rd.setOnClickListener(this);
        button3rd.setVisibility(View.GONE);

        button4th = findViewById(R.id.play_by_play_activity_button_4th);
        button4th.setText("4TH");
        button4th.setTag(Quarter.Q4);
        button4th.setOnClickListener(this);
        button4th.setVisibility(View.GONE);

        buttonOT = findViewById(R.id.play_by_play_activity_button_ot);
        buttonOT.setText("OT");
        buttonOT.setTag(Quarter.OT);
        buttonOT.setOnClickListener(this);
        buttonOT.setVisibility(View.GONE);

        //Group the Quarter buttons together for convenience
        quarterButtons = Arrays.asList(button1st, button2nd, button3rd, button4th, buttonOT);

        //Logo Bar
        logoBar = findViewById(R.id.pbp_activity_logo_bar);
        logoBar.setVisibility(View.GONE);

        //Logos
        logoAway = findViewById(R.id.pbp_activity_away_logo);
        logoAway.setVisibility(View.GONE);

        logoHome = findViewById(R.id.pbp_activity_home_logo);
        logoHome.setVisibility(View.GONE);

        //Labels
        awayLabel = findViewById(R.id.pbp_activity_away_label);

        homeLabel = findViewById(R.id.pbp_activity_home_label);
    }

    @Override
    protected String getLoadingId() {
        return gameId;
    }

    @Override
    protected GameStatsActivityType getType() {
        return GameStatsActivity.GameStatsActivityType.TRACKER;
    }

    @Override
    protected void loadWithNode(Node node) {
        playsData = new PlaysData(node);
        super.loadWithNode(node);
    }

    @Override
    protected void populate() {
        titlebarButtonRight.setText("PLAY-BY-PLAY");

        //Cache the play thumbnails
        for (Plays p : playsData) {
            for (Play play : p) {
                // Each fetch starts with a null listener, so at this point the thumbnails are only
                // requested for the cache, with the Play passed as the callback data.
                ThumbnailCache.retreiveImage(mainHandler, play.thumb_url, null, play);
            }
        }

        listAdapter.setTeams(playsData.homeTeam, playsData.awayTeam);
        // This activity receives the adapter's image callbacks on mainHandler; see
        // onImageRetreived.
        listAdapter.setCacheListener(this, mainHandler);

        //Load the logos
        LogoFactory.logoForTriCode(playsData.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT, mainHandler, new ImageCacheSetter(logoAway), null);
        LogoFactory.logoForTriCode(playsData.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT, mainHandler, new ImageCacheSetter(logoHome), null);

        //Set the labels
        awayLabel.setText(playsData.awayTeam.name);
        homeLabel.setText(playsData.homeTeam.name);

        //Parse plays into rows
        rowsForAll(playsData);

        //Buttons
        buttonAll.setVisibility(View.VISIBLE);
        buttonScores.setVisibility(View.VISIBLE);
        button1st.setVisibility(View.VISIBLE);
        // Buttons 2ND to 4TH appear only up to the feed's totalPeriods. For example, totalPeriods
        // 2 shows 1ST and 2ND and hides 3RD and 4TH. OT is always shown but enabled only when
        // hasOvertime is true.
        button2nd.setVisibility(playsData.totalPeriods >= 2 ? View.VISIBLE : View.GONE);
        button3rd.setVisibility(playsData.totalPeriods >= 3 ? View.VISIBLE : View.GONE);
        button4th.setVisibility(playsData.totalPeriods >= 4 ? View.VISIBLE : View.GONE);
        buttonOT.setVisibility(View.VISIBLE);
        buttonOT.setEnabled(hasOvertime);

        //Logos
        logoBar.setVisibility(View.VISIBLE);

        //Select the list if not already
        if (selection == null) {
            // On the first populate, the feed's defaultTab picks the period; text that fromString
            // does not know falls back to Q1. Later populates keep the user's current choice.
            selectList(ListSelection.ALL, Quarter.fromString(playsData.defaultTab));
        } else {
            selectList(selection, quarter);

        }

        enableTitlebarButtons();
    }

    /**
     * Splits every play into ten lists, an all list and a scoring list for each of Q1 to Q4 and
     * OT, and stores them in allMap and scoresMap. A scoring play's single row object goes into
     * both lists of its period. Rows keep the order in which the feed is iterated.
     */
    private void rowsForAll(PlaysData data) {
        //INIT
        initRows();

        ArrayList<PlayRow> allQ1 = new ArrayList<>();
        ArrayList<PlayRow> allQ2 = new ArrayList<>();
        ArrayList<PlayRow> allQ3 = new ArrayList<>();
        ArrayList<PlayRow> allQ4 = new ArrayList<>();
        ArrayList<PlayRow> allOT = new ArrayList<>();

        ArrayList<PlayRow> scoresQ1 = new ArrayList<>();
        ArrayList<PlayRow> scoresQ2 = new ArrayList<>();
        ArrayList<PlayRow> scoresQ3 = new ArrayList<>();
        ArrayList<PlayRow> scoresQ4 = new ArrayList<>();
        ArrayList<PlayRow> scoresOT = new ArrayList<>();

        for (Plays playsEntry : data) {
            for (Play p : playsEntry) {
                // Periods "1" to "4" up to the feed's TotalPeriods map to their buttons; any other
                // period value, overtime included, goes into the OT lists.
                switch (p.period.length() == 1 && p.period.charAt(0) - '0' > data.totalPeriods ? "OT" : p.period) {
                    // Worked example of the routing rule: with totalPeriods 2, period "3" is one
                    // character whose value 3 exceeds 2, so it becomes "OT" and reaches default. A
                    // longer period such as "OT" skips the test and also reaches default, as does
                    // "0".
                    case "1":
                        // Declared in the first case but in scope across the whole switch block,
                        // which is why the later cases assign it without declaring it.
                        PlayRow playRow;
                        // Neutral plays use the one-argument row; team plays pass true for the
                        // home side and false for the away side.
                        if (p.type == Play.PlayType.NEUTRAL) {
                            playRow = new PlayRow(p);
                            allQ1.add(playRow);
                        } else {
                            playRow = new PlayRow(p, p.type == Play.PlayType.HOME);
                            allQ1.add(playRow);
                        }
                        if (p.scoring) {
                            scoresQ1.add(playRow);
                        }
                        break;
                    case "2":
                        if (p.type == Play.PlayType.NEUTRAL) {
                            playRow = new PlayRow(p);
                            allQ2.add(playRow);
                        } else {
                            playRow = new PlayRow(p, p.type == Play.PlayType.HOME);
                            allQ2.add(playRow);
                        }
                        if (p.scoring) {
                            scoresQ2.add(playRow);
                        }
                        break;
                    case "3":
                        if (p.type == Play.PlayType.NEUTRAL) {
                            playRow = new PlayRow(p);
                            allQ3.add(playRow);
                        } else {
                            playRow = new PlayRow(p, p.type == Play.PlayType.HOME);
                            allQ3.add(playRow);
                        }
                        if (p.scoring) {
                            scoresQ3.add(playRow);
                        }
                        break;
                    case "4":
                        if (p.type == Play.PlayType.NEUTRAL) {
                            playRow = new PlayRow(p);
                            allQ4.add(playRow);
                        } else {
                            playRow = new PlayRow(p, p.type == Play.PlayType.HOME);
                            allQ4.add(playRow);
                        }
                        if (p.scoring) {
                            scoresQ4.add(playRow);
                        }
                        break;
                    default:
                        if (p.type == Play.PlayType.NEUTRAL) {
                            playRow = new PlayRow(p);
                            allOT.add(playRow);
                        } else {
                            playRow = new PlayRow(p, p.type == Play.PlayType.HOME);
                            allOT.add(playRow);
                        }
                        if (p.scoring) {
                            scoresOT.add(playRow);
                        }
                        break;
                }

            }
        }

        //Fill empty lists with a placeholder row
        if (allQ1.isEmpty()) {
            allQ1.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
        }

        if (scoresQ1.isEmpty()) {
            scoresQ1.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
        }

        if (allQ2.isEmpty()) {
            allQ2.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
        }

        if (scoresQ2.isEmpty()) {
            scoresQ2.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
        }

        if (allQ3.isEmpty()) {
            allQ3.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
        }

        if (scoresQ3.isEmpty()) {
            scoresQ3.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
        }

        if (allQ4.isEmpty()) {
            allQ4.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
        }

        if (scoresQ4.isEmpty()) {
            scoresQ4.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
        }

        // Must be tested before the placeholders are added below, because after that both OT lists
        // are non-empty.
        hasOvertime = !allOT.isEmpty() || !scoresOT.isEmpty();

        if (allOT.isEmpty()) {
            allOT.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
        }

        if (scoresOT.isEmpty()) {
            scoresOT.add(new PlayRow(PlayRow.PlayRowType.NoPlay));
        }

        //ADD
        allMap.put(Quarter.Q1, allQ1);
        allMap.put(Quarter.Q2, allQ2);
        allMap.put(Quarter.Q3, allQ3);
        allMap.put(Quarter.Q4, allQ4);
        allMap.put(Quarter.OT, allOT);

        scoresMap.put(Quarter.Q1, scoresQ1);
        scoresMap.put(Quarter.Q2, scoresQ2);
        scoresMap.put(Quarter.Q3, scoresQ3);
        scoresMap.put(Quarter.Q4, scoresQ4);
        scoresMap.put(Quarter.OT, scoresOT);
    }

    /**
     * Creates the maps on the first rowsForAll and keeps the same instances for later calls.
     */
    private void initRows() {
        if (allMap == null) {
            allMap = new HashMap<>();
        }
        if (scoresMap == null) {
            scoresMap = new HashMap<>();
        }
    }

    @Override
    public void onClick(View view) {
        //Selection buttons
        if (view.equals(buttonAll)) {
            // Each branch skips selectList when the clicked choice is already active, so the list
            // is not reset needlessly.
            if (selection != ListSelection.ALL) {
                selectList(ListSelection.ALL, quarter);
            }
        } else if (view.equals(buttonScores)) {
            if (selection != ListSelection.SCORES) {
                selectList(ListSelection.SCORES, quarter);
            }
            //Quarter buttons
        } else if (view.equals(button1st)) {
            if (quarter != Quarter.Q1) {
                selectList(selection, Quarter.Q1);
            }
        } else if (view.equals(button2nd)) {
            if (quarter != Quarter.Q2) {
                selectList(selection, Quarter.Q2);
            }
        } else if (view.equals(button3rd)) {
            if (quarter != Quarter.Q3) {
                selectList(selection, Quarter.Q3);
            }
        } else if (view.equals(button4th)) {
            if (quarter != Quarter.Q4) {
                selectList(selection, Quarter.Q4);
            }
        } else if (view.equals(buttonOT)) {
            if (quarter != Quarter.OT) {
                selectList(selection, Quarter.OT);
            }
        }
        // The superclass also receives every click, after the local handling above.
        super.onClick(view);
    }

    private void selectList(ListSelection selection, Quarter quarter) {
        this.selection = selection;
        this.quarter = quarter;

        switch (this.selection) {
            case ALL:
                buttonAll.setSelected(true);
                buttonScores.setSelected(false);

                for (View btn : quarterButtons) {
                    // Tags are compared by reference, which holds because each tag is the Quarter
                    // constant itself.
                    btn.setSelected(btn.getTag() == this.quarter);
                }

                // Both maps are filled for all five quarters, so get returns a list for any
                // quarter that is not null.
                listAdapter.setItems(allMap.get(this.quarter));
                break;
            case SCORES:
                buttonAll.setSelected(false);
                buttonScores.setSelected(true);

                for (View btn : quarterButtons) {
                    btn.setSelected(btn.getTag() == this.quarter);
                }

                listAdapter.setItems(scoresMap.get(this.quarter));
                break;
        }

        // Makes the visible rows rebuild and redraw with the newly set items.
        list.invalidateViews();
    }

    @Override
    public void onImageRetreived(String url, Bitmap result, Object data) {
        Play p = (Play) data;

        // Rows are found by the play's description used as a tag. If the row is off screen, no
        // view matches, and the result is only logged.
        View viewToFind = list.findViewWithTag(p.description);

        if (viewToFind != null && result != null) {
            // Home plays use the home-side thumbnail view id; all other plays use the default one.
            format.formatImageView(viewToFind, p.type == Play.PlayType.HOME ? R.id.pbp_home_list_item_headshot_thumb : R.id.pbp_list_item_headshot_thumb, result, true);
        } else {
            DLog.v("Found null in onImageRetrieved: view:" + (viewToFind == null) + "");
        }
    }

    @Override
    public String getAnalyticsMinorString() {
        return gameId;
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gt_pbp;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_GAMESTATS_PLAYS;
    }

    /**
     * The constants also serve as button tags and as the row-map keys.
     */
    public enum Quarter {
        Q1, Q2, Q3, Q4, OT;

        public static Quarter fromString(String string) {
            // The argument must be non-null, because a switch on a null String throws
            // NullPointerException. Any unlisted value, such as "5", returns Q1.
            switch (string) {
                case "1":
                    return Q1;
                case "2":
                    return Q2;
                case "3":
                    return Q3;
                case "4":
                    return Q4;
                case "OT":
                    return OT;
            }
            return Q1;
        }
    }

}
