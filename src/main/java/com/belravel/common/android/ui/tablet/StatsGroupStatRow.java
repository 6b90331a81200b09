/*
 * Builds one data row of a stats table from a StatsGroup, and holds the static width and
 * size-reporting helpers that StatsGroupHeaderRow also uses. For each column in range, populate
 * clears the row, inflates a cell and shows the stat value in a normal or bold text view. It then
 * sets the cell's content description and width, and adds the cell to cellFrame and childCells.
 * populateRow and populateStandingsRow both go through populate and then set the row's
 * clickability. Standings rows can also be all bold and are shaded on even ranks.
 */
package com.belravel.common.android.ui.tablet;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.ui.SizeReportingView;
import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.common.android.util.tablet.StatsGroup;

import java.util.ArrayList;

/**
 * One data row of a stats table (StatsGroupView): a cell for each stat of the group from a start
 * to an end column. The primary column's cell is sized to its content and reports its size, so
 * the table can line the primary column up; the others get the width their stat asks for. The
 * sorted column is shown in bold.
 *
 * The layouts, ids and widths are set by the application at start-up.
 */
public class StatsGroupStatRow extends LinearLayout {

    /**
     * What the rows of a table are: players (with number and position) or seasons.
     */
    public enum StatType {
        NUMBER_POS,
        SEASON
    }

    /**
     * The application sets these before rows are built. RES_LAYOUT and RES_LAYOUT_PRIMARY_CELL may
     * be 0, and a cell layout may hold either text id, both or neither.
     */
    public static int RES_LAYOUT;
    public static int RES_LAYOUT_CELL;
    public static int RES_LAYOUT_PRIMARY_CELL;
    public static int RES_ID_CELL_TEXT_NORMAL;
    public static int RES_ID_CELL_TEXT_BOLD;

    /**
     * Pixel widths that cellWidth chooses among by each stat's Width value; 0 or less makes the
     * cell wrap its content.
     */
    public static int CELL_WIDTH;
    public static int CELL_WIDTH_SMALL;
    public static int CELL_WIDTH_SORTA_SMALL;
    public static int CELL_WIDTH_LARGE;
    public static int CELL_WIDTH_OPPONENT;

    private ViewGroup cellFrame;
    /**
     * populate fills this in column order, and getChildCells returns this same list, which the
     * next populate clears.
     */
    private final ArrayList<View> childCells = new ArrayList<View>();

    public StatsGroupStatRow(Context context) {
        this(context, null);
    }

    public StatsGroupStatRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Defaults to the row itself. It is replaced by the inflated layout only when that
        // layout's root is a ViewGroup.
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
     * Fills the row with the stats of the group from column start to column end.
     *
     * @param primaryColumn  the column whose cell is sized to its content and reports its size
     * @param clickable      whether the row reacts to taps
     * @param selectedColumn the sorted column, shown in bold; -1 for none
     * @param sizeListener   told the size of the primary cell
     */
    public void populateRow(StatType type, StatsGroup group, int start, int end, int primaryColumn, boolean clickable,
                            int selectedColumn, boolean ascending, SizeReportingView.SizeReportListener sizeListener) {
        // Here bold comes only from the sorted column. Clickability is set after populate, on the
        // row as a whole rather than on its cells.
        populate(group, start, end, primaryColumn, false, selectedColumn, sizeListener);
        setClickable(clickable);
    }

    /**
     * Fills a standings row; the client team's row is in bold, and rows alternate in shade by
     * rank.
     */
    public void populateStandingsRow(StatsGroup group, int start, int end, int primaryColumn, boolean isClientTeam,
                                     boolean clickable, int selectedColumn, boolean ascending, int rank) {
        populate(group, start, end, primaryColumn, isClientTeam, selectedColumn, null);
        setClickable(clickable);
        // Every other rank is shaded so the rows are easy to follow across the two frames.
        if (rank % 2 == 0) {
            // The shade is set on cellFrame, so with RES_LAYOUT set it covers the inflated row
            // rather than this view. 0x14000000 is black with alpha 0x14 (20 of 255), a faint
            // darkening over what lies behind.
            cellFrame.setBackgroundColor(0x14000000);
        }
    }

