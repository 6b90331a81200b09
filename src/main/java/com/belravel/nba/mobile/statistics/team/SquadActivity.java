/*
 * Shows a team's squad as a vertical stack of player rows, using the first roster section only.
 * populateViews picks the layout, hides the root and builds three comparators. After loading,
 * populate makes one sorted copy of the players for each selection and stores them in listMap. It
 * then builds the name-sorted view on a background thread. The inflated rows are swapped into
 * rosterFrame on the UI thread, and the root becomes visible with the segment buttons enabled.
 */
package com.belravel.nba.mobile.statistics.team;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.roster.data.SortRosterData;
import com.belravel.nba.mobile.roster.data.SortRosterSection;
import com.belravel.nba.mobile.roster.list.SortRosterRow;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class SquadActivity extends Aukland9sTeamActivity implements  View.OnClickListener
{
	private HashMap<String, Bitmap> headshots;
	private SortRosterData dataRoster;
	
	public static final String SAVE_DATA_SORT_ROSTER = "sort roster save sort roster data";
	
	private Comparator<StatisticsPlayer> nameComparator;
	private Comparator<StatisticsPlayer> numberComparator;
	private Comparator<StatisticsPlayer> positionComparator;
	
	/**
	 * Holds one independently sorted player list per selection; it stays empty when the roster has
	 * no sections.
	 */
	private HashMap<SortSelection, ArrayList<StatisticsPlayer>> listMap;
	
	/**
	 * Stays null until the first populate, which sets it to NAME.
	 */
	private SortSelection selectedList;
	
	private View rootView;
	private LinearLayout rosterFrame;
	private HashMap <String, ArrayList<SortRosterRow>> rosterRows;

	public enum SortSelection
	{
		NAME, NUMBER, POSITION
	}
	
	@Override
	protected void populateViews()
	{
		// NRL builds use the squad layout, and all others use the roster layout; both must contain
		// root, roster_frame and roster_seg_buttons.
		if(!Config.isNRLApp())
			setContentView(R.layout.roster_activity);
		else
			setContentView(R.layout.squad_activity);
		
		rootView = findViewById(R.id.root);
		// Kept invisible until populate has data to show, so an empty frame is not seen while
		// loading.
		rootView.setVisibility(View.INVISIBLE);
		rosterFrame = (LinearLayout)findViewById(R.id.roster_frame);
		// The roster's own sort buttons are hidden, so the list always shows the initial
		// selection.
		findViewById(R.id.roster_seg_buttons).setVisibility(View.GONE);
		
		listMap = new HashMap<SortSelection, ArrayList<StatisticsPlayer>>();
		
		nameComparator = new Comparator<StatisticsPlayer>() 
		{
			@Override
			public int compare(StatisticsPlayer object1, StatisticsPlayer object2) 
			{
				// Ordering uses the natural compareTo of each rank or position field, ascending.
				return object1.name_rank.compareTo(object2.name_rank);
			}
		};
		
		numberComparator = new Comparator<StatisticsPlayer>() 
		{
			@Override
			public int compare(StatisticsPlayer object1, StatisticsPlayer object2) 
			{	
				return object1.number_rank.compareTo(object2.number_rank);
			}
		};
		
		positionComparator = new Comparator<StatisticsPlayer>() 
		{
			@Override
			public int compare(StatisticsPlayer object1, StatisticsPlayer object2) 
			{
				return object1.position.compareTo(object2.position);
			}	
		};
	}
	
	@Override
	protected void loadWithNode(Node rootNode)
	{
		dataRoster = new SortRosterData(rootNode);
	}
	
	@Override
	protected void populate()
	{
		ArrayList<StatisticsPlayer> roster, actingLeaders, substitutes;
		roster = new ArrayList<StatisticsPlayer> ();
		actingLeaders = new ArrayList<StatisticsPlayer> ();
		substitutes = new ArrayList<StatisticsPlayer> ();
		
		// With no sections nothing is stored, so populateList later finds no list and just clears
		// the frame.
		if(dataRoster.sections.size() > 0)
		{
			SortRosterSection section = dataRoster.sections.get(0);
			// ArrayList.clone copies the list but not the players, so each copy can be sorted
			// without reordering the others.
			ArrayList<StatisticsPlayer> playersName = (ArrayList<StatisticsPlayer>) section.players.clone();
			ArrayList<StatisticsPlayer> playersNumber = (ArrayList<StatisticsPlayer>) section.players.clone();
			ArrayList<StatisticsPlayer> playersPosition = (ArrayList<StatisticsPlayer>) section.players.clone();
			
			sortPlayersAscending(playersName, nameComparator);
			sortPlayersAscending(playersNumber, numberComparator);
			sortPlayersAscending(playersPosition, positionComparator);
			
			listMap.put(SortSelection.NAME, playersName);
			listMap.put(SortSelection.NUMBER, playersNumber);
			listMap.put(SortSelection.POSITION, playersPosition);
		}
		
		// Only the first populate starts a build; later calls keep the existing selection and do
		// not start one.
		if(selectedList == null)
			selectList(SortSelection.NAME);
		
		// The root is shown right away, while player rows may still be building on the background
		// thread.
		rootView.setVisibility(View.VISIBLE);
		enableTitlebarButtons();
	}
	
	private void sortPlayersAscending(ArrayList<StatisticsPlayer> players, Comparator<StatisticsPlayer> comparator) 
	{
		Collections.sort(players,comparator);
	}
	
	/**
	 * Select one of the sorted list options and build it on a background thread
	 */
	private void selectList(SortSelection listSelection)
	{
		// The field is set before the thread starts, and run reads it when it executes.
		selectedList = listSelection;
		new Thread()
		{
			@Override
			public void run()
			{
				// Inflation and binding of every player row happen off the UI thread.
				populateList(selectedList);
			}
		}.start();
	}
	
	private void populateList(SortSelection selection)
	{
		// Returns early if listMap has not been created by populateViews yet.
		if(listMap == null)
			return;
		
		ArrayList<View> views = new ArrayList<View>();
		
		// A selection with no entry gives null, which leaves views empty and clears the frame.
		ArrayList<StatisticsPlayer> list = listMap.get(selection);
		
		if(list != null)
		{
			for(StatisticsPlayer player: list)
			{
				View v = inflate.inflate(R.layout.roster_player, null);
				populateRosterPlayerView(v, player);
				v.setTag(player);
				views.add(v);
			}
		}
		
		// Changing the view hierarchy must happen on the UI thread, so old rows are removed and
		// new ones added there.
		runOnUiThread(new Runnable(){
			@Override
			public void run() 
			{
				rosterFrame.removeAllViews();
				for(View v: views)
					rosterFrame.addView(v);
			}
		});
	}
	
	
	private void populateRosterPlayerView(View v, StatisticsPlayer player)
	{
		((TextView) v.findViewById(R.id.roster_player_name)).setText(player.name); 
		// The number field is hidden in every row.
		v.findViewById(R.id.roster_player_number).setVisibility(View.GONE);
		((TextView) v.findViewById(R.id.roster_player_college)).setText(player.position);
		((TextView) v.findViewById(R.id.roster_player_position)).setText(player.height);
		((TextView) v.findViewById(R.id.roster_player_height)).setText(player.weight);
		
		ImageView thumbView = ((ImageView) v.findViewById(R.id.roster_player_thumb));
		
		// A cached image is set at once; otherwise it is fetched asynchronously, and the
		// ImageCacheSetter fills thumbView when it arrives.
		if (ImageCache.containsImageForUrl(player.imageUrl))
			thumbView.setImageBitmap(ImageCache.cachedImageForUrl(player.imageUrl));
		else
		{
			ImageCache.retreiveImage(mainHandler, player.imageUrl, new ImageCacheSetter(thumbView), thumbView);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		DLog.v("In SquadActivity onClick");
		
		super.onClick(v);
	}

	@Override
	protected int getLoadingPath() 
	{
		// Resource naming the roster feed that the loader fetches.
		return R.string.LOADING_PATH_SORT_ROSTER;
	}

	@Override
	public String selectedType() {
		return "SQUAD";
	}
}
