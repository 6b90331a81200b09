/*
 * The adapter calls getItemViewType for an item and then createViewHolder with that type, so both
 * methods must agree on the type numbers. MediaRecyclerViewAdapter passes its attached
 * RecyclerView as monitor, and that value is null while the adapter is detached.
 */
package com.belravel.nba.mobile.home.recycler;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.common.android.ui.recycler.CustomViewTypeInjector;
import com.belravel.common.android.ui.recycler.ViewHolderCreator;

/**
 * Decides the view type of the items of a list and builds their holders. Screens can add their
 * own view types and holder creators, which take precedence over the built-in ones.
 */
public interface ViewHolderFactory<T> {
    Bindable<T> createViewHolder(ViewGroup parent, int viewType, RecyclerView monitor);

    int getItemViewType(T item);

    void registerCustomViewType(CustomViewTypeInjector<T> injector);

    void putCustomViewHolderCreator(int viewType, ViewHolderCreator<T> creator);
}
