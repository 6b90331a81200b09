/*
 * Shows a game's play-by-play as a vertical timeline with both team logos and names at the top.
 * loadWithNode builds PlaysData, and populateViews inflates the layout and hides it. populate then
 * fills logos, names and one row per time unit from 0 to lastPlayTime, and only then shows the
 * root view. Logos missing from ThumbnailCache are fetched asynchronously, and onImageRetreived
 * places each result on the ImageView passed along with the request.
 */
package com.belravel.nba.mobile.timeline;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.plays.data.Play;
import com.belravel.nba.mobile.gamestats.plays.data.Plays;
import com.belravel.nba.mobile.gamestats.plays.data.PlaysData;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba2kleague.R;

/**
 *	The TimelineActivity displays a condensed, text representation of a game's play-by-play
 */
public class TimelineActivity extends GameStatsActivity implements ImageCache.ImageCacheListener
{
	/**
	 * Kept hidden from populateViews until the end of populate, so a half-built timeline is never
	 * on screen.
	 */
	private View rootView;
	/**
	 * Receives one inflated row per time unit, plus a scoring row for each play.
	 */
	private LinearLayout timelineFrame;
	
	@Override
	protected void loadWithNode(Node node)
	{
		// playsData is assigned before delegating to the superclass, so it is already set when
		// that handling runs, and loadRequired turns false.
		playsData = new PlaysData(node);
		super.loadWithNode(node);
	}
	
	@Override
	protected GameStatsActivityType getType()
	{
		return GameStatsActivityType.PLAYS;
	}
	
	@Override
	protected boolean loadRequired()
	{
		// A load is needed only while no PlaysData has been built.
		return (playsData == null);
	}
	
	@Override
	protected void populateViews() 
	{
		setContentView(R.layout.timeline_activity);
        
		rootView = findViewById(R.id.timeline_root);
        timelineFrame = (LinearLayout) findViewById(R.id.timeline_frame);
        
        rootView.setVisibility(View.GONE);
	}

	@Override
	protected void populate() 
	{
		
		//set thumbnail images
		String home_logo_url = LogoFactory.logoUrl(playsData.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);
		
        // A cached logo is applied at once. Otherwise the view's bitmap is cleared so a stale logo
        // is not shown, and the fetch gets this activity as listener and the ImageView as its
        // parameter, which onImageRetreived fills later.
        if (ThumbnailCache.containsImageForUrl(home_logo_url))
        	format.formatImageView(rootView, R.id.timeline_home_logo, ThumbnailCache.cachedImageForUrl(home_logo_url));
        else
        {
        	ImageView v = (ImageView) rootView.findViewById(R.id.timeline_home_logo);
        	v.setImageBitmap(null);
        	ThumbnailCache.retreiveImage(mainHandler, home_logo_url, this, v);
        }
        
        String away_logo_url = LogoFactory.logoUrl(playsData.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
        
        if (ThumbnailCache.containsImageForUrl(away_logo_url))
        	format.formatImageView(rootView, R.id.timeline_away_logo, ThumbnailCache.cachedImageForUrl(away_logo_url));
        else
        {
        	ImageView v = (ImageView) rootView.findViewById(R.id.timeline_away_logo);
        	v.setImageBitmap(null);
        	ThumbnailCache.retreiveImage(mainHandler, away_logo_url, this, v);
        }
        
        format.formatTextView(rootView, R.id.timeline_away_team_name, playsData.awayTeam.name);
        format.formatTextView(rootView, R.id.timeline_home_team_name, playsData.homeTeam.name);
        
        // Clearing first stops a repeated populate from appending a second timeline.
        timelineFrame.removeAllViews();
        
        //add plays
        Plays plays = playsData.get(0);
        // A missing or empty first Plays group shows the unavailable message from playsData
        // instead of rows.
        if (plays == null || plays.isEmpty())
        {
        	View view = inflate.inflate(R.layout.timeline_plays_unavailable, null);
        	format.formatTextView(view, R.id.timeline_plays_unavailable_message, playsData.unavailable);
        	timelineFrame.addView(view);
        }
        else
        {
        	// Plays are expected in ascending time order with numeric times. parseInt throws on a
        	// non-numeric time, and a play whose time is below the current unit is never matched,
        	// so no play after it is drawn.
        	Play play = plays.get(0);
    		int index = 0;
    		int time = Integer.parseInt(play.time);
            // For plays at times 2, 2 and 5 with lastPlayTime 5, units 0, 1, 3 and 4 each get an
            // empty row. Unit 2 gets two empty-plus-play pairs and unit 5 gets one.
            for (int i = 0; i <= plays.lastPlayTime; i++)
            {
            	if (i == time)
            	{
            		// Consumes every play sharing this time before the outer loop advances. It
            		// breaks once plays run out, and the remaining units then get only empty rows.
            		while (i == time)
            		{
            			//first add an empty play
            			timelineFrame.addView(inflate.inflate(R.layout.timeline_no_play, null));
            			        			
            			//set up the view for the scoring team
            			View view;
            			int color;
            			// Any type other than AWAY is drawn as a home play, with its label tinted
            			// in that team's primary colour.
            			if (play.type == Play.PlayType.AWAY)
            			{
            				view = inflate.inflate(R.layout.timeline_scoring_play_away, null);
            				color = LogoFactory.primaryColorIntForTriCode(playsData.awayTeam.triCode);
            			}
            			
            			else
            			{
            				view = inflate.inflate(R.layout.timeline_scoring_play_home, null);
            				color = LogoFactory.primaryColorIntForTriCode(playsData.homeTeam.triCode);
            			}
            			
            			format.formatTextView(view, R.id.timeline_scoring_play_time, play.time);
            			format.formatTextView(view, R.id.timeline_scoring_play_score, play.game_score);
            			format.formatTextView(view, R.id.timeline_scoring_play_player, play.playerName);
            			format.formatTextView(view, R.id.timeline_scoring_play_type, " " + play.playType + " ");
            			view.findViewById(R.id.timeline_scoring_play_type).setBackgroundColor(color);
            			timelineFrame.addView(view);
            			
            			index++;
            			
            			if (plays.size() > index)
            			{
                			play = plays.get(index);
                			time = Integer.parseInt(play.time);
            			}
            			else
            				break;
            		}
            	}
            	//otherwise add an empty play
            	else
            	{
            		timelineFrame.addView(inflate.inflate(R.layout.timeline_no_play, null));
            	}
            }
        }
                
        timelineFrame.postInvalidate();	
        
		//enable titlebar buttons
		enableTitlebarButtons();
		
		rootView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public String getAnalyticsMinorString() 
	{
		return gameId;
	}
	
	@Override
	public void onImageRetreived(String id, Bitmap image, Object param) 
	{
		// Only ImageView parameters, as passed from populate, are filled, and the view is made
		// visible as well.
		if (param instanceof ImageView)
		{
			ImageView v = (ImageView) param;
			if (v != null)
			{
				v.setImageBitmap(image);
				v.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_gt_pbp;
	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_HOME_PLAYS;
	}
}
