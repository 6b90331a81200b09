/*
 * Shows a team's game schedule as one flat list in which each section header row is followed by
 * that section's game rows. Loading hands the parsed root node to loadWithNode, which builds the
 * schedule data. populate then turns that data into rows, attaches the list adapter and enables
 * the segment buttons. Tapping a game row opens a stats screen chosen by the app build. Team logos
 * that arrive later from the image cache are placed into the visible row for their game.
 */
package com.belravel.nba.mobile.statistics.team;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.gamestats.schedule.data.GameSection;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.schedule.list.ScheduleListAdapter;
import com.belravel.nba.mobile.gamestats.schedule.list.ScheduleRow;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

public class DrawActivity extends Aukland9sTeamActivity implements ImageCache.ImageCacheListener, AdapterView.OnItemClickListener, View.OnClickListener
{
    public static String EXTRA_TEAM_ID;
    private ScheduleData data;

    private ListView list;
    private ArrayListAdapter<ScheduleRow> listAdapter;

    @Override
    protected void loadWithNode(Node rootNode)
    {
        // Kept in a field because populate, which runs after loading, reads it.
        data = new ScheduleData(rootNode);
    }

    @Override
    protected void populate()
    {
        ArrayList<ScheduleRow> items = new ArrayList<>();

        // Example: two sections holding three games and one game produce six rows, in the order
        // header, game, game, game, header, game.
        for (GameSection section : data)
        {
            items.add(new ScheduleRow(section));

            for (ScheduleGame game : section)
            {
                // Game rows also get the client value from the schedule data, alongside the game
                // itself.
                items.add(new ScheduleRow(game, data.client));
            }
        }

        setContentView(R.layout.list_loading_activity);

        list = (ListView) findViewById(R.id.list);
        // The adapter starts with an empty list and receives the built rows through setItems on
        // the next line.
        listAdapter = new ScheduleListAdapter(this, new ArrayList<ScheduleRow>(), mainHandler, this);
        listAdapter.setItems(items);
        list.setAdapter(listAdapter);
        list.invalidateViews();
        list.setOnItemClickListener(this);

        // Only now, with the list filled, can the SQUAD/DRAW segments be tapped.
        enableTitlebarButtons();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        // The position indexes the flattened list, so header rows fall to the default case and
        // start nothing.
        ScheduleRow item = listAdapter.itemAtIndex(position);
        Intent intent = null;

        switch (item.type)
        {
            case GAME_FINAL:
            case GAME_SCHEDULED:
            {
                // NHL, AHL, NBA-feature, WNBA and NBL builds open the game-stats tab screen on tab
                // 0. Every other build opens the box score, which uses a different extra key for
                // the game id.
                if (Config.isNHLApp() || Config.isAHLApp())
                {
                    intent = new Intent(this, GameStatsTabActivity.class);
                    intent.putExtra ("Game stats tab activity extra game id", item.game.id);
                    intent.putExtra ("Game stats tab activity extra selected type", 0);

                }
                else if (Config.isNBAFeature() || Config.isWNBAApp() || Config.isNBLApp())
                {
                    intent = new Intent(this, GameStatsTabActivity.class);
                    intent.putExtra ("Game stats tab activity extra game id", item.game.id);
                    intent.putExtra ("Game stats tab activity extra selected type", 0);
                }
                else
                {
                    intent = new Intent(this, BoxScoreActivity.class);
                    intent.putExtra("Gametracker activity extra game id", (item).game.id);
                }

                break;
            }
            default:
                break;
        }

        // Stays null for non-game rows, so tapping a header does nothing.
        if (intent != null)
        {
            super.startActivity(intent);
        }
    }

    @Override
    public synchronized void onImageRetreived(String url, Bitmap bmp, Object tag)
    {
        // Only callbacks tagged with a ScheduleGame are handled; other tags are ignored.
        if (tag instanceof ScheduleGame)
        {
            ScheduleGame game = (ScheduleGame) tag;

            // Rows are tagged with the game id; a row not currently on screen is not found, and
            // the image is dropped.
            View view = list.findViewWithTag(game.id);

            if (view != null && bmp != null)
            {
                int id;
                // The opponent's light logo goes left for a home game and right for an away game,
                // and any other URL takes the opposite side. Example: for a home game the opponent
                // logo fills schedule_item_logo_left and the other logo fills the right.
                if (url.equals(LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT)))
                {
                    id = game.home ? R.id.schedule_item_logo_left : R.id.schedule_item_logo_right;
                }
                else
                {
                    id = game.home ? R.id.schedule_item_logo_right : R.id.schedule_item_logo_left;
                }

                format.formatImageView(view, id, bmp);
                format.setViewVisibility(view, id, View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected int getLoadingPath() {
        // Resource naming the team game list feed that the loader fetches.
        return R.string.LOADING_PATH_TEAM_GAME_LIST;
    }

    @Override
    public String selectedType() {
        // Marks this screen as the right segment of the shared title bar.
        return "DRAW";
    }
}
