/*
 * Binds a VenueEvent and a Style to card_event_h2: the event supplies the title, the date and the
 * image url, and the style supplies three text colours resolved against the root's Context. The
 * setters OR a per-variable bit into the flags and schedule a rebind. The pass takes and clears
 * the flags under a lock, then redoes only the group of views whose variable changed. A null
 * variable leaves its views as they are.
 */
package com.belravel.nba.mobileapp.databinding;

import static com.belravel.nba.mobileapp.databinding.BindingViews.setText;
import static com.belravel.nba.mobileapp.databinding.BindingViews.textColor;
import static com.belravel.nba.mobileapp.databinding.BindingViews.loadImage;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.belravel.nba.mobile.calendar.events.VenueEvent;
import com.belravel.nba.mobile.home.cards.Style;
import com.belravel.nba.mobileapp.BR;
import com.belravel.nba2kleague.R;

/**
 * Binds layout card_event_h2 to the venue event the card shows and the card style: the texts and the image of the layout's views that show
 * them, and the style's text colours.
 */
public class CardEventH2BindingImpl extends CardEventH2Binding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_parent_container, 1);
        sViewsWithIds.put(R.id.card_event_title, 2);
        sViewsWithIds.put(R.id.card_event_image, 3);
        sViewsWithIds.put(R.id.card_event_label, 4);
        sViewsWithIds.put(R.id.card_event_date, 5);
        // These are slots 1 to 6 of the mapped array, in constructor order; slot 0 is the root.
        sViewsWithIds.put(R.id.card_event_venue, 6);
    }

    private final View mboundView0;
    /** 0x1: item changed; 0x4: style changed; 0x2: everything. */
    private long mDirtyFlags = -1;

    public CardEventH2BindingImpl(DataBindingComponent bindingComponent, View root) {
        // 7 is the size of the array: the root plus the six views mapped by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private CardEventH2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[1], (TextView) bindings[2], (ImageView) bindings[3], (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[6]);
        this.mboundView0 = (View) bindings[0];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the everything bit is set; the pass widens it to all bits.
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
            setItem((VenueEvent) variable);
            return true;
        }
        if (BR.style == variableId) {
            setStyle((Style) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setItem(VenueEvent item) {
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
            // The style keeps its own bit, 0x4, apart from the item's 0x1, so a style change alone
            // does not reload the image.
            mDirtyFlags |= 0x4L;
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
        if ((dirtyFlags & 0x2L) != 0) {
            // -1 has every bit set, so a full rebind runs both blocks below.
            dirtyFlags = -1L;
        }
        VenueEvent item = mItem;
        Style style = mStyle;
        // 0x3 covers the item's bit and the everything bit. With only setStyle pending, the flags
        // are 0x4, and 0x4 & 0x3 is 0, so this block is skipped.
        if ((dirtyFlags & 0x3L) != 0 && item != null) {
            setText(cardEventTitle, item.title);
            setText(cardEventDate, item.date_formatted);
            // cardEventVenue and cardEventLabel get no text in this block.
            loadImage(cardEventImage, item.image_url);
        }
        // 0x5 also includes the item's bit, so a new item reapplies the colours too: with only
        // setItem pending, 0x1 & 0x5 is 1.
        if ((dirtyFlags & 0x5L) != 0 && style != null) {
            textColor(cardEventTitle, style.getCardPrimaryTextColor(getRoot().getContext()));
            textColor(cardEventDate, style.getCardSecondaryTextColor(getRoot().getContext()));
            textColor(cardEventLabel, style.getCardPrimaryTintColor(getRoot().getContext()));
        }
    }
}
