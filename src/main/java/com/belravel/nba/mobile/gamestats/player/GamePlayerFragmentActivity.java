/*
 * Hosts the player box-score screen for one game. It parses the loaded XML node into
 * GamePlayerData, then either shows that data's unavailable text while the box score is only a
 * preview, or hands the parsed data to a BoxPlayersFragment placed in the scrolling frame. Load
 * callbacks show and hide the spinner and re-enable the title-bar buttons. An intent extra
 * relabels the right title-bar button for college basketball.
 */
package com.belravel.nba.mobile.gamestats.player;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.belravel.common.android.fragment.support.SupportLoadingFragment;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerData;
import com.belravel.nba.mobile.gamestats.player.fragment.BoxPlayersFragment;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

public class GamePlayerFragmentActivity extends GameStatsActivity implements View.OnClickListener, SupportLoadingFragment.LoadListener {

    /**
     * Intent extra key for a boolean flag; onCreate reads it with a default of false, so a caller
     * that omits it gets the non-NCAA labels.
     */
    public static String EXTRA_IS_NCAA_BASKETBALL = "Game Player Fragment Activity Extra Is NCAA Basketball";

    public enum BoxType {
        BOX, PLAYER, PLAYS, SHOTS
    }

    private BoxPlayersFragment playersFragment;

	private View topFrame;
	private View boxButton;
	private View playerButton;
	private View playsButton;
	private View shotsButton;

	private View rootView;

	private BoxType selectedType;
    private String unavailable_text;
    private boolean isNCAABasketball;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is read before super.onCreate, so it is already set if the base class's
        // creation path ends up calling populate.
        this.isNCAABasketball = getIntent().getBooleanExtra(EXTRA_IS_NCAA_BASKETBALL, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        // The null checks let this work when the current title bar lacks any of the three buttons.
        if (getAppCustomizations().noTabsOnPlayerStatsPage()) {
            if (titlebarButtonLeft != null) {
                titlebarButtonLeft.setVisibility(View.GONE);
            }
            if (titlebarButtonCenter != null) {
                titlebarButtonCenter.setVisibility(View.GONE);
            }
            if (titlebarButtonRight != null) {
                titlebarButtonRight.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected GameStatsActivityType getType() {
    	return GameStatsActivityType.PLAYER;
    }

    @Override
    public void onLoadBegin() {
        super.postShowSpinner();
    }

    @Override
    public void onLoadComplete() {
        super.postHideSpinner();
        enableTitlebarButtons();
    }

    @Override
    protected int getLoadingPath() {
    	// The choice follows the app-wide configuration, not the per-launch NCAA intent extra.
    	return (!Config.isNCAAApp() ? R.string.LOADING_PATH_GAMESTATS_PLAYER : R.string.LOADING_PATH_NCAA_GAMESTATS_PLAYER);
    }

    @Override
    protected int getCannedLoadingId() {
        // first canned resource id registered for this game
        return canned_resources.get(gameId).get(0);
    }

	@Override
	protected void loadWithNode(Node rootNode) {
		// dataPlayer is built before super.loadWithNode, so the base class already sees the parsed
		// data when it continues loading.
		dataPlayer = new GamePlayerData(rootNode, gameId);
        unavailable_text = dataPlayer.unavailable_text;

		super.loadWithNode(rootNode);
	}

	@Override
    protected boolean loadRequired(){return false;}

    @Override
    protected void populate() {
        if (isNCAABasketball) {
            // Only the label of the right button changes here; it assumes titlebarButtonRight
            // exists, unlike populateTitlebar, which checks for null.
            titlebarButtonRight.setText("PLAY-BY-PLAY");
        }

		// check for preview box score
        if (dataBoxScore != null && dataBoxScore.box_state == BoxScoreData.BoxState.PREVIEW) {
            setNoContentView();
            ((TextView) findViewById(R.id.no_content_text)).setText(unavailable_text);
        }
		else {

            setContentView(R.layout.game_player_fragment_activity);
			this.rootView = findViewById(R.id.game_player_activity_root);

			// fragment
			FragmentTransaction fragTransaction = this.getSupportFragmentManager().beginTransaction();
            // Passing the already parsed data lets the fragment skip its own first load, since its
            // loader reports no load is needed while firstLoad is set and data is present.
            playersFragment = BoxPlayersFragment.newInstance(this.gameId, dataPlayer);
            // replace swaps out any fragment already in the frame, so repeated populate calls
            // leave a single players fragment under the tag "playerFrag".
            fragTransaction.replace(R.id.game_player_activity_scrolling_frame, playersFragment, "playerFrag");
			fragTransaction.commit();
		}
        enableTitlebarButtons();
    }
}
