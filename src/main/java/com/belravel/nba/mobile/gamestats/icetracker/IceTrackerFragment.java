/*
 * Shows a rink with one icon per shot or goal event for a game, and lets the user filter the icons
 * by team and period. A summary line shows the shot count and average distance for the chosen
 * side. The loading base class takes its path from a string resource and its id from the GAME_ID
 * argument, then hands the parsed IcetrackerData to onDataAvailable. That method labels the team
 * buttons, sizes the rink, syncs the buttons to the current selection and places the icons. Clicks
 * on the six toggle buttons go through toggleButtonClicked and updateSelections, which rebuild the
 * filter sets from button states and rerun restrictIcons.
 */
package com.belravel.nba.mobile.gamestats.icetracker;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.ui.AbsoluteIconView;
import com.belravel.nba.mobile.gamestats.icetracker.data.IceTrackerEvent;
import com.belravel.nba.mobile.gamestats.icetracker.data.IcetrackerData;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;

public class IceTrackerFragment extends RxLoadingFragment<IcetrackerData> implements View.OnClickListener {

	/**
	 * Holds the last data delivered. populateState and restrictIcons read it, so they are only
	 * reached after onDataAvailable has stored non-null data.
	 */
	protected IcetrackerData dataIcetracker;
    private View rootView, buttonHome, buttonAway, buttonFirst, buttonSecond, buttonThird, buttonOT;
    private TextView buttonHomeText, buttonAwayText, buttonFirstText, buttonSecondText, buttonThirdText, buttonOTText;
    private AbsoluteIconView rink;

    private String gameId;
    
	/**
	 * The id is stored in the arguments bundle so it survives fragment recreation.
	 * getLoadingIdObservable and getAnalyticsMinorString read it back under the same key.
	 */
	public static Fragment newInstance(String gameId){
		Bundle args = new Bundle();
		args.putSerializable("GAME_ID", gameId);
		
		Fragment frag = new IceTrackerFragment();
		frag.setArguments(args);
		
		return frag;
	}

    /**
     * Maps each event to the icon placed for it, so restrictIcons can change visibility without
     * adding the icons again.
     */
    private Map<IceTrackerEvent, AbsoluteIconView.Icon> icons;
    
    /**
     * selectedType stays SHOT throughout this class, and that setting also lets goals through. The
     * two sets are rebuilt from button states on every toggle.
     */
    private IceTrackerEvent.Type selectedType;
    private Set<IceTrackerEvent.Team> selectedTeams;
    private Set<IceTrackerEvent.Period> selectedPeriods;
    
    /**
     * True when the client team's button is the chosen side. It drives button state in
     * populateState and follows the buttons on each team click.
     */
    private boolean homeSelected = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The defaults are the client team only, with all four periods selected.
        selectedType = IceTrackerEvent.Type.SHOT;
        selectedTeams = new HashSet<>();
        selectedTeams.add(IceTrackerEvent.Team.CLIENT);
        
        selectedPeriods = new HashSet<>();
        selectedPeriods.add(IceTrackerEvent.Period.ONE);
        selectedPeriods.add(IceTrackerEvent.Period.TWO);
        selectedPeriods.add(IceTrackerEvent.Period.THREE);
        selectedPeriods.add(IceTrackerEvent.Period.OT);
        
        rootView = inflater.inflate(R.layout.icetracker_activity, container, false);
        // Kept hidden until onDataAvailable has filled in the labels and icons.
        rootView.setVisibility(View.INVISIBLE);
                        
        buttonAway = rootView.findViewById(R.id.icetracker_button_home);
        buttonAwayText = (TextView)buttonAway.findViewById(R.id.button_page_seg2_r_text);
        buttonAway.setOnClickListener(this);

        buttonHome = rootView.findViewById(R.id.icetracker_button_away);
        buttonHomeText = (TextView)buttonHome.findViewById(R.id.button_page_seg2_l_text);
        buttonHome.setOnClickListener(this);

        buttonFirst = rootView.findViewById(R.id.icetracker_button_first);
        buttonFirstText = (TextView)buttonFirst.findViewById(R.id.button_page_seg4_l_text);
        buttonFirstText.setText("1");
        buttonFirst.setOnClickListener(this);

        buttonSecond = rootView.findViewById(R.id.icetracker_button_second);
        buttonSecondText = (TextView)buttonSecond.findViewById(R.id.button_page_seg4_c_text);
        buttonSecondText.setText("2");
        buttonSecond.setOnClickListener(this);

        buttonThird = rootView.findViewById(R.id.icetracker_button_third);
        buttonThirdText = (TextView)buttonThird.findViewById(R.id.button_page_seg4_c_text);
        buttonThirdText.setText("3");
        buttonThird.setOnClickListener(this);

        buttonOT = rootView.findViewById(R.id.icetracker_button_ot);
        buttonOTText = (TextView)buttonOT.findViewById(R.id.button_page_seg4_r_text);
        buttonOTText.setText("OT");
        buttonOT.setOnClickListener(this);
        
        rink = (AbsoluteIconView)rootView.findViewById(R.id.icetracker_rink);

