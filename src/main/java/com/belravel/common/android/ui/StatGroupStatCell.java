/*
 * Builds a stat table row by inflating the layout named in the static RES_ fields into a
 * RelativeLayout, then filling up to six stat columns from a list of StatsGroup.Column values. The
 * static resource IDs must be assigned before any cell is constructed, because the constructor
 * inflates RES_LAYOUT and looks up the name, number, year, team, date and caret views straight
 * away. Each column slot has small, medium and large variants. populateColumns shows the variant
 * that matches each column's width, hides the other two, hides unused slots and then sets the
 * caret's visibility.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belravel.common.android.util.StatsGroup;

import java.util.ArrayList;

public class StatGroupStatCell extends RelativeLayout {

    private ViewFormatter format = new ViewFormatter();

    /**
     * Layout and view IDs are shared by every instance and read during construction and on each
     * populateColumns call, so they must hold valid IDs before either happens.
     */
    public static int RES_LAYOUT;
    public static int RES_ID_NAME;
    public static int RES_ID_NUMBER;

    public static int RES_ID_COLUMN_FRAME;
    /**
     * Each slot has three views, one per width, and populateColumns leaves at most one of a slot's
     * three visible.
     */
    public static int RES_ID_COL_0_S;
    public static int RES_ID_COL_0_M;
    public static int RES_ID_COL_0_L;
    public static int RES_ID_COL_1_S;
    public static int RES_ID_COL_1_M;
    public static int RES_ID_COL_1_L;
    public static int RES_ID_COL_2_S;
    public static int RES_ID_COL_2_M;
    public static int RES_ID_COL_2_L;
    public static int RES_ID_COL_3_S;
    public static int RES_ID_COL_3_M;
    public static int RES_ID_COL_3_L;
    public static int RES_ID_COL_4_S;
    public static int RES_ID_COL_4_M;
    public static int RES_ID_COL_4_L;
    public static int RES_ID_COL_5_S;
    public static int RES_ID_COL_5_M;
    public static int RES_ID_COL_5_L;

    public static int RES_ID_POSITION;
    public static int RES_ID_YEAR;
    public static int RES_ID_TEAM;
    public static int RES_ID_DATE;
    public static int RES_ID_CARET;

    public View row_view;

    public TextView name, position, number, year, team, date;
    public ImageView caret;

    public StatGroupStatCell(Context context) {
        this(context, null);
    }

    public StatGroupStatCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated without a parent and then added, so its root becomes the child
        // view through which every later lookup in this cell goes.
        row_view = inflate(context, RES_LAYOUT, null);
        super.addView(row_view);

        name = row_view.findViewById(RES_ID_NAME);
        // The name and number views get tags 7 and 6, which are above the column tags 0 to 5 that
        // populateColumns sets, so every tagged view in the row has a distinct tag.
        name.setTag(7);
        number = row_view.findViewById(RES_ID_NUMBER);
        number.setTag(6);
        year = row_view.findViewById(RES_ID_YEAR);
        team = row_view.findViewById(RES_ID_TEAM);
        date = row_view.findViewById(RES_ID_DATE);
        caret = row_view.findViewById(RES_ID_CARET);
    }

    protected int getLayoutId() {
        return RES_LAYOUT;
    }

    public void populateColumns(ArrayList<StatsGroup.Column> columns, int num_group_members, boolean row_has_more_stats) {
        populateColumns(columns, num_group_members, row_has_more_stats, false);
    }

    public void populateColumns(ArrayList<StatsGroup.Column> columns, int num_group_members, boolean row_has_more_stats, boolean atLeastOneRowHasExtendedContent) {
        // Index i of each array gives the small, medium or large view ID for slot i.
        int col_s_ids[] = { RES_ID_COL_0_S, RES_ID_COL_1_S, RES_ID_COL_2_S, RES_ID_COL_3_S, RES_ID_COL_4_S, RES_ID_COL_5_S };
        int col_m_ids[] = { RES_ID_COL_0_M, RES_ID_COL_1_M, RES_ID_COL_2_M, RES_ID_COL_3_M, RES_ID_COL_4_M, RES_ID_COL_5_M };
        int col_l_ids[] = { RES_ID_COL_0_L, RES_ID_COL_1_L, RES_ID_COL_2_L, RES_ID_COL_3_L, RES_ID_COL_4_L, RES_ID_COL_5_L };
        final int max_supported_stats = 6;

        // Columns past the sixth are dropped. With four columns, slots 0 to 3 are filled here and
        // slots 4 and 5 are hidden by the next loop.
        int col_count = Math.min(max_supported_stats, columns.size());
        int i = 0;
        for (; i < col_count; i++) {
            int s_id = col_s_ids[i];
            int m_id = col_m_ids[i];
            int l_id = col_l_ids[i];

            StatsGroup.Column stat_value = columns.get(i);

            switch (stat_value.width) {
                case SMALL: {
                    format.formatTextView(row_view, s_id, stat_value.stat);
                    // The shown variant is tagged with its column index and the hidden variants
                    // get a null tag, so only visible column views carry an index.
                    format.setViewVisibility(row_view, s_id, View.VISIBLE).setTag(i);
                    format.setViewVisibility(row_view, m_id, View.GONE).setTag(null);
                    format.setViewVisibility(row_view, l_id, View.GONE).setTag(null);
                }
                break;

                case MEDIUM: {
                    format.formatTextView(row_view, m_id, stat_value.stat);
                    format.setViewVisibility(row_view, s_id, View.GONE).setTag(null);
                    format.setViewVisibility(row_view, m_id, View.VISIBLE).setTag(i);
                    format.setViewVisibility(row_view, l_id, View.GONE).setTag(null);
                }
                break;

                case LARGE: {
                    format.formatTextView(row_view, l_id, stat_value.stat);
                    format.setViewVisibility(row_view, s_id, View.GONE).setTag(null);
                    format.setViewVisibility(row_view, m_id, View.GONE).setTag(null);
                    format.setViewVisibility(row_view, l_id, View.VISIBLE).setTag(i);
                }
                break;
            }
        }

        // This loop continues from where the first loop stopped, so a row repopulated with fewer
        // columns does not keep views from an earlier, longer population showing.
        for (; i < max_supported_stats; i++) {
            int s_id = col_s_ids[i];
            int m_id = col_m_ids[i];
            int l_id = col_l_ids[i];

            format.setViewVisibility(row_view, s_id, View.GONE).setTag(null);
            format.setViewVisibility(row_view, m_id, View.GONE).setTag(null);
            format.setViewVisibility(row_view, l_id, View.GONE).setTag(null);
        }

        // hide the caret if this row has nothing more to show
        if (row_has_more_stats)  {
            caret.setVisibility(View.VISIBLE);
        }
        else {
            // with more than one group member the caret keeps its space (invisible), otherwise it is removed
            boolean allStatsAreShown = num_group_members > 1;
            caret.setVisibility(allStatsAreShown ? View.INVISIBLE: View.GONE);
        }

    }

}
