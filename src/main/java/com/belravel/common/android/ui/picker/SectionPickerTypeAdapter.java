/*
 * List adapter over the location type names of a SectionPicker. It holds the selected position,
 * which SectionPicker compares against on taps and uses to pick the number list to show.
 */
package com.belravel.common.android.ui.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The location types of a SectionPicker; the selected one is checked. The first type starts
 * selected.
 */
public class SectionPickerTypeAdapter extends BaseAdapter {

    public static int RES_LAYOUT_LIST_ITEM;
    public static int RES_ID_LIST_ITEM_LABEL;
    public static int RES_ID_LIST_ITEM_CHECK;

    private final LayoutInflater inflater;
    private final List<String> types;
    /**
     * Starts at 0 so the first type is selected, matching SectionPicker showing the first type's
     * numbers at start.
     */
    private int selectedPosition = 0;

    public SectionPickerTypeAdapter(Context context, List<String> types) {
        this.inflater = LayoutInflater.from(context);
        // The list is kept by reference; SectionPicker fills it before building the adapter.
        this.types = types;
    }

    public int getSelectedPosition() {
        // Reports -1 for an empty list even though the field stays 0, so callers see no selection
        // when there are no types.
        return types.isEmpty() ? -1 : selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(RES_LAYOUT_LIST_ITEM, parent, false);
        ((TextView) row.findViewById(RES_ID_LIST_ITEM_LABEL)).setText(types.get(position));
        // INVISIBLE rather than GONE keeps the check's space in the layout, so unchecked rows are
        // laid out like the checked one.
        row.findViewById(RES_ID_LIST_ITEM_CHECK).setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        return row;
    }
}
