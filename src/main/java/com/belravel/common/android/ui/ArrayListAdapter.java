package com.belravel.common.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over a list of row items. Subclasses build the view of one item in
 * getView(View, T, int), and may give each item a view type and an enabled state by item rather
 * than by position.
 *
 * @param <T> the row item type
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflate;
    protected ViewFormatter format = new ViewFormatter();
    protected ArrayList<T> items;

    public ArrayListAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public ArrayListAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        this.inflate = LayoutInflater.from(context);
        this.items = items != null ? items : new ArrayList<T>();
    }

    /**
     * Replaces all items and redraws the list.
     */
    public void setItems(List<T> items) {
        if (items == null) {
            this.items = new ArrayList<T>();
        } else if (items instanceof ArrayList) {
            this.items = (ArrayList<T>) items;
        } else {
            this.items = new ArrayList<T>(items);
        }
        notifyDataSetChanged();
    }

    public ArrayList<T> getItems() {
        return items;
    }

    /**
     * @return the item at the position, or null when out of range
     */
    public T itemAtIndex(int index) {
        if (index < 0 || index >= items.size()) return null;
        return items.get(index);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return itemAtIndex(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        T item = itemAtIndex(position);
        return item == null ? 0 : getItemViewType(item);
    }

    /**
     * @return the view type of the item, from 0 to getViewTypeCount() - 1
     */
    public int getItemViewType(T item) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEnabled(int position) {
        T item = itemAtIndex(position);
        return item != null && isEnabled(item);
    }

    /**
     * @return whether the row of the item can be tapped
     */
    public boolean isEnabled(T item) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(convertView, itemAtIndex(position), position);
    }

    /**
     * Builds (or refills the recycled convertView, which may be null) the view of one item.
     */
    protected abstract View getView(View convertView, T item, int position);
}
