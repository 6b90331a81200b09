/*
 * Score grid card that loads the box score feed as loader type 1, keeps the parsed BoxScoreData
 * and fills a fixed grid row from it. populate draws the teams, their logos, a state line, four
 * period columns, the total and an optional overtime column. It then always reports this
 * fragment's tag to a LoadingCompleteListener parent, even when nothing could be drawn.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba2kleague.R;

/**
 * Score grid card of the overview tab: the teams with their logos, the game state and the score of
 * each period, overtime and the total. Before the game it shows the date and time instead.
 */
public class ScoreGridFragment extends GameLoadingFragment<BoxScoreData> {

    public static final String TAG = ScoreGridFragment.class.getSimpleName();
    /**
     * Loader type handed to GameLoadingFragment; loadWithNode and populate act only on this value,
     * so any other load type reaching this fragment is ignored.
     */
    private static final int TYPE = 1;

    private View rootView;

    public ScoreGridFragment() {
        super(TYPE);
    }

    /**
     * Stores the game id under ARG_GAME_ID, which GameLoadingFragment.onCreate reads.
     */
    public static ScoreGridFragment newInstance(String gameId) {
        Bundle args = new Bundle();
        args.putString(ARG_GAME_ID, gameId);
        ScoreGridFragment fragment = new ScoreGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in rootView because populate needs it to find the grid row once the
        // data has arrived.
        rootView = inflater.inflate(R.layout.score_grid_fragment, container, false);
        return rootView;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
    }

    @Override
    public boolean shouldAutoupdate() {
        return true;
    }

    @Override
    protected void loadWithNode(int type, Node node) {
        if (type == TYPE) {
            // This only parses and stores the data; drawing is left to populate.
            setData(new BoxScoreData(node, gameId));
        }
    }

    @Override
    protected void populate(int type) {
        // super.populate runs for every type before the type filter, so base class handling is not
        // skipped for other loads.
        super.populate(type);
        if (type != TYPE) return;
        BoxScoreData data = getData();
        // Drawing is skipped when no data has been parsed, the view has not been created or the
        // fragment is detached.
        if (data != null && rootView != null && isAdded()) {
            populateGrid(rootView.findViewById(R.id.box_score_row_score_full), data);
        }
        // The parent is told on every populate of this type, whether or not anything was drawn, so
        // a listener waiting on TAG is not left waiting.
        Fragment parent = getParentFragment();
        if (parent instanceof LoadingCompleteListener) {
            ((LoadingCompleteListener) parent).onLoadingComplete(TAG);
        }
    }

