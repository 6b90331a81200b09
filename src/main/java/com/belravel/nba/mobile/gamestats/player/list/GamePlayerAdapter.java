/*
 * Turns a list of GamePlayerRow items into two kinds of cells: section header cells and player
 * cells that show a name and a number. getView picks the cell kind from the row's type and reuses
 * convertView when one is given. The view type count and each item's view type both come from
 * GamePlayerRow.Type, so a recycled view always matches the kind of row it is bound to. The
 * rowsAreClickable flag, fixed at construction, sets the player rows' background and decides
 * whether player rows are enabled; header rows are never enabled.
 */
package com.belravel.nba.mobile.gamestats.player.list;

import android.content.Context;
import android.view.View;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.StatGroupHeaderCell;
import com.belravel.common.android.ui.StatGroupStatCell;
import com.belravel.nba2kleague.R;

public class GamePlayerAdapter extends ArrayListAdapter<GamePlayerRow>
{
    private StatGroupHeaderCell.StatsGroupHeaderCellListener listener = null;
    private boolean rowsAreClickable;

    public GamePlayerAdapter(Context context, boolean rowsAreClickable)
    {
        super(context);

        this.rowsAreClickable = rowsAreClickable;
    }

    protected View getView(View convertView, GamePlayerRow item, int position)
    {
        switch(item.type)
        {
            case HEADER:
                return getHeaderView(convertView, item);
            case PLAYER:
                return getPlayerView(convertView, item);
        }

        // Returned only for a row type that has no case above.
        return null;
    }

    private View getHeaderView(View view, GamePlayerRow item)
    {
        if (view == null)
            view = new StatGroupHeaderCell(context);

        StatGroupHeaderCell cell = (StatGroupHeaderCell) view;
        cell.header.setText(item.section.heading);
        cell.listener = listener;
        // Storing the section on the cell ties a reused header view to the section it now shows.
        cell.object = item.section;

        return view;
    }

    private View getPlayerView(View view, GamePlayerRow item)
    {
        if (view == null)
            view = new StatGroupStatCell(context);

        StatGroupStatCell cell = (StatGroupStatCell) view;
        // The background is chosen on every bind, because a reused view may come from either
        // drawable.
        cell.row_view.setBackgroundResource(rowsAreClickable ? R.drawable.list_item_state : R.drawable.list_item_blank);
        cell.name.setText(item.player.name);
        cell.number.setText(item.player.number);
        cell.number.setVisibility(View.VISIBLE);

        return view;
    }

    @Override
    public boolean isEnabled(GamePlayerRow item)
    {
        switch(item.type)
        {
            case HEADER:
                return false;
            case PLAYER:
                return rowsAreClickable;
        }

        return false;
    }

    @Override
    public int getViewTypeCount()
    {
        return GamePlayerRow.Type.values().length;
    }

    public int getItemViewType(GamePlayerRow item)
    {
        // Ordinals run from 0 to getViewTypeCount() - 1, which is the range Android adapters
        // require for view types.
        return item.type.ordinal();
    }
}
