/*
 * Shows a game's box score screen: a header that is either a pre-game schedule card or a
 * period-by-period scoreboard, a stack of paired bar graphs comparing the two teams stat by stat,
 * and optional buttons that open game flow and play-by-play screens. loadWithNode parses an XML
 * node into dataBoxScore, and loadRequired reports whether that has happened yet. populateViews
 * inflates the layout and looks up the views, so it has to run before populate, which reads those
 * fields and fills them from dataBoxScore. Many branches depend on which league build Config
 * reports, and they change which team sits on the left, which score columns are used and whether
 * the buttons appear. Team logos come from ThumbnailCache, either at once or later through
 * onImageRetreived.
 */
package com.belravel.nba.mobile.gamestats.boxscore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStat;
import com.belravel.nba.mobile.gamestats.gameflow.GameFlowActivity;
import com.belravel.nba.mobile.gamestats.plays.PlayByPlayActivity;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

/**
 * Acts as its own click listener for the two navigation buttons and as the image-cache listener
 * for logos that are not cached yet.
 */
public class BoxScoreActivity extends GameStatsActivity implements View.OnClickListener, ImageCache.ImageCacheListener {

    /**
     * Stays null in the NRL, Big East, NHL and AHL builds, because populateViews never looks it up
     * there.
     */
    private View buttonLeft;
    private View buttonRight;
    /**
     * Kept invisible from populateViews until populate has filled every section, so a half-filled
     * screen is never shown.
     */
    private View rootView;
    /**
     * Cleared and refilled on each populateGraph call.
     */
    private LinearLayout graphFrame;
    private View scoreGridView;
    private View buttonGroup;
    /**
     * Pre-game card with team names, records, logos, date, time and TV line.
     */
    private View scheduleItemView;

    @Override
    protected int getCannedLoadingId() {
        // Uses the first entry of the canned resource list kept for this game id.
        return canned_resources.get(gameId).get(0);
    }

    @Override
    protected void loadWithNode(Node node) {
        // Assigned before the base call, so loadRequired returns false from here on.
        dataBoxScore = new BoxScoreData(node, gameId);
        super.loadWithNode(node);
    }

    @Override
    protected boolean loadRequired() {
        return dataBoxScore == null;
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.box_score_activity);
        rootView = findViewById(R.id.root);
        rootView.setVisibility(View.INVISIBLE);

