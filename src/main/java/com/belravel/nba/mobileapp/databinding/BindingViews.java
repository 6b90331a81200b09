/*
 * Static helpers that the card bindings call, so a view is touched only when it has the expected
 * type. A null view fails the instanceof test and is skipped.
 */
package com.belravel.nba.mobileapp.databinding;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.squareup.picasso.Picasso;

/**
 * What the card bindings do to their views: set a text or a text colour on a TextView, load an image url into an
 * ImageView. A view that is missing from the layout, or of another kind, is left alone.
 */
final class BindingViews {

    private BindingViews() {
    }

    static void setText(View view, String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    static void textColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    static void loadImage(View view, String url) {
        // The url is trimmed before it is loaded: " a.png " loads "a.png", and a url made only of
        // spaces loads nothing.
        if (view instanceof ImageView && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(url.trim())) {
            Picasso.get().load(url.trim()).into((ImageView) view);
        }
    }
}
