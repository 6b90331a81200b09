/*
 * Keeps one list of MediaItem and leaves both the view type and the holder creation to a
 * ViewHolderFactory, by default the shared MediaItemViewFactory instance. The three setItems
 * overloads only replace the list. None of them calls a notify method, so callers notify the
 * adapter themselves after setting items. The attached RecyclerView is remembered and passed to
 * the factory with each new holder; it is null while the adapter is detached.
 */
package com.belravel.nba.mobile.home.recycler;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.nba.mobile.media.list.MediaRow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A media list in the card style: one card per media item, inline ad or "no media" placeholder,
 * with the holders built by {@link MediaItemViewFactory}.
 */
public class MediaRecyclerViewAdapter extends RecyclerView.Adapter<Bindable<MediaItem>> {

    /**
     * Media cards crop their images to fill the card (set from the app config); otherwise the
     * whole image is shown.
     */
    public static boolean USE_CROPPED_MEDIA_IMAGES = true;

    private final ViewHolderFactory<MediaItem> viewHolderFactory;
    private List<MediaItem> items = Collections.emptyList();
    private RecyclerView recyclerView;

    public MediaRecyclerViewAdapter() {
        this(MediaItemViewFactory.getInstance());
    }

    public MediaRecyclerViewAdapter(ViewHolderFactory<MediaItem> viewHolderFactory) {
        this.viewHolderFactory = viewHolderFactory;
    }

    public void setItems(MediaItem[] items) {
        // A null array gives an empty list. Otherwise the items are copied into a new list, so
        // later changes to the caller's array do not reach the adapter.
        this.items = items == null ? Collections.<MediaItem>emptyList() : new ArrayList<>(Arrays.asList(items));
    }

    public void setItems(List<MediaItem> items) {
        this.items = items == null ? Collections.<MediaItem>emptyList() : new ArrayList<>(items);
    }

    /**
     * The rows of a media list: headings are left out (cards have none), inline ad and "no media"
     * rows become the matching placeholder items.
     */
    public void setItems(MediaRow[] rows) {
        List<MediaItem> list = new ArrayList<>();
        if (rows != null) {
            for (MediaRow row : rows) {
                // Null rows and HEADER rows are dropped. Adapter positions therefore count only
                // the kept rows and can differ from the row indexes.
                if (row == null || row.type == MediaRow.Type.HEADER) {
                    continue;
                }
                if (row.type == MediaRow.Type.INLINE_AD) {
                    // A row without an item gets a new MediaItem to carry the flag. A row's
                    // existing item is flagged in place, so that object keeps the flag after this
                    // call.
                    MediaItem ad = row.item != null ? row.item : new MediaItem("");
                    ad.isInlineAd = true;
                    // A null ad on the row leaves any ad already on the item untouched.
                    if (row.ad != null) {
                        ad.ad = row.ad;
                    }
                    list.add(ad);
                } else if (row.type == MediaRow.Type.NO_MEDIA) {
                    MediaItem empty = row.item != null ? row.item : new MediaItem("");
                    empty.typeNoMedia = true;
                    list.add(empty);
                } else if (row.item != null) {
                    list.add(row.item);
                }
            }
        }
        this.items = list;
    }

    public MediaItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @NonNull
    @Override
    public Bindable<MediaItem> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewHolderFactory.createViewHolder(parent, viewType, recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull Bindable<MediaItem> holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return viewHolderFactory.getItemViewType(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
