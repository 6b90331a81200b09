/*
 * Renders the first league of the loaded standings as a grid of columns, one per stat, with the
 * first column placed in standings_frame and the rest in standings_scroll_frame. When
 * onDataAvailable receives a StandingsData, it finds the client team's row and calls getColumns,
 * which turns the per-team stat rows into column lists that each start with a header stat. Each
 * list is then inflated into a vertical column of cells. Cells are drawn by stat type: logos load
 * through Picasso, win/loss strings get colored letters, and all other stats are plain centered
 * text. The spinner is hidden once every column has been added.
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
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.RxLoadingActivity;
import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.nba.mobile.standings.data.League;
import com.belravel.nba.mobile.standings.data.Standing;
import com.belravel.nba.mobile.standings.data.StandingsData;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

public class AflStandingsActivity extends RxLoadingActivity<StandingsData> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.afl_standings_activity);
    }

    @Override
    protected void onDataAvailable(StandingsData standingsData) {

        // Only the first league is drawn, and get(0) on an empty leagues list throws
        // IndexOutOfBoundsException.
        com.belravel.nba.mobile.standings.data.League league = standingsData.leagues.get(0);

        // i ends as the index of the first team flagged as the client; with no flagged team it
        // equals the team count.
        int i=0;
        for (Standing team : league.teams){
            if (team.is_client_team)
                break;
            i++;
        }
        // One is added because cell 0 of every column is the header, so team k sits at index k+1.
        // Example: a client at index 2 gives position 3, while 5 teams with no client give 6, past
        // the last row, so no cell is bolded.
        int client_team_position = i+1;

        ArrayList<ArrayList<SortStat>> columns = AflStandingsActivity.getColumns(league);

        LinearLayout sticky_column = (LinearLayout)AflStandingsActivity.this.findViewById(R.id.standings_frame);
        LinearLayout scroll_columns = (LinearLayout)AflStandingsActivity.this.findViewById(R.id.standings_scroll_frame);

        LayoutInflater inflater = LayoutInflater.from(AflStandingsActivity.this);

        for (ArrayList<SortStat> column : columns)
        {
            LinearLayout column_layout = (LinearLayout)inflater.inflate(R.layout.card_view_standings_column, null);

            // Starts at 1 to skip the header stat, which is inserted at index 0 after the loop so
            // it still ends up on top.
            for (int j=1; j < column.size(); j++)
            {
                SortStat sort_stat = column.get(j);

                LinearLayout new_view = (LinearLayout) inflater.inflate(R.layout.standings_cell, column_layout, false);

                TextView text_view = (TextView) new_view.findViewById(R.id.standings_cell_text);
                ImageView image_view = (ImageView) new_view.findViewById(R.id.standings_cell_image);


                // The image replaces the text only when a URL comes back; with an empty URL the
                // cell keeps its inflated defaults and no value is set.
                if (sort_stat.type == SortStat.Type.LOGO) {
                    String logo_url = LogoFactory.logoUrl(sort_stat.value, LogoFactory.BackgroundType.FLAG);
                    if(!TextUtils.isEmpty(logo_url)) {
                        Picasso.get().load(logo_url).into(image_view);
                        image_view.setVisibility(View.VISIBLE);
                        text_view.setVisibility(View.GONE);
                    }
                } else if (sort_stat.type == SortStat.Type.WL) {
                    // Html.fromHtml turns the font tags into colored spans.
                    String str = getWLColorsForText(sort_stat.value);
                    new_view.setGravity(Gravity.CENTER_HORIZONTAL);
                    text_view.setText(Html.fromHtml(str));
                } else {
                    new_view.setGravity(Gravity.CENTER_HORIZONTAL);
                    text_view.setText(sort_stat.value);
                }

                // j counts rows including the header, which is why it matches the one-based client
                // position.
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
            column_layout.addView(header_view, 0);



            // Only the column at position 0 goes into the sticky frame, followed by a divider;
            // every other column goes into the scroll frame.
            if (columns.indexOf(column) == 0) {
                sticky_column.addView(column_layout);
                View divider = inflater.inflate(R.layout.card_view_divider, sticky_column, false);
                sticky_column.addView(divider);
            }
            else{
                scroll_columns.addView(column_layout);
            }
        }

        // Runs after the whole grid is built, so the spinner stays up until then.
        postHideSpinner();
    }

    /**
     * Wraps every uppercase W and L in its own font color tag. The W tag text contains no
     * uppercase L, so the second replace only touches letters from the input; for example "WL"
     * becomes two tagged letters. Lowercase letters are left unchanged.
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
        // fromCallable defers the string resource lookup until the observable is subscribed.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getString(R.string.LOADING_PATH_STANDINGS);
            }
        });
    }

    /**
     * Transposes per-team rows into columns. league.get(0) is the header row, and its count sets
     * how many columns are built. Column i starts with header stat i, then holds stat i from the
     * first row of each team in list order. Example: 3 teams and count 4 give 4 columns of 4
     * entries each.
     */
    private static ArrayList<ArrayList<SortStat>> getColumns(com.belravel.nba.mobile.standings.data.League league) {
        ArrayList<ArrayList<SortStat>> columns = new ArrayList<>(league.get(0).size());
        for (int i = 0; i < league.get(0).count; i++) {
            ArrayList<SortStat> column = new ArrayList<>(league.teams.size() + 1);
            column.add(league.get(0).get(i));

            for (int j=0; j < league.teams.size(); j++)
            {
                column.add(league.teams.get(j).get(0).get(i));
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