        return rootView;
    }

    @Override
    protected void onDataAvailable(IcetrackerData data) {
    	dataIcetracker = data;
        // With null data the view stays invisible.
        if (dataIcetracker == null) return;
        
        //set the button labels
        if (dataIcetracker.otherTeam.mascot != null)
            buttonAwayText.setText(dataIcetracker.otherTeam.mascot.toUpperCase());
        else
            buttonAwayText.setText(dataIcetracker.otherTeam.name);

        // The home button is labelled with the client team and the away button with the other
        // team, matching CLIENT and OTHER in updateSelections.
        if (dataIcetracker.clientTeam.mascot != null)
            buttonHomeText.setText(dataIcetracker.clientTeam.mascot.toUpperCase());
        else
            buttonHomeText.setText(dataIcetracker.clientTeam.name);
        
        //set its frame to the actual image, that makes the image interactive
        rink.post(new Runnable() {

			@Override
			public void run() {
				// Posting defers this until after the pending layout, when the back plate has
				// measured dimensions that can be copied onto the rink.
				ImageView backPlate = (ImageView)rootView.findViewById(R.id.st_shot_court_image);
		        int width = backPlate.getMeasuredWidth();
		        int height = backPlate.getMeasuredHeight();

		        rink.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
			}
        	
        });
        
        // populateState runs first because restrictIcons, reached through populateIcons, reads the
        // home button's selection to choose which side's totals to sum.
        populateState();
        populateIcons();
        
        rootView.setVisibility(View.VISIBLE);
    }
    
    /**
     * The team buttons are mutually exclusive. The OT button is disabled and shown unselected when
     * the data has no overtime.
     */
    private void populateState() {
    	buttonAway.setSelected(!homeSelected);
    	buttonHome.setSelected(homeSelected);
    	
        buttonFirst.setSelected(selectedPeriods.contains(IceTrackerEvent.Period.ONE));
        buttonSecond.setSelected(selectedPeriods.contains(IceTrackerEvent.Period.TWO));
        buttonThird.setSelected(selectedPeriods.contains(IceTrackerEvent.Period.THREE));

        if (dataIcetracker.hasOT) {
            buttonOT.setEnabled(true);
            buttonOTText.setEnabled(true);
            buttonOT.setSelected(selectedPeriods.contains(IceTrackerEvent.Period.OT));
        } else {
            buttonOT.setEnabled(false);
            buttonOTText.setEnabled(false);
            buttonOT.setSelected(false);
        }
    }

    /**
     * Clears the rink and adds a fresh icon for each event, using the goal or shot drawable by
     * type. It passes the event's y and twice its x as the position, then applies the current
     * filter.
     */
    private void populateIcons() {
        rink.clearIcons();

        icons = new HashMap<>();
        for (IceTrackerEvent e : dataIcetracker.events) {
            boolean isGoal = e.type == IceTrackerEvent.Type.GOAL;
            boolean isHome = e.team == IceTrackerEvent.Team.CLIENT;
            
            int iconRes = isGoal ?
	            	R.drawable.tracker_goal_mob :
	            	R.drawable.tracker_shot_mob;
	            	            
	        AbsoluteIconView.Icon icon = rink.addIcon(iconRes, e.y, 2 * e.x);
	        icons.put(e, icon);
        }
        
        restrictIcons();
    }
    
    /**
     * An icon is visible only when its team and period are both selected and its type matches,
     * where the SHOT selection also admits goals. Example: the client side with periods 1 and 3
     * selected shows client shots and goals from those periods only.
     */
    private void restrictIcons() {
        if (icons == null) return;
        
        for (Map.Entry<IceTrackerEvent, AbsoluteIconView.Icon> entry : icons.entrySet()) {
            AbsoluteIconView.Icon icon = entry.getValue();
            boolean selected =
                selectedTeams.contains(entry.getKey().team) &&
                selectedPeriods.contains(entry.getKey().period) &&
                (selectedType == entry.getKey().type ||
                	(selectedType == IceTrackerEvent.Type.SHOT && 
                		entry.getKey().type == IceTrackerEvent.Type.GOAL));
            
            if (selected) icon.visible = true;
            else icon.visible = false;
        }
        
        // The totals come from the per-period counts and summed distances for whichever side's
        // button is selected, not from the visible icons. Example: 10 shots totalling 300 ft give
        // "10 SHOTS - AVG DISTANCE 30.0 ft", or 9.1 meters with metric on.
        int shots         = 0;
        float distance    = 0;

    	if (buttonHome.isSelected()) {
            if (selectedPeriods.contains(IceTrackerEvent.Period.ONE)) {
                shots         += dataIcetracker.shots1H;
                distance      += dataIcetracker.shotDist1H;
            }
            if (selectedPeriods.contains(IceTrackerEvent.Period.TWO)) {
                shots         += dataIcetracker.shots2H;
                distance      += dataIcetracker.shotDist2H;
            }
            if (selectedPeriods.contains(IceTrackerEvent.Period.THREE)) {
                shots         += dataIcetracker.shots3H;
                distance      += dataIcetracker.shotDist3H;
            }
            if (selectedPeriods.contains(IceTrackerEvent.Period.OT)) {
                shots         += dataIcetracker.shotsOH;
                distance      += dataIcetracker.shotDistOH;
            }
        } else {
            if (selectedPeriods.contains(IceTrackerEvent.Period.ONE)) {
                shots         += dataIcetracker.shots1A;
                distance      += dataIcetracker.shotDist1A;
            }
            if (selectedPeriods.contains(IceTrackerEvent.Period.TWO)) {
                shots         += dataIcetracker.shots2A;
                distance      += dataIcetracker.shotDist2A;
            }
            if (selectedPeriods.contains(IceTrackerEvent.Period.THREE)) {
                shots         += dataIcetracker.shots3A;
                distance      += dataIcetracker.shotDist3A;
            }
            if (selectedPeriods.contains(IceTrackerEvent.Period.OT)) {
                shots         += dataIcetracker.shotsOA;
                distance      += dataIcetracker.shotDistOA;
            }
        }

        String stats = "";
        // Zero shots leave the text empty and skip the division. A zero or negative average leaves
        // out the distance part.
        if (shots > 0) {
        	stats += shots + " SHOTS";
        	float avgDist = distance / shots;
            if (Config.USE_METRIC) {
                // feet to meters
                avgDist *= 0.3048F;
            }
            if (avgDist > 0) { 
            	stats += " - AVG DISTANCE ";
            	stats += String.format("%.01f", avgDist);
    	        if (Config.USE_METRIC) stats += " meters"; else stats += " ft";
        	}
        }
        ((TextView)rootView.findViewById(R.id.icetracker_shot_stats)).setText(stats);

        // Changing visibility only sets a field on each icon, so the rink is asked to redraw.
        rink.postInvalidate();
    }

    @Override
    public void onClick(View v) {
        if (isRestrictButton(v)) {
            toggleButtonClicked(v);
        }
    }

    private boolean isRestrictButton(View v) {
        return v.equals(buttonAway) ||
                v.equals(buttonHome) ||
                v.equals(buttonFirst) ||
                v.equals(buttonSecond) ||
                v.equals(buttonThird) ||
                v.equals(buttonOT);
    }

    private void toggleButtonClicked(View v) {
    	// Clicking the home button when it is already selected changes nothing but still reapplies
    	// the filter. The away branch sets the away side on every click.
    	if (v.equals(buttonHome) && !buttonHome.isSelected()) {
    		homeSelected = true;
    		buttonHome.setSelected(true);
            buttonAway.setSelected(false);
    	} else if (v.equals(buttonAway)) {
    		homeSelected = false;
    		buttonHome.setSelected(false);
            buttonAway.setSelected(true);
    	} else if (v.equals(buttonFirst) || v.equals(buttonSecond) || v.equals(buttonThird) || v.equals(buttonOT)) {
    		v.setSelected(!v.isSelected());
    	}
    	updateSelections();
    }

    /**
     * The sets are rebuilt from scratch so they match the button states exactly, and then the
     * filter is applied again.
     */
    private void updateSelections() {
    	selectedTeams = new HashSet<IceTrackerEvent.Team>();
    	if (buttonAway.isSelected()) {
        	selectedTeams.add(IceTrackerEvent.Team.OTHER);
        }
        if (buttonHome.isSelected()) {
        	selectedTeams.add(IceTrackerEvent.Team.CLIENT);
        }
    	selectedPeriods = new HashSet<IceTrackerEvent.Period>();
    	if (buttonFirst.isSelected()) {
    		selectedPeriods.add(IceTrackerEvent.Period.ONE);
    	}
    	if (buttonSecond.isSelected()) {
    		selectedPeriods.add(IceTrackerEvent.Period.TWO);
    	}
    	if (buttonThird.isSelected()) {
    		selectedPeriods.add(IceTrackerEvent.Period.THREE);
    	}
    	if (buttonOT.isSelected()) {
    		selectedPeriods.add(IceTrackerEvent.Period.OT);
    	}
        restrictIcons();
    }

	@Override
	protected Class<IcetrackerData> getClazz() {
		return IcetrackerData.class;
	}

	@Override
	protected Observable<String> getLoadingPathObservable() {
		return Observable.fromCallable(new Callable<String>(){

			@Override
			public String call() throws Exception {
				return getString(R.string.LOADING_PATH_GAMETRACKER_ICETRACKER);
			}

		});

	}

	@Override
	protected Observable<String> getLoadingIdObservable() {
		// Reading the argument here also stores gameId for getAnalyticsMinorString.
		return Observable.fromCallable(new Callable<String>(){

			@Override
			public String call() throws Exception {
		        Bundle extras = getArguments();
		        gameId = extras.getString("GAME_ID");
				return gameId;
			}

		});
	}

	@Override
	public String getAnalyticsMinorString() {
		// Falls back to the arguments when the loading call has not yet stored the id. Without
		// arguments, the result keeps whatever gameId already holds.
		if (TextUtils.isEmpty(gameId)){
	        Bundle extras = getArguments();
	        if (extras != null){
	        	gameId = extras.getString("GAME_ID");
	        }
		}
		return gameId;
	}

	@Override
	public int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_gt_ice;
	}

}
