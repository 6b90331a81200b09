/*
 * Draws each TeamRow as a list row with the team's full name and logo, and tags the row with its
 * Team for click handlers. Logos come from ThumbnailCache. A cached image is shown at once.
 * Otherwise the logo view is hidden and a fetch starts. The fetch result goes to the listener
 * passed to the constructor, or, when that is null, to a built-in listener that fills the
 * ImageView passed as the tag.
 */
package com.belravel.nba.mobile.statistics.team.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

public class TeamListAdapter extends ArrayListAdapter<TeamRow>
{
	private Handler handler;
	private ImageCache.ImageCacheListener listener;

	public TeamListAdapter(Context context, Handler handler, ImageCache.ImageCacheListener listener)
	{
		super(context);
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	protected View getView(View convertView, final TeamRow it, int position)
	{
		if (convertView==null)
			convertView = inflate.inflate(R.layout.team_list_item, null);
		// The tag is reset on every bind, including recycled views, so a click always reads the
		// Team currently shown.
		convertView.setTag(it.team);
		format.formatTextView(convertView, R.id.schedule_team_row_name, it.team.fullName);

		// By default the URL is built from the tricode with a light background, and Big East apps
		// use the team's own logoUrl instead.
		String logoUrl = LogoFactory.logoUrl(it.team.triCode, LogoFactory.BackgroundType.LIGHT);
		// BIG_EAST_CODE
		if(Config.isBigEastApp()) {
			logoUrl = it.team.logoUrl;
		}
		// END CODE

		final ImageView teamLogoView = (ImageView)convertView.findViewById(R.id.schedule_team_row_logo);

		if (ThumbnailCache.containsImageForUrl(logoUrl))
		{
			format.formatImageView(convertView, R.id.schedule_team_row_logo, ThumbnailCache.cachedImageForUrl(logoUrl));
			teamLogoView.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE rather than GONE keeps the logo's space, so the row layout does not shift
			// when the image arrives.
			format.setViewVisibility(convertView, R.id.schedule_team_row_logo, View.INVISIBLE);

			if (listener != null)
			{
				// With an external listener the tag is the Team, not the view, so that listener
				// must place the image itself.
				ThumbnailCache.retreiveImage(handler, logoUrl, listener, it.team);
			}
			else
			{
				ThumbnailCache.retreiveImage(handler, logoUrl, new ImageCache.ImageCacheListener()
				{
					@Override public void onImageRetreived(String url, Bitmap image, Object tag)
					{
						// Only ImageView tags are handled, which matches the teamLogoView passed
						// below.
						if (tag instanceof ImageView)
						{
							ImageView logoImage = (ImageView)tag;
							format.formatImageView(logoImage, image);
							logoImage.setVisibility(View.VISIBLE);
						}
					}
				}, teamLogoView);
			}
		}
		return convertView;
	}

}
