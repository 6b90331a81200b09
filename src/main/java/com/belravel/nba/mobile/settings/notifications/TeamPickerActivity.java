/*
 * Lists the teams from the "team_list_2k" config, each as a row with its name and logo, and opens
 * TeamNotificationActivity for the team that is tapped. onCreate copies the config's Team children
 * into teams before super.onCreate. populateViews inflates one row per team and tags it with its
 * Node. Each logo comes from ThumbnailCache, or the cache is asked to fetch it with the ImageView
 * passed along, so onImageRetreived can fill that view later.
 */
package com.belravel.nba.mobile.settings.notifications;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

/**
 * Allows the user to pick a team for which to change notification settings
 *
 */
public class TeamPickerActivity extends YinzMenuActivity implements View.OnClickListener, ImageCache.ImageCacheListener
{
	public ArrayList<Node> teams;

	@Override
	public void onCreate(Bundle icicle)
	{
		teams = ConfigLoader.retrieveConfig("team_list_2k").getChildrenWithName("Team");

                ArrayList<Node> teams_list = teams;
                // Copies each Team node into a new list, logging its FullName.
                teams = new ArrayList<Node>();

                for (Node team : teams_list)
                {
                    DLog.v("Notifications","Adding team: "+team.getAttributeWithName("FullName"));
                    teams.add(team);
                }


		super.onCreate(icicle);

		super.setTitle("SELECT A TEAM");
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.league_settings_activity);

		ViewGroup v = (ViewGroup) findViewById(R.id.table_list_frame);
		View row;
		ImageView logo_view;
		String url;

		for (Node team : teams)
		{
			// add the team row
			row = inflate.inflate(R.layout.team_row_item_view, null);
			format.formatTextView(row, R.id.team_name, team.getAttributeWithName("FullName"));

			logo_view = (ImageView) row.findViewById(R.id.team_logo);
			// The logo URL is built from the team's TriCode using the light background style.
			url = LogoFactory.logoUrl(team.getAttributeWithName("TriCode"), LogoFactory.BackgroundType.LIGHT);
			if (ThumbnailCache.containsImageForUrl(url))
			{
				logo_view.setImageBitmap(ThumbnailCache.cachedImageForUrl(url));
			}
			else
			{
				// The logo stays blank until onImageRetreived receives the fetched bitmap for this
				// view.
				logo_view.setImageBitmap(null);
				ThumbnailCache.retreiveImage(mainHandler, url, this, logo_view);
			}

			row.setOnClickListener(this);
			row.setTag(team);
			v.addView(row);
		}
	}

	@Override
	public void onImageRetreived(String url, Bitmap image, Object data)
	{
		// data is the ImageView that was handed to retreiveImage for this URL.
		if (data instanceof ImageView)
		{
			ImageView view = (ImageView) data;
			if (view != null)
			{
				view.setImageBitmap(image);
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Team rows are tagged with their Node, which is passed on as the serializable EXTRA_TEAM
		// extra; clicks on any other view go to the superclass handler.
		if (v.getTag() instanceof Node)
		{
			Intent intent = new Intent(this, TeamNotificationActivity.class);
			intent.putExtra(TeamNotificationActivity.EXTRA_TEAM, (Node) v.getTag());
			startActivity(intent);
		}
		else
		{
			super.onClick(v);
		}
	}

	@Override
	public int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_push_settings_team_select;
	}

}
