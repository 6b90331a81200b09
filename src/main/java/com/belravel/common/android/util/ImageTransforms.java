/*
 * Supplies Picasso Transformation implementations that reshape a loaded bitmap before it is
 * displayed: scaling to a view's width, cropping to a view's top-left area, and two ways of
 * cutting out a centered circle. Each transform returns a new bitmap and recycles the source when
 * they differ, or returns the source untouched when it can't work. The fixed key strings
 * distinguish these results in Picasso's cache from other transformations of the same image. The
 * two view-based transforms read the view's size at transform time, so the view must already be
 * laid out.
 */
package com.belravel.common.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

public class ImageTransforms
{
    public static Transformation fullWidth(final ImageView dest)
    {
        return new Transformation()
        {
            @Override
            public Bitmap transform(Bitmap source)
            {
                // A view that hasn't been laid out reports width 0, and the source is then passed
                // through unscaled.
                int targetWidth = dest.getWidth();
                if (targetWidth == 0)
                {
                    DLog.v("Can't transform bitmap because target view width is 0");
                    return source;
                }

                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                // Example: a 720 wide view and a 1000x500 source give an aspect ratio of 0.5 and a
                // height of 360.
                int targetHeight = (int) (targetWidth * aspectRatio);

                if (targetWidth > 0 && targetHeight > 0)
                {
                    Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                    if (result != source) {
                        // Same bitmap is returned if sizes are the same
                        source.recycle();
                    }
                    return result;
                }
                else
                {
                    DLog.v("Can't transform bitmap because original source width/height is 0");
                    return source;
                }
            }

            @Override
            public String key()
            {
                return "transformation_full_width";
            }
        };
    }

    public static Transformation topCrop(final ImageView dest)
    {
        return new Transformation()
        {
            @Override
            public Bitmap transform(Bitmap source)
            {
                int targetWidth = dest.getWidth();
                int targetHeight = dest.getHeight();

                try
                {
                    // Keeps the view-sized region anchored at the top-left corner; if the view is
                    // larger than the source, or has a zero size, createBitmap throws and the
                    // source is returned unchanged.
                    Bitmap result = Bitmap.createBitmap(source, 0, 0, targetWidth, targetHeight);
                    if (result != source) {
                        // Same bitmap is returned if sizes are the same
                        source.recycle();
                    }
                    return result;
                }
                catch (Exception e)
                {
                    DLog.e("Exception top cropping bitmap", e);
                    return source;
                }
            }

            @Override
            public String key()
            {
                return "transformation_top_crop";
            }
        };
    }

    public static class CircleTransform implements Transformation
    {
        @Override
        public Bitmap transform(Bitmap source)
        {
            // The largest centered square: a 300x200 source gives size 200 with x = 50 and y = 0.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);

            if (squaredBitmap != source)
            {
                source.recycle();
            }

            // The result is drawn by painting a circle filled with the clamped square, so pixels
            // outside the circle are never painted.
            Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            // The square is released after drawing, since the shader only needs it until
            // drawCircle runs.
            BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            squaredBitmap.recycle();
            return bitmap;
        }

        @Override
        public String key()
        {
            return "circle";
        }
    }

    public static class CropCircleTransformation implements Transformation {

        @Override public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());

            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            // ARGB_8888 gives the result an alpha channel, so the corners outside the circle are
            // transparent whatever the source's config.
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(result);

            Paint paint = new Paint();

            BitmapShader shader =
                    new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            if (x != 0 || y != 0)
            {
                // source isn't square, move viewport to center
                Matrix matrix = new Matrix();
                // Shifting the shader by (-x, -y) lines up the centered square with the result's
                // origin, so no intermediate cropped bitmap is needed.
                matrix.setTranslate(-x, -y);
                shader.setLocalMatrix(matrix);
            }

            paint.setShader(shader);
            paint.setAntiAlias(true);

            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);

            // The source can be recycled since drawing into result is already done, and result is
            // always a distinct bitmap.
            source.recycle();

            return result;
        }

        @Override public String key()
        {
            return "CropCircleTransformation()";
        }
    }
}
