/*
 * Holds the views of card_event_h1, a card for a VenueEvent, and the two variables that feed it:
 * the event itself and a Style that gives its colours. Each setter is implemented in the subclass,
 * which stores the value and schedules a rebind. The getters return whatever was last set, or null
 * before any set. The static inflate and bind methods create the binding, and ViewDataBinding
 * resolves the concrete class for this layout.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.belravel.nba.mobile.calendar.events.VenueEvent;
import com.belravel.nba.mobile.home.cards.Style;
import com.belravel.nba2kleague.R;

/**
 * Binding of layout card_event_h1, whose variables "item" and "style" are the venue event the card shows and the card style.
 */
public abstract class CardEventH1Binding extends ViewDataBinding {

    public final LinearLayout cardParentContainer;
    public final TextView cardEventTitle;
    public final ImageView cardEventImage;
    public final TextView cardEventLabel;
    public final TextView cardEventDate;
    /**
     * The binding pass leaves this container untouched.
     */
    public final LinearLayout cardEventNewButtonsContainer;

    /**
     * Null until setItem is called; while it is null, the pass skips the texts and the image.
     */
    protected VenueEvent mItem;
    /**
     * Null until setStyle is called; while it is null, the text colours stay as the layout sets
     * them.
     */
    protected Style mStyle;

    protected CardEventH1Binding(Object bindingComponent, View root, int localFieldCount, LinearLayout cardParentContainer, TextView cardEventTitle, ImageView cardEventImage, TextView cardEventLabel, TextView cardEventDate, LinearLayout cardEventNewButtonsContainer) {
        super(bindingComponent, root, localFieldCount);
        this.cardParentContainer = cardParentContainer;
        this.cardEventTitle = cardEventTitle;
        this.cardEventImage = cardEventImage;
        this.cardEventLabel = cardEventLabel;
        this.cardEventDate = cardEventDate;
        this.cardEventNewButtonsContainer = cardEventNewButtonsContainer;
    }

    public abstract void setItem(VenueEvent item);

    public VenueEvent getItem() {
        return mItem;
    }

    public abstract void setStyle(Style style);

    public Style getStyle() {
        return mStyle;
    }

    public static CardEventH1Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.card_event_h1, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static CardEventH1Binding inflate(LayoutInflater inflater) {
        // No parent and not attached, so the caller adds the root view itself.
        return inflate(inflater, null, false);
    }

    public static CardEventH1Binding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Takes a chosen binding component instead of the default one; the view must be the root of
     * card_event_h1.
     */
    public static CardEventH1Binding bind(View view, Object bindingComponent) {
        return (CardEventH1Binding) ViewDataBinding.bind(bindingComponent, view, R.layout.card_event_h1);
    }
}
