/*
 * Lets a list adapter hand a share-tap listener to any holder that implements it.
 */
package com.belravel.common.android.ui.recycler;

import android.view.View;

/**
 * A holder with a share button, whose taps go to the listener given.
 */
public interface ShareButtonClick {
    void addOnShareClickListener(View.OnClickListener clickListener);
}
