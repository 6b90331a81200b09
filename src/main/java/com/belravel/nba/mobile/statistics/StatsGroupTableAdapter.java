/*
 * Renders each table cell as an inflated TextView holding the value of a SortStat, taken from the
 * first group of that row's data. A column offset maps table columns onto data columns, and
 * per-column gravity can be stored before cells are drawn. Every row is reported as disabled.
 */
package com.belravel.nba.mobile.statistics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import de.codecrafters.tableview.TableDataAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatsGroupTableAdapter<T extends StatsGroups> extends TableDataAdapter<T> {

    /**
     * Added to the table column index to find the data column; with offset 2, table column 0 shows
     * data column 2.
     */
    protected int mOffset =0;
    private Map<Integer, Integer> mAlignments = new HashMap<>();

    public StatsGroupTableAdapter(Context context, List<T> data) {
        super(context, data);

    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        final TextView statCell = (TextView) getLayoutInflater().inflate(R.layout.stats_cell, parentView, false);
        // Columns with no stored alignment keep the gravity from the cell layout.
        if (mAlignments.containsKey(columnIndex))
            statCell.setGravity(mAlignments.get(columnIndex));
        T group = getRowData(rowIndex);
        String value = ((SortStat) group.get(0).get(mOffset + columnIndex)).value;
        statCell.setText(value);
        // Wide columns get two lines of text, unless either Config app check returns true.
        if(getColumnWeight(columnIndex) == StatsTable.LARGE_COLUMN_WEIGHT &&
                !Config.isAHLApp() && !Config.isNRLApp())
            statCell.setLines(2);


        String desc = group.get(0).get(columnIndex+mOffset).getContentDesc();
        // With a description, the spoken text becomes the value followed by it; value 12 and
        // description points gives 12 points.
        if (desc != null)
            statCell.setContentDescription(value + " " + desc);

        return statCell;

    }

    public void setOffset(int offest)
    {
        mOffset = offest;
    }

    public void setAlignColumn(int columnIndex, int gravity)
    {
        mAlignments.put(columnIndex, gravity);
    }



    @Override
    public boolean isEnabled(int rowIndex) {
        return false;
    }

}
