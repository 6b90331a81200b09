package com.belravel.common.android.ui.recycler;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes the holders of one custom view type.
 *
 * @param <T> the item type
 */
public interface ViewHolderCreator<T> {
    /**
     * @param parent   the list the holder's view goes into
     * @param viewType the view type
     * @param monitor  the list, for holders that follow its scrolling
     * @return the holder, or null to use the built-in holder of the type
     */
    Bindable<T> create(ViewGroup parent, int viewType, RecyclerView monitor);
}
