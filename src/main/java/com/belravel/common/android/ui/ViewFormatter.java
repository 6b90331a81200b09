/*
 * Every method returns the view it worked on, or null when the parent, activity or lookup gave
 * none. Each step is skipped on null, so calls chain and a missing view is a quiet no-op. The
 * overloads taking a parent or an activity only look the view up and pass it to the overload that
 * takes the view itself.
 */
package com.belravel.common.android.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Small helpers that fill a view found by id (or given directly) with text or an image, or set
 * its visibility, and hand the view back so callers can chain further settings.
 *
 * The boolean overloads hide the view (GONE) when there is nothing to show and make it VISIBLE
 * when there is.
 */
public class ViewFormatter {

    /**
     * The class holds no state, so one instance can serve any number of views.
     */
    public ViewFormatter() {
    }

    ////// Text

    public TextView formatTextView(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
        return view;
    }

    public TextView formatTextView(TextView view, CharSequence text, boolean hideIfEmpty) {
        if (view == null) return null;
        view.setText(text == null ? "" : text);
        if (hideIfEmpty) {
            // Visibility follows the text as passed: null and an empty string give GONE, while a
            // single space has length 1 and stays VISIBLE. When hideIfEmpty is false, visibility
            // is left alone.
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        return view;
    }

    public TextView formatTextView(View parent, int id, CharSequence text) {
        // findTextView casts before the text overload runs, so a wrong view type fails here even
        // when the text is null.
        return formatTextView(findTextView(parent, id), text);
    }

    public TextView formatTextView(View parent, int id, CharSequence text, boolean hideIfEmpty) {
        return formatTextView(findTextView(parent, id), text, hideIfEmpty);
    }

    public TextView formatTextView(Activity activity, int id, CharSequence text) {
        // The cast throws ClassCastException when the id names a view that is not a TextView. An
        // id that is not found gives null and a no-op.
        return formatTextView(activity == null ? null : (TextView) activity.findViewById(id), text);
    }

    public TextView formatTextView(Activity activity, int id, CharSequence text, boolean hideIfEmpty) {
        return formatTextView(activity == null ? null : (TextView) activity.findViewById(id), text, hideIfEmpty);
    }

    ////// Images

    public ImageView formatImageView(View view, Bitmap bitmap) {
        // A view that is not an ImageView makes this cast throw. A null bitmap leaves the current
        // image in place.
        ImageView imageView = (ImageView) view;
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        return imageView;
    }

    public ImageView formatImageView(View view, Bitmap bitmap, boolean hideIfMissing) {
        ImageView imageView = (ImageView) view;
        if (imageView == null) return null;
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        if (hideIfMissing) {
            // Without a bitmap the old image is kept but the view goes GONE. With a bitmap the
            // image is set and the view made VISIBLE.
            imageView.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
        }
        return imageView;
    }

    public ImageView formatImageView(View view, Drawable drawable) {
        ImageView imageView = (ImageView) view;
        // A null drawable changes nothing, and this overload never touches visibility.
        if (imageView != null && drawable != null) {
            imageView.setImageDrawable(drawable);
        }
        return imageView;
    }

    public ImageView formatImageView(View view, int drawableResource) {
        ImageView imageView = (ImageView) view;
        // Here 0 stands for no resource and leaves the current image.
        if (imageView != null && drawableResource != 0) {
            imageView.setImageResource(drawableResource);
        }
        return imageView;
    }

    public ImageView formatImageView(View parent, int id, Bitmap bitmap) {
        return formatImageView(findView(parent, id), bitmap);
    }

    public ImageView formatImageView(View parent, int id, Bitmap bitmap, boolean hideIfMissing) {
        return formatImageView(findView(parent, id), bitmap, hideIfMissing);
    }

    public ImageView formatImageView(View parent, int id, Drawable drawable) {
        return formatImageView(findView(parent, id), drawable);
    }

    public ImageView formatImageView(View parent, int id, int drawableResource) {
        return formatImageView(findView(parent, id), drawableResource);
    }

    public ImageView formatImageView(Activity activity, int id, Bitmap bitmap) {
        return formatImageView(activity == null ? null : activity.findViewById(id), bitmap);
    }

    public ImageView formatImageView(Activity activity, int id, Bitmap bitmap, boolean hideIfMissing) {
        return formatImageView(activity == null ? null : activity.findViewById(id), bitmap, hideIfMissing);
    }

    public ImageView formatImageView(Activity activity, int id, int drawableResource) {
        return formatImageView(activity == null ? null : activity.findViewById(id), drawableResource);
    }

    ////// Visibility

    public View setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
        return view;
    }

    public View setViewVisibility(View parent, int id, int visibility) {
        return setViewVisibility(findView(parent, id), visibility);
    }

    public View setViewVisibility(Activity activity, int id, int visibility) {
        return setViewVisibility(activity == null ? null : activity.findViewById(id), visibility);
    }

    ////// Lookup

    private static View findView(View parent, int id) {
        // A null parent ends the lookup with null, which every caller treats as a view to skip.
        if (parent == null) return null;
        return parent.findViewById(id);
    }

    private static TextView findTextView(View parent, int id) {
        // The same cast rule as the image overloads applies: a view under the id that is not a
        // TextView throws.
        return (TextView) findView(parent, id);
    }
}
