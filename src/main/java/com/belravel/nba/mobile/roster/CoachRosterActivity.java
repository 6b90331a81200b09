/*
 * LoadingActivity drives this screen. loadRequired decides whether to fetch, loadWithNode parses
 * the feed into sections, and populate builds rows into rosterFrame, which populateViews must have
 * set up first. sections stays null until a load finishes, and that is what makes the first load
 * required. Each coach row carries its Coach as the view tag, and onClick uses that tag to open
 * the coach page.
 */
package com.belravel.nba.mobile.roster;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.roster.coaches.Coach;
import com.belravel.nba.mobile.roster.coaches.CoachActivity;
import com.squareup.picasso.Picasso;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

/**
 * The team's coaching staff and front office: a heading per "Section" of the feed and a row per
 * coach (headshot, name, title). A tap opens the coach's page.
 */
public class CoachRosterActivity extends LoadingActivity
{
	private static class Section
	{
		String heading;
		ArrayList<Coach> coaches = new ArrayList<>();
	}

	private ArrayList<Section> sections;
	private LinearLayout rosterFrame;

	@Override
	protected int getLoadingPath()
	{
		return R.string.LOADING_PATH_COACHES;
	}

	@Override
	protected boolean loadRequired()
	{
		// True only until a load has stored sections.
		return sections == null;
	}

	@Override
	protected void loadWithNode(Node node)
	{
		// Built in a local list and assigned at the end, so sections never holds a half-filled
		// result.
		ArrayList<Section> loaded = new ArrayList<>();
		ArrayList<Node> sectionNodes = node.getChildrenWithName("Section");
		// A feed without Section elements is treated as a single section made of the root itself,
		// so its Heading attribute is read from the root.
		if (sectionNodes.isEmpty())
			sectionNodes.add(node);
		for (Node sectionNode : sectionNodes)
		{
			Section section = new Section();
			section.heading = sectionNode.getAttributeWithName("Heading");
			for (Node coachNode : sectionNode.getChildrenWithName("Coach"))
				section.coaches.add(new Coach(coachNode));
			loaded.add(section);
		}
		sections = loaded;
	}

	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		setTitle(getString(R.string.coaches_screen_title));
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.coach_roster_activity);
		rosterFrame = (LinearLayout) findViewById(R.id.coach_roster_frame);
	}

	@Override
	protected void populate()
	{
		// Existing rows are removed first, so a repeated populate does not append a second copy of
		// the roster.
		rosterFrame.removeAllViews();
		for (Section section : sections)
		{
			// A section without a heading gets no header view, and its coaches follow the previous
			// section's rows directly.
			if (!TextUtils.isEmpty(section.heading))
			{
				// Inflated with attachToRoot false, so the layout params come from rosterFrame but
				// the view is added explicitly below.
				View header = inflate.inflate(R.layout.header_in_page, rosterFrame, false);
				((TextView) header.findViewById(R.id.header_in_page_text)).setText(section.heading);
				rosterFrame.addView(header);
			}
			for (Coach coach : section.coaches)
			{
				View row = inflate.inflate(R.layout.coach_row, rosterFrame, false);
				((TextView) row.findViewById(R.id.coach_row_name)).setText(coach.name);
				((TextView) row.findViewById(R.id.coach_row_title)).setText(coach.title);
				ImageView thumb = (ImageView) row.findViewById(R.id.coach_row_thumb);
				// Without an image url, the thumb keeps whatever image the inflated layout gives
				// it.
				if (!TextUtils.isEmpty(coach.imageUrl))
					Picasso.get().load(coach.imageUrl).into(thumb);
				row.setTag(coach);
				row.setOnClickListener(this);
				rosterFrame.addView(row);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only views tagged with a Coach open a coach page; every other click goes to the base
		// class.
		if (v.getTag() instanceof Coach)
		{
			startActivity(CoachActivity.getIntent(this, (Coach) v.getTag()));
			return;
		}
		super.onClick(v);
	}

	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_coaches;
	}

	@Override
	protected boolean usesRefreshButton()
	{
		return true;
	}
}
