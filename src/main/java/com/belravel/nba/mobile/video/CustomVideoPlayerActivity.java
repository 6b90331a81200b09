/*
 * Adds a camera angle bar to the base player. The angle list and the selected index come from the
 * intent. onViewsCreated builds one button per angle before the base class starts playback, and
 * onClick swaps the url, title and analytics minor res to the tapped angle and plays it in the
 * same video view.
 */
package com.belravel.nba.mobile.video;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.nba.mobile.live.cameras.data.CustomCameraAngle;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

/**
 * The video player for venue camera lists: it plays the selected camera and shows a bar with every
 * camera of the list, so the viewer can switch angle without leaving the player.
 */
public class CustomVideoPlayerActivity extends VideoPlayerActivity implements View.OnClickListener
{
	public static final String EXTRA_ANGLES = "List of video url and title";
	public static final String EXTRA_SELECTED_ANGLE = "Selected camera angle";
	private static final String EXTRA_ANGLE_SWITCHED = "Camera angle switched in player";

	private ArrayList<CustomCameraAngle> angles;
	private int selected;
	private final ArrayList<View> angleButtons = new ArrayList<>();

	@Override
	protected int getLayoutId()
	{
		return R.layout.custom_video_player_activity;
	}

	@Override
	protected void onViewsCreated()
	{
		angles = getIntent().getParcelableArrayListExtra(EXTRA_ANGLES);
		if (angles == null)
			angles = new ArrayList<>();
		selected = getIntent().getIntExtra(EXTRA_SELECTED_ANGLE, 0);
		// After a switch the intent holds the new index and the flag, so a recreated activity,
		// e.g. after rotation, plays the chosen angle instead of EXTRA_URL; the bounds check
		// ignores an index the list cannot hold.
		if (getIntent().getBooleanExtra(EXTRA_ANGLE_SWITCHED, false) && selected >= 0 && selected < angles.size())
		{
			CustomCameraAngle angle = angles.get(selected);
			url = angle.url;
			analyticsMinorRes = angle.id;
			videoTitle = angle.title;
		}

		LinearLayout bar = (LinearLayout) findViewById(R.id.custom_video_player_angles);
		bar.removeAllViews();
		angleButtons.clear();
		for (int i = 0; i < angles.size(); i++)
		{
			TextView button = (TextView) getLayoutInflater().inflate(R.layout.custom_video_player_angle_button, bar, false);
			button.setText(angles.get(i).title);
			button.setTag(i);
			button.setOnClickListener(this);
			bar.addView(button);
			angleButtons.add(button);
		}
		// With one angle or none there is nothing to switch to, so the bar is hidden.
		bar.setVisibility(angles.size() > 1 ? View.VISIBLE : View.GONE);
		markSelected();
	}

	private void markSelected()
	{
		// An out-of-range selected index leaves every button unselected; with 3 angles and
		// selected 1, only the second button is marked.
		for (int i = 0; i < angleButtons.size(); i++)
			angleButtons.get(i).setSelected(i == selected);
	}

	@Override
	public void onClick(View v)
	{
		// Tags carry the angle index, and the contains check keeps clicks from other views out;
		// tapping the current angle does nothing, so playback is not restarted.
		if (v.getTag() instanceof Integer && angleButtons.contains(v))
		{
			int index = (Integer) v.getTag();
			if (index != selected)
			{
				selected = index;
				getIntent().putExtra(EXTRA_SELECTED_ANGLE, index);
				getIntent().putExtra(EXTRA_ANGLE_SWITCHED, true);
				markSelected();
				CustomCameraAngle angle = angles.get(index);
				url = angle.url;
				analyticsMinorRes = angle.id;
				videoTitle = angle.title;
				playUrl(url);
			}
		}
	}
}
