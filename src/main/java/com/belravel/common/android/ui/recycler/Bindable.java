/*
 * Base holder for RecyclerView items of type T. The item view goes to the constructor, and
 * subclasses fill it from each item in bind.
 */
package com.belravel.common.android.ui.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView holder that shows one item of type T, given to it by bind each time the holder
 * is (re)used.
 *
 * @param <T> the item type
 */
public abstract class Bindable<T> extends RecyclerView.ViewHolder {

    public Bindable(View itemView) {
        super(itemView);
    }

    /**
     * Shows the item in the holder's views.
     */
    public abstract void bind(T item);
}
