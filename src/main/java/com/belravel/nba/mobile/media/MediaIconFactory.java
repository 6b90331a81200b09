/*
 * Caches one decoded placeholder bitmap per MediaItem.Type in a static EnumMap, decoding each from
 * its drawable resource on first request. init walks every type so the cache is filled up front.
 */
package com.belravel.nba.mobile.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belravel.common.android.model.MediaItem;
import com.belravel.nba2kleague.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * The placeholder images shown for media items that have no image of their own, one per media
 * type. The bitmaps are decoded once and shared.
 */
public class MediaIconFactory
{
	/**
	 * Shared by all callers; touched only inside the synchronized getter.
	 */
	private static final Map<MediaItem.Type, Bitmap> genericBitmaps = new EnumMap<MediaItem.Type, Bitmap>(MediaItem.Type.class);

	/** Decodes the placeholders ahead of their first use. */
	public static void init(Context context)
	{
		for (MediaItem.Type type : MediaItem.Type.values())
		{
			getGenericBitmap(context, type);
		}
	}

	public static synchronized Bitmap getGenericBitmap(Context context, MediaItem.Type type)
	{
		// A null type gets the news placeholder.
		if (type == null)
			type = MediaItem.Type.NEWS;
		Bitmap bitmap = genericBitmaps.get(type);
		if (bitmap == null)
		{
			bitmap = BitmapFactory.decodeResource(context.getResources(), genericResource(type));
			// A failed decode is not cached, so the next call tries again and may also return
			// null.
			if (bitmap != null)
				genericBitmaps.put(type, bitmap);
		}
		return bitmap;
	}

	private static int genericResource(MediaItem.Type type)
	{
		switch (type)
		{
			case VIDEO: return R.drawable.media_generic_video;
			case AUDIO: return R.drawable.media_generic_audio;
			case PHOTOS: return R.drawable.media_generic_photo;
			case BLOG: return R.drawable.media_generic_blog;
			// NEWS and any type without a case of its own get the news image.
			default: return R.drawable.media_generic_news;
		}
	}
}
