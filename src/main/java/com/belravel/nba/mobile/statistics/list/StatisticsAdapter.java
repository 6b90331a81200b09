/*
 * Turns a list of StatisticsRow items into list cells chosen by each row's type. Player rows
 * become stat cells showing name and number, and player-header rows become header cells wired to
 * the listener with their section. Team rows return whatever view was passed in. Only player rows
 * are enabled.
 */
package com.belravel.nba.mobile.statistics.list;

import android.content.Context;
import android.view.View;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.StatGroupHeaderCell;
import com.belravel.common.android.ui.StatGroupStatCell;
import com.belravel.nba2kleague.R;

public class StatisticsAdapter extends ArrayListAdapter<StatisticsRow> {

    private StatGroupHeaderCell.StatsGroupHeaderCellListener listener;
    private boolean rowsAreClickable;

    public StatisticsAdapter(Context context, StatGroupHeaderCell.StatsGroupHeaderCellListener listener, boolean rowsAreClickable) {
        super(context);
        this.listener = listener;
        this.rowsAreClickable = rowsAreClickable;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per Type constant, with the ordinal as its id, lets the list recycle views
        // per row type, which the casts below rely on.
        return StatisticsRow.Type.values().length;
    }

    @Override
    public int getItemViewType(StatisticsRow row) {
        return row.type.ordinal();
    }

    @Override
    public boolean isEnabled(StatisticsRow row) {
        switch (row.type) {
            case Player:
                return true;
            default:
                return false;
        }
    }

    @Override
    protected View getView(View view, StatisticsRow row, int position) {

        switch (row.type) {

            case Player:
                view = this.getPlayerView(view, row);
                break;

            case PlayerHeader:
                view = this.getPlayerHeaderView(view, row);
                break;

            case Team:
                view = this.getTeamView(view, row);
                break;
        }

        return view;
    }

    private View getPlayerView( View convertView, StatisticsRow row) {

        if ( convertView == null ) {
            convertView = new StatGroupStatCell(context);
        }

        StatGroupStatCell cell = (StatGroupStatCell) convertView;
        // The background drawable depends on rowsAreClickable, fixed in the constructor.
        cell.row_view.setBackgroundResource((rowsAreClickable) ? R.drawable.list_item_state : R.drawable.list_item_blank);
        cell.name.setText( row.player.name);
        cell.name.setPadding(5,0,0,0);
        cell.number.setText( row.player.number);
        cell.number.setVisibility(View.VISIBLE);

        return convertView;
    }

    private View getPlayerHeaderView( View convertView, StatisticsRow row) {
        if ( convertView == null ) {
            convertView = new StatGroupHeaderCell(context);
        }

        StatGroupHeaderCell cell = (StatGroupHeaderCell) convertView;
        cell.header.setText(row.section.heading);
        // Listener and section are reassigned on every bind because a recycled header cell may
        // still carry another section.
        cell.listener = listener;
        cell.object = row.section;

        return convertView;
    }

    private View getTeamView( View convertView, StatisticsRow row) {
        // Team name cell not implemented yet, so we'll just return what we were given

        return convertView;
    }

}
