/*
 * Lays out thumbnails as a vertical stack of horizontal rows, each split into thumbsPerRow() equal
 * cells. The view keeps its own copy of the URL list. Whenever either the adapter or the URL list
 * is set, it throws away every row and builds them again, so the two can be set in either order
 * and the grid appears once both are present. Each cell comes from the adapter, is added to its
 * row, and then gets its image request and tap handler. The listener is read at tap time, so it
 * can be set before or after building.
 */
package com.belravel.nba.mobile.cheerleaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A grid of photo thumbnails, thumbsPerRow() across. The adapter makes the view of each cell
 * (PhotoThumbViewWrapper); the thumbnail is loaded into its photo view while its spinner shows,
 * and a tap on its button view tells the listener the photo's index.
 */
public class PhotoThumbsView extends LinearLayout {

    public interface PhotoThumbsListener {
        void clickedThumbForIndex(int index);
    }

    public interface PhotoThumbsViewAdapter {
        PhotoThumbViewWrapper viewForIndex(int index, View reusableView);

        int thumbsPerRow();
    }

    /** The views of one cell: its root, what takes the tap, the image and the spinner. */
    public static class PhotoThumbViewWrapper {
        public View view;
        public View buttonView;
        public ImageView photoView;
        public View spinnerView;
    }

    private PhotoThumbsViewAdapter adapter;
    private PhotoThumbsListener listener;
    /**
     * A private copy: later changes to the caller's list have no effect until setThumbUrls is
     * called again.
     */
    private final ArrayList<String> thumbUrls = new ArrayList<String>();

    public PhotoThumbsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public PhotoThumbsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setPhotoThumbsAdapter(PhotoThumbsViewAdapter adapter) {
        this.adapter = adapter;
        rebuild();
    }

    public void setPhotoThumbsListener(PhotoThumbsListener listener) {
        this.listener = listener;
    }

    public void setThumbUrls(ArrayList<String> urls) {
        thumbUrls.clear();
        if (urls != null) {
            thumbUrls.addAll(urls);
        }
        rebuild();
    }

    public int getThumbCount() {
        return thumbUrls.size();
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null || thumbUrls.isEmpty()) {
            return;
        }
        // Allows at least one cell per row, so a zero or negative value cannot cause a division by
        // zero in the modulo below.
        int perRow = Math.max(1, adapter.thumbsPerRow());
        LinearLayout row = null;
        for (int i = 0; i < thumbUrls.size(); i++) {
            // A new row starts at every multiple of perRow: with 5 URLs and 3 per row, rows start
            // at indices 0 and 3.
            if (i % perRow == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                // The weight sum equals the cell count, and each cell has width 0 and weight 1, so
                // each cell takes 1/perRow of the row's width.
                row.setWeightSum(perRow);
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // No view is ever passed for reuse, so the adapter makes a fresh cell every time.
            PhotoThumbViewWrapper wrapper = adapter.viewForIndex(i, null);
            // A missing cell leaves its slot unfilled but still counts toward the row, so later
            // thumbnails stay in their columns.
            if (wrapper == null || wrapper.view == null) {
                continue;
            }
            LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            row.addView(wrapper.view, params);
            bindThumb(wrapper, i, thumbUrls.get(i));
        }
        // Keep the last row's cells the same width as the others.
        if (row != null) {
            // With 5 URLs and 3 per row the last row holds 2 cells, so 1 blank spacer is added; a
            // full last row needs none.
            int missing = perRow - row.getChildCount();
            for (int k = 0; k < missing; k++) {
                row.addView(new View(getContext()), new LayoutParams(0, 1, 1f));
            }
        }
    }

    /**
     * The spinner shows until the image request succeeds or fails; with no photo view or no URL it
     * is hidden at once.
     */
    private void bindThumb(final PhotoThumbViewWrapper wrapper, final int index, String url) {
        if (wrapper.spinnerView != null) {
            wrapper.spinnerView.setVisibility(VISIBLE);
        }
        if (wrapper.photoView != null && url != null && url.length() > 0) {
            Picasso.get().load(url).into(wrapper.photoView, new Callback() {
                @Override
                public void onSuccess() {
                    if (wrapper.spinnerView != null) wrapper.spinnerView.setVisibility(GONE);
                }

                @Override
                public void onError(Exception e) {
                    if (wrapper.spinnerView != null) wrapper.spinnerView.setVisibility(GONE);
                }
            });
        } else if (wrapper.spinnerView != null) {
            wrapper.spinnerView.setVisibility(GONE);
        }
        // Taps go to the root view when the cell has no separate button view; the index reported
        // is the position in the URL list.
        View button = wrapper.buttonView != null ? wrapper.buttonView : wrapper.view;
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickedThumbForIndex(index);
                }
            }
        });
    }
}
