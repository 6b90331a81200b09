/*
 * Shows one coach, passed in as a serialized extra by getIntent. The title bar shows the coach's
 * title, and the layout is filled with the name, title, bio and a headshot loaded through Picasso.
 * The bio size comes from the static ARTICLE_TEXT_SIZE, which is shared by every instance.
 */
package com.belravel.nba.mobile.roster.coaches;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.squareup.picasso.Picasso;
import com.belravel.nba2kleague.R;

/**
 * A coach's page: headshot, name, title and bio, the bio in the reader's article text size.
 */
public class CoachActivity extends YinzMenuActivity
{
	public static final String EXTRA_COACH = "Coach activity extra coach";

	/** The article text size chosen in the settings, in sp. */
	public static int ARTICLE_TEXT_SIZE = 16;

	private Coach coach;

	public static Intent getIntent(Context context, Coach coach)
	{
		Intent intent = new Intent(context, CoachActivity.class);
		intent.putExtra(EXTRA_COACH, coach);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate, so any populate call made during the superclass setup already
		// sees the coach.
		coach = (Coach) getIntent().getSerializableExtra(EXTRA_COACH);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		// Falls back to the coaches screen title when there is no coach or its title is empty.
		setTitle(coach != null && !TextUtils.isEmpty(coach.title) ? coach.title : getString(R.string.coaches_screen_title));
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.coach_activity);
		// Without a coach the layout is shown but left unfilled.
		if (coach == null)
			return;
		((TextView) findViewById(R.id.coach_name)).setText(coach.name);
		((TextView) findViewById(R.id.coach_title)).setText(coach.title);
		TextView bio = (TextView) findViewById(R.id.coach_bio);
		bio.setText(coach.bio);
		// A size of zero or less falls back to 16 sp. For example, ARTICLE_TEXT_SIZE of 0 shows
		// the bio at 16 sp, and 20 shows it at 20 sp.
		bio.setTextSize(TypedValue.COMPLEX_UNIT_SP, ARTICLE_TEXT_SIZE > 0 ? ARTICLE_TEXT_SIZE : 16);
		ImageView image = (ImageView) findViewById(R.id.coach_image);
		// With no image URL the view is set to GONE, so it takes no layout space.
		if (!TextUtils.isEmpty(coach.imageUrl))
			Picasso.get().load(coach.imageUrl).into(image);
		else
			image.setVisibility(View.GONE);
	}

	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_coaches;
	}

	@Override
	public String getAnalyticsMinorString()
	{
		// The analytics minor string is the coach id, or null when there is no coach.
		return coach != null ? coach.id : null;
	}
}
