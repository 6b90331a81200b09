/*
 * Builds a home-screen card that shows division standings as a grid of columns, optionally themed
 * by a Style. getStandingsCard inflates the card layout, finds the client team's row and has
 * getColumns turn each team's stat row into columns that each start with a header. It then renders
 * each column as a stack of cells. The first column, with team names, logos and ranks, sits in the
 * fixed frame followed by a divider tinted by the style, and the remaining columns go into the
 * scrolling frame. The five-argument overload passes a null style, which makes the card use
 * resource colours. A tap on the card or on the scrolling frame logs analytics and opens the
 * standings screen.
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

public class NFLStandingsCardCreator {
    /**
     * major is kept on the reporting layout and reused by the click analytics. minor is stored as
     * typeMinor while the layout's own minor is set to null. style may be null, and every style
     * lookup below is guarded for that case.
     */
    public static ViewGroup getStandingsCard(ViewGroup parent, TeamData td, final Context context, final String major, String minor, Style style) {
        DLog.v("in getStandingsCard");
        final LayoutInflater inflater = LayoutInflater.from(context);
        final AnalyticsReportingLinearLayout inflate = (AnalyticsReportingLinearLayout) inflater.inflate(R.layout.card_view_standings_page,parent,false);
        inflate.major = major;
        inflate.minor = null;
        inflate.typeMinor = minor;

        // A null td, division or teams list returns the empty card,
        // and an empty teams list still builds header-only columns.
        if(td == null || td.division == null || td.division.teams == null) {
            return inflate;
        }

        // Row of the client team; row 0 of each column holds the header
        int client_index = 0;
        // Counts the teams before the first one flagged is_client_team, then adds one to skip the
        // header row. With the client third of five teams, client_index ends at 3. With no flagged
        // team it becomes size + 1, past the last row, so no row is bolded.
        for(Standing standing : td.division.teams) {
            if(standing.is_client_team) {
                break; }
            client_index++;
        }
        client_index++;

        ArrayList<ArrayList<String>> columns = getColumns(td);

        LinearLayout frame = (LinearLayout) inflate.findViewById(R.id.standings_frame);
        LinearLayout scrollFrame = (LinearLayout) inflate.findViewById(R.id.standings_scroll_frame);

        for(ArrayList<String> column : columns) {
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.card_view_standings_column, null);

            int row_num = 0;
            for(final String element : column) {
                LinearLayout element_layout = (LinearLayout) inflater.inflate(R.layout.card_view_standings_cell, null);
                TextView element_text = (TextView) element_layout.findViewById(R.id.standings_cell_text);
                ImageView image_view = (ImageView) element_layout.findViewById(R.id.standings_cell_image);
                TextView rank_view = (TextView) element_layout.findViewById(R.id.standings_cell_text_rank);
                // Each cell carries its own vertical separator, which is made visible only for
                // data cells further down.
                View divider_view = element_layout.findViewById(R.id.standings_cell_vertical_separator);
                final float scale =  context.getResources().getDisplayMetrics().density;

                // In column 0, each non-header cell at position k maps to division.teams.get(k -
                // 1), where the minus one accounts for the header, and shows that team's logo and,
                // when present, its rank. Cells in the stat columns are only centred.
                if(columns.indexOf(column) == 0) {
                    if(column.indexOf(element) != 0) {
                        String logoUrl;
                        String triCode = td.division.teams.get(column.indexOf(element) - 1).triCode;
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
                        if(!TextUtils.isEmpty(td.division.teams.get(column.indexOf(element) - 1).displayRank)){
                            rank_view.setVisibility(View.VISIBLE);
                            rank_view.setText(td.division.teams.get(column.indexOf(element) - 1).displayRank);
                        }
                    }
                }
                else{
                    element_layout.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                element_text.setText(element);

                // Header cells take the style's primary tint background and tint text colour. With
                // no style they use the team_primary and primary_text resources. Header cells are
                // bold either way.
                if(column.indexOf(element) == 0) {
                    if(style != null) {
                        element_layout.setBackgroundColor(style.getCardPrimaryTintColor(context));
                        element_text.setTextColor(style.getCardPrimaryTintTextColor(context));
                    }
                    else {
                        element_layout.setBackgroundColor(context.getResources().getColor(R.color.team_primary));
                        element_text.setTextColor(context.getResources().getColor(R.color.primary_text));
                    }
                    element_text.setTypeface(null, Typeface.BOLD);
                    rank_view.setTypeface(null,Typeface.BOLD);
                }
                else {
                    // With a style, data cells use the style's primary text colour for both the
                    // value and the rank, and its border colour for the separator. Without a style
                    // only the value's text colour is set. On the client team's row, only the
                    // value text is bolded, not the rank.
                    if(style != null) {
                        element_text.setTextColor(style.getCardPrimaryTextColor(context));
                        divider_view.setBackgroundColor(style.getCardBorderColor(context));
                        rank_view.setTextColor(style.getCardPrimaryTextColor(context));

                    }
                    else {
                        element_text.setTextColor(context.getResources().getColor(com.example.testapp.R.color.text_black));
                    }
                    divider_view.setVisibility(View.VISIBLE);
                    if(row_num == client_index) {
                        element_text.setTypeface(null, Typeface.BOLD);
                    }
                }

                layout.addView(element_layout);
                row_num++;
            }

            // The fixed column is followed by a divider whose header and data parts take the
            // style's border colour. With no style they keep the colours from the layout.
            if(columns.indexOf(column) == 0)
            {
                frame.addView(layout);

                LinearLayout divider = (LinearLayout) inflater.inflate(R.layout.card_view_divider,frame,false);
                View header = divider.findViewById(R.id.card_divider_header);
                View content = divider.findViewById(R.id.card_divider_data);
                if(style != null){
                    header.setBackgroundColor(style.getCardBorderColor(context));
                    content.setBackgroundColor(style.getCardBorderColor(context));
                }
                frame.addView(divider);
            }
            else
            {
                scrollFrame.addView(layout);
            }
        }

        // The scrolling frame and the whole card register the same handler. It records a STANDINGS
        // card click with major, then opens AflStandingsActivity in the AFL app or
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
     * Turns team rows into columns. division.get(0) is the header row, and its count fixes the
     * number of columns. Column i holds header cell i, then cell i of each team's first row, so 5
     * header cells and 4 teams give 5 columns of 5 strings each. With an empty teams list, each
     * column holds only its header.
     */
    private static ArrayList<ArrayList<String>> getColumns(TeamData td)
    {
        ArrayList<ArrayList<String>> columns = new ArrayList<ArrayList<String>>(td.division.get(0).count);
        for(int i = 0; i < td.division.get(0).count; i++)
        {
            ArrayList<String> new_column = new ArrayList<String>(td.division.teams.size() + 1);
            new_column.add(td.division.get(0).get(i).value);

            for(int j = 0; j < td.division.teams.size(); j++)
            {
                new_column.add(td.division.teams.get(j).get(0).get(i).value);
            }

            columns.add(new_column);
        }

        return columns;
    }

    /**
     * Unstyled variant that passes a null style, so header, text and divider colours come from app
     * resources instead of a Style.
     */
    public static ViewGroup getStandingsCard(ViewGroup parent, TeamData td, final Context context, final String major, String minor) {
        return getStandingsCard(parent, td, context, major, minor, null);
    }
}
