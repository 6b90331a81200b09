/*
 * Shows a team's lines in three tabs: forwards, defensemen and goalies. loadWithNode parses the
 * node into a LinesData. populate then turns its per-position lists into one ordered list per tab
 * in listMap and picks the forwards tab the first time. selectList builds the chosen tab's header
 * and row views on a background thread, then swaps them into rosterFrame with a runnable posted to
 * the UI thread. populate reads dataLines and writes listMap, so loadWithNode and populateViews
 * must have run before it. Tapping a player opens PlayerActivity for that player's id.
 */
package com.belravel.nba.mobile.lines;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.lines.data.LinesData;
import com.belravel.nba.mobile.lines.data.LinesPlayer;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LinesActivity extends LoadingActivity
{
	public static final String SAVE_DATA_LINES = "lines save lines data";

	private View rootView;
	private LinearLayout rosterFrame;

	private LinesData dataLines;

	/**
	 * The three tabs. FORWARDS and DEFENSEMEN hold lists rebuilt in populate, while GOALIES uses
	 * dataLines.G directly.
	 */
	public enum SortSelection
	{
		FORWARDS, DEFENSEMEN, GOALIES
	}

	/**
	 * One player list per tab, filled in populate and read by populateList on a background thread.
	 */
	private HashMap<SortSelection, ArrayList<LinesPlayer>> listMap;
	/**
	 * Null until the first populate selects FORWARDS. onClick compares taps against it so a tap on
	 * the tab already shown does nothing.
	 */
	private SortSelection selectedList;

	private View buttonForwards;
	private View buttonDefensemen;
	private View buttonGoalies;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		getIntent();

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		setTitle("LINES");
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.lines_activity);
		rootView = findViewById(R.id.root);
		// Kept hidden until populate has filled listMap and chosen a tab.
		rootView.setVisibility(View.INVISIBLE);

		rosterFrame = (LinearLayout) findViewById(R.id.lines_frame);

		// All three segmented buttons share this activity as their listener, and onClick tells
		// them apart by comparing the view.
		View segButtons = findViewById(R.id.lines_seg_buttons);
		buttonForwards = segButtons.findViewById(R.id.button_segmented_left);
		buttonForwards.setOnClickListener(this);
		buttonDefensemen = segButtons.findViewById(R.id.button_segmented_center);
		buttonDefensemen.setOnClickListener(this);
		buttonGoalies = segButtons.findViewById(R.id.button_segmented_right);
		buttonGoalies.setOnClickListener(this);

		listMap = new HashMap<SortSelection, ArrayList<LinesPlayer>>();
	}

	@Override
	protected void loadWithNode(Node node)
	{
		dataLines = new LinesData(node);
	}
	
	@Override
	protected void populate()
	{
		// load into map views
		
		ArrayList<LinesPlayer> parsedForwards = new ArrayList<LinesPlayer>();
		ArrayList<LinesPlayer> parsedDefensemen = new ArrayList<LinesPlayer>();

		// forwards
		int size = Math.min(4, Math.min(dataLines.C.size(), Math.min(dataLines.RW.size(), dataLines.LW.size())));
		for (int i = 0; i < size; i++)
		{
			parsedForwards.add(dataLines.LW.get(i));
			parsedForwards.add(dataLines.C.get(i));
			parsedForwards.add(dataLines.RW.get(i));
		}

		// defensemen
		size = Math.min(4, Math.min(dataLines.LD.size(), dataLines.RD.size()));
		for (int i = 0; i < size; i++)
		{
			parsedDefensemen.add(dataLines.LD.get(i));
			parsedDefensemen.add(dataLines.RD.get(i));
		}		
		
		// Each populate call replaces the previous lists for all three tabs.
		listMap.put(SortSelection.FORWARDS, parsedForwards);
		listMap.put(SortSelection.DEFENSEMEN, parsedDefensemen);
		// This puts the goalie list object from dataLines into the map itself, not a rebuilt list.
		listMap.put(SortSelection.GOALIES, dataLines.G);

		// On later populate calls the current tab is kept and its views are not rebuilt here.
		if (selectedList == null)
		{
			selectList(SortSelection.FORWARDS);
		}

		rootView.setVisibility(View.VISIBLE);
	}

	/**
	 * Marks the tab's button, then builds its views off the UI thread. The thread reads the field
	 * selectedList when it runs, not the argument.
	 */
	private void selectList(SortSelection which)
	{
		selectedList = which;
		setButtons(selectedList);

		new Thread()
		{
			public void run()
			{
				populateList(selectedList);
			}
		}.start();
	}

	/**
	 * Exactly one of the three buttons ends up selected.
	 */
	private void setButtons(SortSelection which)
	{
		buttonForwards.setSelected(which == SortSelection.FORWARDS);
		buttonDefensemen.setSelected(which == SortSelection.DEFENSEMEN);
		buttonGoalies.setSelected(which == SortSelection.GOALIES);
	}

	/**
	 * Builds every view into a local list first, so rosterFrame is only touched once, inside the
	 * runnable posted to the UI thread.
	 */
	private void populateList(SortSelection which)
	{
		if (listMap == null) return;

		final ArrayList<View> views = new ArrayList<View>();

		ArrayList<LinesPlayer> list = listMap.get(which);

		if (which == SortSelection.FORWARDS)
		{
			View header = inflate.inflate(R.layout.header_in_page_lcr, null);
			format.formatTextView(header, R.id.header_in_page_text_left, "LW");
			format.formatTextView(header, R.id.header_in_page_text_center, "C");
			format.formatTextView(header, R.id.header_in_page_text_right, "RW");
			views.add(header);

			// starts at -1 so the first player lands in the left slot
			int counter = -1;
			View linesRow = null;
			for (LinesPlayer p : list)
			{
				// The counter cycles 0, 1, 2. A new row is inflated at 0 and added once its right
				// slot is filled at 2. Because populate adds forwards in groups of three, 9
				// entries give 3 full rows.
				counter = (counter + 1) % 3;

				if (counter == 0) linesRow = inflate.inflate(R.layout.lines_row_lcr, null);
				populateForwardsView(linesRow, p, counter);

				if (counter == 2) views.add(linesRow);
			}
		}
		else if (which == SortSelection.DEFENSEMEN)
		{
			View header = inflate.inflate(R.layout.header_in_page_lr_centered, null);
			format.formatTextView(header, R.id.header_in_page_text_left, "LD");
			format.formatTextView(header, R.id.header_in_page_text_right, "RD");
			views.add(header);

			// starts at -1 so the first player lands in the left slot
			int counter = -1;
			View linesRow = null;
			for (LinesPlayer p : list)
			{
				// The counter cycles 0, 1, with a new row at 0 that is added at 1. Pairs from
				// populate keep every row full, so 6 entries give 3 rows.
				counter = (counter + 1) % 2;

				if (counter == 0) linesRow = inflate.inflate(R.layout.lines_row_lr, null);
				populateDefensemanView(linesRow, p, counter);

				if (counter == 1) views.add(linesRow);
			}
		}
		else
		{
			View header = inflate.inflate(R.layout.header_in_page_lr, null);
			format.formatTextView(header, R.id.header_in_page_text_left, "STARTER");
			views.add(header);

			// The first goalie is listed under STARTER and the second under BACKUP. Any further
			// goalies are not shown, and an empty list shows only the header.
			if (!list.isEmpty())
			{
				LinesPlayer p = list.get(0);
				View roster_player = inflate.inflate(R.layout.lines_row_list, null);
				populateGoalieView(roster_player, p);
				// The whole row carries the player as its tag, so onClick can open that player.
				roster_player.setTag(p);
				roster_player.setOnClickListener(this);
				views.add(roster_player);
				
				if (list.size() > 1) 
				{
					LinesPlayer p2 = list.get(1);
					View header2 = inflate.inflate(R.layout.header_in_page_lr, null);
					format.formatTextView(header2, R.id.header_in_page_text_left, "BACKUP");
					views.add(header2);
					View roster_player2 = inflate.inflate(R.layout.lines_row_list, null);
					populateGoalieView(roster_player2, p2);
					roster_player2.setTag(p2);
					roster_player2.setOnClickListener(this);
					views.add(roster_player2);
				}
				
			}
		}

		// View changes must run on the UI thread, so the finished views are added there in order
		// after the old ones are cleared.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				rosterFrame.removeAllViews();
				for (View v : views)
				{
					rosterFrame.addView(v);
				}
			}
		});
	}

	private void populatePlayerView(View roster_player, LinesPlayer p)
	{
		TextView name = (TextView) roster_player.findViewById(R.id.roster_player_name);
		name.setText(p.name);

		ImageView thumb = (ImageView) roster_player.findViewById(R.id.roster_player_thumb);
		if (ImageCache.containsImageForUrl(p.imageUrl))
		{
			thumb.setImageBitmap(ImageCache.cachedImageForUrl(p.imageUrl));
		}
		else
		{
			ImageCache.retreiveImage(mainHandler, p.imageUrl, new ImageCacheSetter(thumb), thumb);
		}
	}

	/**
	 * modulo chooses the slot: 0 is left, 1 is center, and any other value is right. The thumbnail
	 * comes from ThumbnailCache when cached. Otherwise it is fetched through mainHandler, and an
	 * ImageCacheSetter is given for the ImageView.
	 */
	private void populateForwardsView(View roster_player, LinesPlayer p, int modulo)
	{
		View playerFrame;
		ImageView thumb;
		TextView name;
		TextView stat1;
		TextView stat2;
		
		if (modulo == 0)
		{
			playerFrame = roster_player.findViewById(R.id.lines_player_left);
			thumb = (ImageView) roster_player.findViewById(R.id.lines_player_thumb_left);
			name = (TextView) roster_player.findViewById(R.id.lines_player_name_left);
			stat1 = (TextView) roster_player.findViewById(R.id.lines_player_stat1_left);
			stat2 = (TextView) roster_player.findViewById(R.id.lines_player_stat2_left);
		}
		else if (modulo == 1)
		{
			playerFrame = roster_player.findViewById(R.id.lines_player_center);
			thumb = (ImageView) roster_player.findViewById(R.id.lines_player_thumb_center);
			name = (TextView) roster_player.findViewById(R.id.lines_player_name_center);
			stat1 = (TextView) roster_player.findViewById(R.id.lines_player_stat1_center);
			stat2 = (TextView) roster_player.findViewById(R.id.lines_player_stat2_center);
		}
		else
		{
			playerFrame = roster_player.findViewById(R.id.lines_player_right);
			thumb = (ImageView) roster_player.findViewById(R.id.lines_player_thumb_right);
			name = (TextView) roster_player.findViewById(R.id.lines_player_name_right);
			stat1 = (TextView) roster_player.findViewById(R.id.lines_player_stat1_right);
			stat2 = (TextView) roster_player.findViewById(R.id.lines_player_stat2_right);
		}
		
		if (ThumbnailCache.containsImageForUrl(p.imageUrl))
		{
			thumb.setImageBitmap(ThumbnailCache.cachedImageForUrl(p.imageUrl));
		}
		else
		{
			ThumbnailCache.retreiveImage(mainHandler, p.imageUrl, new ImageCacheSetter(thumb), thumb);
		}
		
		format.formatTextView(name, p.name);
		format.formatTextView(stat1, p.statLine1);
		format.formatTextView(stat2, p.statLine2);
		
		// Only the player's frame is tagged and clickable, so each of the three slots in a row
		// opens its own player.
		playerFrame.setTag(p);
		playerFrame.setOnClickListener(this);
	}
	
	/**
	 * Two-slot version of populateForwardsView: 0 fills the left slot and any other value fills
	 * the right.
	 */
	private void populateDefensemanView(View roster_player, LinesPlayer p, int modulo)
	{
		View playerFrame;
		ImageView thumb;
		TextView name;
		TextView stat1;
		TextView stat2;
		
		if (modulo == 0)
		{
			playerFrame = roster_player.findViewById(R.id.lines_player_left);
			thumb = (ImageView) roster_player.findViewById(R.id.lines_player_thumb_left);
			name = (TextView) roster_player.findViewById(R.id.lines_player_name_left);
			stat1 = (TextView) roster_player.findViewById(R.id.lines_player_stat1_left);
			stat2 = (TextView) roster_player.findViewById(R.id.lines_player_stat2_left);
		}
		else
		{
			playerFrame = roster_player.findViewById(R.id.lines_player_right);
			thumb = (ImageView) roster_player.findViewById(R.id.lines_player_thumb_right);
			name = (TextView) roster_player.findViewById(R.id.lines_player_name_right);
			stat1 = (TextView) roster_player.findViewById(R.id.lines_player_stat1_right);
			stat2 = (TextView) roster_player.findViewById(R.id.lines_player_stat2_right);
		}
		
		if (ThumbnailCache.containsImageForUrl(p.imageUrl))
		{
			thumb.setImageBitmap(ThumbnailCache.cachedImageForUrl(p.imageUrl));
		}
		else
		{
			ThumbnailCache.retreiveImage(mainHandler, p.imageUrl, new ImageCacheSetter(thumb), thumb);
		}
		
		format.formatTextView(name, p.name);
		format.formatTextView(stat1, p.statLine1);
		format.formatTextView(stat2, p.statLine2);
		
		playerFrame.setTag(p);
		playerFrame.setOnClickListener(this);
	}
	
	/**
	 * Fills the single-player goalie row. The caller sets the tag and click listener on the row.
	 */
	private void populateGoalieView(View roster_player, LinesPlayer p)
	{
		ImageView thumb = (ImageView) roster_player.findViewById(R.id.lines_player_thumb);
		
		if (ThumbnailCache.containsImageForUrl(p.imageUrl))
		{
			thumb.setImageBitmap(ThumbnailCache.cachedImageForUrl(p.imageUrl));
		}
		else
		{
			ThumbnailCache.retreiveImage(mainHandler, p.imageUrl, new ImageCacheSetter(thumb), thumb);
		}
		
		format.formatTextView(roster_player, R.id.lines_player_name, p.name);
		format.formatTextView(roster_player, R.id.lines_player_stat1, p.statLine1);
		format.formatTextView(roster_player, R.id.lines_player_stat2, p.statLine2);
	}

	/**
	 * A tab button reloads only when its tab is not already selected. Any other view tagged with a
	 * LinesPlayer opens that player's page. super.onClick runs for every view, whichever branch
	 * was taken.
	 */
	@Override
	public void onClick(View v)
	{
		if (v.equals(buttonForwards)) 
		{
			if (selectedList != SortSelection.FORWARDS)
			{
				setButtons(SortSelection.FORWARDS);
				selectList(SortSelection.FORWARDS);
			}
		}
		else if (v.equals(buttonDefensemen))
		{
			if (selectedList != SortSelection.DEFENSEMEN)
			{
				setButtons(SortSelection.DEFENSEMEN);
				selectList(SortSelection.DEFENSEMEN);
			}
		}
		else if (v.equals(buttonGoalies))
		{
			if (selectedList != SortSelection.GOALIES) 
			{
				setButtons(SortSelection.GOALIES);
				selectList(SortSelection.GOALIES);
			}
		}
		else if (v.getTag() != null && v.getTag() instanceof LinesPlayer)
		{
			// instanceof is false for a null tag, so only LinesPlayer tags reach the cast.
			startActivity(PlayerActivity.getIntent(this, ((LinesPlayer) v.getTag()).id));
		}
		
		super.onClick(v);
	}

	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_lines;
	}

	/**
	 * Returns the string resource id of this screen's loading path, which the base class asks for.
	 */
	@Override
	protected int getLoadingPath()
	{
		return R.string.LOADING_PATH_LINES;
	}

	/**
	 * The base class is told that loading is required for this screen.
	 */
	@Override
	protected boolean loadRequired()
	{
		return true;
	}

	/**
	 * The base class is told this screen uses no refresh button.
	 */
	@Override
	protected boolean usesRefreshButton()
	{
		return false;
	}
}
