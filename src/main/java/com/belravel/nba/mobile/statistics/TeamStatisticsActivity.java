/*
 * Shows a team's statistics as a stack of section views inside one frame. The team id comes from
 * the launching intent and doubles as the loading id. loadWithNode parses the loaded node into
 * StatisticsData, and loadRequired stays true until that has happened. populate clears the frame
 * and, for each section, adds an optional heading and a StatsGroupView whose row clicks come back
 * to onClick. onClick opens a clickthrough URL when the row's card data has one and otherwise the
 * player's screen.
 */
package com.belravel.nba.mobile.statistics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView;
import com.belravel.nba.mobile.statistics.data.StatisticsData;
import com.belravel.nba.mobile.statistics.data.StatisticsSection;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba2kleague.R;

/**
 * Team Statistics activity
 */

public class TeamStatisticsActivity extends LoadingActivity {

    /**
     * Intent extra key under which callers pass the team id.
     */
    public static final String EXTRA_TEAM_ID = "team stats activity extra team id";

    private View rootView;
    private LinearLayout statsFrame;

    StatisticsData data;

    private String teamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so teamId is already set while the base class creates the
        // screen.
        teamId = getIntent().getStringExtra( EXTRA_TEAM_ID );

        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getLoadingId() {
        // A missing extra gives an empty loading id rather than null.
        return teamId == null ? "" : teamId;
    }

    @Override
    protected void loadWithNode(Node node) {
        DLog.v("Calling loadwithnode in RosterActivity");
        data = new StatisticsData(node);
    }

    @Override
    protected boolean loadRequired() {
        return data == null;
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle("STATISTICS");
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.team_statistics_activity);

        rootView = findViewById(R.id.root);

        statsFrame = (LinearLayout) rootView.findViewById(R.id.stats_frame);
    }

    @Override
    protected void populate() {
        // Cleared first so a repeated populate does not stack duplicate sections.
        statsFrame.removeAllViews();

        for (StatisticsSection section : data.sections) {

            // A section with a null or empty heading gets no heading view, only its stats group.
            if ( section.heading != null && !"".equals( section.heading ) ) {
                View v = inflate.inflate( R.layout.header_in_page, null);
                TextView tv = (TextView) v.findViewById( R.id.header_in_page_text );

                tv.setText( section.heading );
                v.setPadding( 0, 0, 0, (int) getResources().getDimension( R.dimen.activity_content_margin ) );

                statsFrame.addView( v );
            }

            StatsGroupView v = new StatsGroupView(this);
            // Row clicks are routed to this activity's onClick.
            v.setRowClickListener(this);
            v.setData(StatsGroupStatRow.StatType.NUMBER_POS, section, section.players, true, true);
            statsFrame.addView(v);
        }
    }

    @Override
    public void onClick(View v) {
        DLog.v("Team stats on click");
        if ( v instanceof StatsGroupStatRow ) {
            StatsGroupView.StatRow clicked = (StatsGroupView.StatRow)((StatsGroupStatRow) v).getTag();

            if ( clicked!= null ) {
                // A nonempty clickthrough URL takes priority; otherwise the row's tag is passed to
                // PlayerActivity.getIntent.
                if(clicked.getCardData() != null && !TextUtils.isEmpty(clicked.getCardData().getClickthroughURL()))
                    YCUrlResolver.get().resolveUrl(clicked.getCardData().getClickthroughURL(), this);
                else
                    startActivity( PlayerActivity.getIntent( this, clicked.tag ) );
            }
        }
        // The base handler runs for every click, stat row or not.
        super.onClick(v);
    }

    @Override
    public String getAnalyticsMinorString() {
        // When Config.isNBADLeagueApp() is true the team id is reported as the minor analytics
        // string, and it is null if the extra was missing.
        if (Config.isNBADLeagueApp()){
            return teamId;
        }else{
            return super.getAnalyticsMinorString();
        }
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_roster;
    }

    @Override
    protected int getCannedLoadingId() {
        return R.raw.team_stats;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_ROSTER;
    }
}
