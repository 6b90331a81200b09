/*
 * Shows assist figures parsed from an XML node into a WallData, switching between a game view and
 * a season view according to the game state. In the game view, a header and a wall of icons
 * appear, one icon per assist. In the season view, a list of recent games appears instead. init
 * builds the list adapter before super.onCreate so that populateViews can attach it when it binds
 * the widgets and hides the game header and totals. populate then fills the text, chooses the
 * visible sections by state, builds the icon wall and loads the season rows. shouldAutoupdate lets
 * the base class refresh automatically only while a game is in progress.
 */
package com.belravel.nba.mobile.custom.was;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.player.data.PlayerRecentGameStats;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

public class WallActivity extends LoadingActivity implements View.OnClickListener
{
        private static final int TOTAL_PADDING = 5;
        private TextView away_assists, home_assists, total_assists;
        private TextView game_assists, game_opponent, game_info, game_minutes;
        private ArrayListAdapter<SeasonRow> seasonAdapter;
        private WallData data;
        private ListView seasonList;
        private LinearLayout assistFrame;
        private View totals_row, game_header, season_header;

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
                // create the season list adapter before the views are built
                init();
                super.onCreate(savedInstanceState);
        }
        
        @Override
        public boolean shouldAutoupdate()
        {
        	// Before the first load there is no data, so no autoupdate; among states only CURRENT
        	// returns true, while FINAL and PREVIEW both stop updates.
        	if (this.data == null) return false;
        	if (this.data.state == WallData.GameState.CURRENT)
        	{
        		return true;
        	}
        	else
        	{
        		return false;
        	}
        }

        @Override
        protected void populateTitlebar()
        {
                super.populateTitlebar();
                titlebar.setCenterTitle("Great Wall of Assists");
        }

        @Override
        protected void loadWithNode(Node node)
        {
                this.data = new WallData(node);
        }

        @Override
        public void populateViews()
        {
                setContentView(R.layout.wall_activity);

                game_header = findViewById(R.id.wall_header_game);
                // Hidden until populate decides by game state; the totals row below uses INVISIBLE
                // rather than GONE so it keeps its place in the layout while empty.
                game_header.setVisibility(View.GONE);
                season_header = findViewById(R.id.wall_season_header);

                totals_row = findViewById(R.id.wall_activity_totals_row);
                totals_row.setVisibility(View.INVISIBLE);

                away_assists = (TextView)findViewById(R.id.wall_activity_away_total);
                home_assists = (TextView)findViewById(R.id.wall_activity_home_total);
                total_assists = (TextView)findViewById(R.id.wall_activity_total);
                
                game_minutes = (TextView)findViewById(R.id.wall_header_minutes);
                game_assists = (TextView)findViewById(R.id.wall_header_assists);
                game_info = (TextView)findViewById(R.id.wall_header_state);
                game_opponent = (TextView)findViewById(R.id.wall_header_opponent);

                assistFrame = (LinearLayout)findViewById(R.id.wall_assist_frame);

                seasonList = (ListView)findViewById(R.id.wall_season_list);
                // seasonAdapter must already exist here, which the init call in onCreate
                // guarantees.
                seasonList.setAdapter(seasonAdapter);
        }

        @Override
        protected void populate()
        {
                away_assists.setText(this.data.away);
                home_assists.setText(this.data.home);
                total_assists.setText(this.data.total);
                totals_row.setVisibility(View.VISIBLE);
                
                game_minutes.setText(this.data.game_minutes);
                game_assists.setText(this.data.game_assists);
                game_opponent.setText(this.data.game_opponent);
                game_info.setText(this.data.game_info);

                // CURRENT and FINAL share the game layout, PREVIEW shows the season list, and any
                // other state leaves the visibilities exactly as populateViews set them.
                switch (this.data.state)
                {
                        case CURRENT:
                        case FINAL:
                                game_header.setVisibility(View.VISIBLE);
                                season_header.setVisibility(View.GONE);
                                seasonList.setVisibility(View.GONE);
                                assistFrame.setVisibility(View.VISIBLE);
                                break;

                        case PREVIEW:
                                game_header.setVisibility(View.GONE);
                                season_header.setVisibility(View.VISIBLE);
                                seasonList.setVisibility(View.VISIBLE);
                                assistFrame.setVisibility(View.GONE);
                                break;

                        default:
                                break;
                }
                
                // The wall is built in every state, including PREVIEW where assistFrame is hidden.
                populateWall(this.data.game_assists_int);

                // Each recent game is wrapped in a SeasonRow, the item type the adapter renders.
                ArrayList<SeasonRow> hack_data = new ArrayList<WallActivity.SeasonRow>();
                for(PlayerRecentGameStats game : this.data.gameStats.games)
                {
                                hack_data.add(new SeasonRow(game));
                }

                // The new items are handed to the adapter, and invalidateViews then forces the
                // rows already on screen to redraw with them.
                seasonAdapter.setItems(hack_data);

                seasonList.invalidateViews();
        }

        private void populateWall(int assists)
        {
                // One Drawable instance is loaded once and shared by every icon view, visible or
                // padding.
                Drawable icon = getResources().getDrawable(R.drawable.wall_assist);
                int cellWidth = (icon.getIntrinsicWidth());
                int numAssists = assists;

                // Row capacity is screen width divided by icon width, e.g. 1080 / 100 = 10 icons;
                // the display must be at least one icon wide, otherwise this is 0 and the modulo
                // below throws ArithmeticException.
                int iconsPerRow = BaseConfig.DISPLAY_WIDTH / cellWidth;

                LinearLayout wallRow = null;

                // Zero or negative assists run no iterations and add no rows.
                for (int i = 0; i < numAssists; i++)
                {
                        // index is the slot within the current row; with 23 assists and 10 per
                        // row, slots run 0 to 9, 0 to 9, then 0 to 2, giving rows of 10, 10 and 3.
                        int index = i % iconsPerRow;
                        if (index == 0)
                        {
                                wallRow = new LinearLayout(this);
                                wallRow.setOrientation(LinearLayout.HORIZONTAL);
                                wallRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }

                        ImageView iconView = new ImageView(this);
                        iconView.setImageDrawable(icon);

                        // The first pass always has index 0, so a row exists before any icon is
                        // added.
                        if (wallRow != null)
                        {
                                wallRow.addView(iconView);
                        }

                        // pad the last row with invisible icons so it lines up with the others
                        if (i == (numAssists - 1))
                        {
                                // Fills the last row up to full width: with index 2 and 10 per
                                // row, 10 - 2 - 1 = 7 invisible icons are appended, and a row that
                                // ends exactly full gets none.
                                for (int j = 0; j < (iconsPerRow - index - 1); j++)
                                {
                                        ImageView revealer = new ImageView(this);
                                        revealer.setImageDrawable(icon);
                                        // INVISIBLE keeps each padding icon's space, so the last
                                        // row is as wide as the full ones.
                                        revealer.setVisibility(View.INVISIBLE);

                                        if (wallRow != null)
                                        {
                                                wallRow.addView(revealer);
                                        }
                                }
                        }

                        // A row is added when its last slot is filled or the final assist is
                        // placed; because padding happens first, the final row is complete when
                        // added.
                        if ((index == (iconsPerRow - 1)) || (i == (numAssists - 1)))
                        {
                                assistFrame.addView(wallRow);
                        }
                }
        }

        private void init()
        {
                // Every row is disabled, so the list shows games without reacting to taps.
                seasonAdapter = new ArrayListAdapter<SeasonRow>(this)
                {
                        @Override
                        public boolean isEnabled(int position)
                        {
                                return false;
                        }

                        @Override
                        protected View getView(View row, SeasonRow item, int type)
                        {
                                // A recycled row is reused as is, and a new one is inflated only
                                // when none is supplied.
                                if (row == null)
                                {
                                        row = inflate.inflate(R.layout.wall_season_list_cell, null);
                                }

                                format.formatTextView(row, R.id.wall_season_list_cell_date, item.game.date);
                                // Home games read "vs. " plus the opponent, away games "@ " plus
                                // the opponent.
                                format.formatTextView(row, R.id.wall_season_list_cell_name, (item.game.is_home ? "vs. " : "@ ") + item.game.opponent);

                                return row;
                        }

                        @Override
                        public int getViewTypeCount()
                        {
                                // With a single view type, every recycled row fits every item, so
                                // getItemViewType can always answer 0.
                                return 1;
                        }

                        @Override
                        public int getItemViewType(SeasonRow item)
                        {
                                return 0;
                        }
                };
        }

        /**
         * Wraps one recent game so it can serve as an adapter item.
         */
        public static class SeasonRow
        {
                public PlayerRecentGameStats game;
                public SeasonRow(PlayerRecentGameStats game)
                {
                        this.game = game;
                }
        }

		@Override
		protected int getAnalyticsMajorResource() {
			return R.string.analytics_res_major_tickets_feature;
		}

		@Override
		protected int getLoadingPath() {
			return R.string.LOADING_PATH_WALL;
		}

		@Override
		protected boolean usesRefreshButton() {
			// Turns on the base class's refresh button for this screen.
			return true;
		}
}
