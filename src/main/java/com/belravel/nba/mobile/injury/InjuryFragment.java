/*
 * Loads an InjuryReport through the base loading fragment and lists its players. The mode picks
 * which loading path resource is used, and the id is passed as the loading id. onCreate reads the
 * arguments written by createFragment, onCreateView inflates one of two layouts, and
 * onDataAvailable rebuilds the rows each time a report arrives.
 */
package com.belravel.nba.mobile.injury;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba2kleague.R;

import rx.Observable;

/**
 * The injury report of a team (MODE_TEAM, by team id) or of both teams of a game (MODE_GAME, by
 * game id): one row per injured player with status and injury, under a heading per team. The
 * scrolling version fills a screen; the other one sits inside a scrolling page. A tap on a row
 * opens the player.
 */
public class InjuryFragment extends RxLoadingFragment<InjuryReport>
{
	public static final String TAG = "InjuryFragment";

	public static final int MODE_TEAM = 1;
	public static final int MODE_GAME = 2;

	private static final String ARG_MODE = "injury fragment mode";
	private static final String ARG_ID = "injury fragment id";
	private static final String ARG_SCROLLING = "injury fragment scrolling";

	private int mode;
	private String id;
	private boolean scrolling;

	private LinearLayout rowsFrame;
	private View emptyView;

	/**
	 * This is the way to create the fragment: settings kept in the arguments survive recreation,
	 * while plain fields do not.
	 */
	public static InjuryFragment createFragment(int mode, String id, boolean scrolling)
	{
		InjuryFragment fragment = new InjuryFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_MODE, mode);
		args.putString(ARG_ID, id);
		args.putBoolean(ARG_SCROLLING, scrolling);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		if (args != null)
		{
			// Missing arguments fall back to team mode and the scrolling layout.
			mode = args.getInt(ARG_MODE, MODE_TEAM);
			id = args.getString(ARG_ID);
			scrolling = args.getBoolean(ARG_SCROLLING, true);
		}
		// The arguments are read before super.onCreate, so mode and id are set before the base
		// class starts its setup.
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(scrolling ? R.layout.injury_fragment_scrolling : R.layout.injury_fragment, container, false);
		rowsFrame = (LinearLayout) v.findViewById(R.id.injury_rows_frame);
		emptyView = v.findViewById(R.id.injury_empty);
		return v;
	}

	@Override
	protected void onDataAvailable(InjuryReport report)
	{
		// Skips the report when the view has not been created yet or the fragment has left its
		// activity.
		if (rowsFrame == null || getActivity() == null)
			return;
		rowsFrame.removeAllViews();
		emptyView.setVisibility(report.isEmpty() ? View.VISIBLE : View.GONE);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		String lastTeam = null;
		for (final InjuryPlayer player : report)
		{
			// The team name is preferred, and the tricode is the fallback.
			String team = !TextUtils.isEmpty(player.teamName) ? player.teamName : player.teamTriCode;
			// A heading is added whenever the team label differs from the one before. Players LAL,
			// LAL, BOS give a LAL heading, two rows, then a BOS heading and one row. A player with
			// no label adds no heading and leaves lastTeam as it was.
			if (!TextUtils.isEmpty(team) && !team.equals(lastTeam))
			{
				View header = inflater.inflate(R.layout.injury_team_header, rowsFrame, false);
				((TextView) header.findViewById(R.id.injury_team_header_text)).setText(team);
				rowsFrame.addView(header);
				lastTeam = team;
			}

			View row = inflater.inflate(R.layout.injury_player_row, rowsFrame, false);
			// Number "23" with name "Smith" gives "#23 Smith"; with no number, only the name is
			// shown.
			String name = TextUtils.isEmpty(player.number) ? player.name : "#" + player.number + " " + player.name;
			((TextView) row.findViewById(R.id.injury_player_name)).setText(name);
			((TextView) row.findViewById(R.id.injury_player_position)).setText(player.position);
			((TextView) row.findViewById(R.id.injury_player_status)).setText(player.status);
			((TextView) row.findViewById(R.id.injury_player_injury)).setText(player.injury);
			((TextView) row.findViewById(R.id.injury_player_date)).setText(player.date);
			// Rows without a player id get no click handler.
			if (!TextUtils.isEmpty(player.id))
			{
				row.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The check stops a late tap from starting an activity after the fragment
						// has detached.
						if (getActivity() != null)
							startActivity(PlayerActivity.getIntent(getActivity(), player.id));
					}
				});
			}
			rowsFrame.addView(row);
		}
	}

	@Override
	protected Class<InjuryReport> getClazz()
	{
		// The class of the report that onDataAvailable receives.
		return InjuryReport.class;
	}

	@Override
	protected Observable<String> getLoadingPathObservable()
	{
		return Observable.just(getResources().getString(mode == MODE_GAME ? R.string.LOADING_PATH_GAME_INJURIES : R.string.LOADING_PATH_TEAM_INJURIES));
	}

	@Override
	protected Observable<String> getLoadingIdObservable()
	{
		// A null id is sent as "" so that the loading observable always emits a value.
		return Observable.just(id == null ? "" : id);
	}

	@Override
	public int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_injuries;
	}

	@Override
	public String getAnalyticsMinorString()
	{
		return id;
	}
}