        graphFrame = (LinearLayout) findViewById(R.id.graph_frame);
        scoreGridView = findViewById(R.id.box_score_row_score_full);
        buttonGroup = findViewById(R.id.box_button_group);
        scheduleItemView = findViewById(R.id.box_score_schedule_item_view);
        // The navigation buttons exist only outside these four builds. Each gets its icon, label
        // and accessibility text here, and in the other builds the whole group is hidden instead.
        if(!Config.isNRLApp() && !Config.isBigEastApp() && !Config.isNHLApp() && !Config.isAHLApp()) {
            buttonLeft = findViewById(R.id.box_button_left);
            ((ImageView)buttonLeft.findViewById(R.id.button_item_box_icon)).setImageResource(R.drawable.icon_game_flow);
            buttonLeft.setContentDescription(getString(R.string.acc_button_item_box_game_flow));
            ((TextView)buttonLeft.findViewById(R.id.button_item_box_text)).setText("GAME FLOW");
            buttonLeft.setOnClickListener(this);

            buttonRight = findViewById(R.id.box_button_right);
            buttonRight.setContentDescription(getString(R.string.acc_button_item_box_play_by_play));
            ((ImageView)buttonRight.findViewById(R.id.button_item_box_icon)).setImageResource(R.drawable.icon_play_by_play);
            ((TextView)buttonRight.findViewById(R.id.button_item_box_text)).setText("PLAY-BY-PLAY");
            buttonRight.setOnClickListener(this);
        } else {
            buttonGroup.setVisibility(View.GONE);
        }
    }

    @Override
    protected void populate() {
        // NRL and Big East always fill both the schedule card and the score grid and leave their
        // visibility as the layout sets it. The other builds show exactly one of the two,
        // depending on the game state.
        if (Config.isNRLApp() || Config.isBigEastApp()) {
            populateScheduleView();
            populateScoreGrid(scoreGridView, dataBoxScore);
        } else {
            // if game hasn't started yet, show the preview and hide the scoreboard
            if (dataBoxScore.box_state == BoxScoreData.BoxState.PREVIEW) {
                populateScheduleView();
                scheduleItemView.setVisibility(View.VISIBLE);
                scoreGridView.setVisibility(View.GONE);
            } else {
                populateScoreGrid(scoreGridView, dataBoxScore);
                scheduleItemView.setVisibility(View.GONE);
                scoreGridView.setVisibility(View.VISIBLE);
            }
            // This runs on every populate call, so for the builds handled here the group's
            // visibility tracks the current state, whatever populateViews set.
            buttonGroup.setVisibility((dataBoxScore.box_state != BoxScoreData.BoxState.PREVIEW) ? View.VISIBLE : View.GONE); //Hide the button group if game has not started yet
        }
        // Runs for every build, after the header section, and returns early on its own when there
        // are no stat sections.
        populateGraph();

        rootView.setVisibility(View.VISIBLE);
        // Called only after the root is visible.
        enableTitlebarButtons();
    }

    private void populateScheduleView() {
        // Each build branch below assigns both logo URLs, so neither is still null when the cache
        // lookups run.
        String logoLeft = null;
        String logoRight = null;
        // NRL shows the home team on the left
        if (Config.isNRLApp()) {
            format.formatTextView(scheduleItemView, R.id.schedule_item_left_team, dataBoxScore.homeTeam.name);
            format.formatTextView(scheduleItemView, R.id.schedule_item_left_team_record, dataBoxScore.homeTeam.record);
            format.formatTextView(scheduleItemView, R.id.schedule_item_right_team, dataBoxScore.awayTeam.name);
            format.formatTextView(scheduleItemView, R.id.schedule_item_right_team_record, dataBoxScore.awayTeam.record);
            logoLeft = LogoFactory.logoUrl(dataBoxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);
            logoRight = LogoFactory.logoUrl(dataBoxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
            format.formatTextView(scheduleItemView, R.id.schedule_item_logo_divider, "v");
        } else {
            format.formatTextView(scheduleItemView, R.id.schedule_item_left_team, dataBoxScore.awayTeam.name);
            format.formatTextView(scheduleItemView, R.id.schedule_item_right_team, dataBoxScore.homeTeam.name);

            if (Config.isBigEastApp()) {
                // Big East takes full logo URLs straight from the data, while the other builds
                // build them from the tri-code with a light background.
                logoLeft = dataBoxScore.awayTeam.logoUrl;
                logoRight = dataBoxScore.homeTeam.logoUrl;
            } else {
                logoLeft =  LogoFactory.logoUrl(dataBoxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
                logoRight =  LogoFactory.logoUrl(dataBoxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);
                format.formatTextView(scheduleItemView, R.id.schedule_item_left_team_record, dataBoxScore.awayTeam.record);
                format.formatTextView(scheduleItemView, R.id.schedule_item_right_team_record, dataBoxScore.homeTeam.record);
            }
        }

        format.formatTextView(scheduleItemView, R.id.schedule_item_left_time, dataBoxScore.date_formatted_dow);
        // The TV view is hidden here and then passed to formatTextView with an extra true flag
        // after the time is set.
        scheduleItemView.findViewById(R.id.schedule_item_left_tv).setVisibility(View.GONE);

        format.formatTextView(scheduleItemView, R.id.schedule_item_right_time, dataBoxScore.time_formatted);
        format.formatTextView(scheduleItemView, R.id.schedule_item_left_tv, dataBoxScore.tv, true);

        // A cached logo is set at once. Otherwise the ImageView stays INVISIBLE and is handed to
        // retreiveImage as the callback parameter, and onImageRetreived later sets the bitmap and
        // makes it visible.
        if (ThumbnailCache.containsImageForUrl(logoLeft)) {
            format.formatImageView(scheduleItemView, R.id.schedule_item_logo_left, ThumbnailCache.cachedImageForUrl(logoLeft));

        } else {
            format.setViewVisibility(scheduleItemView, R.id.schedule_item_logo_left, View.INVISIBLE);
            ThumbnailCache.retreiveImage(mainHandler, logoLeft, this, scheduleItemView.findViewById(R.id.schedule_item_logo_left));
        }

        if (ThumbnailCache.containsImageForUrl(logoRight)) {
            format.formatImageView(scheduleItemView, R.id.schedule_item_logo_right, ThumbnailCache.cachedImageForUrl(logoRight));
        } else {
            format.setViewVisibility(scheduleItemView, R.id.schedule_item_logo_right, View.INVISIBLE);
            ThumbnailCache.retreiveImage(mainHandler, logoRight, this, scheduleItemView.findViewById(R.id.schedule_item_logo_right));
        }

    }

    private void populateGraph() {
        int colorOne;
        int colorTwo;

        // Returns without touching graphFrame, so graphs from an earlier call stay in place when
        // the new data has no sections.
        if (dataBoxScore == null || dataBoxScore.statsSections == null) {
            return;
        }

        // Without this, each repeated populate would append a second header and a second set of
        // bars.
        graphFrame.removeAllViews();

        // Header row with the away tri-code over the left bars and the home tri-code over the
        // right bars, both upper-cased.
        RelativeLayout header = (RelativeLayout) inflate.inflate(R.layout.box_graph_labels, null);

        if (Config.isNRLApp()) {
            ((TextView)header.findViewById(R.id.box_score_graph_away_team)).setText(dataBoxScore.awayTeam.triCode.toUpperCase());
            ((TextView)header.findViewById(R.id.box_score_graph_home_team)).setText(dataBoxScore.homeTeam.triCode.toUpperCase());
            colorOne = LogoFactory.primaryColorIntForTriCode(dataBoxScore.awayTeam.triCode);
            colorTwo = LogoFactory.primaryColorIntForTriCode(dataBoxScore.homeTeam.triCode);
        } else {
            DLog.v("left tri = "+dataBoxScore.awayTeam.triCode);
            DLog.v("right tri = "+dataBoxScore.homeTeam.triCode);
            TextView awayLabel = (TextView)header.findViewById(R.id.box_score_graph_away_team);
            awayLabel.setText(dataBoxScore.awayTeam.triCode.toUpperCase());
            TextView homeLabel = ((TextView)header.findViewById(R.id.box_score_graph_home_team));
            homeLabel.setText(dataBoxScore.homeTeam.triCode.toUpperCase());

            if (Config.isNBLApp()) {
                colorTwo = LogoFactory.primaryColorIntForTriCode(dataBoxScore.homeTeam.triCode);
                colorOne = LogoFactory.primaryColorIntForTriCode(dataBoxScore.awayTeam.triCode);
            } else {
                // The colours must follow the label order, with colorOne for the left or away bar.
                colorOne = LogoFactory.primaryColorIntForTriCode(dataBoxScore.awayTeam.triCode);
                colorTwo = LogoFactory.primaryColorIntForTriCode(dataBoxScore.homeTeam.triCode);
            }
        }

        graphFrame.addView(header);

        // Adds one LinearGraphStatView per stat, each colored with the away and home colors, and
        // adds a spacer between sections but not after the last. For example, three sections
        // holding 4, 5 and 2 stats give 11 bars and 2 spacers under the header.
        for (int i=0; i<dataBoxScore.statsSections.size(); i++) {
            for (BoxScoreStat stat : dataBoxScore.statsSections.get(i).stats) {
                LinearGraphStatView statView = new LinearGraphStatView(this);
                statView.setColors(colorOne, colorTwo);
                statView.setValue(stat, LinearGraphStatView.Type.BOX_SCORE);
                graphFrame.addView(statView);
            }
            if(i < dataBoxScore.statsSections.size() - 1) {
                graphFrame.addView(inflate.inflate(R.layout.box_graph_space, null));
            }
        }
    }

    /**
     * Fills the scoreboard row from the boxData part of the parsed data and does nothing when
     * either level is null. The switch runs on the box data's own state, so a state it does not
     * list leaves the row unchanged.
     */
    private void populateScoreGrid(View scoreRow, BoxScoreData boxBoxScore) {
        if (boxBoxScore == null) {
            return;
        }

        BoxScoreBoxData boxScore = boxBoxScore.boxData;

        if (boxScore == null) {
            return;
        }

        switch (boxScore.box_state) {
            // Builds an empty scoreboard: the date and time in the state slot, period headers,
            // blank period cells, "--" totals and the overtime columns hidden.
            case PREVIEW:

                // Display card only
                format.formatTextView(scoreRow, R.id.box_score_row_score_state, boxBoxScore.date_formatted + ", " + boxBoxScore.time_formatted);
                // NRL and Big East have two periods and label the third and fourth columns "1" and
                // "2", so those two periods sit in the rightmost slots before the total.
                if(Config.isNRLApp() || Config.isBigEastApp()) {
                    format.formatTextView(scoreRow, R.id.box_score_row_score_label_three, "1");
                    format.formatTextView(scoreRow, R.id.box_score_row_score_label_four, "2");
                } else {
                    format.formatTextView(scoreRow, R.id.box_score_row_score_label_one, "1");
                    format.formatTextView(scoreRow, R.id.box_score_row_score_label_two, "2");
                    format.formatTextView(scoreRow, R.id.box_score_row_score_label_three, "3");
                    format.formatTextView(scoreRow, R.id.box_score_row_score_label_four, "4");
                }

                format.formatTextView(scoreRow, R.id.box_score_row_score_label_total, "T");

                // NRL and NBL put the away name in the home-team cell and the home name in the
                // away-team cell. The CURRENT/FINAL branches below keep this swap, with
                // each name beside its own scores.
                if (Config.isNRLApp() || Config.isNBLApp()) {
                    format.formatTextView(scoreRow, R.id.box_score_row_score_home_team, boxScore.awayTeam);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_away_team, boxScore.homeTeam);
                } else {
                    format.formatTextView(scoreRow, R.id.box_score_row_score_away_team, boxScore.awayTeam);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_home_team, boxScore.homeTeam);
                }
                format.formatTextView(scoreRow, R.id.box_score_row_score_period_one_away, "");
                format.formatTextView(scoreRow, R.id.box_score_row_score_period_two_away, "");
                if(!Config.isNRLApp() && !Config.isBigEastApp()) {
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_three_away, "");
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_four_away, "");
                }
                format.formatTextView(scoreRow, R.id.box_score_row_score_period_total_away, "--");

                format.formatTextView(scoreRow, R.id.box_score_row_score_period_one_home, "");
                format.formatTextView(scoreRow, R.id.box_score_row_score_period_two_home, "");
                if(!Config.isNRLApp() && !Config.isBigEastApp()) {
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_three_home, "");
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_four_home, "");
                }
                format.formatTextView(scoreRow, R.id.box_score_row_score_period_total_home, "--");

                format.setViewVisibility(scoreRow, R.id.box_score_row_score_label_ot_frame, View.GONE);
                format.setViewVisibility(scoreRow, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
                format.setViewVisibility(scoreRow, R.id.box_score_row_score_period_ot_home_frame, View.GONE);
                break;

            case CURRENT:
            case FINAL:
                // Display full scoreboard information
                BoxScoreBoxPeriod quarter1 = boxScore.periods.get(BoxScoreBoxPeriod.Column.ONE);
                BoxScoreBoxPeriod quarter2 = boxScore.periods.get(BoxScoreBoxPeriod.Column.TWO);
                BoxScoreBoxPeriod quarter3 = boxScore.periods.get(BoxScoreBoxPeriod.Column.THREE);
                BoxScoreBoxPeriod quarter4 = boxScore.periods.get(BoxScoreBoxPeriod.Column.FOUR);
                BoxScoreBoxPeriod total = boxScore.periods.get(BoxScoreBoxPeriod.Column.TOTAL);

                // With no first period there is nothing to show, so the whole row is hidden rather
                // than left with stale or blank cells.
                if (quarter1 == null) {
                    scoreRow.setVisibility(View.GONE);
                    break;
                }

                // In the CURRENT and FINAL states the state slot shows the box data's state text
                // instead of the date and time.
                format.formatTextView(scoreRow, R.id.box_score_row_score_state, boxScore.state);

                // Mirrors the PREVIEW layout: two-period builds write to columns three and four,
                // and the others write to one through four.
                if(Config.isNRLApp() || Config.isBigEastApp()) {
                    format.formatTextView(scoreRow, R.id.box_score_row_score_label_three, quarter1.name);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_label_four, quarter2.name);
                } else {
                    format.formatTextView(scoreRow, R.id.box_score_row_score_label_one, quarter1.name);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_label_two, quarter2.name);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_label_three, quarter3.name);
                    if (quarter4 != null) {
                        format.formatTextView(scoreRow, R.id.box_score_row_score_label_four, quarter4.name);
                    }
                }

                format.formatTextView(scoreRow, R.id.box_score_row_score_label_total, total.name);

                // NBL fills the away row from each period's home field and the home row from its
                // away field, each beside its team name, the mirror of the default branch, as the
                // PREVIEW card also swaps the team labels for NBL.
                if(Config.isNBLApp()) {
                    format.formatTextView(scoreRow, R.id.box_score_row_score_away_team, boxScore.homeTeam);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_one_away, quarter1.home);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_two_away, quarter2.home);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_three_away, quarter3.home);
                    if (quarter4 != null) {
                        format.formatTextView(scoreRow, R.id.box_score_row_score_period_four_away, quarter4.home);
                    }
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_total_away, total.home);
                } else if(!Config.isNRLApp() && !Config.isBigEastApp()) {
                    format.formatTextView(scoreRow, R.id.box_score_row_score_away_team, boxScore.awayTeam);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_one_away, quarter1.away);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_two_away, quarter2.away);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_three_away, quarter3.away);
                    if (quarter4 != null) {
                        format.formatTextView(scoreRow, R.id.box_score_row_score_period_four_away, quarter4.away);
                    }
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_total_away, total.away);
                } else if (Config.isNRLApp()) {
                    format.formatTextView(scoreRow, R.id.box_score_row_score_away_team, boxScore.homeTeam);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_three_away, quarter1.home);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_four_away, quarter2.home);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_total_away, total.home);
                }
                else {
                    format.formatTextView(scoreRow, R.id.box_score_row_score_away_team, boxScore.awayTeam);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_three_away, quarter1.away);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_four_away, quarter2.away);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_total_away, total.away);
                }

                // Same four-way split for the home row. Each branch must pair the opposite team
                // and fields from its away-row counterpart above, or one team would show twice.
                if(Config.isNBLApp()) {
                    format.formatTextView(scoreRow, R.id.box_score_row_score_home_team, boxScore.awayTeam);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_one_home, quarter1.away);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_two_home, quarter2.away);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_three_home, quarter3.away);
                    if (quarter4 != null) {
                        format.formatTextView(scoreRow, R.id.box_score_row_score_period_four_home, quarter4.away);
                    }
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_total_home, total.away);
                } else if(!Config.isNRLApp() && !Config.isBigEastApp()) {
                    format.formatTextView(scoreRow, R.id.box_score_row_score_home_team, boxScore.homeTeam);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_one_home, quarter1.home);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_two_home, quarter2.home);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_three_home, quarter3.home);
                    if (quarter4 != null) {
                        format.formatTextView(scoreRow, R.id.box_score_row_score_period_four_home, quarter4.home);
                    }
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_total_home, total.home);
                } else if (Config.isNRLApp()) {
                    format.formatTextView(scoreRow, R.id.box_score_row_score_home_team, boxScore.awayTeam);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_three_home, quarter1.away);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_four_home, quarter2.away);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_total_home, total.away);
                }
                else {
                    format.formatTextView(scoreRow, R.id.box_score_row_score_home_team, boxScore.homeTeam);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_three_home, quarter1.home);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_four_home, quarter2.home);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_total_home, total.home);
                }

                // The overtime column is shown only when hasOT is set. It is always filled in
                // away-then-home order, with no league swap, and it is hidden again otherwise, so
                // a reused row never keeps old overtime values.
                if (boxScore.hasOT) {

                    // Expected to be present whenever hasOT is true, since its name and scores are
                    // read without a null check.
                    BoxScoreBoxPeriod ot = boxScore.periods.get(BoxScoreBoxPeriod.Column.OT);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_label_ot, ot.name);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_ot_away, ot.away);
                    format.formatTextView(scoreRow, R.id.box_score_row_score_period_ot_home, ot.home);
                    format.setViewVisibility(scoreRow, R.id.box_score_row_score_label_ot_frame, View.VISIBLE);
                    format.setViewVisibility(scoreRow, R.id.box_score_row_score_period_ot_away_frame, View.VISIBLE);
                    format.setViewVisibility(scoreRow, R.id.box_score_row_score_period_ot_home_frame, View.VISIBLE);

                } else {
                    format.setViewVisibility(scoreRow, R.id.box_score_row_score_label_ot_frame, View.GONE);
                    format.setViewVisibility(scoreRow, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
                    format.setViewVisibility(scoreRow, R.id.box_score_row_score_period_ot_home_frame, View.GONE);
                }

                break;
        }
    }

    @Override
    protected GameStatsActivityType getType() {
        return GameStatsActivityType.BOX;
    }

    @Override
    public void onClick(View v) {
        // In builds without buttons both fields are null, so neither branch matches. The base
        // class still receives every click afterwards.
        if (v.equals(buttonLeft)) {
            onLeftButtonClicked();
        } else if (v.equals(buttonRight)) {
            onRightButtonClicked();
        }

        super.onClick(v);
    }

    private void onLeftButtonClicked() {
        Intent game_flow_activity = new Intent(this, GameFlowActivity.class);
        // The extra key is a literal string, so the receiving screen must read the game id with
        // exactly this text.
        game_flow_activity.putExtra("game flow activity game id", gameId);
        super.startActivity(game_flow_activity);
    }

    private void onRightButtonClicked() {
        Intent play_by_play_activity = new Intent(this, PlayByPlayActivity.class);
        // Same literal-key contract as the game flow extra, with its own key text.
        play_by_play_activity.putExtra("play by play activity game id", gameId);
        super.startActivity(play_by_play_activity);
    }

    @Override
    public void onImageRetreived(String url, Bitmap bitmap, Object param) {
        // The param is the ImageView passed to retreiveImage, and the instanceof test already
        // rejects null. Making the view visible undoes the INVISIBLE set while the logo was
        // loading.
        if (param != null && param instanceof ImageView) {
            ImageView view = (ImageView) param;
            view.setImageBitmap(bitmap);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getAnalyticsMinorString() {
        // The game id is used as the analytics minor string, so analytics events are keyed per
        // game.
        return gameId;
    }

    @Override 
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gs_box;
    }

    @Override
    protected int getLoadingPath() {
        // Returns a string resource id naming the box score loading path, not the path text.
        return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
    }
}
