package com.belravel.common.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public class UiUtils {
    private static final String TAG = UiUtils.class.getSimpleName();
    /**
     * 
     * @param dips desired dips
     * @return number of pixels required to acheive the desired dps
     */
    public static int pixelsFromDips(int dips, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, displayMetrics);
        return dp;
    }

    /**
     *
     * @param pixels value interpreted as raw pixels
     */
    public static int dipsFromPixels(int pixels, Context context) {

        int dips = (int) (pixels / context.getResources().getDisplayMetrics().density);
        return dips;

    }


    public static void setPaddinginDips(View v, int left, int top, int right, int bottom) {
        Context ctx = v.getContext();
        // Without a context the padding is left untouched.
        if (ctx == null) return;

        Resources res = ctx.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();

        left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left, dm);
        top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top, dm);
        right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, right, dm);
        bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottom, dm);

        v.setPadding(left, top, right, bottom);
    }


    /**
     * This uses the measured width, so it must run after measure. A width of 0 gives a height of
     * 0. Integer math truncates, so for example 100 px becomes 56.
     */
    public static void resizeTo16x9(View view) {
        int width = view.getMeasuredWidth();
        int height = width * 9 / 16;
        // Only the layout params are changed. The new height takes effect on the next layout pass,
        // not through invalidate.
        view.getLayoutParams().height = height;
        view.invalidate();
    }

    /**
     * This method converts density independent pixels to device specific pixels.
     *
     * @param dp      A value in dp (density independent pixels)
     * @return        The equivalent device specific value in pixels
     */
    public static int dpToPixels(int dp) {
        // Uses the system display metrics, so no context is needed, but the result ignores any
        // density the app has overridden.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    /**
     *
     * @return a point where x is width and y is height
     */
    public static Point getDisplaySize(Context c) {

        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();  // deprecated
        int height = display.getHeight();  // deprecated

        Point p = new Point(width, height);

        return p;

    }

    /**
     *
     * @param b the bitmap to scale
     * @param new_width desired width
     * @param new_height desired height
     * @return the bitmap, scaled to the desired size
     */
    public static Bitmap scaleBitmap(Bitmap b, int new_width, int new_height) {
        // The bitmap is always a new ARGB_8888 one. The source is never recycled here.
        Bitmap scaled = Bitmap.createBitmap(new_width, new_height, Bitmap.Config.ARGB_8888);
        // A source of zero width or height makes the scale infinite.
        float scaleX = ((float)new_width) / b.getWidth();
        float scaleY = ((float)new_height) / b.getHeight();
        float pivotX = 0;
        float pivotY = 0;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleX, scaleY, pivotX, pivotY);

        Canvas canvas = new Canvas(scaled);
        canvas.setMatrix(scaleMatrix);
        // Bitmap filtering smooths the result when the image is scaled.
        canvas.drawBitmap(b, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaled;
    }

    /**
     * Looks up a color resource
     * @param hex_color  The color in hex format, or null.
     * @param default_color_id  The android resource ID of the default color in the event that hex_color is invalid or null.
     */
    public static int colorFromHex(Context context, String hex_color, @ColorRes int default_color_id) {
        int color;
        try {
            if (!TextUtils.isEmpty(hex_color)) {
                // parseColor throws IllegalArgumentException for input it cannot parse, and that
                // falls back to the default color below. A null or empty string takes the default
                // without logging.
                color = Color.parseColor(hex_color);
            } else {
                color = ContextCompat.getColor(context, default_color_id);
            }
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Bad color:" + e);
            color = ContextCompat.getColor(context, default_color_id);
        }
        return color;
    }
}
