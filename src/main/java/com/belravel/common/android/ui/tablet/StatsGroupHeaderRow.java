/*
 * Builds the header row of a stats table from a StatsGroup. Each populate call clears the row,
 * then inflates one cell per column in range and sets its title, sort marks, tag and width. Each
 * cell goes into cellFrame and childCells. cellFrame is the inflated RES_LAYOUT when that is a
 * ViewGroup, and the row itself otherwise. Widths and the primary cell's size reporting come from
 * StatsGroupStatRow.cellWidth and StatsGroupStatRow.reporting, the same helpers the data rows use.
 */
package com.belravel.common.android.ui.tablet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.ui.SizeReportingView;
import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.common.android.util.tablet.StatsGroup;

import java.util.ArrayList;

/**
 * The header row of a stats table (StatsGroupView): a titled cell for each column from a start to
 * an end column. Each cell is tagged with its column index and handed the click listener, so a tap
 * can sort by that column; the sorted column shows an ascending or descending mark. The primary
 * column's cell is sized to its content and reports its size.
 *
 * The layouts, ids and widths are set by the application at start-up.
 */
public class StatsGroupHeaderRow extends LinearLayout {

    /**
     * The application sets these before rows are built. RES_LAYOUT, RES_LAYOUT_PRIMARY_CELL and
     * the two sort-mark ids may be 0, which the code treats as absent.
     */
    public static int RES_LAYOUT;
    public static int RES_LAYOUT_CELL;
    public static int RES_LAYOUT_PRIMARY_CELL;
    public static int RES_ID_CELL_TEXT;
    public static int RES_ID_COL_ASC;
    public static int RES_ID_COL_DSC;

    /**
     * Pixel widths that StatsGroupStatRow.cellWidth chooses among by a stat's Width value; a
     * chosen width of 0 or less makes that cell wrap its content.
     */
    public static int CELL_WIDTH;
    public static int CELL_WIDTH_SMALL;
    public static int CELL_WIDTH_SORTA_SMALL;
    public static int CELL_WIDTH_LARGE;
    public static int CELL_WIDTH_OPPONENT;

    private ViewGroup cellFrame;
    /**
     * populate fills this in column order. getChildCells hands out this same list, so its contents
     * change on the next populate.
     */
    private final ArrayList<View> childCells = new ArrayList<View>();

    public StatsGroupHeaderRow(Context context) {
        this(context, null);
    }

    public StatsGroupHeaderRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Defaults to the row itself. It is replaced by the inflated layout only when that
        // layout's root is a ViewGroup; otherwise the inflated view is not added.
        cellFrame = this;
        if (RES_LAYOUT != 0) {
            View row = inflate(context, RES_LAYOUT, null);
            if (row instanceof ViewGroup) {
                addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                cellFrame = (ViewGroup) row;
            }
        }
    }

    /**
     * @return the cells of the row, by column from the start column
     */
    public ArrayList<View> getChildCells() {
        return childCells;
    }

    /**
     * Fills the row with the column titles of the group from column start to column end.
     *
     * @param primaryColumn  the column whose cell is sized to its content and reports its size
     * @param clickable      whether the cells take taps (to sort)
     * @param selectedColumn the sorted column; -1 for none
     * @param ascending      the direction of the sort
     * @param clickListener  told of taps on a cell, whose tag is its column index
     * @param sizeListener   told the size of the primary cell
     */
    public void populateRow(StatsGroupStatRow.StatType type, StatsGroup group, int start, int end, int primaryColumn,
                            boolean clickable, int selectedColumn, boolean ascending, View.OnClickListener clickListener,
                            SizeReportingView.SizeReportListener sizeListener) {
        // When clickable is false a null listener is passed, so no cell gets an OnClickListener.
        populate(group, start, end, primaryColumn, selectedColumn, ascending, clickable ? clickListener : null, sizeListener);
    }

    /**
     * Fills the header of a standings table.
     */
    public void populateStandingsRow(StatsGroup group, int start, int end, int primaryColumn, boolean clickable,
                                     int selectedColumn, boolean ascending) {
        // Standings headers are built with a null click listener and a null size listener.
        populate(group, start, end, primaryColumn, selectedColumn, ascending, null, null);
    }

    private void populate(StatsGroup group, int start, int end, int primaryColumn, int selectedColumn, boolean ascending,
                          View.OnClickListener clickListener, SizeReportingView.SizeReportListener sizeListener) {
        // Clearing first lets a row be refilled in place, and clearing childCells alongside keeps
        // it matched to the cells shown.
        cellFrame.removeAllViews();
        childCells.clear();
        // A null group leaves the row empty.
        if (group == null) return;

        // The range is clamped to the group. For example, start -2 and end 10 on a 5-stat group
        // make columns 0 to 4. A start past end makes no cells.
        for (int i = Math.max(0, start); i <= end && i < group.size(); i++) {
            SortStat stat = group.get(i);
            boolean primary = i == primaryColumn;
            // The primary column falls back to the normal cell layout when no primary layout is
            // set.
            int layout = primary && RES_LAYOUT_PRIMARY_CELL != 0 ? RES_LAYOUT_PRIMARY_CELL : RES_LAYOUT_CELL;
            View cell = inflate(getContext(), layout, null);

            TextView text = (TextView) cell.findViewById(RES_ID_CELL_TEXT);
            if (text != null) {
                text.setText(stat.value);
            }
            View asc = RES_ID_COL_ASC != 0 ? cell.findViewById(RES_ID_COL_ASC) : null;
            View dsc = RES_ID_COL_DSC != 0 ? cell.findViewById(RES_ID_COL_DSC) : null;
            // Both marks are GONE except on the selected column, where exactly one shows,
            // depending on the direction. With selectedColumn -1 no cell shows a mark.
            if (asc != null) asc.setVisibility(i == selectedColumn && ascending ? View.VISIBLE : View.GONE);
            if (dsc != null) dsc.setVisibility(i == selectedColumn && !ascending ? View.VISIBLE : View.GONE);

            // The tag is the absolute column index, not the position in childCells; with start 3,
            // the first cell's tag is 3.
            cell.setTag(Integer.valueOf(i));
            if (clickListener != null) {
                cell.setOnClickListener(clickListener);
            }
            if (primary) {
                // Wrapping comes after the tag and listener are set. When the cell gets wrapped,
                // the tag and listener stay on the inner view, while the wrapper is what is added
                // and stored in childCells.
                cell = StatsGroupStatRow.reporting(cell, sizeListener);
            }

            // The primary cell wraps its content so its own size is what gets reported; the other
            // cells use their stat's Width value.
            int width = primary ? LayoutParams.WRAP_CONTENT : StatsGroupStatRow.cellWidth(stat.width, CELL_WIDTH,
                    CELL_WIDTH_SMALL, CELL_WIDTH_SORTA_SMALL, CELL_WIDTH_LARGE, CELL_WIDTH_OPPONENT);
            LayoutParams params = new LayoutParams(width, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            cellFrame.addView(cell, params);
            childCells.add(cell);
        }
    }
}