    private void populateGrid(View row, BoxScoreData data) {
        // When the layout has no full score row, the card stays as inflated.
        if (row == null) return;
        BoxScoreBoxData box = data.boxData;

        format.formatTextView(row, R.id.box_score_row_score_away_team, data.awayTeam.name);
        format.formatTextView(row, R.id.box_score_row_score_home_team, data.homeTeam.name);
        loadLogo(row, R.id.box_score_row_score_away_logo, data.awayTeam.logoUrl, data.awayTeam.triCode);
        loadLogo(row, R.id.box_score_row_score_home_logo, data.homeTeam.logoUrl, data.homeTeam.triCode);

        if (data.box_state == BoxScoreData.BoxState.PREVIEW) {
            // For a preview, an empty time leaves just the date; otherwise date and time are
            // joined by a comma and a space.
            String when = TextUtils.isEmpty(data.time_formatted) ? data.date_formatted : data.date_formatted + ", " + data.time_formatted;
            format.formatTextView(row, R.id.box_score_row_score_state, when);
        } else {
            // Once past preview, the box data's own state text wins, and the game-level state is
            // used only when that is empty.
            format.formatTextView(row, R.id.box_score_row_score_state, TextUtils.isEmpty(box.state) ? data.game_state : box.state);
        }

        // The four period columns and the total are always filled; when the feed gives no name,
        // their labels fall back to "1" to "4" and "T".
        column(row, box, BoxScoreBoxPeriod.Column.ONE, "1", R.id.box_score_row_score_label_one,
                R.id.box_score_row_score_period_one_away, R.id.box_score_row_score_period_one_home);
        column(row, box, BoxScoreBoxPeriod.Column.TWO, "2", R.id.box_score_row_score_label_two,
                R.id.box_score_row_score_period_two_away, R.id.box_score_row_score_period_two_home);
        column(row, box, BoxScoreBoxPeriod.Column.THREE, "3", R.id.box_score_row_score_label_three,
                R.id.box_score_row_score_period_three_away, R.id.box_score_row_score_period_three_home);
        column(row, box, BoxScoreBoxPeriod.Column.FOUR, "4", R.id.box_score_row_score_label_four,
                R.id.box_score_row_score_period_four_away, R.id.box_score_row_score_period_four_home);
        column(row, box, BoxScoreBoxPeriod.Column.TOTAL, "T", R.id.box_score_row_score_label_total,
                R.id.box_score_row_score_period_total_away, R.id.box_score_row_score_period_total_home);

        // Overtime is the only optional column: its label and both scores are written only when an
        // OT period exists, and its three frames are shown or hidden together.
        BoxScoreBoxPeriod ot = box.periods.get(BoxScoreBoxPeriod.Column.OT);
        int otVisibility = ot != null ? View.VISIBLE : View.GONE;
        if (ot != null) {
            format.formatTextView(row, R.id.box_score_row_score_label_ot, ot.name);
            format.formatTextView(row, R.id.box_score_row_score_period_ot_away, ot.away);
            format.formatTextView(row, R.id.box_score_row_score_period_ot_home, ot.home);
        }
        // Visibility is set whether or not OT exists, so a later populate without OT hides frames
        // that an earlier one showed.
        format.setViewVisibility(row, R.id.box_score_row_score_label_ot_frame, otVisibility);
        format.setViewVisibility(row, R.id.box_score_row_score_period_ot_away_frame, otVisibility);
        format.setViewVisibility(row, R.id.box_score_row_score_period_ot_home_frame, otVisibility);
    }

    /**
     * Fills one column; before the game (no period data) the label shows the default and the
     * scores are blank.
     */
    private void column(View row, BoxScoreBoxData box, BoxScoreBoxPeriod.Column column, String defaultLabel,
                        int labelId, int awayId, int homeId) {
        // A Column with no entry in the map gives null, which leads to the default branch.
        BoxScoreBoxPeriod period = box.periods.get(column);
        if (period != null) {
            // A period with an empty name keeps the default label, e.g. Column.TWO with name ""
            // shows "2".
            format.formatTextView(row, labelId, TextUtils.isEmpty(period.name) ? defaultLabel : period.name);
            format.formatTextView(row, awayId, period.away);
            format.formatTextView(row, homeId, period.home);
        } else {
            // Only the total shows "--" when its data is missing; missing period scores stay
            // blank, so an unplayed period looks empty rather than zero.
            boolean total = column == BoxScoreBoxPeriod.Column.TOTAL;
            format.formatTextView(row, labelId, defaultLabel);
            format.formatTextView(row, awayId, total ? "--" : "");
            format.formatTextView(row, homeId, total ? "--" : "");
        }
    }

    private void loadLogo(View row, int id, String url, String triCode) {
        ImageView logo = row.findViewById(id);
        if (logo == null) return;
        // Without a feed URL, the logo comes from LogoFactory by tri code in its LIGHT background
        // variant; if that is also empty, nothing is loaded and the ImageView keeps what it
        // showed.
        String logoUrl = TextUtils.isEmpty(url) ? LogoFactory.logoUrl(triCode, LogoFactory.BackgroundType.LIGHT) : url;
        if (!TextUtils.isEmpty(logoUrl)) {
            // The URL is trimmed so spaces around the feed value are not part of the request.
            Picasso.get().load(logoUrl.trim()).into(logo);
        }
    }
}
