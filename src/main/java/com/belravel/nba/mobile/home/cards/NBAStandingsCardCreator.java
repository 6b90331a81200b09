/*
 * Builds a home-screen card that shows conference standings as a grid of columns. getStandingsCard
 * inflates the card layout and finds the client team's row. It then has getColumns turn each
 * team's stat row into columns that each start with a header, and renders each column as a
 * vertical stack of cells. The first column, with team names, logos and ranks, goes into the fixed
 * frame followed by a divider, and every later column goes into the scrolling frame. A tap on the
 * card or on the scrolling frame records the same analytics event and opens the standings screen
 * for the current app flavour.
 */
package com.belravel.nba.mobile.home.cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingLinearLayout;
import com.belravel.nba.mobile.standings.AflStandingsActivity;
import com.belravel.nba.mobile.standings.StandingsTabActivity;
import com.belravel.nba.mobile.standings.data.Standing;
import com.belravel.nba.mobile.statistics.team.data.TeamData;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

public class NBAStandingsCardCreator {
    /**
     * The card comes back even when there is nothing to show: with a null or empty conference team
     * list, the inflated layout is returned with no columns and no click listeners. major is
     * stored on the reporting layout and reused by the click analytics. minor is stored as
     * typeMinor, while the layout's own minor is cleared to null. The card argument is not read.
     */
    public static ViewGroup getStandingsCard(ViewGroup parent, TeamData td, final Context context, final String major, String minor, Card card) {
        DLog.v("in getStandingsCard");
        final LayoutInflater inflater = LayoutInflater.from(context);
        final AnalyticsReportingLinearLayout inflate = (AnalyticsReportingLinearLayout) inflater.inflate(R.layout.card_view_standings_page,parent,false);
        inflate.major = major;
        inflate.minor = null;
        inflate.typeMinor = minor;

        if(td == null || td.conference == null || td.conference.conf_teams == null || td.conference.conf_teams.size() == 0)
        {
            return inflate;
        }

        // Row of the client team; row 0 of each column holds the header
        int client_index = 0;
        // Counts the teams before the first one flagged is_client_team, then the increment below
        // adds one to skip the header row. With three teams and the client second, the loop stops
        // at 1 and client_index becomes 2, which matches that team's row_num. If no team is
        // flagged the result is size + 1, one past the last row, so no row is bolded.
        for(Standing standing : td.conference.conf_teams) {
            if(standing.is_client_team) {
                break; }
            client_index++;
        }
        client_index++;

        ArrayList<ArrayList<String>> columns = getColumns(td);

        LinearLayout frame = inflate.findViewById(R.id.standings_frame);
        LinearLayout scrollFrame = inflate.findViewById(R.id.standings_scroll_frame);

        for(ArrayList<String> column : columns) {
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.card_view_standings_column, null);

            int row_num = 0;
            for(final String element : column) {
                LinearLayout element_layout = (LinearLayout) inflater.inflate(R.layout.card_view_standings_cell, null);
                TextView element_text = element_layout.findViewById(R.id.standings_cell_text);
                ImageView image_view = element_layout.findViewById(R.id.standings_cell_image);
                TextView rank_view = element_layout.findViewById(R.id.standings_cell_text_rank);
                // Density converts dp to pixels, and adding 0.5 before the int cast rounds to a
                // whole pixel. For example, 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75,
                // which becomes 26.
                final float scale =  context.getResources().getDisplayMetrics().density;


                int left_padding = 0;
                // Column 0 is the team column. Its header cell gets a 10 dp left inset. Each team
                // cell at position k reads conf_teams.get(k - 1), where the minus one skips the
                // header, to show that team's logo and rank.
                if(columns.indexOf(column) == 0) {
                    if(column.indexOf(element) == 0) {
                        left_padding = (int) ((10 * scale) + 0.5f); }
                    else {
                        String logoUrl;
                        String triCode = td.conference.conf_teams.get(column.indexOf(element) - 1).triCode;
                        // The AFL app uses the flag logo background and the other apps use the
                        // light one. An empty URL skips the image load and leaves the image view's
                        // visibility unchanged.
                        if(Config.isAFLApp()){
                            logoUrl = LogoFactory.logoUrl(triCode , LogoFactory.BackgroundType.FLAG);
                        }else {
                            logoUrl = LogoFactory.logoUrl(triCode, LogoFactory.BackgroundType.LIGHT);
                        }
                        if(!TextUtils.isEmpty(logoUrl)) {
                            Picasso.get().load(logoUrl).into(image_view);
                            image_view.setVisibility(View.VISIBLE);
                        }
                        // The rank view is shown only when displayRank is non-empty, so teams
                        // without a rank show just the logo and name.
                        if(!TextUtils.isEmpty(td.conference.conf_teams.get(column.indexOf(element) - 1).displayRank)){
                            rank_view.setVisibility(View.VISIBLE);
                            rank_view.setText(td.conference.conf_teams.get(column.indexOf(element) - 1).displayRank);
                        }
                    }
                }
                else{
                    // Only column 1, the first column placed in the scrolling frame, gets the 10
                    // dp left inset. Every stat cell is centred horizontally.
                    if(columns.indexOf(column) == 1) {
                        left_padding = (int) ((10 * scale) + 0.5f); }
                    element_layout.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                element_text.setText(element);

                // Header cells use 6 dp vertical padding, the team_primary background and bold
                // text. Data cells switch to 8 dp padding and are bolded only on the client team's
                // row.
                int padding = (int) ((6  * scale) + 0.5f);
                if(column.indexOf(element) == 0) {
                    element_layout.setPadding(left_padding,padding,0,padding);
                    element_layout.setBackgroundColor(context.getResources().getColor(R.color.team_primary));
                    element_text.setTextColor(context.getResources().getColor(R.color.primary_text));
                    element_text.setTypeface(null, Typeface.BOLD);
                    rank_view.setTypeface(null,Typeface.BOLD);
                }
                else {
                    padding = (int) ((8  * scale) + 0.5f);
                    element_layout.setPadding(left_padding,padding,0,padding);
                    if(row_num == client_index) {
                        element_text.setTypeface(null, Typeface.BOLD);
                        rank_view.setTypeface(null,Typeface.BOLD);
                    }
                }

                layout.addView(element_layout);
                row_num++;
            }

            // The first column is added to the fixed frame with a divider after it, so only the
            // stat columns sit in the scrolling frame.
            if(columns.indexOf(column) == 0)
            {
                frame.addView(layout);

                View divider_view = inflater.inflate(R.layout.card_view_divider,frame,false);
                frame.addView(divider_view);
            }
            else
            {
                scrollFrame.addView(layout);
            }
        }

        // The scrolling frame and the whole card get identical handlers. Each tap records a
        // STANDINGS card click with major, then opens AflStandingsActivity in the AFL app or
        // StandingsTabActivity otherwise.
        scrollFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsManager.registerCardViewClickEvent(major, null, "STANDINGS", Config.APP_ID);
                if(Config.isAFLApp()){
                    context.startActivity(new Intent(context, AflStandingsActivity.class));
                }else {
                    context.startActivity(new Intent(context, StandingsTabActivity.class));
                }

            }
        });

        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsManager.registerCardViewClickEvent(major,null,"STANDINGS", Config.APP_ID);
                if(Config.isAFLApp()){
                    context.startActivity(new Intent(context, AflStandingsActivity.class));
                }else {
                    context.startActivity(new Intent(context, StandingsTabActivity.class));
                }
            }
        });

        return inflate;
    }

    /**
     * Turns team rows into columns. conference.get(0) is the header row, and its count sets the
     * number of columns. Column i starts with header cell i, followed by cell i of each team's
     * first row. With 4 header cells and 8 teams this yields 4 columns of 9 strings each. The
     * header row and each team's first row must hold at least count cells.
     */
    private static ArrayList<ArrayList<String>> getColumns(TeamData td)
    {
        ArrayList<ArrayList<String>> columns = new ArrayList<ArrayList<String>>(td.conference.get(0).count);
        for(int i = 0; i < td.conference.get(0).count; i++)
        {
            ArrayList<String> new_column = new ArrayList<String>(td.conference.conf_teams.size() + 1);
            new_column.add(td.conference.get(0).get(i).value);

            for(int j = 0; j < td.conference.conf_teams.size(); j++)
            {
                new_column.add(td.conference.conf_teams.get(j).get(0).get(i).value);
            }

            columns.add(new_column);
        }

        return columns;
    }
}
