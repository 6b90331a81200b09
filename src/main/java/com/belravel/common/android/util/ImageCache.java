/*
 * Caches downloaded image bytes by URL in static maps and hands decoded bitmaps to listeners. A
 * request for a cached URL is answered at once; otherwise the caller's record is queued under that
 * URL and one ImageDownloadThread per URL is started. When the thread finishes, it stores the
 * bytes and calls informListeners, which delivers to every queued record and resets the queue. The
 * three maps are shared between callers and download threads and are only touched under the
 * ImageCache.class lock. Bytes are decoded again on each read, subsampled by getOpts, with coarser
 * retries after an OutOfMemoryError.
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

public class ImageCache
{
	/**
	 * Raw encoded bytes per URL; decoded bitmaps are never kept, so each read pays for a decode
	 * but holds only compressed data.
	 */
	private static final Map<String, byte[]> images = new HashMap<String, byte[]>();
	/**
	 * Callers waiting for each URL; a list lives here only until informListeners delivers it and
	 * swaps in an empty one.
	 */
	private static final Map<String, ArrayList<ImageCacheRecord>> records = new HashMap<String, ArrayList<ImageCacheRecord>>();
	/**
	 * In-flight download per URL; its presence stops a second request for the same URL from
	 * starting a duplicate thread.
	 */
	private static final Map<String, ImageDownloadThread> threads = new HashMap<String, ImageDownloadThread>();
	
	/**
	 * Longest side, in pixels, that getOpts aims for when choosing a subsampling factor.
	 */
	private static int IMAGE_MAX_SIZE = 1000;
	
	private static class ImageCacheRecord
	{
		String url;
		ImageCacheListener listener;
		Object object;
		Handler handler;
		
		public ImageCacheRecord(Handler handler, String url, ImageCacheListener listener, Object object)
		{
			this.url = url;
			this.listener = listener;
			this.object = object;
			this.handler = handler;
		}
	}
	
	public static synchronized void clearCache()
	{
		images.clear();
		System.gc();
	}
	
	
	public static void setMaxImageSize(int size)
	{
		IMAGE_MAX_SIZE = size;
	}
	
	public static int getMaxImageSize(int size)
	{
		return IMAGE_MAX_SIZE;
	}
	
	
	public static synchronized void retreiveImage(Handler handler, String url, ImageCacheListener listener, Object object)
	{
		retreiveImage(handler, url, null, listener, object);
	}	
	
	
	public static synchronized void retreiveImage(Handler handler, String url, Map<String, String> headers, ImageCacheListener listener, Object object)
	{
		// Null or empty URLs are dropped without ever calling the listener.
		if (url == null || url.length() == 0)
			return;
		
		if(images.containsKey(url)) 
		{
			// A cache hit calls the listener right away on the caller's thread, ignoring the
			// handler and still holding the class lock.
			listener.onImageRetreived(url, get(url), object);
		}
		else
		{
			if (!records.containsKey(url))
			{
				ArrayList<ImageCacheRecord> newRecord = new ArrayList<ImageCacheRecord>();
				records.put(url, newRecord);
			}
			
			// The record is queued before the thread check, so a caller that arrives while a
			// download is running is still informed when it ends.
			records.get(url).add(new ImageCacheRecord(handler, url, listener, object));
			
			if (!threads.containsKey(url))
			{
				ImageDownloadThread idt = new ImageDownloadThread(url, headers);
				threads.put(url, idt);
				idt.start();
			}
		}
	}
	
	
	private static synchronized void informListeners(String url)
	{
		if (!records.containsKey(url))
		{
			ArrayList<ImageCacheRecord> newRecord = new ArrayList<ImageCacheRecord>();
			records.put(url, newRecord);
		}			
		
		final ArrayList<ImageCacheRecord> list = records.get(url);
		
		// On a failed download no bytes were stored, so bitmap is null and every waiting listener
		// receives null.
		final Bitmap bitmap = get(url);

		for (final ImageCacheRecord record : list)
		{
			// With no handler the callback runs on the download thread; otherwise it is posted to
			// the handler's thread.
			if (record.handler == null)
				record.listener.onImageRetreived(record.url, bitmap, record.object);
			else
			{
				record.handler.post(new Runnable() 
				{   
				    @Override
					public void run() 
				    {
				    	record.listener.onImageRetreived(record.url, bitmap, record.object);
				    }
				});
			}
		}
		
		// A fresh list replaces the delivered one so records are never informed twice.
		records.put(url, new ArrayList<ImageCacheRecord>());
	}
	
	
	public static synchronized boolean containsImageForUrl(String url)
	{	
		return images.containsKey(url);
	}
	
	
	public static synchronized Bitmap cachedImageForUrl(String url)
	{	
		return get(url);
	}
	
	public static synchronized byte[] cachedBytesForUrl(String url)
	{	
		if (containsImageForUrl(url))
			return images.get(url);
		else
			return null;
	}	
	
	
	
	private static Bitmap get(String url)
	{	
		if(!containsImageForUrl(url))
			return null;
		
		byte[] data = images.get(url);

		if (data == null)
			return null;
		
		// The sample size comes from the image's bounds, read without decoding pixels.
		BitmapFactory.Options opts = getOpts(data);
		
		
		
		try
		{
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		}
		catch(OutOfMemoryError e)
		{
			DLog.e("Out of memory decoding ("+url+")", e);
		}

		
		try
		{
			// Each retry asks for a coarser sample size, for example 1 then 2 then 4, so memory
			// use shrinks on each attempt; after three failures null is returned.
			opts = getNextOpts(opts);
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		}
		catch(OutOfMemoryError e)
		{
			DLog.e("Double Out of memory decoding ("+url+")", e);
		}
		
		try
		{
			opts = getNextOpts(opts);
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		}
		catch(OutOfMemoryError e)
		{
			DLog.e("Triple Out of memory decoding ("+url+")", e);
		}
		
		
		return null;
	}
	
	private static BitmapFactory.Options getOpts(byte[] data)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        
        // Example: a 2400x1600 image with the limit at 1000 gives ceil(2400 / 1000) = 3, so the
        // decode takes every third pixel in each direction.
        double dividend = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
        int subsamplingFactor = (int)Math.ceil(dividend / (double)	IMAGE_MAX_SIZE);
        
        // A zero size from the bounds pass would give a factor of 0, which is raised to 1 so the
        // image decodes at full size.
        if (subsamplingFactor == 0)
        	subsamplingFactor = 1;
        
        BitmapFactory.Options imageOpts = new BitmapFactory.Options();
        imageOpts.inSampleSize = subsamplingFactor; 
        
        return imageOpts;
	}
	
	
	private static BitmapFactory.Options getNextOpts(BitmapFactory.Options prevOpts)
	{
		BitmapFactory.Options nextOpts = new BitmapFactory.Options();
		
		// Steps 0 to 1, 1 to 2, and anything from 2 up to 4, so repeated calls level off at 4.
		switch (prevOpts.inSampleSize)
		{
			case 0:
				nextOpts.inSampleSize = 1;
				break;
			case 1:
				nextOpts.inSampleSize = 2;
				break;
			case 2:
				nextOpts.inSampleSize = 4;
				break;
			default:
				nextOpts.inSampleSize = 4;
				break;
		}
		
		return nextOpts;
	}
	
	
	public static interface ImageCacheListener
	{
		public void onImageRetreived(String url, Bitmap bitmap, Object object);
	}
	
	
		
	private static class ImageDownloadThread extends Thread
	{
		String url;
		Map<String, String> headers;
		
		public ImageDownloadThread(String url, Map<String, String> headers)
		{
			this.url = url;
			this.headers = headers;
		}

		@Override
		public void run()
		{
			// An optional random delay of up to three seconds before fetching, gated by
			// BaseConfig.SIMULATE_SLOW_NETWORK.
			if (BaseConfig.SIMULATE_SLOW_NETWORK)
			{
				Random gen = new Random();
				try
				{
					sleep(gen.nextInt(3000));
				} catch (InterruptedException e)
				{
				}
			}
			
			if (BaseConfig.CANNED)
			{
				try
				{
					// In canned mode the URL is read as a local file path, copied into memory in
					// 16 KB chunks.
					final File file = new File(url);
					InputStream in = new FileInputStream(file);
					ByteArrayOutputStream out = new ByteArrayOutputStream();

					// Transfer bytes from in to out
					byte[] buf = new byte[16 * 1024];
					int len;
					while ((len = in.read(buf, 0, buf.length)) != -1)
					{
						out.write(buf, 0, len);
					}
					out.flush();
					// Only the map write needs the lock; the slow read or fetch before it runs
					// unlocked so other requests are not blocked.
					synchronized (ImageCache.class)
					{
						images.put(url, out.toByteArray());
					}
				}
				catch (IOException e)
				{
					DLog.e("Error opening canned photo at ("+url+")", e);
				}
				catch(OutOfMemoryError e)
				{
					DLog.e("Out of memory decoding ("+url+")", e);
				}
			}
			else
			{
				Connection conn = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, headers, null, false, false, true, 30000, 30000);
				// When the connection brings no data nothing is cached, and listeners still get
				// informed below with a null bitmap.
				if(conn.data != null) 
				{
					synchronized (ImageCache.class)
					{
						images.put(url, conn.data);
					}
				}
				else
				{
					DLog.v("Connection data is null for url: "+url);
					DLog.v("Connection response code for url: "+conn.code);
				}
			}
			// Listeners are informed and the thread entry is removed under the class lock, so a
			// later request either sees the cached bytes or starts a new download.
			synchronized (ImageCache.class)
			{
				informListeners(url);
				threads.remove(url);
			}
		}

	}
}
