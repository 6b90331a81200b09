/*
 * Base type of the push_media_activity binding. It holds the image, title and description views
 * and the current MediaItem, and the subclass implements setItem. The inflate and bind methods use
 * the default binding component and this layout's id.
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
 * Binding of layout push_media_activity, whose variable "item" is the media item opened from a push message: its image, title and description.
 */
public abstract class PushMediaActivityBinding extends ViewDataBinding {

    public final ImageView pushMediaImage;
    public final TextView pushMediaTitle;
    public final TextView pushMediaDescription;

    /**
     * Null until setItem stores one; getItem returns the last item set.
     */
    protected MediaItem mItem;

    protected PushMediaActivityBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView pushMediaImage, TextView pushMediaTitle, TextView pushMediaDescription) {
        super(bindingComponent, root, localFieldCount);
        this.pushMediaImage = pushMediaImage;
        this.pushMediaTitle = pushMediaTitle;
        this.pushMediaDescription = pushMediaDescription;
    }

    public abstract void setItem(MediaItem item);

    public MediaItem getItem() {
        return mItem;
    }

    public static PushMediaActivityBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.push_media_activity, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static PushMediaActivityBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, so no parent layout params apply and the caller attaches the
        // root.
        return inflate(inflater, null, false);
    }

    public static PushMediaActivityBinding bind(View view) {
        // The cast assumes the view was inflated from push_media_activity.
        return (PushMediaActivityBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.push_media_activity);
    }
}
