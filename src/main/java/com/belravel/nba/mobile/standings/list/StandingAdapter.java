/*
 * Turns a list of StandingRow items into list-row views for an ArrayListAdapter. Conference and
 * division headers become StatGroupHeaderCell views, team standings become StatGroupStatCell views
 * and dividers become plain ImageViews. getView picks the builder by row type, and each builder
 * reuses the recycled view when one is given. getItemViewType keys recycling on the same row type,
 * so a recycled view matches the cast its builder makes. Standing rows are enabled only when the
 * adapter was built with rowsAreClickable, and every other listed type is disabled.
 */
package com.belravel.nba.mobile.standings.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.StatGroupHeaderCell;
import com.belravel.common.android.ui.StatGroupStatCell;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FontService;
import com.belravel.nba2kleague.R;

public class StandingAdapter extends ArrayListAdapter<StandingRow> {

    /**
     * Set once in the constructor; decides both whether standing rows are enabled and which
     * background drawable they get.
     */
    private boolean rowsAreClickable;
    /**
     * Handed to every header cell so header taps reach the owner of this adapter, with the
     * conference or division attached as the cell's object.
     */
    private StatGroupHeaderCell.StatsGroupHeaderCellListener _listener;



    public StandingAdapter(Context context, StatGroupHeaderCell.StatsGroupHeaderCellListener listener, boolean rowsAreClickable) {
        super(context);
        this.rowsAreClickable = rowsAreClickable;
        this._listener = listener;
    }

    @Override
    protected View getView(View recycledView, StandingRow row, int position) {
        switch(row.type) {
            case HEADER_CONF:
            case HEADER_DIV: return getHeaderView(recycledView, row);
            case STANDING: return getStandingView(recycledView, row);
            case DIVIDER: return getDividerView(recycledView, row);
            default: return null;
        }

    }



    @Override
    public int getViewTypeCount() {
        // One view type per enum constant, matching the ordinal returned by getItemViewType, so
        // each type index lies between zero and the count minus one.
        return StandingRow.Type.values().length;
    }

    @Override
    public int getItemViewType(StandingRow item) {
        return item.type.ordinal();
    }

    @Override
    public boolean isEnabled(StandingRow row) {
        switch(row.type) {
            case DIVIDER:
            case HEADER_CONF:
            case HEADER_DIV:
                return false;
            case STANDING: return rowsAreClickable;
            default: return false;
        }
    }



    private View getHeaderView(View recycledView, StandingRow row) {
        // A recycled view only comes from a row of the same type, so the cast below holds for both
        // header kinds.
        if(null == recycledView)
            recycledView = new StatGroupHeaderCell(context);
        //Set text
        StatGroupHeaderCell root = (StatGroupHeaderCell)recycledView;
        switch(row.type) {
            case HEADER_CONF:
                DLog.v("Conference size: " + row.conf.size());
                root.header.setText(row.conf.name);
                // Listener and object are reassigned on every bind because a recycled cell still
                // holds the previous header's conference or division.
                root.listener = this._listener;
                root.object = row.conf;
                break;
            case HEADER_DIV:
                root.header.setText(row.div.heading);
                root.listener = this._listener;
                root.object = row.div;
                break;
        }
        return recycledView;
    }

    private View getStandingView(View recycledView, StandingRow row) {
        if(null == recycledView)
            recycledView = new StatGroupStatCell(context);
        StatGroupStatCell root = (StatGroupStatCell)recycledView;
        // The background is set on every bind, not only on creation, because recycled cells are
        // shared across rows.
        root.row_view.setBackgroundResource(rowsAreClickable? R.drawable.list_item_state : R.drawable.list_item_blank);
        root.name.setText(row.standing.team);
        // The typeface is set in both branches so a recycled cell that last showed the client team
        // does not stay bold.
        if(row.standing.is_client_team)
            root.name.setTypeface(FontService.primaryBold());
        else
            root.name.setTypeface(FontService.primaryRegular());
        root.number.setText(String.valueOf(row.standing.conf_rank));
        root.number.setVisibility(row.type == StandingRow.Type.HEADER_CONF ? View.VISIBLE : View.INVISIBLE);

        return recycledView;
    }

    private View getDividerView(View recycledView, StandingRow row) {
        if(null == recycledView)
            recycledView = new ImageView(context);
        ImageView root = (ImageView) recycledView;
        root.setBackgroundResource(R.drawable.list_divider);
        return recycledView;
    }
}
