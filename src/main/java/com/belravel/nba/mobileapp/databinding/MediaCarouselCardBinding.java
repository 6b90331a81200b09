/*
 * Base type of the media_carousel_card binding. It keeps the card's image, title and date views
 * and the current MediaItem, while the subclass implements setItem to schedule the update. Unlike
 * the other bindings here, bind also accepts a caller-supplied binding component; the one-argument
 * form passes the default one.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.belravel.common.android.model.MediaItem;
import com.belravel.nba2kleague.R;

/**
 * Binding of layout media_carousel_card, whose variables "item" are the media item of the carousel page.
 */
public abstract class MediaCarouselCardBinding extends ViewDataBinding {

    public final ImageView mediaCarouselCardImage;
    public final TextView mediaCarouselCardTitle;
    public final TextView mediaCarouselCardDate;

    /**
     * Null until setItem stores an item; getItem returns whatever was last set.
     */
    protected MediaItem mItem;

    protected MediaCarouselCardBinding(Object bindingComponent, View root, int localFieldCount, ImageView mediaCarouselCardImage, TextView mediaCarouselCardTitle, TextView mediaCarouselCardDate) {
        super(bindingComponent, root, localFieldCount);
        this.mediaCarouselCardImage = mediaCarouselCardImage;
        this.mediaCarouselCardTitle = mediaCarouselCardTitle;
        this.mediaCarouselCardDate = mediaCarouselCardDate;
    }

    public abstract void setItem(MediaItem item);

    public MediaItem getItem() {
        return mItem;
    }

    public static MediaCarouselCardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The layout id picks the binding for media_carousel_card; the default component is used.
        return ViewDataBinding.inflateInternal(inflater, R.layout.media_carousel_card, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static MediaCarouselCardBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller adds the root to its
        // container.
        return inflate(inflater, null, false);
    }

    public static MediaCarouselCardBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static MediaCarouselCardBinding bind(View view, Object bindingComponent) {
        // The cast assumes the view was inflated from media_carousel_card.
        return (MediaCarouselCardBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.media_carousel_card);
    }
}
