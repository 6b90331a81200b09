/*
 * Draws a stats table as two side-by-side stacks. primaryFrame holds each row's cells from column
 * 0 up to primaryColumn, and statsFrame holds the cells after it; both are fed from the first
 * StatsGroup of the section and of each row. setData builds stat rows, optionally sorted by a
 * column's rank, while setStandingsData builds standings rows ranked by conference or division
 * with an optional divider. Taps on a stat row go to the listener set by setRowClickListener. Taps
 * on other views tagged with a column index re-sort and rebuild the table. Width reports from
 * cells are collected so the primary column cells can all be widened to the widest one.
 */
package com.belravel.nba.mobile.statistics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belravel.common.android.model.CardData;
import com.belravel.common.android.ui.SizeReportingView;
import com.belravel.common.android.ui.tablet.StatsGroupHeaderRow;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow.StatType;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerPlayer;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba.mobile.statistics.standings.data.Standing;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class StatsGroupView extends FrameLayout implements View.OnClickListener, SizeReportingView.SizeReportListener {

    /**
     * Receives taps on stat rows; while null, row taps are dropped.
     */
    private View.OnClickListener listener;

    private View root;
    private LinearLayout primaryFrame, statsFrame;
    /**
     * Width given by setStandingsData for primaryFrame; only the standings path sets it.
     */
    private int primaryFrameWidth;



    private Context context;
    private StatsGroups section;
    /**
     * Unsorted rows from the last setData call; each sort works on a clone, so this list keeps its
     * order.
     */
    private ArrayList<? extends StatsGroups> childRows;
    private ArrayList<? extends Standing> standingRows;
    /**
     * Fixed at construction: when true, standings rows show the division rank and no divider is
     * drawn.
     */
    private boolean isDivision = false;
    private static final String BUTTON_LABEL_PASS = "PASS";
    private static final String BUTTON_LABEL_RUSH = "RUSH";
    private static final String BUTTON_LABEL_REC = "REC";

    /**
     * clickableRows is passed to every row built; isSortable decides whether setData sorts and
     * whether column taps re-sort.
     */
    private boolean clickableRows, isSortable;


    /**
     * selectedColumn is -1 when no sort column is chosen, primaryWidth is the widest cell width
     * reported so far, report_count counts size reports since the last populate, and divider_row
     * is the conference rank after which a divider is drawn.
     */
    private int selectedColumn = -1, primaryColumn = -1, primaryWidth, report_count, divider_row = -1;
    /**
     * Direction of the current sort, flipped by sort when the same column is chosen again.
     */
    private boolean ascending;
    private StatType type;

    public StatsGroupView(Context context){
        this(context, null, false);
    }

    public StatsGroupView(Context context, boolean isDivision){
        this(context, null, isDivision);
    }


    public StatsGroupView(Context context, AttributeSet attrs, boolean isDivision) {
        this(context, attrs, 0, isDivision);
    }

    /**
     * Every constructor ends here with defStyle 0, and the layout is built at once so the frames
     * exist before any setData call.
     */
    public StatsGroupView(Context context, AttributeSet attrs, int defStyle, boolean isDivision) {
        super(context, attrs, defStyle);
        this.context = context;
        this.isDivision = isDivision;
        init(context);

    }

    private void init(Context context) {
        // Inflated without a parent and then added as this view's child, so both frames live
        // inside it.
        root = inflate(context, R.layout.stats_group_stat_view, null);
        super.addView(root);
        primaryFrame = (LinearLayout) root.findViewById(R.id.primary_frame);
        statsFrame = (LinearLayout) root.findViewById(R.id.stats_frame);

    }


    public void setRowClickListener(OnClickListener listener){
        this.listener = listener;
    }

    private void populate(ArrayList<? extends StatsGroups> rows) {

        // With no section or rows nothing is cleared, so the previous table stays on screen.
        if(this.section == null || rows == null){
            DLog.v("FOund null: sec:" + (this.section == null) + " rows: " + (childRows == null));
            return;
        }

        primaryFrame.removeAllViews();
        statsFrame.removeAllViews();
        // Reset so that onSizeReported counts only the reports from the rows about to be built.
        report_count = 0;
        populateRows(section, rows);
        root.setVisibility(View.VISIBLE);
    }


    private void populateStandings(){
        if((section == null) || (standingRows == null))
            return;
        primaryFrame.removeAllViews();
        statsFrame.removeAllViews();
        populateStandingsRows(section, standingRows, this.clickableRows, this.divider_row);
        root.setVisibility(View.VISIBLE);
    }


    public void setData(StatType type, StatsGroups section, ArrayList<? extends StatsGroups> rows) {
        setData(type, section, rows, true, false);
    }

    public void setData(StatType type, StatsGroups section, ArrayList<? extends StatsGroups> rows, boolean clickableRows, boolean isSortable) {
        // The section's primary column becomes the starting sort column, with intelligent sort on.
        setData(type, section, rows, clickableRows, isSortable, section.getPrimaryColumn(), true);
    }

    public void setData(StatType type, StatsGroups section, ArrayList<? extends StatsGroups> rows, boolean clickableRows, boolean isSortable, int starting_col, boolean intelligent_sort) {
        this.section = section;
        this.childRows = rows;
        // Intelligent sort sets ascending false here; sort() below is on the selected column and
        // flips it, so the rows show ascending rank (rank 1, the leader, first).
        this.ascending = !intelligent_sort;
        this.isSortable = isSortable;
        this.clickableRows = clickableRows;
        this.type = type;


        this.primaryColumn = section.getPrimaryColumn();
        // A selected column survives later setData calls, so starting_col applies only while none
        // is selected, and a non-sortable call clears the selection. For example, a first call
        // with starting_col 3 and intelligent_sort true gives selectedColumn 3 and ascending
        // false; sort(3) then sorts ascending by rank and sets ascending to true.
        if(isSortable && selectedColumn == -1)
            this.selectedColumn = starting_col;
        else if(!isSortable)
            this.selectedColumn = -1;

        if(isSortable)
            populate(sort(this.selectedColumn));
        else
            populate(this.childRows);
    }



    //a divider appears below the row whose conference rank equals divider_row (not in division mode)
    public void setStandingsData(StatsGroups section, ArrayList<? extends Standing> rows, int primary_col, int primary_frame_width, boolean clickableRows, int divider_row) {
        this.section = section;
        this.standingRows = rows;
        this.clickableRows = clickableRows;
        this.divider_row = divider_row;
        this.primaryFrameWidth = primary_frame_width;
        // The primary frame gets a fixed width here, unlike the setData path where its width comes
        // from the layout.
        primaryFrame.setLayoutParams(new LinearLayout.LayoutParams(primaryFrameWidth,LayoutParams.WRAP_CONTENT));
        this.primaryColumn = primary_col;
        // Standings keep the order they were given in, with no selected column and sorting off.
        this.selectedColumn = -1;
        this.isSortable = false;
        populateStandings();

    }


    private void populateRows(StatsGroups section, ArrayList<? extends StatsGroups> rows) {

        // Header cells come from the section's first group, and the same column split is applied
        // to the header and to every row so the two frames line up.
        StatsGroup header_group = section.get(0);
        StatsGroupHeaderRow primaryHeaderRow = new StatsGroupHeaderRow(context);
        primaryHeaderRow.populateRow(type, header_group, 0, primaryColumn, primaryColumn, clickableRows, selectedColumn, ascending, this, this);
        StatsGroupHeaderRow statHeaderRow = new StatsGroupHeaderRow(context);
        // The stats half is passed primaryColumn+1 and size-1; with 8 header entries and
        // primaryColumn 1, the primary half is passed 0 and 1 and the stats half 2 and 7.
        statHeaderRow.populateRow(type, header_group, primaryColumn + 1, header_group.size()-1, primaryColumn, clickableRows, selectedColumn, ascending, this, this);
        primaryFrame.addView(primaryHeaderRow);
        statsFrame.addView(statHeaderRow);

        DLog.v("Populating rows: rows count: " + rows.size() );
        for(StatsGroups stat_row : rows){
            StatsGroup row_group = stat_row.get(0);
            StatsGroupStatRow primaryStatRow = new StatsGroupStatRow(context);

            // Both halves get this view as click listener, so a tap on either half reaches onClick
            // and is forwarded to the row listener.
            if(clickableRows)
                primaryStatRow.setOnClickListener(this);
            primaryStatRow.populateRow(type, row_group, 0, primaryColumn, primaryColumn, clickableRows, selectedColumn, ascending, this);
            StatsGroupStatRow statsStatRow = new StatsGroupStatRow(context);
            if(clickableRows)
                statsStatRow.setOnClickListener(this);
            statsStatRow.populateRow(type, row_group, primaryColumn+1, row_group.size()-1, primaryColumn, clickableRows, selectedColumn, ascending, this);

                //Set tags
            if(stat_row instanceof StatisticsPlayer) {
                // Both halves share one StatRow, so a tap on either yields the same player id.
                // Only StatisticsPlayer rows carry their own card data; GamePlayerPlayer rows keep
                // the default, and rows of any other class get no tag.
                String playerId = ((StatisticsPlayer) stat_row).id;
                StatRow s = new StatRow(primaryStatRow, statsStatRow, playerId);
                s.cardData = ((StatisticsPlayer) stat_row).getCardData();
                primaryStatRow.setTag(s);
                statsStatRow.setTag(s);
            }
            else if(stat_row instanceof GamePlayerPlayer){
                String playerId = ((GamePlayerPlayer) stat_row).id;
                StatRow s = new StatRow(primaryStatRow, statsStatRow, playerId);
                primaryStatRow.setTag(s);
                statsStatRow.setTag(s);
            }
            primaryFrame.addView(primaryStatRow);
            statsFrame.addView(statsStatRow);
        }
    }


    private void populateStandingsRows(StatsGroups section, ArrayList<? extends Standing> rows, boolean clickable, int divider_row) {

        StatsGroup header_group = section.get(0);
        StatsGroupHeaderRow primaryHeaderRow = new StatsGroupHeaderRow(context);
        primaryHeaderRow.populateStandingsRow(header_group, 0, primaryColumn, primaryColumn, clickable, selectedColumn, ascending);
        StatsGroupHeaderRow statHeaderRow = new StatsGroupHeaderRow(context);
        statHeaderRow.populateStandingsRow(header_group, primaryColumn + 1, header_group.size()-1, primaryColumn, clickable, selectedColumn, ascending);
        primaryFrame.addView(primaryHeaderRow);
        statsFrame.addView(statHeaderRow);

        int index = 0;

        for(index=0; index < rows.size(); index++){
            Standing stat_row = rows.get(index);
            StatsGroup row_group = stat_row.get(0);
            StatsGroupStatRow primaryStatRow = new StatsGroupStatRow(context);
            StatsGroupStatRow statsStatRow = new StatsGroupStatRow(context);
            // The rank shown in the row is the conference rank, or the division rank when the view
            // was built in division mode.
            if(!this.isDivision) {
                primaryStatRow.populateStandingsRow(row_group, 0, primaryColumn, primaryColumn, stat_row.is_client_team, clickable, selectedColumn, ascending, stat_row.conf_rank);
                statsStatRow.populateStandingsRow(row_group, primaryColumn + 1, row_group.size()-1, primaryColumn, stat_row.is_client_team, clickable, selectedColumn, ascending, stat_row.conf_rank);
            }
            else{
                primaryStatRow.populateStandingsRow(row_group, 0, primaryColumn, primaryColumn, stat_row.is_client_team, clickable, selectedColumn, ascending, stat_row.div_rank);
                statsStatRow.populateStandingsRow(row_group, primaryColumn + 1, row_group.size()-1, primaryColumn, stat_row.is_client_team, clickable, selectedColumn, ascending, stat_row.div_rank);

            }
            primaryFrame.addView(primaryStatRow);
            statsFrame.addView(statsStatRow);

            // The divider is inflated into both frames so they keep the same number of children
            // and stay aligned. With divider_row 8 it follows the team ranked eighth in the
            // conference, and a value matching no rank adds none.
            if(stat_row.conf_rank == divider_row && this.isDivision == false) {
                DLog.v("Adding divider row");
                inflate(context, R.layout.stats_group_divider_row, primaryFrame);
                inflate(context, R.layout.stats_group_divider_row, statsFrame);
            }
        }
    }




    @Override
    public void setClickable(boolean clickable){
        // Only stores the flag; rows already built keep their listeners until the next populate.
        this.clickableRows = clickable;
    }

    @Override
    public void onClick(View v) {
        DLog.v( "Calling onCLick()");
        Object tag = v.getTag();
        // Row taps go to the listener. Any other view carrying an Integer tag is treated as a
        // column index and, only when sortable, re-sorts and rebuilds the table.
        if(v instanceof StatsGroupStatRow) {
            if(listener != null)
                listener.onClick(v);
        } else if(tag instanceof Integer && isSortable) {
            populate(sort((Integer)tag));
        }

    }


    private ArrayList<? extends StatsGroups> sort(int index) {

        ArrayList<? extends StatsGroups> rows = null;
        // Choosing the same column again flips the direction, while a new column becomes selected
        // and keeps the current direction. For example, when sorted ascending on column 3, a tap
        // on 3 gives descending, and a tap on 5 then sorts column 5 descending.
        if(index == selectedColumn){
            if(ascending) {
                rows = sortDescending(index);
                ascending = false;
            }
            else{
                rows = sortAscending(index);
                ascending = true;
            }

        }
        else {
            selectedColumn = index;
            if(ascending)
                rows = sortAscending(selectedColumn);
            else
                rows = sortDescending(selectedColumn);
        }
        return rows;
    }

    private ArrayList<? extends StatsGroups> sortAscending(final int index){
        // Sorts a clone so childRows keeps its original order; Collections.sort is stable, so rows
        // with equal rank keep that order.
        ArrayList<? extends StatsGroups> sorted_rows = (ArrayList<? extends StatsGroups>) childRows.clone();
        Collections.sort(sorted_rows, new Comparator<StatsGroups>(){

            @Override
            public int compare(StatsGroups lhs,StatsGroups rhs) {
                SortStat left = lhs.getCurrentGroup().get(index);
                SortStat right  = rhs.getCurrentGroup().get(index);
                // Rows are ordered by the rank of the SortStat at index in each row's current
                // group, not by its shown value.
                return left.rank.compareTo(right.rank);
            }
        });
        return sorted_rows;
    }

    private ArrayList<? extends StatsGroups> sortDescending(final int index){
        ArrayList<? extends StatsGroups> sorted_rows = (ArrayList<? extends StatsGroups>) childRows.clone();
        // Reversing the comparator puts the highest rank first, and because the sort is stable,
        // tied rows keep their original relative order.
        Collections.sort(sorted_rows, Collections.reverseOrder(new Comparator<StatsGroups>(){
            @Override
            public int compare(StatsGroups lhs,StatsGroups rhs) {
                SortStat left = lhs.getCurrentGroup().get(index);
                SortStat right  = rhs.getCurrentGroup().get(index);
                return left.rank.compareTo(right.rank);
            }
        }));
        return sorted_rows;
    }

    @Override
    public void onSizeReported(int w, int h, int oldw, int oldh) {
        // Keeps the widest reported width. Once the header and each row have reported, giving
        // childRows.size() + 1 reports, the primary cells are resized; with 10 rows this happens
        // on the 11th report.
        primaryWidth = Math.max(w, primaryWidth);
        report_count++;
        if(report_count == (childRows.size() + 1)){
            DLog.v("StatsGroup", "Calling resize primary column with current row count: " + report_count);
            resizePrimaryColumn(primaryWidth);
        }

    }



    private void resizePrimaryColumn(int width) {
        // Walks only the primary frame. In each header or stat row, the cell at index
        // primaryColumn gets the shared width and match-parent height, and other children such as
        // dividers are skipped.
        for(int i=0; i<primaryFrame.getChildCount(); i++) {
            View  v = primaryFrame.getChildAt(i);
            if(v instanceof StatsGroupHeaderRow) {
                SizeReportingView head_view = (SizeReportingView) ((StatsGroupHeaderRow) v).getChildCells().get(primaryColumn);
                LinearLayout.LayoutParams header_params = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
                header_params.gravity = 16;
                head_view.setLayoutParams(header_params);
            }
            else if(v instanceof StatsGroupStatRow){
                SizeReportingView stat_view = (SizeReportingView) ((StatsGroupStatRow) v).getChildCells().get(primaryColumn);
                LinearLayout.LayoutParams stat_params = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
                stat_params.gravity = 16;
                stat_view.setLayoutParams(stat_params);

            }
        }


    }


    /**
     * Tag shared by the two halves of one stat row, holding both views and the player id string
     * passed in as tag.
     */
    public static class StatRow {
        public View left, right;
        public String tag;
        /**
         * Defaults to card data built from an empty Node, so a row without its own card data still
         * returns an object from getCardData.
         */
        CardData cardData = new CardData(new Node());

        public CardData getCardData() {
            return cardData;
        }

        public StatRow(View left, View right, String tag){
            this.left = left;
            this.right = right;
            this.tag = tag;
        }
    }



}
