/*
 * Shows a roster as tables: the loaded XML becomes TableRosterData, and populate turns each of its
 * sections into an optional heading plus a StatsGroupView of players with number and position
 * columns. Data is kept after its first load, and tapping a player row opens PlayerActivity for
 * that player.
 */
package com.belravel.nba.mobile.roster;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.roster.data.TableRosterData;
import com.belravel.nba.mobile.statistics.StatsGroupView;
import com.belravel.nba.mobile.statistics.data.StatisticsSection;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

public class TableRosterActivity extends LoadingActivity {
	
	/**
	 * Read into param_string in onCreate before super.onCreate runs.
	 */
	public final static String EXTRA_PARAM_STRING = "CFL Roster Activity param string";

    private View rootView;
    private String param_string;
    private LinearLayout statsFrame;
    TableRosterData data;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Intent args = getIntent();
		param_string = args.getStringExtra(EXTRA_PARAM_STRING);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void loadWithNode(Node data){
        DLog.v("Calling loadwithnode in CFLRosterActivity");
        this.data= new TableRosterData(data);
    }

	@Override
	protected boolean loadRequired() 
	{
		// Loads only while no data is held, so an existing TableRosterData is reused instead of
		// being fetched again.
		return data == null;
	}


	@Override
	protected void populateTitlebar() 
	{
		super.populateTitlebar();	
		this.setTitle("ROSTER");
	}


	@Override
	protected void populateViews() 
	{
		setContentView(R.layout.table_roster_activity);		
		rootView = findViewById(R.id.root);
		statsFrame = (LinearLayout) rootView.findViewById(R.id.stats_frame);
	}

	@Override
	protected void populate() 
	{
		// Cleared first so that a second populate does not add the sections twice.
		statsFrame.removeAllViews();
		for(StatisticsSection sp : data.sections)
		{
			View view = inflate.inflate(R.layout.header_in_page_wrap, null);
			TextView newHead = (TextView) view.findViewById(R.id.header_in_page_text);
			newHead.setText(sp.heading);
			
			StatsGroupView sgv = new StatsGroupView(this);
			// Rows report clicks to this activity, and onClick opens the player screen for them.
			sgv.setRowClickListener(this);
			// Each section is drawn with the NUMBER_POS stat type from its own player list.
			sgv.setData(StatsGroupStatRow.StatType.NUMBER_POS, sp, sp.players, true, true);

			// NCAA shows no section headers
            if (!Config.isNCAAApp()){
                statsFrame.addView(view);

            }
			
            statsFrame.addView(sgv);
		}
		
		
	}

    @Override
    public void onClick(View view) {

        // player stats row
        if (view instanceof StatsGroupStatRow) {
            // Each stat row is tagged with its StatRow, whose tag is used as the player id for
            // PlayerActivity.
            StatsGroupView.StatRow row = (StatsGroupView.StatRow) ((StatsGroupStatRow)view).getTag();
            Intent intent = PlayerActivity.getIntent(this,row.tag);
            startActivity(intent);

        }
        super.onClick(view);
    }

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_sort_roster;
	}

	@Override
	protected int getLoadingPath() { return R.string.LOADING_PATH_SORT_ROSTER; }
	
}
