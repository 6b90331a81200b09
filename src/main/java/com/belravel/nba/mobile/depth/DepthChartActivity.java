/*
 * Shows a team depth chart whose team id comes from the intent and serves as the loading id; the
 * loaded node becomes a DepthChartData with offense, defense and special units. Three segmented
 * titlebar buttons pick a unit, which sets the current team and reinitializes the FieldView with
 * that unit's position ids and labels. A position click on the field lists that position's players
 * in player_frame, and tapping a player's frame opens PlayerActivity for that player's id. Player
 * images for all units are requested up front through ImageCache. Each result is stored on its
 * Player, and the thumbnails currently listed are then refreshed on the UI thread.
 */
package com.belravel.nba.mobile.depth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.depth.data.DepthChartData;
import com.belravel.nba.mobile.depth.data.Player;
import com.belravel.nba.mobile.depth.data.Position;
import com.belravel.nba.mobile.depth.data.Team;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba2kleague.R;

import java.util.HashMap;
import java.util.Map;

public class DepthChartActivity extends LoadingActivity implements OnPositionClickListener, View.OnClickListener, ImageCache.ImageCacheListener
{
	/**
	 * When this extra is absent, teamId is null and getLoadingId falls back to an empty string.
	 */
	public static final String EXTRA_TEAM_ID = "depth chart activity extra team id";
	
	public static final String SAVE_DATA_DEPTH_CHART = "depth chart activity save depth chart data";
	private DepthChartData data;
	private LinearLayout player_frame;
	private FieldView field;
	private Team team;
	/**
	 * Thumbnails of the players currently listed, keyed by Player; cleared on each listing so
	 * image callbacks only touch views on screen.
	 */
	private Map<Player, ImageView> player_thumb_views;
	/**
	 * Maps each listed player's clickable frame to that player's id; rebuilt each time a position
	 * is listed.
	 */
	private Map<View, String> player_stats_buttons;
	private FontTextView titlebarButtonLeft, titlebarButtonCenter, titlebarButtonRight;
	private String teamId;
	
	private enum SelectedTeam { Offense, Defense, Special }
	/**
	 * Null means no unit shown yet; selectTeam compares against this to skip reselection.
	 */
	private SelectedTeam selectedTeam = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		teamId = getIntent().getStringExtra(EXTRA_TEAM_ID);
		
