/*
 * Lists draft picks under four filters (round, team, position, college) and opens the analysis
 * screen for a tapped pick. After a load builds DraftResultsData, populate rebuilds the sorted
 * filter choices from the data's sets and applies the data's default team and round on the first
 * pass only. It then filters the picks, inserts a header row before each round, hands the rows to
 * the adapter and enables the filter buttons. A filter button opens a selection popup; the choice
 * returns through onPopupListItemSelected, which updates that selection and reruns populate on the
 * UI thread without reloading. Team logos arrive asynchronously and are placed into the row tagged
 * with the pick id.
 */
package com.belravel.nba.mobile.draft.results;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ListSelectionPopup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.draft.analysis.PickAnalysisActivity;
import com.belravel.nba.mobile.draft.results.data.DraftResultsData;
import com.belravel.nba.mobile.draft.results.data.Pick;
import com.belravel.nba.mobile.draft.results.list.DraftResultsAdapter;
import com.belravel.nba.mobile.draft.results.list.DraftResultsRow;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

public class DraftResultsActivity extends LoadingActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener, ListSelectionPopup.ListSelectionPopupListener,
        ImageCache.ImageCacheListener {

    private static final String URL_SUBMIT = "/Draft/Rate";
    
    private ListView list;
    private DraftResultsAdapter listAdapter;
    private DraftResultsData data;
    
    private TextView roundButton, teamButton, posButton, collegeButton;
    private ImageView sponsorView;
    private String selectedRound, selectedTeam, selectedPos, selectedCollege;

    // BEGIN: NORMAL FILTER DATA
    private final ArrayList<String> rounds = new ArrayList<String>(Arrays.asList("ALL","1", "2", "3", "4","5","6","7"));
    /**
     * rounds and roundsSelLabels are parallel lists. getSelectedLabel turns the index of a value
     * in rounds into the button text at the same index, so "ALL" at index 0 shows the plain ROUND
     * heading.
     */
    private final ArrayList<String> roundsSelLabels = new ArrayList<String>(Arrays.asList("ROUND","RND 1", "RND 2", "RND 3", "RND 4","RND 5","RND 6","RND7"));
    
    /**
     * Built in populate as the sorted distinct values with "ALL" in front. The label lists hold
     * the same sorted values with a heading in front, which keeps both aligned index for index.
     */
    private ArrayList<String> teams, positions, colleges;
    private ArrayList<String> teamsSelLabels, positionsSelLabels, collegesSelLabels;
    // END: NORMAL FILTER DATA

    private boolean first_time;
    /**
     * Read from draft_config before super.onCreate; sponsor_image is parsed as a content URI in
     * setDraftSponsor.
     */
    private boolean sponsor;
    private String sponsor_image;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	Node d = ConfigLoader.retrieveConfig("draft_config");
		sponsor = d.getBooleanChildWithName("Sponsor");
		sponsor_image = d.getTextForChild("SponsorImage");
    	
		super.onCreate(savedInstanceState);
        
        // Lets the data's default team and round apply only on the first populate, so later
        // refreshes and filter changes keep the user's choices.
        first_time = true;
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
    	
        setTitle(getString(R.string.draft_title_text).toUpperCase(Locale.US));
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.draft_results_activity);
        
        roundButton = (TextView) findViewById(R.id.draft_results_filter_round);
        teamButton = (TextView) findViewById(R.id.draft_results_filter_team);
        posButton = (TextView) findViewById(R.id.draft_results_filter_position);
        collegeButton = (TextView) findViewById(R.id.draft_results_filter_college);
        
        // The buttons stay disabled until populate has built the team, position and college lists
        // that onClick hands to the popup.
        roundButton.setEnabled(false);
        teamButton.setEnabled(false);
        posButton.setEnabled(false);
        collegeButton.setEnabled(false);

        sponsorView = (ImageView) findViewById(R.id.draft_sponsor_image);
        
        roundButton.setOnClickListener(this);
        teamButton.setOnClickListener(this);
        posButton.setOnClickListener(this);
        collegeButton.setOnClickListener(this);
        
        // The whole filter bar is hidden when Config reports the NHL app.
        if (Config.isNHLApp()){
        	format.setViewVisibility(this, R.id.draft_results_filter_bar, View.GONE);
        }

        listAdapter = new DraftResultsAdapter(this, mainHandler,
                new ArrayList<DraftResultsRow>(), this);
        list = (ListView) findViewById(R.id.list);
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(this);
        // Every view rebuild resets all four filters to ALL and the buttons to their plain
        // headings.
        selectedTeam = "ALL";
        selectedPos = "ALL";
        selectedRound = "ALL";
        selectedCollege = "ALL";
        initFilterButtons();
        setDraftSponsor();
    }
    
    private void setDraftSponsor()
    {
    	if (sponsor)
    	{
	    	try 
	    	{
	    		// A stream that cannot be decoded gives null and leaves sponsorView untouched;
	    		// only a missing content is caught, and it is printed.
	    		Bitmap draft_sponsor_bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(sponsor_image)));
	    		// The scaled height keeps the aspect ratio in integer math: an 800x200 image on a
	    		// 1080-wide display becomes 1080x270.
	    		if (draft_sponsor_bitmap != null)
	    		{
	    			// scale to the display width, keeping the aspect ratio
	    			Bitmap draft_sponsor_bitmap_scaled = Bitmap.createScaledBitmap(draft_sponsor_bitmap, BaseConfig.DISPLAY_WIDTH, (BaseConfig.DISPLAY_WIDTH*draft_sponsor_bitmap.getHeight())/draft_sponsor_bitmap.getWidth(), true);
	    			if (draft_sponsor_bitmap_scaled != null)
	    			{
	    				sponsorView.setImageBitmap(draft_sponsor_bitmap_scaled);
	    				sponsorView.setVisibility(View.VISIBLE);
	    			}
	    		}
	    	} 
	    	catch (FileNotFoundException e) 
	    	{
				e.printStackTrace();
			}
    	}
    }

    @Override
    protected void populate() {
    	
    	// BEGIN: Filter data feed
    	teams = arrayListFromSet(data.teamSet);
    	// Inserting "ALL" after sorting keeps it first whatever the alphabetical order.
    	teams.add(0, "ALL");
    	positions = arrayListFromSet(data.posSet);
    	positions.add(0, "ALL");
    	colleges = arrayListFromSet(data.collegeSet);
    	colleges.add(0, "ALL");
    	// END: Filter data feed

    	
    	// BEGIN: Normal filter popup data
    	teamsSelLabels = arrayListFromSet(data.teamSet);
    	teamsSelLabels.add(0, "TEAM");
    	positionsSelLabels = arrayListFromSet(data.posSet);
    	positionsSelLabels.add(0, "POSITION");
         collegesSelLabels = arrayListFromSet(data.collegeSet);
    	collegesSelLabels.add(0, "COLLEGE");
    	// END: Normal filter popup data
    	
        if ((data.defaultTeam.length() > 0) && (first_time == true)) {
        	selectedTeam = data.defaultTeam;
        	setFilterButtons();
        }
        // The default round is taken only when it is one of the fixed values in rounds, for
        // example "3" but not "8".
        if ((data.defaultRound.length() > 0) && (first_time == true) && rounds.contains(data.defaultRound)) {
        	selectedRound = data.defaultRound;
        	setFilterButtons();
        }
        first_time = false;
        ArrayList<DraftResultsRow> items = new ArrayList<DraftResultsRow>();
        // Every pick becomes a row; filterPicks then drops the rows that do not match and adds the
        // round headers.
        Iterator<Pick> iter = data.iterator();
        while (iter.hasNext()) {
            items.add(new DraftResultsRow(iter.next()));
        }
        ArrayList<DraftResultsRow> filterItems = filterPicks(items);
        DLog.v("selected team: " + selectedTeam);
        		
        // The adapter receives a freshly built list on each pass, and invalidateViews redraws the
        // rows already on screen.
        listAdapter.setItems(filterItems);
        list.invalidateViews();

        // filters
        roundButton.setEnabled(true);
    	teamButton.setEnabled(true);
    	posButton.setEnabled(true);
    	collegeButton.setEnabled(true);
    }

    /**
     * A HashSet has no defined order, so the values are copied out and sorted in natural String
     * order. That order is case-sensitive, placing uppercase before lowercase.
     */
    private ArrayList<String> arrayListFromSet(HashSet<String> items) {
        ArrayList<String> list = new ArrayList<String>();
        Iterator<String> iter = items.iterator();
        while (iter.hasNext()) list.add(iter.next());
        Collections.sort(list);
        return list;
    }

    /**
     * A pick survives only if it matches every filter not set to ALL, by exact string comparison.
     * For example, round "2" with all other filters on ALL keeps every second-round pick.
     */
    private ArrayList<DraftResultsRow> filterPicks(ArrayList<DraftResultsRow> items) {
        ArrayList<DraftResultsRow> nonHeaderItems = new ArrayList<DraftResultsRow>();
        Iterator<DraftResultsRow> iter = items.iterator();
        while (iter.hasNext()) {
            DraftResultsRow current = iter.next();
            boolean add = true;
            if (!selectedRound.equals("ALL")
                    && !current.pick.round.equals(selectedRound)) add = false;
            if (!selectedTeam.equals("ALL")
                    && !current.pick.tricode.equals(selectedTeam)) add = false;
            if (!selectedPos.equals("ALL")
                    && !current.pick.position.equals(selectedPos)) add = false;
            if (!selectedCollege.equals("ALL")
                    && !current.pick.college.equals(selectedCollege)) add = false;
            if (add) nonHeaderItems.add(current);
        }
        // insert a header row before the first pick of each round
        String currentRound = "0";
        ArrayList<DraftResultsRow> headeredItems = new ArrayList<DraftResultsRow>();
        iter = nonHeaderItems.iterator();
        while (iter.hasNext()) {
            DraftResultsRow current = iter.next();
            // A header is added whenever a pick's round differs from the previous one. Picks with
            // an empty round get no header and leave the tracker unchanged. Starting from "0",
            // rounds 1,1,2 give ROUND 1, pick, pick, ROUND 2, pick. Headers assume picks arrive
            // grouped by round, since 1,2,1 would yield three headers.
            if (current.pick.round.length() > 0
                    && !current.pick.round.equals(currentRound)) {
                currentRound = current.pick.round;
                headeredItems.add(new DraftResultsRow("ROUND " + current.pick.round));
            }
            // Each kept pick is wrapped in a new row rather than reusing the filtered row object.
            headeredItems.add(new DraftResultsRow(current.pick));
        }
        return headeredItems;
    }

    private void initFilterButtons() {
    	 roundButton.setText("ROUND");
         teamButton.setText("TEAM");
         posButton.setText("POSITION");
         collegeButton.setText("COLLEGE");
    }

    private void setFilterButtons() {
    	roundButton.setText(getSelectedLabel(selectedRound,rounds,roundsSelLabels));
    	teamButton.setText(getSelectedLabel(selectedTeam,teams,teamsSelLabels));
    	posButton.setText(getSelectedLabel(selectedPos,positions,positionsSelLabels));
    	collegeButton.setText(getSelectedLabel(selectedCollege,colleges,collegesSelLabels));
    }

    /**
     * Example: selected "3" is at index 3 of rounds, giving "RND 3". A value absent from the list,
     * or an index past the end of labels, gives an empty string.
     */
    private String getSelectedLabel(String selected,ArrayList<String> list, ArrayList<String> labels) {
        int index = list.indexOf(selected);
        if ((index == -1) || (index > (labels.size()-1))){
        	// Default
        	return "";
        } else {
        	return labels.get(index);
        }
        
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    {
        DraftResultsRow item = listAdapter.itemAtIndex(position);
        Intent i = null;
        // Only PICKED rows open the pick analysis screen with the pick id; header rows and other
        // types do nothing.
        switch(item.type) 
        {
            case PICKED:
                
            	i = new Intent(this, PickAnalysisActivity.class);
                i.putExtra("pick analysis article extra pick id", item.pick.id);
                startActivity(i);
                break;

            default:
                return;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(roundButton)) {
            // The button itself is passed to the popup and comes back as whichObj, which tells
            // onPopupListItemSelected which filter changed. The index of the current selection
            // marks the preselected entry.
            ListSelectionPopup.popupList(this, rounds, null, rounds.indexOf(selectedRound), this, roundButton);
        } else if (v.equals(teamButton)) {
            ListSelectionPopup.popupList(this, teams, null, teams.indexOf(
                    selectedTeam), this, teamButton);
        } else if (v.equals(posButton)) {
            ListSelectionPopup.popupList(this, positions, null, positions
                    .indexOf(selectedPos), this, posButton);
        } else if (v.equals(collegeButton)) {
            ListSelectionPopup.popupList(this, colleges, null, colleges
                    .indexOf(selectedCollege), this, collegeButton);
        }
        // super.onClick runs for every clicked view, including the filter buttons.
        super.onClick(v);
    }

    @Override
    protected void loadWithNode(Node n) {
        data = new DraftResultsData(n);
    }

    @Override
    public void onPopupListItemSelected(Object item, Object whichObj) {
        // whichObj is the button that was handed to the popup in onClick.
        TextView which = (TextView) whichObj;
        DLog.v("which filter has returned: " + which);
        String selected = (String) item;
        if (which.equals(roundButton)) {
            selectedRound = selected;
        } else if (which.equals(teamButton)) {
            selectedTeam = selected;
        } else if (which.equals(posButton)) {
            selectedPos = selected;
        } else if (which.equals(collegeButton)) {
            selectedCollege = selected;
        }
        // populate reruns on the already loaded data with the new selections, so nothing is
        // reloaded. first_time is already false, so the defaults are not reapplied.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setFilterButtons();
                populate();
            }
        });
    }

    @Override
    public void onImageRetreived(String imageUrl, Bitmap image, Object tag) {
        Pick item = (Pick) tag;
        // The row is found through the pick id tag. If that row is not on screen, no view is found
        // and the image is dropped.
        View listItem = list.findViewWithTag(item.id);
        if (listItem == null) return;
        if (image != null) {
            ImageView imageHolder = (ImageView) format.formatImageView(
                    listItem, R.id.draft_pick_list_item_logo, image);
            imageHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_draft_list;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_DRAFT_RESULTS;
    }

    @Override
    public boolean shouldAutoupdate() {
        return true;
    }

    @Override
    protected boolean usesRefreshButton() {
        return true;
    }

}
