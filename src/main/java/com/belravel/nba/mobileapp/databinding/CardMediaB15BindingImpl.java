/*
 * Keeps the views of the media card layout in step with two variables, the media item and the card
 * style, using dirty bits. setItem, setStyle and invalidateAll mark what changed and request a
 * rebind, and executeBindings then takes the bits and writes only the affected parts. The item
 * supplies the title, description, author, date and image; the style supplies the title, date and
 * label colours.
 */
package com.belravel.nba.mobileapp.databinding;

import static com.belravel.nba.mobileapp.databinding.BindingViews.loadImage;
import static com.belravel.nba.mobileapp.databinding.BindingViews.setText;
import static com.belravel.nba.mobileapp.databinding.BindingViews.textColor;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.nba.mobile.home.cards.Style;
import com.belravel.nba.mobile.home.cards.ui.RoundedCardImageView;
import com.belravel.nba.mobile.ui.YCShareButtonView;
import com.belravel.nba.mobileapp.BR;
import com.belravel.nba2kleague.R;

/**
 * Binds layout card_media_b15 to the media item the card shows and the card style: the texts and the image of the layout's views that show
 * them, and the style's text colours.
 */
public class CardMediaB15BindingImpl extends CardMediaB15Binding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the bindings array; slot 0 is the root, and the casts
        // in the constructor must follow the same numbering.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_parent_container, 1);
        sViewsWithIds.put(R.id.card_media_rounded_image_container, 2);
        sViewsWithIds.put(R.id.card_media_overlay_icon, 3);
        sViewsWithIds.put(R.id.card_media_live_indicator, 4);
        sViewsWithIds.put(R.id.card_media_read_overlay, 5);
        sViewsWithIds.put(R.id.card_media_duration, 6);
        sViewsWithIds.put(R.id.card_media_inline_video_player_container, 7);
        sViewsWithIds.put(R.id.video_spinner_frame, 8);
        sViewsWithIds.put(R.id.video_spinner, 9);
        sViewsWithIds.put(R.id.card_media_full_screen_toggle, 10);
        sViewsWithIds.put(R.id.card_media_title_container, 11);
        sViewsWithIds.put(R.id.card_media_label, 12);
        sViewsWithIds.put(R.id.card_media_title, 13);
        sViewsWithIds.put(R.id.card_media_desc, 14);
        sViewsWithIds.put(R.id.card_media_author, 15);
        sViewsWithIds.put(R.id.card_media_date, 16);
        sViewsWithIds.put(R.id.card_media_sponsor_logo, 17);
        sViewsWithIds.put(R.id.card_media_share_button, 18);
    }

    private final View mboundView0;
    /** 0x1: item changed; 0x4: style changed; 0x2: everything. */
    private long mDirtyFlags = -1;

    public CardMediaB15BindingImpl(DataBindingComponent bindingComponent, View root) {
        // 19 slots: the root plus the 18 mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private CardMediaB15BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[1], (RoundedCardImageView) bindings[2], (ImageView) bindings[3], (ImageView) bindings[4], (View) bindings[5], (TextView) bindings[6], (RelativeLayout) bindings[7], (FrameLayout) bindings[8], (ProgressSpinner) bindings[9], (ImageView) bindings[10], (LinearLayout) bindings[11], (TextView) bindings[12], (TextView) bindings[13], (TextView) bindings[14], (TextView) bindings[15], (TextView) bindings[16], (ImageView) bindings[17], (YCShareButtonView) bindings[18]);
        this.mboundView0 = (View) bindings[0];
        setRootTag(root);
        // Marking everything dirty makes the first pass bind both item and style, whichever of
        // them are set by then.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than adding to them: 0x2 stands for every binding and is
            // widened when the bindings run.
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
        // Unknown ids return false, so the caller knows this layout has no such variable.
        if (BR.item == variableId) {
            setItem((MediaItem) variable);
            return true;
        }
        if (BR.style == variableId) {
            setStyle((Style) variable);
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
    public void setStyle(Style style) {
        this.mStyle = style;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so outside changes never mark anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing under the lock means a setter called during binding leaves
            // fresh bits and asks for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // -1 has every bit set, so both blocks below run.
            dirtyFlags = -1L;
        }
        MediaItem item = mItem;
        Style style = mStyle;
        // 0x3 matches an item change or a full rebind; after setStyle alone the flags are 0x4, so
        // this block is skipped. A null item leaves the texts and image as they were.
        if ((dirtyFlags & 0x3L) != 0 && item != null) {
            setText(cardMediaTitle, item.title);
            setText(cardMediaDesc, item.description);
            setText(cardMediaAuthor, item.author);
            setText(cardMediaDate, item.date_string);
            loadImage(cardMediaRoundedImageContainer.getImageView(), item.fullImageUrl);
        }
        // 0x5 covers both an item change (0x1) and a style change (0x4), so the colours are
        // reapplied after setItem too, while setStyle alone does not touch the texts; a null style
        // keeps the current colours.
        if ((dirtyFlags & 0x5L) != 0 && style != null) {
            textColor(cardMediaTitle, style.getCardPrimaryTextColor(getRoot().getContext()));
            textColor(cardMediaDate, style.getCardSecondaryTextColor(getRoot().getContext()));
            textColor(cardMediaLabel, style.getCardPrimaryTintColor(getRoot().getContext()));
        }
    }
}