		final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		// Hides the plain title so the segmented OFFENSE/DEFENSE/SPECIAL control takes the center
		// of the titlebar.
		this.getSupportActionBar().setDisplayShowTitleEnabled(false);		
		View tbCenterView = inflate.inflate(R.layout.gamestats_activity_titlebar_segmented, null);
		this.titlebar.setCenterView(tbCenterView);		
		titlebarButtonLeft = (FontTextView)tbCenterView.findViewById(R.id.gamestats_activity_titlebar_segmented_left);
		titlebarButtonLeft.setText("OFFENSE");
		titlebarButtonLeft.setOnClickListener(this);		
		titlebarButtonCenter = (FontTextView)tbCenterView.findViewById(R.id.gamestats_activity_titlebar_segmented_center);
		titlebarButtonCenter.setText("DEFENSE");
		titlebarButtonCenter.setOnClickListener(this);
		titlebarButtonRight = (FontTextView)tbCenterView.findViewById(R.id.gamestats_activity_titlebar_segmented_right);
		titlebarButtonRight.setText("SPECIAL");
		titlebarButtonRight.setOnClickListener(this);
		// Offense is highlighted from the start, matching the unit that populate selects.
		setSegButtons(Titlebar.Position.LEFT);
	}
	
	
	/**
	 * Highlights exactly one of the three segment buttons and clears the other two; any other
	 * position changes nothing.
	 */
	private void setSegButtons(Titlebar.Position selected)
	{
		switch (selected)
		{

		case LEFT:
			this.titlebarButtonLeft.setSelected(true);
			this.titlebarButtonCenter.setSelected(false);
			this.titlebarButtonRight.setSelected(false);
			break;
		case CENTER:
			this.titlebarButtonLeft.setSelected(false);
			this.titlebarButtonCenter.setSelected(true);
			this.titlebarButtonRight.setSelected(false);
			break;
		case RIGHT:
			this.titlebarButtonLeft.setSelected(false);
			this.titlebarButtonCenter.setSelected(false);
			this.titlebarButtonRight.setSelected(true);
			break;
		default:
			break;


		}

	}
	


	@Override
	protected void populateViews()
	{
		this.setContentView(R.layout.depth_chart_activity);
		this.player_frame = (LinearLayout)this.findViewById(R.id.depth_chart_activity_flinger);
		this.field = (FieldView)this.findViewById(R.id.depth_chart_activity_field);
		this.field.setOnPositionClickListener(this);		
		// The map is created once per content setup; later listings clear it rather than replace
		// it.
		this.player_thumb_views = new HashMap<Player, ImageView>();
	}
	
	@Override
	protected String getLoadingId() {
		// An empty id is used instead of null when no team id was passed.
		return teamId == null ? "" : teamId;
	}
	
	@Override
	protected void loadWithNode(Node node) 
	{
		this.data = new DepthChartData(node);
	}
	
	
	@Override
	protected boolean loadRequired() {
		return this.data == null;
	}

	@Override
	public void populate()
	{
		// Cleared so that a refresh while Offense is still selected reloads the field with the new data.
		this.selectedTeam = null;
		this.selectTeam(SelectedTeam.Offense);
		
		// Images for all three units are requested at once, so bitmaps are already stored on each
		// Player when the user switches units or positions.
		this.downloadPlayerImages(this.data.offense);
		this.downloadPlayerImages(this.data.defense);
		this.downloadPlayerImages(this.data.special);
		
		this.titlebarButtonLeft.setOnClickListener(this);
		this.titlebarButtonRight.setOnClickListener(this);
		this.titlebarButtonCenter.setOnClickListener(this);
		
		handleOverlay();
	}
	
	private void handleOverlay()
	{
		// When the data marks the chart unavailable, the overlay covers the screen with the data's
		// message and routes its clicks to onClick; otherwise it is removed from the layout.
		if (this.data.unavailable)
		{
			this.overlayView.setVisibility(View.VISIBLE);
			if (this.data != null)
			{
				this.overlayLabel.setText(data.unavailable_text);
			}
			else
			{
				this.overlayLabel.setText("This feature is not currently available.");
			}
			this.overlayView.setOnClickListener(this);
		}
		else
		{
            this.overlayView.setVisibility(View.GONE);
		}
	}

	private void selectTeam(SelectedTeam team)
	{
		// The tab change is registered on every call, including repeated taps on the unit already
		// shown.
		registerTabChange(team.name());
		
		 // Reselecting the current unit stops here, which is why populate clears selectedTeam
		 // first.
		 if (team.equals(this.selectedTeam)) return;
		
		this.selectedTeam = team;
		switch (this.selectedTeam)
		{
		
		case Defense:
			this.team = this.data.defense;
			// Each unit passes the label of one fixed position key: LDE for defense, QB for
			// offense, KR for special.
			this.field.init(this.team.getIds(), this.team.labels, this.team.getPositionLabel("LDE"));
			setSegButtons(Titlebar.Position.CENTER);
			break;

		case Offense:
			this.team = this.data.offense;
			this.field.init(this.team.getIds(), this.team.labels, this.team.getPositionLabel("QB"));
			setSegButtons(Titlebar.Position.LEFT);
			break;
			
		case Special:
			this.team = this.data.special;
			this.field.init(this.team.getIds(), this.team.labels, this.team.getPositionLabel("KR"));
			setSegButtons(Titlebar.Position.RIGHT);
			break;
            default:
                break;
		}
	}

	@Override
	public void onPositionClick(String position)
	{
		DLog.v("Calling onPositionClick for pos: "+position);
		
		if (this.team == null) return;
		
		// The field's position string is looked up in the current unit; keys it does not have are
		// ignored.
		Position pos = this.team.positions.get(position);
		if (pos != null)
		{
			this.populatePlayers(pos, pos.name);
		}
	}

	private void populatePlayers(Position pos, String pos_label)
	{
		// The old list and thumbnail map are cleared before the null check, so a null position
		// leaves an empty list.
		player_stats_buttons = new HashMap<View, String>();
		player_frame.removeAllViews();
		this.player_thumb_views.clear();
		if (pos == null)
		{
			DLog.v("Positoin is null in populatePlayers()");
			return;
		}
		
		for (Player player : pos.players)
		{
			View pview = this.getPlayerView(player, pos_label);
			this.player_frame.addView(pview);
			
			// Only player views with a roster_player_frame become clickable and are mapped to the
			// player's id.
			View stats_button = pview.findViewById(R.id.roster_player_frame);
			if (stats_button != null)
			{
				stats_button.setOnClickListener(this);
				player_stats_buttons.put(stats_button, player.id);
			}
		}
	}
	
	private View getPlayerView(Player player, String pos_label)
	{
		View ret = this.inflate.inflate(R.layout.roster_player_nfl, null);
		((TextView)ret.findViewById(R.id.roster_player_number)).setText(player.number + "  "+pos_label);
		((TextView)ret.findViewById(R.id.roster_player_name)).setText(player.name);
		
		DLog.v("stat1 = "+player.stat1);
		format.formatTextView(ret, R.id.roster_player_stat1, player.stat1, true);
		format.formatTextView(ret, R.id.roster_player_stat2, player.stat2, true);
		
		ImageView player_thumb_view = ((ImageView)ret.findViewById(R.id.roster_player_thumb));
		
		// A bitmap already stored by an earlier image callback is shown at once; otherwise a
		// placeholder is shown until one arrives.
		if (player.image != null)
		{
			player_thumb_view.setImageBitmap(player.image);
		}
		else
		{
			player_thumb_view.setImageResource(R.drawable.stats_player_missing);
		}
		
		this.player_thumb_views.put(player, player_thumb_view);
        // The image is requested again even when one is stored; the callback refreshes every
        // listed thumbnail.
        ImageCache.retreiveImage(mainHandler, player.image_url, this, player);
		
		return ret;
	}

	/**
	 * Forwards to onSelectedChildChanged, which does nothing.
	 */
	public void onChildCountChanged(int counter, int position) { this.onSelectedChildChanged(position); }

	public void onSelectedChildChanged(int position){}

	
	@Override
	public void onClick(View v)
	{
		// Segment buttons are checked first, then player frames through the map; super.onClick
		// runs afterwards for every view, overlay included.
		if(v.equals(this.titlebarButtonCenter))
		{
			this.selectTeam(SelectedTeam.Defense);
		}
		else if(v.equals(this.titlebarButtonLeft))
		{
			this.selectTeam(SelectedTeam.Offense);
		}
		else if(v.equals(this.titlebarButtonRight))
		{
			this.selectTeam(SelectedTeam.Special);
		}
		
		else if (player_stats_buttons != null && player_stats_buttons.containsKey(v))
		{
			// The id recorded when the player was listed picks the PlayerActivity to open.
			Intent intent = PlayerActivity.getIntent(this, player_stats_buttons.get(v));
			startActivity(intent);
		}
		
		
		super.onClick(v);
	}


	private void downloadPlayerImages(Team team)
	{
		// Every player of every position in the unit gets an image request tagged with its Player.
		for (String pos : team.positions.keySet())
		{
            for (Player player : team.positions.get(pos).players)
            {
        		ImageCache.retreiveImage(mainHandler, player.image_url, this, player);
            }
		}
	}
	
	

    @Override
    public void onImageRetreived(String url, final Bitmap bitmap, Object tag)
    {
        // The tag is the Player given with each request made here, so the cast holds for those
        // requests.
        final Player player = (Player)tag;
        // The bitmap is stored before the UI update, so players not yet listed show it when they
        // are.
        player.image = bitmap;

        // runOnUiThread runs the update right away on the UI thread or posts it there from any
        // other thread, since views may only change on the UI thread.
        runOnUiThread(new Runnable() {
                              public void run() {

                                  // Every listed thumbnail whose player has an image is refreshed,
                                  // not only the one for this callback.
                                  for (Player p : player_thumb_views.keySet())
                                  {
                                      if (p.image != null)
                                      {
                                          player_thumb_views.get(p).setImageBitmap(p.image);
                                      }
                                  }
                              }
                          }
        );
    }


	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_depth;
	}


	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_DEPTH;
	}
}
