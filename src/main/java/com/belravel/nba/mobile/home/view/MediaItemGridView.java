/*
 * Only showItems is overridden here: loading, the look of each cell and the More row all come from
 * MediaItemListView.
 */
package com.belravel.nba.mobile.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.belravel.common.android.model.MediaItem;

import java.util.List;

/**
 * The media feed of a Grid card: like {@link MediaItemListView}, with the items two to a row.
 */
public class MediaItemGridView extends MediaItemListView {

    private static final int COLUMNS = 2;

    public MediaItemGridView(Context context) {
        super(context);
    }

    public MediaItemGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaItemGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void showItems(List<MediaItem> items) {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            // A new row starts at every multiple of COLUMNS; with 5 items, rows begin at i = 0, 2
            // and 4. With no items, no row is made at all.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            View cell = itemView(inflater, row, items.get(i));
            // A width of 0 with weight 1 splits each row evenly between its cells.
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // With 5 items the last row holds one cell. A blank spacer of the same weight keeps that
        // cell at half width instead of stretching it across the row.
        if (row != null && items.size() % COLUMNS != 0) {
            row.addView(new View(getContext()), new LayoutParams(0, 0, 1f));
        }
        addMoreRow(inflater);
    }
}
