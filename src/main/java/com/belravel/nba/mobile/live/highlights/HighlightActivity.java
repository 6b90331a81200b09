/*
 * Loads a game's highlights feed by gameId, keeps only the plays that have a replay, and shows
 * them in a ListView through HighlightAdapter. A tap starts one of two screens, chosen by the
 * static USE_NEW_PLAYER switch: HighlightPlayerActivity, with the chosen replay plus its list
 * neighbours for previous and next, or CameraSelectionActivity for the replay alone. The static
 * flags are shared by every instance and are read when the title bar is built and when a row is
 * tapped, so they must be set before the screen opens.
 */
package com.belravel.nba.mobile.live.highlights;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.drive.play.Play;
import com.belravel.nba.mobile.live.cameras.CameraSelectionActivity;
import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;
import com.belravel.nba.mobile.live.cameras.HighlightPlayerActivity;
import com.belravel.nba.mobile.live.highlights.list.HighlightAdapter;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

/**
 * The replay highlights of a game: the game's plays that have a replay ("Play" children of the
 * highlights feed). A tap opens the replay in the highlight player (USE_NEW_PLAYER) or in the
 * camera choice of the replay. With SEGMENTED_FEATURE the title bar switches between the live
 * cameras (LIVE_TITLE) and the highlights.
 */
public class HighlightActivity extends LoadingActivity implements AdapterView.OnItemClickListener
{
	/**
	 * The intent extra key for the game; when the extra is missing, gameId becomes "".
	 */
	public static final String EXTRA_GAME_ID = "Highlight activity extra game id";

	/**
	 * Static settings shared by all instances and read by populateTitlebar and onItemClick;
	 * LIVE_TITLE falls back to "LIVE" when empty.
	 */
	public static String LIVE_TITLE = "LIVE";
	public static boolean LIVE_MEDIA_COMBO = false;
	public static boolean LIVE_CAMERAS_DISABLED = false;
	public static boolean SEGMENTED_FEATURE = false;
	public static boolean USE_NEW_PLAYER = false;

	/** Raw feed resources of the canned replays, by replay id - 1. */
	public static ArrayList<Integer> canned_resources = new ArrayList<>();

	private String gameId;
	private ArrayList<Play> highlights;

	private ListView list;
	private HighlightAdapter listAdapter;
	private View buttonLive, buttonHighlights;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Read before super.onCreate, so gameId is already set by the time the base class can ask
		// getLoadingId for it.
		gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
		if (gameId == null)
			gameId = "";
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLoadingPath()
	{
		return R.string.LOADING_PATH_HIGHLIGHTS;
	}

	@Override
	protected String getLoadingId()
	{
		return gameId;
	}

	@Override
	protected void loadWithNode(Node node)
	{
		// Built in a local list and assigned at the end, so highlights never holds a partly filled
		// list.
		ArrayList<Play> plays = new ArrayList<>();
		Node playsNode = node.hasChildWithName("Plays") ? node.getChildWithName("Plays") : node;
		for (Node playNode : playsNode.getChildrenWithName("Play"))
		{
			Play play = new Play(playNode);
			// Plays without a replay are skipped, so list positions count only replay plays. For
			// example, feed plays A (replay), B (none) and C (replay) give the list A, C.
			if (play.has_replay)
				plays.add(play);
		}
		highlights = plays;
	}

	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		// The segmented control appears only when the feature is on and live cameras are not
		// disabled; otherwise the screen gets a plain title.
		if (SEGMENTED_FEATURE && !LIVE_CAMERAS_DISABLED)
		{
			View seg = inflate.inflate(R.layout.highlight_activity_titlebar_segmented, null);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			titlebar.setCenterView(seg);
			buttonLive = seg.findViewById(R.id.highlight_titlebar_seg_l);
			buttonHighlights = seg.findViewById(R.id.highlight_titlebar_seg_r);
			((TextView) buttonLive).setText(TextUtils.isEmpty(LIVE_TITLE) ? "LIVE" : LIVE_TITLE);
			buttonLive.setOnClickListener(this);
			buttonHighlights.setOnClickListener(this);
			// The highlights segment starts selected, because this screen is the highlights side.
			buttonHighlights.setSelected(true);
		}
		else
		{
			setTitle(getString(R.string.highlights_screen_title));
		}
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.highlight_activity);
		list = (ListView) findViewById(R.id.highlight_list);
		listAdapter = new HighlightAdapter(this);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);
		// Shown in place of the list when no play has a replay.
		list.setEmptyView(findViewById(R.id.highlight_empty));
	}

	@Override
	protected void populate()
	{
		listAdapter.setItems(highlights);
		list.invalidateViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Play play = listAdapter.itemAtIndex(position);
		Intent intent;
		if (USE_NEW_PLAYER)
		{
			intent = new Intent(this, HighlightPlayerActivity.class);
			intent.putExtra(HighlightPlayerActivity.EXTRA_REPLAY_ID, play.replay_id);
			intent.putExtra(HighlightPlayerActivity.EXTRA_GAME_ID, gameId);
			// Neighbours come from highlights at position - 1 and position + 1, so the first row
			// sends no previous and the last row no next. Of three highlights, tapping index 2
			// sends only index 1 as the previous.
			if (position > 0)
			{
				Play prev = highlights.get(position - 1);
				intent.putExtra(HighlightPlayerActivity.EXTRA_PREV_HIGHLIGHT_ID, prev.replay_id);
				intent.putExtra(HighlightPlayerActivity.EXTRA_PREV_HIGHLIGHT_TITLE, prev.description);
			}
			if (position + 1 < highlights.size())
			{
				Play next = highlights.get(position + 1);
				intent.putExtra(HighlightPlayerActivity.EXTRA_NEXT_HIGHLIGHT_ID, next.replay_id);
				intent.putExtra(HighlightPlayerActivity.EXTRA_NEXT_HIGHLIGHT_TITLE, next.description);
			}
		}
		else
		{
			intent = new Intent(this, CameraSelectionActivity.class);
			intent.putExtra(CameraSelectionActivity.EXTRA_REPLAY_ID, play.replay_id);
			intent.putExtra(CameraSelectionActivity.EXTRA_REPLAY_TITLE, play.description);
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v)
	{
		// The live segment opens the fenced live camera choice for the same game through
		// NavigationManager.replaceTopActivity; every other click goes to the base class.
		if (v != null && v.equals(buttonLive))
		{
			buttonLive.setSelected(true);
			buttonHighlights.setSelected(false);
			Intent intent = new Intent(this, FencedCameraSelectionActivity.class);
			intent.putExtra(FencedCameraSelectionActivity.EXTRA_GAME_ID, gameId);
			NavigationManager.replaceTopActivity(this, intent);
			return;
		}
		super.onClick(v);
	}

	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_highlights;
	}

	@Override
	public String getAnalyticsMinorString()
	{
		// The game id is the analytics minor string, so views are told apart by game.
		return gameId;
	}

	@Override
	protected boolean usesRefreshButton()
	{
		return true;
	}
}
