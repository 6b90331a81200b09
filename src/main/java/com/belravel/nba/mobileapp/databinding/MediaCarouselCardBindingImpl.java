/*
 * Fills a carousel card from its MediaItem. setItem ORs bit 0x1 into mDirtyFlags and requests a
 * rebind, and invalidateAll sets 0x2. executeBindings swaps the flags for zero under the lock and
 * widens 0x2 to every bit. When an item is present, it writes the title and date and loads an
 * image through the BindingViews helpers.
 */
package com.belravel.nba.mobileapp.databinding;

import static com.belravel.nba.mobileapp.databinding.BindingViews.setText;
import static com.belravel.nba.mobileapp.databinding.BindingViews.loadImage;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.mobileapp.BR;
import com.belravel.nba2kleague.R;

/**
 * Binds layout media_carousel_card to the media item of the carousel page: the texts and the image of the layout's views that show
 * them, and the style's text colours.
 */
public class MediaCarouselCardBindingImpl extends MediaCarouselCardBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.media_carousel_card_image, 1);
        sViewsWithIds.put(R.id.media_carousel_card_title, 2);
        sViewsWithIds.put(R.id.media_carousel_card_date, 3);
    }

    private final View mboundView0;
    /** 0x1: item changed; 0x4: style changed; 0x2: everything. */
    private long mDirtyFlags = -1;

    public MediaCarouselCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 4 slots: the root plus the image, title and date views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private MediaCarouselCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3]);
        this.mboundView0 = (View) bindings[0];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.item == variableId) {
            setItem((MediaItem) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setItem(MediaItem item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock lets a setItem that arrives during the pass set its bit
            // again and trigger one more pass.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // With -1 every bit is set, so a full refresh passes the item test below.
            dirtyFlags = -1L;
        }
        MediaItem item = mItem;
        // A null item leaves the card's previous texts and image in place.
        if ((dirtyFlags & 0x3L) != 0 && item != null) {
            setText(mediaCarouselCardTitle, item.title);
            setText(mediaCarouselCardDate, item.date_string);
            // The thumbnail URL wins when it is non-empty. Otherwise fullImageUrl is passed as it
            // is, so handling of a missing URL is left to loadImage.
            loadImage(mediaCarouselCardImage, !TextUtils.isEmpty(item.thumbUrl) ? item.thumbUrl : item.fullImageUrl);
        }
    }
}
