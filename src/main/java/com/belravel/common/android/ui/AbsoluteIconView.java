package com.belravel.common.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Draws icons at given places over a picture (shots on a court, events on a rink). A place is a
 * percentage of the view: x from 0 (left) to 100 (right), y from 0 (top) to 100 (bottom); the
 * icon is centred on it. An icon can be hidden by clearing its visible flag and invalidating the
 * view.
 */
public class AbsoluteIconView extends View {

    /**
     * One icon of the view.
     */
    public static class Icon {
        public final Drawable drawable;
        public final float x;
        public final float y;
        public boolean visible = true;

        Icon(Drawable drawable, float x, float y) {
            this.drawable = drawable;
            this.x = x;
            this.y = y;
        }
    }

    private final ArrayList<Icon> icons = new ArrayList<Icon>();

    public AbsoluteIconView(Context context) {
        super(context);
    }

    public AbsoluteIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsoluteIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adds an icon of the drawable resource at the place (in percent of the view).
     *
     * @return the icon, to show or hide later
     */
    public Icon addIcon(int drawableResource, float x, float y) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableResource);
        Icon icon = new Icon(drawable != null ? drawable.mutate() : null, x, y);
        icons.add(icon);
        postInvalidate();
        return icon;
    }

    public void clearIcons() {
        icons.clear();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float density = getResources().getDisplayMetrics().density;

        for (Icon icon : icons) {
            if (!icon.visible || icon.drawable == null) continue;
            int iconWidth = icon.drawable.getIntrinsicWidth() > 0 ? icon.drawable.getIntrinsicWidth() : (int) (12 * density);
            int iconHeight = icon.drawable.getIntrinsicHeight() > 0 ? icon.drawable.getIntrinsicHeight() : (int) (12 * density);
            int centerX = getPaddingLeft() + (int) (width * icon.x / 100f);
            int centerY = getPaddingTop() + (int) (height * icon.y / 100f);
            icon.drawable.setBounds(centerX - iconWidth / 2, centerY - iconHeight / 2,
                    centerX + iconWidth - iconWidth / 2, centerY + iconHeight - iconHeight / 2);
            icon.drawable.draw(canvas);
        }
    }
}
