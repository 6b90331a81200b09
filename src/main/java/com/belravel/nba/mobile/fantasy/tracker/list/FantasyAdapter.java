/*
 * Binds a list of FantasyRow items to recycled row views and picks a layout from each row's type.
 * Player and Defense rows fill a stat cell from the row's player columns. Header rows fill a
 * header cell that is wired to the listener given at construction. The other types inflate fixed
 * layouts. The rowsAreClickable flag set at construction picks player row backgrounds and is
 * passed to every stat and header cell filled here. View type counts and enabled state both come
 * from FantasyRow.Type, so a new type needs a case in each switch.
 */
package com.belravel.nba.mobile.fantasy.tracker.list;

import android.content.Context;
import android.view.View;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.StatGroupHeaderCell;
import com.belravel.common.android.ui.StatGroupStatCell;
import com.belravel.nba2kleague.R;

public class FantasyAdapter extends ArrayListAdapter<FantasyRow>
{
    //callback handed to the header cells
    private StatGroupHeaderCell.StatsGroupHeaderCellListener listener;
    /**
     * When true, player rows get the state drawable background instead of the blank one; the flag
     * is also passed to populateColumns of every stat and header cell.
     */
    private boolean rowsAreClickable;

    public FantasyAdapter(Context context, StatGroupHeaderCell.StatsGroupHeaderCellListener listener, boolean rowsAreClickable)
    {
        super(context);
        this.listener = listener;
        this.rowsAreClickable = rowsAreClickable;
    }

    //Tell the view how many different view types there are so that it's able to reuse views of the same type as they
    //go off-screen
    @Override
    public int getViewTypeCount() {
        // There is one view type per enum constant. Because getItemViewType returns ordinals,
        // every type falls in 0..count-1, which is the range the list needs to keep a separate
        // recycle pool per type.
        return FantasyRow.Type.values().length;
    }

    //Tell the view the view type for a row
    @Override
    public int getItemViewType(FantasyRow item) {
        // Player and Defense rows both use StatGroupStatCell but get different types, so a
        // recycled view only comes back to the same kind of row.
        return item.type.ordinal();
    }

    //Disable some cells
    @Override
    public boolean isEnabled(FantasyRow item) {
        // Header, NoPlayers and Defense rows cannot be selected; Player, RemovePlayer and
        // AddPlayer rows can.
        boolean enabled;
        switch (item.type) {
            case Header:
            case NoPlayers:
            case Defense: enabled = false; break;
            case Player:
            case RemovePlayer:
            case AddPlayer: enabled = true; break;
            default: enabled = false; break;
        }
        return enabled;
    }

    @Override
    protected View getView(View convertView, FantasyRow item, int position) {
        // Each case is given a convertView recycled from a row of the same type, which is why the
        // helpers can cast it without checking.
        switch (item.type) {
            case Header: return getPlayerHeaderView(convertView, item);
            case NoPlayers: return getNoPlayersView(convertView, item);
            case Defense: return getDefenseView(convertView, item);
            case Player: return getPlayerView(convertView, item);
            case RemovePlayer: return getRemovePlayerView(convertView, item);
            case AddPlayer: return getAddPlayerView(convertView, item);
            default: return convertView;
        }
    }

    private View getAddPlayerView(View convertView, FantasyRow item) {
        if (convertView == null) {
            // Inflated with a null parent, and the adapter returns the view itself rather than
            // attaching it.
            convertView = inflate.inflate(R.layout.fantasy_add_player_cell, null);
        }
        return convertView;
    }

    private View getNoPlayersView(View convertView, FantasyRow item) {
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.fantasy_no_players_cell, null);
        }

        return convertView;
    }

    private View getPlayerView(View convertView, FantasyRow item) {
        if (convertView == null) {
            convertView = new StatGroupStatCell(context);
        }

        StatGroupStatCell cell = (StatGroupStatCell) convertView;
        // The background is set again on every bind because a recycled cell keeps the drawable
        // chosen for its previous row.
        cell.row_view.setBackgroundResource(rowsAreClickable ? R.drawable.list_item_state : R.drawable.list_1line_blank);
        cell.populateColumns(item.player.currentColumn().columns, item.player.size(), rowsAreClickable);

        cell.name.setText(item.player.name);
        cell.number.setText(item.player.number);
        cell.number.setVisibility(View.VISIBLE);

        return convertView;
    }

    private View getDefenseView(View convertView, FantasyRow item) {
        if (convertView == null) {
            convertView = new StatGroupStatCell(context);
        }

        StatGroupStatCell cell = (StatGroupStatCell) convertView;
        // Defense rows always get the blank background whatever rowsAreClickable is, in line with
        // isEnabled treating them as unselectable.
        cell.row_view.setBackgroundResource(R.drawable.list_1line_blank);
        cell.populateColumns(item.player.currentColumn().columns, item.player.size(), rowsAreClickable);

        cell.name.setText(item.player.name);
        // The number text is filled but hidden, and the caret is hidden too, so the row shows only
        // the name and the stat columns.
        cell.number.setText("99");
        cell.number.setVisibility(View.INVISIBLE);
        cell.caret.setVisibility(View.INVISIBLE);

        return convertView;
    }

    private View getRemovePlayerView(View convertView, FantasyRow item) {
        if (convertView == null) convertView = inflate.inflate(R.layout.fantasy_remove_player_cell, null);

        // Name and number are written into the inflated layout by view id through the format
        // helper.
        format.formatTextView(convertView, R.id.fantasy_remove_player_cell_name, item.player.name);
        format.formatTextView(convertView, R.id.fantasy_remove_player_cell_number, item.player.number);

        return convertView;
    }

    private View getPlayerHeaderView(View convertView, FantasyRow item) {
        // Check if not re-using view
        if (convertView == null) {
            convertView = new StatGroupHeaderCell(context);
        }

        StatGroupHeaderCell cell = (StatGroupHeaderCell) convertView;
        // Unlike player cells, the header cell also gets the section's column value along with its
        // current columns and size.
        cell.populateColumns(item.section.currentColumn().columns, item.section.column, item.section.size(), rowsAreClickable);
        cell.header.setText(item.section.heading);
        // Listener and section object are set again on each bind, since a recycled header cell
        // would otherwise still point at the section it last showed.
        cell.listener = listener;
        cell.object = item.section;

        return convertView;
    }
}
