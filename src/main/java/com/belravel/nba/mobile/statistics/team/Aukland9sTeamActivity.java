/*
 * Hosts the two-segment title bar shared by the team screens: SQUAD on the left and DRAW on the
 * right, with the centre segment hidden. Each subclass names its own segment through
 * selectedType(). That value decides which segment is highlighted and which tap opens the other
 * screen. Both buttons stay disabled until a subclass calls enableTitlebarButtons() once its data
 * is shown. The team id arrives as an intent extra and is passed along unchanged whenever the user
 * switches segments.
 */
package com.belravel.nba.mobile.statistics.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.nba2kleague.R;

public abstract class Aukland9sTeamActivity extends LoadingActivity
{
	/**
	 * Intent extra key for the team id, read in onCreate and written onto the intent for the other
	 * segment when switching.
	 */
	public static String EXTRA_ID = "Team Id";	
	private TextView titlebarButtonLeft, titlebarButtonCenter, titlebarButtonRight;
	private String teamId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The id is read before super.onCreate, so any override the superclass calls during
		// creation already sees teamId; it is null when the extra is absent.
		Intent i = getIntent();
		teamId = i.getStringExtra(EXTRA_ID);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void populateTitlebar() 
	{
		super.populateTitlebar();
		
		View v = inflate.inflate(R.layout.gamestats_activity_titlebar_segmented,  null);
		
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		titlebar.setCenterView(v);
		
		titlebarButtonLeft = (TextView) v.findViewById(R.id.gamestats_activity_titlebar_segmented_left);
		titlebarButtonLeft.setText("SQUAD");
		titlebarButtonLeft.setOnClickListener(this);
		// Both segments start disabled, so a tap during loading cannot switch screens;
		// enableTitlebarButtons turns them on.
		titlebarButtonLeft.setEnabled(false);
		
		titlebarButtonCenter = (TextView) v.findViewById(R.id.gamestats_activity_titlebar_segmented_center);
		titlebarButtonCenter.setVisibility(View.GONE);
		
		titlebarButtonRight = (TextView) v.findViewById(R.id.gamestats_activity_titlebar_segmented_right);
		titlebarButtonRight.setText("DRAW");
		titlebarButtonRight.setOnClickListener(this);
		titlebarButtonRight.setEnabled(false);
		
		// Highlighting follows the subclass's fixed type, not the last tap, so a newly created
		// screen always shows its own segment as selected.
		setSegButtons(selectedType());
	}
	
	abstract  public String selectedType();
	
	/**
	 * Called by subclasses at the end of populate, after their data has been laid out.
	 */
	protected void enableTitlebarButtons() 
	{
		titlebarButtonLeft.setEnabled(true);
		titlebarButtonRight.setEnabled(true);
	}
	
	@Override
	protected boolean usesRefreshButton() {
		return true;
	}

	@Override
	protected boolean loadRequired() {
		return true;
	}
	
	@Override
	protected String getLoadingId() 
	{
		// A missing team id becomes an empty string, so the loading id is never null.
		return this.teamId == null ? "" : this.teamId;
	}
		
	private void setSegButtons(String selectedType)
	{
		// Any value other than "SQUAD" selects the right segment, so "DRAW" and any unknown type
		// behave the same.
		if (selectedType.equals("SQUAD"))
		{
			titlebarButtonLeft.setSelected(true);
			titlebarButtonRight.setSelected(false);
		}
		else
		{
			titlebarButtonLeft.setSelected(false);
			titlebarButtonRight.setSelected(true);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		DLog.v("In Aukland9sTeamActivity onClick");
		// Example: on the DRAW screen, tapping the left segment opens SquadActivity for the same
		// team id; tapping the right segment there only reaches super.onClick.
		String selectedType = selectedType();
		
		//Only switch activities when the other segment is chosen.
		if (v.equals(titlebarButtonLeft) && selectedType.equals("DRAW"))
		{
			setSegButtons("SQUAD");
			Intent intent = new Intent(this, SquadActivity.class);
			intent.putExtra(EXTRA_ID, teamId);
			// The new screen replaces this one at the top rather than stacking on it.
			NavigationManager.replaceTopActivity (this, intent);
		}
		else if (v.equals(titlebarButtonRight) && selectedType.equals("SQUAD"))
		{
			setSegButtons("DRAW");
			Intent intent = new Intent(this, DrawActivity.class);
			intent.putExtra(EXTRA_ID, teamId);
			NavigationManager.replaceTopActivity (this, intent);
		}
		
		// Runs for every click, whether or not a switch happened, so base-class handling such as
		// the refresh button still works.
		super.onClick(v);
	}
}
