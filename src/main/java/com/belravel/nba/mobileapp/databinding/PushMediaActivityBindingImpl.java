/*
 * Shows a MediaItem on the push media screen. setItem and invalidateAll mark dirty bits and
 * request a rebind. executeBindings takes and clears the bits and, if any were set, writes the
 * title and description and loads the chosen image with Picasso. Views with nothing to show are
 * hidden, and a null item blanks the title and hides the rest.
 */
package com.belravel.nba.mobileapp.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.mobileapp.BR;
import com.belravel.nba2kleague.R;

/**
 * Binds layout push_media_activity to its "item": the media item opened from a push message: its image, title and description.
 */
public class PushMediaActivityBindingImpl extends PushMediaActivityBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.push_media_image, 1);
        sViewsWithIds.put(R.id.push_media_title, 2);
        sViewsWithIds.put(R.id.push_media_description, 3);
    }

    private final View mboundView0;
    /** 0x1: item changed; 0x2: everything. */
    private long mDirtyFlags = -1;

    public PushMediaActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 4 slots: the root plus the image, title and description views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private PushMediaActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3]);
        this.mboundView0 = (View) bindings[0];
        // Clears the root's plain tag before setRootTag links the root to this binding.
        this.mboundView0.setTag(null);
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
            mDirtyFlags = 0;
        }
        // Skips the work when nothing changed, for example when a rebind runs after another pass
        // has already cleared the flags.
        if (dirtyFlags == 0) return;

        MediaItem item = mItem;
        String title = item != null ? item.title : null;
        String description = item != null ? item.description : null;
        // Prefers the full imageURL and falls back to thumbUrl, the reverse of the carousel card's
        // order. Example: with imageURL empty and thumbUrl set, the thumbnail is loaded.
        String imageUrl = item != null ? (!TextUtils.isEmpty(item.imageURL) ? item.imageURL : item.thumbUrl) : null;

        pushMediaTitle.setText(title);
        pushMediaDescription.setText(description);
        // An empty description is hidden so it takes no space under the title; the title view
        // stays visible even when its text is empty.
        pushMediaDescription.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
        // The image view is shown before Picasso loads into it. Without any URL it is hidden, so
        // no earlier item's picture stays on screen.
        if (!TextUtils.isEmpty(imageUrl)) {
            pushMediaImage.setVisibility(View.VISIBLE);
            Picasso.get().load(imageUrl).into(pushMediaImage);
        } else {
            pushMediaImage.setVisibility(View.GONE);
        }
    }
}
