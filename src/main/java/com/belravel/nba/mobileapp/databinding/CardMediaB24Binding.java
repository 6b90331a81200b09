/*
 * Holds the views of layout card_media_b24 and the MediaItem and Style the card binds, and
 * provides static factories that inflate that layout or bind to one already inflated. Unlike the
 * other media cards, the main image slot here is a RoundedCardImageView,
 * cardMediaRoundedImageContainer, rather than a plain ImageView. A subclass keeps the two values
 * in mItem and mStyle and writes them into the views, while this class reads them back through
 * getItem and getStyle. Every factory passes R.layout.card_media_b24 to ViewDataBinding and casts
 * the binding the library maps to that layout.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.nba.mobile.home.cards.Style;
import com.belravel.nba.mobile.home.cards.ui.RoundedCardImageView;
import com.belravel.nba.mobile.ui.YCShareButtonView;
import com.belravel.nba2kleague.R;

/**
 * Binding of layout card_media_b24, whose variables "item" and "style" are the media item the card shows and the card style.
 */
public abstract class CardMediaB24Binding extends ViewDataBinding {

    /**
     * Final references to the card's views, set once through the constructor, so callers can use
     * them without searching the view tree.
     */
    public final LinearLayout cardParentContainer;
    /**
     * Takes the place of the cardMediaImage field the sibling card bindings have, so code that
     * reads cardMediaImage cannot use this binding unchanged.
     */
    public final RoundedCardImageView cardMediaRoundedImageContainer;
    public final ImageView cardMediaOverlayIcon;
    public final ImageView cardMediaLiveIndicator;
    public final View cardMediaReadOverlay;
    public final TextView cardMediaDuration;
    public final RelativeLayout cardMediaInlineVideoPlayerContainer;
    public final FrameLayout videoSpinnerFrame;
    public final ProgressSpinner videoSpinner;
    public final ImageView cardMediaFullScreenToggle;
    public final LinearLayout cardMediaTitleContainer;
    public final TextView cardMediaLabel;
    public final TextView cardMediaTitle;
    public final TextView cardMediaDesc;
    public final TextView cardMediaAuthor;
    public final TextView cardMediaDate;
    public final ImageView cardMediaSponsorLogo;
    public final YCShareButtonView cardMediaShareButton;

    /**
     * What setItem and setStyle last received; protected so subclass setters can store them, and
     * null until set.
     */
    protected MediaItem mItem;
    protected Style mStyle;

    /**
     * Keeps each view passed in the layout's fixed order, the rounded image second;
     * localFieldCount goes to ViewDataBinding as the count of observed fields.
     */
    protected CardMediaB24Binding(Object bindingComponent, View root, int localFieldCount, LinearLayout cardParentContainer, RoundedCardImageView cardMediaRoundedImageContainer, ImageView cardMediaOverlayIcon, ImageView cardMediaLiveIndicator, View cardMediaReadOverlay, TextView cardMediaDuration, RelativeLayout cardMediaInlineVideoPlayerContainer, FrameLayout videoSpinnerFrame, ProgressSpinner videoSpinner, ImageView cardMediaFullScreenToggle, LinearLayout cardMediaTitleContainer, TextView cardMediaLabel, TextView cardMediaTitle, TextView cardMediaDesc, TextView cardMediaAuthor, TextView cardMediaDate, ImageView cardMediaSponsorLogo, YCShareButtonView cardMediaShareButton) {
        super(bindingComponent, root, localFieldCount);
        this.cardParentContainer = cardParentContainer;
        this.cardMediaRoundedImageContainer = cardMediaRoundedImageContainer;
        this.cardMediaOverlayIcon = cardMediaOverlayIcon;
        this.cardMediaLiveIndicator = cardMediaLiveIndicator;
        this.cardMediaReadOverlay = cardMediaReadOverlay;
        this.cardMediaDuration = cardMediaDuration;
        this.cardMediaInlineVideoPlayerContainer = cardMediaInlineVideoPlayerContainer;
        this.videoSpinnerFrame = videoSpinnerFrame;
        this.videoSpinner = videoSpinner;
        this.cardMediaFullScreenToggle = cardMediaFullScreenToggle;
        this.cardMediaTitleContainer = cardMediaTitleContainer;
        this.cardMediaLabel = cardMediaLabel;
        this.cardMediaTitle = cardMediaTitle;
        this.cardMediaDesc = cardMediaDesc;
        this.cardMediaAuthor = cardMediaAuthor;
        this.cardMediaDate = cardMediaDate;
        this.cardMediaSponsorLogo = cardMediaSponsorLogo;
        this.cardMediaShareButton = cardMediaShareButton;
    }

    /**
     * The subclass stores the item and schedules a rebind rather than touching the views directly.
     */
    public abstract void setItem(MediaItem item);

    /**
     * Returns the stored item, null if none has been set.
     */
    public MediaItem getItem() {
        return mItem;
    }

    public abstract void setStyle(Style style);

    public Style getStyle() {
        return mStyle;
    }

    /**
     * Inflates card_media_b24 and wraps it in its binding; with attachToRoot false the view is not
     * added to root, as with LayoutInflater.
     */
    public static CardMediaB24Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.card_media_b24, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * No parent is given, so the root view is detached until a caller adds it.
     */
    public static CardMediaB24Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Uses the default binding component from DataBindingUtil.
     */
    public static CardMediaB24Binding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * view must be the root of a card_media_b24 layout for this cast to succeed, since the library
     * picks the binding from that layout id.
     */
    public static CardMediaB24Binding bind(View view, Object bindingComponent) {
        return (CardMediaB24Binding) ViewDataBinding.bind(bindingComponent, view, R.layout.card_media_b24);
    }
}
