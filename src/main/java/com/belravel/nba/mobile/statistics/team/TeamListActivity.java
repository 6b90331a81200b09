/*
 * Lists the league's teams from a bundled config node chosen by app build, one row per team.
 * Tapping a row opens the squad screen in NRL builds and the team screen elsewhere, passing the
 * team's id. Team logos that arrive later from the image cache are drawn into whichever matching
 * row is still on screen.
 */
package com.belravel.nba.mobile.statistics.team;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.scores.Team;
import com.belravel.nba.mobile.statistics.team.data.TeamListData;
import com.belravel.nba.mobile.statistics.team.list.TeamListAdapter;
import com.belravel.nba.mobile.statistics.team.list.TeamRow;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

/**
 * Displays the list of teams from the league's team config.
 */
public class TeamListActivity extends YinzMenuActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ImageCache.ImageCacheListener
{
    private ListView list;
    private TeamListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateTitlebar()
    {
        super.populateTitlebar();

        // The title is set after super.populateTitlebar, so it replaces whatever the base class
        // set.
        setTitle("TEAMS");
    }

    @Override
    protected void populateViews()
    {
        setContentView(R.layout.list_loading_activity);

        list = (ListView) findViewById(R.id.list);
        listAdapter = new TeamListAdapter(this, mainHandler, this);
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(this);

        // D-League builds read "teams_d", NRL builds read "team_list_teams_a9", and all other
        // builds read "teams".
        Node teamsNode = Config.isNBADLeagueApp() ? ConfigLoader.retrieveConfig("teams_d") : Config.isNRLApp() ? ConfigLoader.retrieveConfig("team_list_teams_a9") : ConfigLoader.retrieveConfig("teams");
        TeamListData data = new TeamListData(teamsNode);

        ArrayList<TeamRow> items = new ArrayList<>();

        for (Team team : data)
        {
            items.add(new TeamRow(team));
        }

        // The list is built once here from config, with no network load, so rows are in place as
        // soon as the views are.
        listAdapter.setItems(items);
        list.invalidateViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        // Each row view carries its Team as a tag, which is where the id comes from.
        String teamId = ((Team) v.getTag()).id;
        Intent intent;
        // Both targets receive the id under TeamActivity.EXTRA_ID; only the activity opened
        // differs.
        if (Config.isNRLApp()) {
            intent = new Intent(this, SquadActivity.class);
            intent.putExtra(TeamActivity.EXTRA_ID, teamId);
        }
        else {
            intent = new Intent(this, TeamActivity.class);
            intent.putExtra(TeamActivity.EXTRA_ID, teamId);
        }

        startActivity(intent);
    }

    @Override
    public void onImageRetreived(String url, Bitmap bmp, Object tag)
    {
        // The image tag is assumed to be a Team, the same object the adapter tags its row with;
        // a row no longer on screen just skips the update.
        Team team = (Team) tag;

        View view = list.findViewWithTag(team);

        if (view == null)
        {
            return;
        }

        // formatImageView returns the logo view, which is then made visible to show the image.
        format.formatImageView(view, R.id.schedule_team_row_logo, bmp).setVisibility(View.VISIBLE);
    }

    @Override
    protected int getAnalyticsMajorResource()
    {
        return R.string.analytics_res_major_teams;
    }
}
