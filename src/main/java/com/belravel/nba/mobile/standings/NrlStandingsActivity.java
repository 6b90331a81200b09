/*
 * Displays the first competition of the loaded standings as a ladder grid, reading competitions
 * and comp_teams where AflStandingsActivity reads leagues and teams. onCreate reuses the AFL
 * layout, hides its heading and sets a fixed title. When data arrives, the client team's row is
 * located, getColumns regroups the team stats column by column, and each column is inflated into
 * header and value cells. The first column goes into the sticky frame and the rest into the
 * scrolling frame. Once all columns are built, the spinner is hidden.
 */
package com.belravel.nba.mobile.standings;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.RxLoadingActivity;
import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.nba.mobile.standings.data.Competition;
import com.belravel.nba.mobile.standings.data.Standing;
import com.belravel.nba.mobile.standings.data.StandingsData;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

public class NrlStandingsActivity extends RxLoadingActivity<StandingsData> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.afl_standings_activity);
        // The shared layout's heading block is hidden here because this screen shows a fixed title
        // instead.
        RelativeLayout standings_heading = (RelativeLayout)findViewById(R.id.standings_heading);
        standings_heading.setVisibility(View.GONE);
        this.setTitle("Premiership Ladder");
    }

    @Override
    protected void onDataAvailable(StandingsData standingsData) {

        // Only the first competition is shown, and an empty competitions list makes get(0) throw.
        Competition league = standingsData.competitions.get(0);

        // Stops at the first team marked as the client; if none is marked, i reaches
        // comp_teams.size().
        int i=0;
        for (Standing team : league.comp_teams){
            if (team.is_client_team)
                break;
            i++;
        }
        // Each column holds a header at index 0, so team k appears at row k+1. Example: 4 teams
        // with the client at index 0 give position 1, while 4 teams with no client give 5, which
        // the row loop never reaches.
        int client_team_position = i+1;


        ArrayList<ArrayList<SortStat>> columns = NrlStandingsActivity.getColumns(league);

        LinearLayout sticky_column = (LinearLayout)NrlStandingsActivity.this.findViewById(R.id.standings_frame);
        LinearLayout scroll_columns = (LinearLayout)NrlStandingsActivity.this.findViewById(R.id.standings_scroll_frame);

        LayoutInflater inflater = LayoutInflater.from(NrlStandingsActivity.this);

        for (ArrayList<SortStat> column : columns)
        {
            LinearLayout column_layout = (LinearLayout)inflater.inflate(R.layout.card_view_standings_column, null);

            // Row 0 is the header and is skipped here; it is added afterwards at index 0.
            for (int j=1; j < column.size(); j++)
            {
                SortStat sort_stat = column.get(j);

                LinearLayout new_view = (LinearLayout) inflater.inflate(R.layout.standings_cell, column_layout, false);

                TextView text_view = (TextView) new_view.findViewById(R.id.standings_cell_text);
                ImageView image_view = (ImageView) new_view.findViewById(R.id.standings_cell_image);


                // A logo cell shows the image and hides the text only when LogoFactory returns a
                // non-empty URL.
                if (sort_stat.type == SortStat.Type.LOGO) {
                    String logo_url = LogoFactory.logoUrl(sort_stat.value, LogoFactory.BackgroundType.FLAG);
                    if(!TextUtils.isEmpty(logo_url)) {
                        Picasso.get().load(logo_url).into(image_view);
                        image_view.setVisibility(View.VISIBLE);
                        text_view.setVisibility(View.GONE);
                    }
                } else if (sort_stat.type == SortStat.Type.WL) {
                    // The W and L letters are wrapped in font tags, and Html.fromHtml renders them
                    // as colored text.
                    String str = getWLColorsForText(sort_stat.value);
                    new_view.setGravity(Gravity.CENTER_HORIZONTAL);
                    text_view.setText(Html.fromHtml(str));
                } else {
                    new_view.setGravity(Gravity.CENTER_HORIZONTAL);
                    text_view.setText(sort_stat.value);
                }

                // Bolds the client team's cell in every column, since each column uses the same
                // row order.
                if (j==client_team_position){
                    text_view.setTypeface(null, Typeface.BOLD);
                }

                column_layout.addView(new_view);
            }

            SortStat s = column.get(0);

            LinearLayout header_view = (LinearLayout) inflater.inflate(R.layout.standings_header_cell, column_layout, false);

            ((TextView)header_view.findViewById(R.id.standings_header_cell_text)).setText(s.value);
            ((TextView)header_view.findViewById(R.id.standings_header_cell_text)).setTextColor(getResources().getColor(R.color.primary_text));
            header_view.setBackgroundColor(getResources().getColor(R.color.team_primary));

            header_view.setGravity(Gravity.CENTER);
            // Inserted at index 0 because the value cells were already added below it.
            column_layout.addView(header_view, 0);



            // Position 0 is the first stat column, which is placed in the sticky frame with a
            // divider after it.
            if (columns.indexOf(column) == 0) {
                sticky_column.addView(column_layout);
                View divider = inflater.inflate(R.layout.card_view_divider, sticky_column, false);
                sticky_column.addView(divider);
            }
            else{
                scroll_columns.addView(column_layout);
            }
        }

        // Hides the spinner only after both frames are filled.
        postHideSpinner();
    }

    /**
     * The first replace adds no uppercase L, so the second replace colors only the original L
     * letters. Example: "LW" becomes an L tag followed by a W tag.
     */
    private String getWLColorsForText(String in){
        return in.replace("W", "<font color=#69bf3e>W</font>").replace("L", "<font color=#e4132c>L</font>");
    }

    @Override
    protected Class<StandingsData> getClazz() {
        return StandingsData.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        // The loading path string is read only when the observable is subscribed.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getString(R.string.LOADING_PATH_STANDINGS);
            }
        });
    }

    /**
     * Builds one list per header stat: entry 0 is stat i from league.get(0), followed by stat i
     * from each team's first row in comp_teams order. The number of columns is taken from count on
     * the header row.
     */
    private static ArrayList<ArrayList<SortStat>> getColumns(Competition league) {
        ArrayList<ArrayList<SortStat>> columns = new ArrayList<>(league.get(0).size());
        for (int i = 0; i < league.get(0).count; i++) {
            ArrayList<SortStat> column = new ArrayList<>(league.comp_teams.size() + 1);
            column.add(league.get(0).get(i));

            for (int j=0; j < league.comp_teams.size(); j++)
            {
                column.add(league.comp_teams.get(j).get(0).get(i));
            }

            columns.add(column);
        }
        return columns;
    }

    @Override
    public boolean getLockToPortrait() {
        return false;
    }
}
