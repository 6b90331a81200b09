/*
 * Listener for ImageCache downloads that picks its target view on each callback, ignores results
 * with no bitmap or no target, and makes sure setImageBitmap runs on the main thread.
 */
package com.belravel.nba.mobile.util;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.belravel.common.android.util.ImageCache;

/**
 * Puts a downloaded image into an ImageView: the one given to the constructor, or else the
 * object passed along with the request when that is an ImageView. The bitmap is always set on the
 * main thread; a failed download (null bitmap) leaves the view as it is.
 */
public class ImageCacheSetter implements ImageCache.ImageCacheListener {
    private final ImageView imageView;

    public ImageCacheSetter() {
        this(null);
    }

    public ImageCacheSetter(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onImageRetreived(String url, final Bitmap bitmap, Object object) {
        // A view given to the constructor wins; otherwise the request's object is used when it is
        // an ImageView, so one shared setter can serve many views.
        final ImageView target = imageView != null ? imageView : (object instanceof ImageView ? (ImageView) object : null);
        if (target == null || bitmap == null) {
            return;
        }
        // On the main thread the bitmap is set at once; from any other thread it is posted to the
        // view's message queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            target.setImageBitmap(bitmap);
        } else {
            target.post(new Runnable() {
                @Override
                public void run() {
                    target.setImageBitmap(bitmap);
                }
            });
        }
    }
}
