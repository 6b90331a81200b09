package com.belravel.common.android.ui.recycler;

/**
 * Gives some items of a list a view type of its own, ahead of the list's built-in types.
 *
 * @param <T> the item type
 */
public interface CustomViewTypeInjector<T> {
    /**
     * @return the view type of the item, or -1 to leave the item to the built-in types
     */
    int getViewType(T item);
}
