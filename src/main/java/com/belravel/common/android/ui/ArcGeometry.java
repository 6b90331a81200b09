package com.belravel.common.android.ui;

import android.graphics.RectF;
import android.view.View;

/**
 * Shared geometry of the arc views: the largest centred square of a view, inset so a stroke of
 * the given width stays inside it.
 */
final class ArcGeometry {

    private ArcGeometry() {
    }

    static void ringBounds(View view, float strokeWidth, RectF out) {
        float width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        float height = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        float size = Math.min(width, height);
        float left = view.getPaddingLeft() + (width - size) / 2f + strokeWidth / 2f;
        float top = view.getPaddingTop() + (height - size) / 2f + strokeWidth / 2f;
        out.set(left, top, left + size - strokeWidth, top + size - strokeWidth);
    }
}
