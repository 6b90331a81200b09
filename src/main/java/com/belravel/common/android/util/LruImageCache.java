/*
 * Keeps decoded bitmaps in a process-wide LRU cache keyed by URL and fetches missing ones on
 * background threads, handing results back to callers. retreiveImage answers from the cache at
 * once on a hit; on a miss it queues a record for the URL and starts at most one
 * ImageDownloadThread per URL. That thread reads the bytes, decodes them with a sample size from
 * getOpts, caches the bitmap, then informs every queued listener and drops its own thread entry.
 * The records and threads maps are shared state, touched only while holding the class monitor.
 */
package com.belravel.common.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.config.BaseConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class LruImageCache {

	/**
	 * Capacity comes from calcMaxCacheSize, a fifth of the heap limit expressed in kilobytes.
	 */
	private static LruBitmapCache imageCache = new LruBitmapCache(calcMaxCacheSize());
	/**
	 * Callers waiting on each URL; retreiveImage adds to these lists and informListeners empties
	 * them, both under the class lock.
	 */
	private static final Map<String, ArrayList<ImageCacheRecord>> records = new HashMap<String, ArrayList<ImageCacheRecord>>();
	/**
	 * An entry exists from the start of a download until its listeners are informed, so a later
	 * miss on the same URL joins the queue instead of starting a second download.
	 */
	private static final Map<String, ImageDownloadThread> threads = new HashMap<String, ImageDownloadThread>();
	/**
	 * Longest side, in pixels, that getOpts aims for when choosing a sample size; setMaxImageSize
	 * affects only decodes that run after the change.
	 */
	private static int IMAGE_MAX_SIZE = 1000;

	public LruImageCache() { }

    /**
     * Empties only the bitmap cache; running downloads and queued listeners are untouched and will
     * still be informed.
     */
    public static synchronized void clearCache()
	{
		imageCache.evictAll();
		System.gc();
	}

	private static int calcMaxCacheSize() {
		// Example: a heap limit of 256 MB is 262144 KB, and 20% of that rounds to 52429.
		final long maxMemory = Runtime.getRuntime().maxMemory() / 1024;
		return Long.valueOf(Math.round(maxMemory * 0.20)).intValue();
	}
	
	public static void setMaxImageSize(int maxSize)
	{
		IMAGE_MAX_SIZE = maxSize;
	}
	
	public static int getMaxImageSize(int maxSize)
	{
		return IMAGE_MAX_SIZE;
	}

    /**
     * Returns without doing anything for a null or empty URL or a null listener. object is handed
     * back unchanged so a caller can match the callback to its request.
     */
    public static synchronized void retreiveImage(Handler handler, String url, ImageCacheListener listener, Object object) {
		if (url == null || url.length() == 0 || listener == null)
			return;

		// A hit calls the listener right away on the calling thread, even when a handler was
		// given.
		if (imageCache.containsKey(url)) {
			listener.onImageRetreived(url, imageCache.get(url), object);
			return;
		}
		
		if (!records.containsKey(url))
			records.put(url, new ArrayList<ImageCacheRecord>());
		records.get(url).add(new ImageCacheRecord(handler, url, listener, object));
		
		// A repeated request for a URL already being fetched only adds a record, and the running
		// thread delivers to all of them.
		if (!threads.containsKey(url)) {
			ImageDownloadThread thread = new ImageDownloadThread(url);
			threads.put(url, thread);
			thread.start();
		}
	}
	
	private static class ImageDownloadThread extends Thread {
		String url;
		
		public ImageDownloadThread(String url) {
			super();
			this.url = url;
		}
		
		public void run() {
			// BaseConfig flags choose an artificial delay and whether url is read as a local file
			// path instead of being fetched over the network.
			if (BaseConfig.SIMULATE_SLOW_NETWORK) {
				Random r = new Random();
				try {
					// Waits a random time below three seconds; an interrupt just ends the wait
					// early.
					sleep(r.nextInt(3000));
				} catch (InterruptedException e) {

				}
			}
			
			if (BaseConfig.CANNED) {
				try {
					File f = new File(url);
					
				    InputStream is = new FileInputStream(f);
				    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				    
				    int nRead;
				    byte[] data = new byte[16384];
		
				    // Reads the whole file into memory in 16 KB chunks before decoding.
				    while ((nRead = is.read(data, 0, data.length)) != -1) {
				      buffer.write(data, 0, nRead);
				    }
				    buffer.flush();
				    byte[] bytes = buffer.toByteArray();
				    
				    Bitmap bitmap = LruImageCache.getBitmapForBytes(url, bytes);
				    if (null != bitmap) {
                        imageCache.put(url, bitmap);
                    }
				      
				} catch (IOException i) {
					DLog.e("Error opening canned photo at (" + url + ")" , i);
				} catch (OutOfMemoryError err) {
					DLog.e("Out of memory decoding (" + url + ")",err);
				}
			} else {
				Connection c = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, false, false, true, 30000, 30000);
				// With no data nothing is cached, and the listeners informed below get null unless
				// the URL was cached in the meantime.
				if (c.data == null) {
					DLog.v("Connection data is null for url: " + url);
					DLog.v("Connection response code for url: " + c.code);
				} else {
				    Bitmap bitmap = LruImageCache.getBitmapForBytes(url, c.data);
				    if (null != bitmap) {
                        imageCache.put(url, bitmap);
                    }
				}
			}
			
			// Informing and removing the thread entry form one locked step, so a request cannot be
			// queued after delivery while still finding this thread registered. This step also
			// runs after a failed read or decode, so listeners are always called.
			synchronized (LruImageCache.class) {
				LruImageCache.informListeners(url);
				threads.remove(url);
			}
		}
	}
	
	/**
	 * Delivers the cached bitmap, or null after a failed download or decode, to every record
	 * queued for url. It then swaps in an empty list, so each record is notified only once.
	 */
	private static synchronized void informListeners(String url) {
		if (!records.containsKey(url))
			records.put(url, new ArrayList<ImageCacheRecord>());
		
		ArrayList<ImageCacheRecord> recordList = records.get(url);
		// Read once, so every listener in this round gets the same bitmap even if the cache evicts
		// it later.
		final Bitmap bitmap = imageCache.get(url);
		
		for (final ImageCacheRecord record : recordList) {
			if (record.handler == null)
				record.listener.onImageRetreived(record.url, bitmap, record.object);
			else {
				record.handler.post(new Runnable() {
					@Override
					public void run() {
						record.listener.onImageRetreived(record.url, bitmap, record.object);
					}
				});
			}
		}
		records.put(url, new ArrayList<ImageCacheRecord>());
	}
	
	/**
	 * One waiting request: the listener to call, the handler to post through (null means a direct
	 * call on the download thread), and the caller's object.
	 */
	private static class ImageCacheRecord {
		String url;
		ImageCacheListener listener;
		Object object;
		Handler handler;
		
		public ImageCacheRecord(Handler handler, String url, ImageCacheListener listener, Object object) {
			super();
			this.url = url;
			this.listener = listener;
			this.object = object;
			this.handler = handler;
		}
	}

    public interface ImageCacheListener {
		void onImageRetreived(String url, Bitmap bitmap, Object object);
	}

    /**
     * Only looks up the cache; never starts a download.
     */
    public synchronized static boolean containsImageForUrl(String url)
	{
		return imageCache.containsKey(url);
	}

    public synchronized static Bitmap cachedImageForUrl(String url)
	{
		return imageCache.get(url);
	}

    @Deprecated
	public static synchronized byte[] cachedBytesForUrl(String url)
	{
		return null;
	}

	/**
	 * Decodes with the sample size from getOpts and, after an OutOfMemoryError, retries up to
	 * twice with coarser samples from getNextOpts. Returns null for null data, when all three
	 * attempts fail, or when BitmapFactory cannot decode the bytes.
	 */
	private static Bitmap getBitmapForBytes(String url, byte[] data) {
		if (data == null)
			return null;

		BitmapFactory.Options opts = getOpts(data);

		try {
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (OutOfMemoryError err) {
			DLog.e("Out of memory decoding (" + url + ")", err);

			// try the reduced resolution version
			try {
				opts = getNextOpts(opts);
				return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			} catch (OutOfMemoryError err2) {
				DLog.e("Double Out of memory decoding (" + url + ")", err2);
				// fall through to a further reduced attempt
            }

			try {
				opts = getNextOpts(opts);
				return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			} catch (OutOfMemoryError err3) {
				DLog.e("Triple Out of memory decoding (" + url + ")", err3);
            }
		}

		return null;
	}

	/**
	 * A bounds-only decode reads the image size, then the sample size is ceil(longest side /
	 * IMAGE_MAX_SIZE). Example: 2500x1800 with the default 1000 gives ceil(2.5) = 3. A result of
	 * 0, when the bounds decode reports no positive size, becomes 1.
	 */
	private static BitmapFactory.Options getOpts(byte[] data) {
		BitmapFactory.Options opts;
		BitmapFactory.Options getSizeOpts = new BitmapFactory.Options();
		getSizeOpts.inJustDecodeBounds = true;
		getSizeOpts.inPurgeable = true;
		getSizeOpts.inInputShareable = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, getSizeOpts);
		
		double size = getSizeOpts.outWidth > getSizeOpts.outHeight ? getSizeOpts.outWidth : getSizeOpts.outHeight;
		
		int butt = (int) Math.ceil(size/IMAGE_MAX_SIZE);
		if(butt == 0) butt = 1;
		
		opts = new BitmapFactory.Options();
        opts.inSampleSize = butt;
        opts.inPurgeable = true;
        opts.inInputShareable = true;

		return opts;
	}

	/**
	 * Maps the previous sample size 0 to 1, 1 to 2, and anything else to 4. For example, a
	 * starting 3 becomes 4, and 4 stays 4 on the next retry.
	 */
	private static BitmapFactory.Options getNextOpts(BitmapFactory.Options oldOpts) {
		BitmapFactory.Options opts = new BitmapFactory.Options();

		switch (oldOpts.inSampleSize) {
		case 0:
			opts.inSampleSize = 1;
			break;
		case 1:
			opts.inSampleSize = 2;
			break;
		case 2:
			opts.inSampleSize = 4;
			break;
		default:
			opts.inSampleSize = 4;
			break;
		}

		opts.inPurgeable = true;
		opts.inInputShareable = true;

		return opts;
	}
}
