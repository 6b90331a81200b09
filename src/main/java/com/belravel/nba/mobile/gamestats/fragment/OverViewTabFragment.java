/*
 * Builds a game overview screen from child fragments for one game id, choosing which sections
 * appear from the app configuration and from whether a player-stats button was requested. onCreate
 * reads the id and button flag from the arguments. onCreateView inflates the layout, reuses any
 * child already registered under its tag or creates a new one, and marks each new child as still
 * loading in pendingLoading. A spinner covers the screen while any entry in that map is true;
 * onLoadingComplete clears the named entry and hides the spinner once none remain. refresh
 * forwards to the child fragments that are present.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.gamestats.BoxPlayersActivity;
import com.belravel.nba.mobile.gamestats.gameflow.GameFlowFragment;
import com.belravel.nba.mobile.injury.InjuryFragment;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba2kleague.R;

import java.util.HashMap;
import java.util.Map;

public class OverViewTabFragment extends GameStatsTabFragment
        implements View.OnClickListener, LoadingCompleteListener
{
    private static final String TAG = OverViewTabFragment.class.getSimpleName();

    private static final String TAG_SCORE_GRID_FRAGMENT = "SCORE_GRID_FRAGMENT";
    /**
     * Bundle key for the player-stats button flag, written by newInstance and read back in
     * onCreate.
     */
    private static final String ADD_PLAYER_BTN_ARG = "add players btn arg";

    /**
     * Filled from the arguments in onCreate; getAnalyticsMinorString reloads it from the same key
     * if it is still empty.
     */
    private String gameId;
    private Unbinder unbinder;
    private boolean addPlayerButton;

    /**
     * Bound in onCreateView and set back to null by the unbinder in onDestroyView.
     */
    @BindView(R.id.yinz_menu_activity_spinner_frame)
    View mSpinnerFrame;
    @BindView(R.id.yinz_menu_activity_spinner)
    ProgressSpinner mProgressSpinner;

    /* Map of fragments that are pending loading */
    private Map<String, Boolean> pendingLoading = new HashMap<>();




    /**
     * The game id key written here must match the one read in onCreate and
     * getAnalyticsMinorString, or gameId comes back null.
     */
    public static Fragment newInstance(String gameId, boolean addPlayerButton) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Game Stats Tab Fragment Game Id", gameId);
        bundle.putBoolean(ADD_PLAYER_BTN_ARG, addPlayerButton);

        OverViewTabFragment fragment = new OverViewTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Assumes the fragment was built through newInstance, because args is used without a null
        // check.
        gameId = args.getString("Game Stats Tab Fragment Game Id");
        addPlayerButton = args.getBoolean(ADD_PLAYER_BTN_ARG);
    }

    /**
     * Scales by the horizontal physical density over the 160 dpi baseline; for example, xdpi 320
     * turns 5 dp into round(5 * 2.0) = 10 px.
     */
    private int dpToPx(int dp) {
        float pixelDensityDPI = getResources().getDisplayMetrics().xdpi;
        return Math.round(dp * (pixelDensityDPI / DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.game_stats_overview, container, false);
        // Must run before the spinner fields are touched at the end of this method, since they are
        // null until bound.
        unbinder = ButterKnife.bind(this, contentView);

        // The related media section is added only for this one app configuration.
        if(Config.isNBADLeagueApp()) {
            addRelatedMediaFragment();
        }

        /* Dynamically set the color of the game flow icon */
        ((ImageView)contentView.findViewById(R.id.gameflow_icon)).setColorFilter(getResources().getColor(R.color.team_primary),
                PorterDuff.Mode.SRC_IN);

        FragmentManager childFragmentManager = getChildFragmentManager();
        boolean pendingLoadingScreen = false;

        // A child found by tag was kept by the child fragment manager from an earlier view, so it
        // is not marked pending and the spinner does not wait for it.
        Fragment scoreGridFragment = childFragmentManager.findFragmentByTag(ScoreGridFragment.TAG);
        if(scoreGridFragment == null) {
            scoreGridFragment = ScoreGridFragment.newInstance(gameId);
            pendingLoading.put(ScoreGridFragment.TAG, true);
            pendingLoadingScreen = true;
        }

        // Runs for both reused and new children so the fragment lands in the freshly inflated
        // container.
        replaceFragment(R.id.score_grid, scoreGridFragment, ScoreGridFragment.TAG);

        // Display the game leaders button when its URL is supported
        YCUrl urlLeaders = new YCUrl("yc://feature/GAME_LEADERS?id=" + gameId);
        // The leaders button is shown only when the resolver reports that it can handle the
        // game-leaders URL for this game.
        final boolean leadersButton = YCUrlResolver.get().isYCUrlSupported(urlLeaders);

        // The shared button row is shown if either button is enabled and otherwise keeps its
        // layout visibility.
        if (addPlayerButton || leadersButton)
        {
            contentView.findViewById(R.id.overview_plyerstats_btn_layout).setVisibility(View.VISIBLE);
        }

        if (addPlayerButton)
        {
            TextView playerStatsBtn = contentView.findViewById(R.id.overview_plyerstats_btn);
            playerStatsBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Opens the box-score players screen and passes the game id under the extra
                    // key that screen expects.
                    Intent intent = new Intent(getContext(), BoxPlayersActivity.class);
                    intent.putExtra("boc players activity game id extra", gameId);
                    startActivity(intent);
                }
            });

            // Tints the players icon with the related-media text colour and places it to the left
            // of the label, padded by 5 dp.
            Drawable drawable = getResources().getDrawable(R.drawable.icon_players);
            DrawableCompat.setTint(DrawableCompat.wrap(drawable).mutate(), getResources().getColor(R.color.related_media_text_tint));
            playerStatsBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            playerStatsBtn.setCompoundDrawablePadding(dpToPx(5));
        }
        else
        {
            View playerStatsBtn = contentView.findViewById(R.id.overview_plyerstats_btn);
            // Null-checked so a layout without this button still works.
            if (playerStatsBtn != null)
            {
                playerStatsBtn.setVisibility(View.GONE);
            }
        }

        if (leadersButton)
        {
            TextView leadersBtn = contentView.findViewById(R.id.overview_leaders_btn);
            leadersBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Resolves the same game-leaders URL that was checked above.
                    YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/GAME_LEADERS?id=" + gameId), getContext());
                }
            });

            Drawable drawable = getResources().getDrawable(R.drawable.icon_statistics);
            DrawableCompat.setTint(DrawableCompat.wrap(drawable).mutate(), getResources().getColor(R.color.related_media_text_tint));
            leadersBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            leadersBtn.setCompoundDrawablePadding(dpToPx(5));
        }
        else
        {
            View leadersBtn = contentView.findViewById(R.id.overview_leaders_btn);
            if (leadersBtn != null)
            {
                leadersBtn.setVisibility(View.GONE);
            }
        }

        // Remove the game flow card on some apps (NFL, CFL, NHL, AHL)
        if (Config.isNFLApp() || Config.isCFLApp() || Config.isAHLApp() || Config.isNHLApp())
        {
            contentView.findViewById(R.id.game_flow_card).setVisibility(View.GONE);
        }

        // Only this configuration shows the scoring and injury sections; every other configuration
        // hides both in the else branch.
        if (Config.isNFLApp())
        {
            Fragment scoringFragment = childFragmentManager.findFragmentByTag(ScoringFragment.TAG);
            if(scoringFragment == null)
            {
                scoringFragment = ScoringFragment.newInstance(gameId);
                pendingLoading.put(ScoringFragment.TAG, true);
                pendingLoadingScreen = true;
            }
            replaceFragment(R.id.scoring_frame, scoringFragment, ScoringFragment.TAG);

            // The injury child is never added to pendingLoading, so the spinner does not wait for
            // it.
            InjuryFragment injuryFragment = (InjuryFragment) childFragmentManager.findFragmentByTag(InjuryFragment.TAG);
            if (injuryFragment == null)
            {
                injuryFragment = InjuryFragment.createFragment(2, gameId, false);
            }

            replaceFragment(R.id.injury_frame, injuryFragment, InjuryFragment.TAG);

            View injuryCard = contentView.findViewById(R.id.injury_card);
            if (injuryCard != null)
            {
                injuryCard.setVisibility(View.VISIBLE);
                injuryCard.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Parse the YinzUrl
                        YCUrl url = new YCUrl("yc://feature/INJ?gameID=" + gameId);
                        YCUrlResolver.get().resolveUrl(url, getContext());
                    }
                });
            }

            View scoringFrame = contentView.findViewById(R.id.scoring_frame);
            if (scoringFrame != null)
            {
                scoringFrame.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // Do NOT show the Game Flow on NHL and AHL apps
            if (Config.isNHLApp() || Config.isAHLApp())
            {
                // For these two configurations the game flow card is already hidden above; this
                // also hides the game flow container itself.
                contentView.findViewById(R.id.game_flow).setVisibility(View.GONE);
            }
            else
            {
                Fragment gameFlowFragment = childFragmentManager.findFragmentByTag(GameFlowFragment.TAG);
                if (gameFlowFragment == null) {

                    gameFlowFragment = GameFlowFragment.newInstance(gameId, false);
                    pendingLoading.put(GameFlowFragment.TAG, true);
                    pendingLoadingScreen = true;
                }
                replaceFragment(R.id.game_flow, gameFlowFragment, GameFlowFragment.TAG);
            }

            // Hidden explicitly so these NFL-only sections never show in other configurations.
            View injuryCard = contentView.findViewById(R.id.injury_card);
            if (injuryCard != null)
            {
                injuryCard.setVisibility(View.GONE);
            }

            View scoringFrame = contentView.findViewById(R.id.scoring_frame);
            if (scoringFrame != null)
            {
                scoringFrame.setVisibility(View.GONE);
            }
        }

        { // always visible
            // Head-to-head is added in every configuration and receives the analytics strings at
            // creation.
            Fragment headToHeadFragment = childFragmentManager.findFragmentByTag(HeadToHeadFragment.TAG);
            if(headToHeadFragment == null) {
                headToHeadFragment = HeadToHeadFragment.newInstance(gameId, getAnalyticsMajorString(), getAnalyticsMinorString());
                pendingLoading.put(HeadToHeadFragment.TAG, true);
                pendingLoadingScreen = true;
            }
            replaceFragment(R.id.head_to_head, headToHeadFragment, HeadToHeadFragment.TAG);
        }

        // Remove the Shot Tracker on NFL and CFL apps
        if (Config.isNFLApp() || Config.isCFLApp())
        {
            contentView.findViewById(R.id.shot_tracker).setVisibility(View.GONE);
        }
        else
        {
            // These configurations reuse the shot_tracker container for scoring plays, so only one
            // of the two children ever occupies it.
            if (Config.isNHLApp() || Config.isAHLApp()) // use Scoring Plays instead
            {
                Fragment scoringPlaysFragment = childFragmentManager.findFragmentByTag(ScoringPlaysFragment.TAG);
                if(scoringPlaysFragment == null) {
                    scoringPlaysFragment = ScoringPlaysFragment.newInstance(gameId);
                    pendingLoading.put(ScoringPlaysFragment.TAG, true);
                    pendingLoadingScreen = true;
                }
                replaceFragment(R.id.shot_tracker, scoringPlaysFragment, ScoringPlaysFragment.TAG);
            }
            else
            {
                // show Shot Tracker on all other apps
                Fragment shotTrackerFragment = childFragmentManager.findFragmentByTag(ShotTrackerFragment.TAG);
                if(shotTrackerFragment == null) {
                    shotTrackerFragment = ShotTrackerFragment.newInstance(gameId);
                    pendingLoading.put(ShotTrackerFragment.TAG, true);
                    pendingLoadingScreen = true;
                }
                replaceFragment(R.id.shot_tracker, shotTrackerFragment, ShotTrackerFragment.TAG);
            }
        } 

        // The spinner appears only if at least one child was newly created in this pass.
        if (pendingLoadingScreen) {
            mSpinnerFrame.setVisibility(View.VISIBLE);
            mProgressSpinner.startAnimation();
        }
        // Passing null changes no entry but re-checks the map, so the spinner hides at once when
        // every child was reused or has already finished.
        onLoadingComplete(null);

        return contentView;
    }

    /**
     * Looks the child up by container id, not by tag, and commits it in its own transaction.
     */
    private void addRelatedMediaFragment() {
        FragmentManager childFragmentManager = getChildFragmentManager();

        Fragment fragment = childFragmentManager.findFragmentById(R.id.related_media_frame);
        if (fragment == null) {
            fragment = RelatedMediaFragment.createFragment(gameId);
        }

        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.replace(R.id.related_media_frame, fragment);
        transaction.commit();
    }

    /**
     * After this, mSpinnerFrame and mProgressSpinner are null again until the next onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Each call commits its own transaction; commit schedules the change instead of applying it
     * immediately.
     */
    private void replaceFragment(int id, Fragment fragment, String tag) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(id, fragment, tag);
        transaction.commit();
    }

    /**
     * Returns the game id, reloading it from the arguments when it is still empty, so it works
     * even before onCreate has run.
     */
    @Override
    public String getAnalyticsMinorString() {
        if(TextUtils.isEmpty(gameId)) {
            final Bundle args = getArguments();
            if(args != null) {
                gameId = args.getString("Game Stats Tab Fragment Game Id");
            }
        }
        return gameId;
    }

    @Override
    public int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gs_box;
    }


    /**
     * Returns early when not attached, because getChildFragmentManager throws in that state.
     */
    @Override
    public void refresh() {
        if(!isAdded()) {
            return;
        }

        // Forwards refresh to the score grid, game flow, head-to-head, shot tracker and scoring
        // children; any not added for this configuration is not found and is skipped.
        FragmentManager childFragmentManager = getChildFragmentManager();

        final ScoreGridFragment scoreGridFragment = (ScoreGridFragment) childFragmentManager.findFragmentByTag(ScoreGridFragment.TAG);
        if(scoreGridFragment != null)
            scoreGridFragment.refresh();

        final GameFlowFragment gameFlowFragment = (GameFlowFragment) childFragmentManager.findFragmentByTag(GameFlowFragment.TAG);
        if(gameFlowFragment != null)
            gameFlowFragment.refresh();

        final HeadToHeadFragment headToHeadFragment = (HeadToHeadFragment) childFragmentManager.findFragmentByTag(HeadToHeadFragment.TAG);

        if(headToHeadFragment != null)
            headToHeadFragment.refresh();

        final ShotTrackerFragment shotTrackerFragment = (ShotTrackerFragment) childFragmentManager.findFragmentByTag(ShotTrackerFragment.TAG);
        if(shotTrackerFragment != null)
            shotTrackerFragment.refresh();

        final ScoringFragment scoringFragment = (ScoringFragment) childFragmentManager.findFragmentByTag(ScoringFragment.TAG);
        if (scoringFragment != null)
            scoringFragment.refresh();
    }

    /**
     * loaderName must equal the tag used when the entry was added; an unknown name just adds a
     * false entry that blocks nothing. Example: with {score grid: false, head-to-head: true}, a
     * call naming head-to-head leaves every value false, so the spinner hides.
     */
    @Override
    public void onLoadingComplete(String loaderName) {
        Log.d(TAG, "Loading complete for: " + loaderName);
        if(loaderName != null) {
            pendingLoading.put(loaderName, false);
        }
        boolean hideLoadingScreen = true;
        for(Boolean value : pendingLoading.values()) {
            if(value.booleanValue()) {
                hideLoadingScreen = false;
                break;
            }
        }

        // Hides the spinner frame and stops its animation together once nothing is pending.
        if (hideLoadingScreen) {
            mSpinnerFrame.setVisibility(View.GONE);
            mProgressSpinner.stopAnimation();
        }
    }
}
