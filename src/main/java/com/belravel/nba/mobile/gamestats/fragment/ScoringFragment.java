/*
 * Scoring summary card that loads the box score feed as loader type 3 and rebuilds its row
 * container from the parsed scoring periods on each populate. Every period adds a header row
 * followed by one inflated row per play, and the empty-state view is shown only when no period
 * held any play. Subclasses can change the title and the tag reported to a LoadingCompleteListener
 * parent through getTitle and getLoaderTag, while loading, parsing and drawing stay the same.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPlay;
import com.belravel.nba2kleague.R;

/**
 * Scoring summary card of the overview tab: each scoring period of the box score with its plays
 * (time, type, description, team logo and the score after the play).
 */
public class ScoringFragment extends GameLoadingFragment<BoxScoreData> {

    public static final String TAG = ScoringFragment.class.getSimpleName();
    private static final int TYPE = 3;

    private View rootView;

    public ScoringFragment() {
        super(TYPE);
    }

    public static ScoringFragment newInstance(String gameId) {
        ScoringFragment fragment = new ScoringFragment();
        fragment.setArguments(arguments(gameId));
        return fragment;
    }

    /**
     * Package-private so other classes in this package can build the same arguments, with the game
     * id under the key GameLoadingFragment.onCreate reads.
     */
    static Bundle arguments(String gameId) {
        Bundle args = new Bundle();
        args.putString(ARG_GAME_ID, gameId);
        return args;
    }

    /**
     * Tag reported to the parent when loaded.
     */
    protected String getLoaderTag() {
        return TAG;
    }

    protected String getTitle() {
        return "SCORING SUMMARY";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.scoring_fragment, container, false);
        // The title is set once, when the view is created, from getTitle, so a subclass override
        // shows up there.
        format.formatTextView(rootView, R.id.scoring_fragment_title, getTitle());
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
            // Only type 3 is parsed, so this card keeps its own BoxScoreData rather than sharing
            // one.
            setData(new BoxScoreData(node, gameId));
        }
    }

    @Override
    protected void populate(int type) {
        super.populate(type);
        if (type != TYPE) return;
        BoxScoreData data = getData();
        // Drawing needs parsed data, a created view and an attached fragment; the parent is
        // notified below either way.
        if (data != null && rootView != null && isAdded()) {
            populateScoring(data);
        }
        Fragment parent = getParentFragment();
        // getLoaderTag is used instead of TAG so a subclass reports under its own name.
        if (parent instanceof LoadingCompleteListener) {
            ((LoadingCompleteListener) parent).onLoadingComplete(getLoaderTag());
        }
    }

    private void populateScoring(BoxScoreData data) {
        LinearLayout rows = rootView.findViewById(R.id.scoring_fragment_rows);
        // Rows are cleared first because populate runs again on each update; without this, every
        // update would append another copy of every period.
        rows.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(rows.getContext());

        // any becomes true only when a play row is added, so periods without plays still get
        // headers while the empty-state view stays visible.
        boolean any = false;
        for (BoxScoreScoringPeriod period : data.scoringPeriods) {
            View header = inflater.inflate(R.layout.header_in_page_lr, rows, false);
            // With a subheading, the main heading and subheading are joined, e.g. "Q1" and
            // "Scoring" give "Q1 - Scoring"; otherwise heading is used, which already falls back
            // to mainHeading.
            String heading = TextUtils.isEmpty(period.subHeading) ? period.heading : period.mainHeading + " - " + period.subHeading;
            format.formatTextView(header, R.id.header_in_page_text, heading);
            format.formatTextView(header, R.id.header_in_page_text_right, "", true);
            rows.addView(header);
            for (BoxScoreScoringPlay play : period) {
                any = true;
                View playView = inflater.inflate(R.layout.box_score_row_scoring_play, rows, false);
                format.formatTextView(playView, R.id.box_score_row_play_time, play.time);
                format.formatTextView(playView, R.id.box_score_row_play_title, play.type, true);
                // The score is added only when awayScore is non-empty, in parentheses after two
                // spaces, e.g. "Layup" with 10 and 8 gives "Layup  (10 - 8)".
                String score = TextUtils.isEmpty(play.awayScore) ? "" : play.awayScore + " - " + play.homeScore;
                format.formatTextView(playView, R.id.box_score_row_play_description,
                        TextUtils.isEmpty(score) ? play.description : play.description + "  (" + score + ")");
                ImageView logo = playView.findViewById(R.id.box_score_row_play_team_logo);
                if (!TextUtils.isEmpty(play.logo_url)) {
                    Picasso.get().load(play.logo_url.trim()).into(logo);
                } else {
                    // INVISIBLE rather than GONE keeps the logo's space, so rows without a logo
                    // line up with rows that have one.
                    logo.setVisibility(View.INVISIBLE);
                }
                rows.addView(playView);
            }
        }
        // The empty-state view is shown only when not one play was added across all periods.
        format.setViewVisibility(rootView, R.id.scoring_fragment_empty, any ? View.GONE : View.VISIBLE);
    }
}