    private void populate(StatsGroup group, int start, int end, int primaryColumn, boolean allBold, int selectedColumn,
                          SizeReportingView.SizeReportListener sizeListener) {
        cellFrame.removeAllViews();
        childCells.clear();
        if (group == null) return;

        // Clamped to the group as in the header: start -2 and end 10 on a 5-stat group make
        // columns 0 to 4.
        for (int i = Math.max(0, start); i <= end && i < group.size(); i++) {
            SortStat stat = group.get(i);
            boolean primary = i == primaryColumn;
            int layout = primary && RES_LAYOUT_PRIMARY_CELL != 0 ? RES_LAYOUT_PRIMARY_CELL : RES_LAYOUT_CELL;
            View cell = inflate(getContext(), layout, null);

            // allBold puts every cell of the row in bold, as for the client team's standings row;
            // otherwise only the sorted column is bold.
            boolean bold = allBold || i == selectedColumn;
            TextView normal = (TextView) cell.findViewById(RES_ID_CELL_TEXT_NORMAL);
            TextView boldText = (TextView) cell.findViewById(RES_ID_CELL_TEXT_BOLD);
            // A cell with only a normal text view gets bold through its typeface. boldText then
            // points at normal, so the two-view branches below treat them as one view.
            if (boldText == null && normal != null) {
                normal.setTypeface(normal.getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL);
                boldText = normal;
            }
            if (normal != null) {
                normal.setText(stat.value);
                // With two text views, the value goes into both and visibility picks one: the bold
                // view shows for bold cells and the normal view for the rest.
                normal.setVisibility(bold && boldText != normal ? View.GONE : View.VISIBLE);
            }
            if (boldText != null && boldText != normal) {
                boldText.setText(stat.value);
                boldText.setVisibility(bold ? View.VISIBLE : View.GONE);
            }
            // Uses the stat's getContentDesc, so accessibility services describe the cell by that
            // text.
            cell.setContentDescription(stat.getContentDesc());

            if (primary) {
                // Wrapping comes last, so a wrapped cell's content description stays on the inner
                // view while the wrapper is what gets added.
                cell = StatsGroupStatRow.reporting(cell, sizeListener);
            }

            // The primary cell wraps its content so its own size is what gets reported; the rest
            // use their stat's Width value.
            int width = primary ? LayoutParams.WRAP_CONTENT : cellWidth(stat.width);
            LayoutParams params = new LayoutParams(width, LayoutParams.MATCH_PARENT);
            params.gravity = android.view.Gravity.CENTER_VERTICAL;
            cellFrame.addView(cell, params);
            childCells.add(cell);
        }
    }

    /**
     * The width of a cell for the Width attribute of its stat: S small, SS sorta small, L large,
     * O opponent, anything else the default.
     */
    static int cellWidth(String width, int normal, int small, int sortaSmall, int large, int opponent) {
        // Matching ignores case and surrounding spaces, so " l " picks large. Null or an unknown
        // code keeps normal.
        int result = normal;
        if (width != null) {
            switch (width.trim().toUpperCase()) {
                case "S":
                case "SMALL":
                    result = small;
                    break;
                case "SS":
                case "SORTA_SMALL":
                    result = sortaSmall;
                    break;
                case "L":
                case "LARGE":
                    result = large;
                    break;
                case "O":
                case "OPPONENT":
                    result = opponent;
                    break;
                default:
                    break;
            }
        }
        // A chosen width of 0 or less falls back to WRAP_CONTENT; for example, "S" with small 0
        // gives WRAP_CONTENT.
        return result > 0 ? result : LayoutParams.WRAP_CONTENT;
    }

    /**
     * The cell as a SizeReportingView telling the listener its size: the cell itself when its
     * layout is one, else the cell wrapped in one.
     */
    static View reporting(View cell, SizeReportingView.SizeReportListener sizeListener) {
        SizeReportingView reporter;
        // A cell whose layout root is already a SizeReportingView is used as is, with no extra
        // wrapper.
        if (cell instanceof SizeReportingView) {
            reporter = (SizeReportingView) cell;
        } else {
            reporter = new SizeReportingView(cell.getContext());
            // The wrapper gives the cell its content's width and the full height, centred
            // vertically.
            reporter.addView(cell, new android.widget.FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER_VERTICAL));
        }
        // The listener is set on the returned view in both cases.
        reporter.setSizeReportListener(sizeListener);
        return reporter;
    }

    private static int cellWidth(String width) {
        // Uses this row's own width fields; StatsGroupHeaderRow passes its separate set to the
        // other overload.
        return cellWidth(width, CELL_WIDTH, CELL_WIDTH_SMALL, CELL_WIDTH_SORTA_SMALL, CELL_WIDTH_LARGE, CELL_WIDTH_OPPONENT);
    }
}
