/*
 * List adapter over the section numbers of one location type. It tracks a single selected
 * position, which getView shows by making that row's check view visible. SectionPicker calls
 * setNumbers when the type changes and setSelectedPosition on a tap; -1 means nothing is selected.
 */
package com.belravel.common.android.ui.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The numbers of the location type selected in a SectionPicker; the selected one is checked.
 * Nothing is selected until a number is tapped, and changing the type clears the selection.
 */
public class SectionPickerNumberAdapter extends BaseAdapter {

    /**
     * The application sets these before use. getView inflates RES_LAYOUT_LIST_ITEM and finds the
     * label and check views by these ids.
     */
    public static int RES_LAYOUT_LIST_ITEM;
    public static int RES_ID_LIST_ITEM_LABEL;
    public static int RES_ID_LIST_ITEM_CHECK;

    private final LayoutInflater inflater;
    private List<String> numbers;
    private int selectedPosition = -1;

    public SectionPickerNumberAdapter(Context context, List<String> numbers) {
        this.inflater = LayoutInflater.from(context);
        // A null list is replaced with an empty one, so getCount and getSelectedNumber never see
        // null.
        this.numbers = numbers != null ? numbers : new ArrayList<String>();
    }

    public void setNumbers(List<String> numbers) {
        this.numbers = numbers != null ? numbers : new ArrayList<String>();
        // Resetting to -1 drops the selection made in the previous type's list, so
        // getSelectedNumber returns null until a number of the new type is tapped.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * @return the selected number, or null when none is selected
     */
    public String getSelectedNumber() {
        // The range check also covers a position past the end of a shorter list, returning null
        // rather than throwing.
        return selectedPosition >= 0 && selectedPosition < numbers.size() ? numbers.get(selectedPosition) : null;
    }

    @Override
    public int getCount() {
        return numbers.size();
    }

    @Override
    public Object getItem(int position) {
        return numbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are fully refilled, with both the label and the check visibility set each
        // time, so a reused row never keeps an old check.
        View row = convertView != null ? convertView : inflater.inflate(RES_LAYOUT_LIST_ITEM, parent, false);
        ((TextView) row.findViewById(RES_ID_LIST_ITEM_LABEL)).setText(numbers.get(position));
        row.findViewById(RES_ID_LIST_ITEM_CHECK).setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        return row;
    }
}
