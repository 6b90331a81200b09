/*
 * LruCache of bitmaps by key, weighed in kilobytes by sizeOf. Static maps record each bitmap's
 * cache key and the ImageViews showing it; both are shared by every instance. When an entry leaves
 * the cache on Gingerbread, every view still referencing it is cleared on its own handler before
 * the bitmap is recycled.
 */
package com.belravel.common.android.util;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.belravel.common.android.util.config.BaseConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class LruBitmapCache extends LruCache<String, Bitmap>
{
	/**
	 * Key each bitmap was stored under, filled in by setBitmapSource; bitmaps without an entry are
	 * ignored by addReference.
	 */
	private static final Map<Bitmap, String> bitmapSourceMap = new HashMap<>();
	private static final Map<Bitmap, HashSet<ImageView>> referenceMap = new HashMap<>();
	
	public LruBitmapCache(int i)
	{
		super(i);
	}

	@Override
	protected synchronized void entryRemoved(boolean evicted, final String key, final Bitmap oldValue, Bitmap newValue)
	{
		super.entryRemoved(evicted, key, oldValue, newValue);

        super.remove(key);

		if (BaseConfig.IS_GINGERBREAD)
		{
			// Views are reset on their handlers first, so none still shows the bitmap when it is
			// recycled.
			if (referenceMap.containsKey(oldValue))
			{
				for (final ImageView imageView : referenceMap.get(oldValue))
				{
					if (imageView.getHandler() != null)
					{
						imageView.getHandler().post(new Runnable()
						{
							@Override
							public void run()
							{
								imageView.setImageResource(android.R.color.transparent);
							}
						});
					}
				}
				
				referenceMap.remove(oldValue);
				oldValue.recycle();
			}
		}

		// The key entry is kept while views still reference the bitmap, so later reference calls
		// can look up its key.
		if (!referenceMap.containsKey(oldValue))
			bitmapSourceMap.remove(oldValue);
	}

	public boolean containsKey(String str){
		// Goes through get, so a check counts as a use and moves the entry to the most recent end.
		return get(str) != null;
	}

	@Override
	protected int sizeOf(String key, Bitmap value)
	{
		// The cache size will be measured in kilobytes rather than
	    // number of items.
	    return value.getRowBytes() * value.getHeight() / 1024;
	}

	@Override
	protected Bitmap create(String key) {
		return null;
	}
	
	public void setBitmapSource(String imageSource, Bitmap bitmap)
	{
		bitmapSourceMap.put(bitmap, imageSource);
	}
	
	public synchronized void addReference(Bitmap bitmap, ImageView imageView)
	{
		if (bitmapSourceMap.containsKey(bitmap))
		{		
			// A new view set is started when none exists or when the bitmap's key has left the
			// cache, dropping views recorded against an earlier entry.
			if (!referenceMap.containsKey(bitmap) || !containsKey(bitmapSourceMap.get(bitmap)))
			{
				HashSet<ImageView> newSet = new HashSet<ImageView>();
				newSet.add(imageView);
				referenceMap.put(bitmap, newSet);
			}
			else
				referenceMap.get(bitmap).add(imageView);
		}
	}
	
	
	public synchronized boolean removeReference(Bitmap bitmap, ImageView imageView)
	{
		if (referenceMap.containsKey(bitmap))
		{
			// Returns true only when the bitmap's key has left the cache and its view set is
			// already empty; then the removal is run by hand and both maps forget the bitmap.
			if (containsKey(bitmapSourceMap.get(bitmap)) || !referenceMap.get(bitmap).isEmpty())
			{
				referenceMap.get(bitmap).remove(imageView);
				return false;
			}
			else
			{
				entryRemoved(true, bitmapSourceMap.get(bitmap), bitmap, null);
				referenceMap.remove(bitmap);
				bitmapSourceMap.remove(bitmap);
				return true;
			}
		}	
		else
			return false;
	}
	
}
