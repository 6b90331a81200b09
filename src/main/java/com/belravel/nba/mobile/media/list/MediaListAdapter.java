/*
 * Maps each MediaRow to one of four view types and builds or refills the matching layout. Item
 * rows and ad rows share loadImage. It shows a cached bitmap, or else a generic icon for the media
 * type, and starts a fetch through ImageCache. Fetched images reach the screen either through the
 * caller's listener from setCacheListener or through an internal listener that checks the image
 * view's url tag.
 */
package com.belravel.nba.mobile.media.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.nba.mobile.media.MediaIconFactory;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

/**
 * List adapter of MediaRows: headings, media items with their image, title and date, inline ads
 * and the "no media" row. Item rows are tagged with the item id, so a cache listener can find the
 * row again when an image arrives.
 */
public class MediaListAdapter extends ArrayListAdapter<MediaRow>
{
	/**
	 * Null until setCacheListener is called; until then loadImage uses its own listener for each
	 * fetch.
	 */
	private ImageCache.ImageCacheListener cacheListener;
	private Handler handler;

	public MediaListAdapter(Context context, ArrayList<MediaRow> rows)
	{
		super(context);
		setItems(rows);
	}

	/**
	 * Images not yet cached are then fetched through ImageCache and handed to the listener, with the
	 * row's MediaItem as the caller object.
	 */
	public void setCacheListener(ImageCache.ImageCacheListener listener, Handler handler)
	{
		this.cacheListener = listener;
		this.handler = handler;
	}

	@Override
	public int getViewTypeCount()
	{
		// Must stay equal to the number of distinct values getItemViewType returns (0 to 3), or a
		// recycled view of one layout could be handed to a row of another.
		return 4;
	}

	@Override
	public int getItemViewType(MediaRow row)
	{
		switch (row.type)
		{
			case HEADER: return 0;
			case NO_MEDIA: return 1;
			case INLINE_AD: return 2;
			// All eight media item types, small and large, share one layout; size and crop are set
			// per row in getItemView.
			default: return 3;
		}
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return false;
	}

	@Override
	public boolean isEnabled(MediaRow row)
	{
		switch (row.type)
		{
			case HEADER:
			case NO_MEDIA:
			case INLINE_AD:
				return false;
			default:
				// An item row without a MediaItem stays disabled.
				return row.item != null;
		}
	}

	@Override
	protected View getView(View v, final MediaRow row, int position)
	{
		switch (row.type)
		{
			case HEADER:
				if (v == null)
					v = inflate.inflate(R.layout.media_list_header, null);
				((TextView) v.findViewById(R.id.media_header_text)).setText(row.getHeading());
				// A heading with empty text is hidden rather than shown as a blank band, and a
				// recycled header view is made visible again when its new text is present.
				v.setVisibility(TextUtils.isEmpty(row.getHeading()) ? View.GONE : View.VISIBLE);
				return v;

			case NO_MEDIA:
				if (v == null)
					v = inflate.inflate(R.layout.media_list_no_media, null);
				return v;

			case INLINE_AD:
				if (v == null)
					v = inflate.inflate(R.layout.media_list_ad, null);
				((TextView) v.findViewById(R.id.media_ad_title)).setText(row.ad != null && row.ad.title != null ? row.ad.title : "");
				loadImage((ImageView) v.findViewById(R.id.media_ad_image), row.ad != null ? row.ad.image_url : null, row.item);
				v.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						if (row.ad != null && !TextUtils.isEmpty(row.ad.clickthrough_url))
						{
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(row.ad.clickthrough_url));
							// The flag lets the viewer start from a context that is not an
							// Activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try { context.startActivity(intent); } catch (Exception e) { /* no browser */ }
						}
					}
				});
				return v;

			default:
				return getItemView(v, row);
		}
	}

	private View getItemView(View v, MediaRow row)
	{
		if (v == null)
			v = inflate.inflate(R.layout.media_list_item, null);

		MediaItem item = row.item;
		// The plain tag holds the item id, while loadImage keeps the url under a keyed tag, so the
		// two do not overwrite each other.
		v.setTag(item.id);

		((TextView) v.findViewById(R.id.media_item_title)).setText(item.title);
		// date_string wins when present and date_formatted is the fallback; a missing date shows
		// as empty text.
		String date = !TextUtils.isEmpty(item.date_string) ? item.date_string : item.date_formatted;
		((TextView) v.findViewById(R.id.media_item_date)).setText(date != null ? date : "");
		((TextView) v.findViewById(R.id.media_item_type)).setText(MediaItem.Type.toCardLabel(item.type == null ? MediaItem.Type.NEWS : item.type));

		ImageView imageView = (ImageView) v.findViewById(R.id.media_item_image);
		// A recycled view is resized every time, since the same layout serves small and large
		// rows; getDimension gives pixels as a float and the cast drops the fraction.
		imageView.getLayoutParams().height = (int) context.getResources().getDimension(row.isLarge ? R.dimen.media_list_image_height_large : R.dimen.media_list_image_height);
		imageView.setScaleType(row.topCrop ? ImageView.ScaleType.FIT_START : ImageView.ScaleType.CENTER_CROP);
		loadImage(imageView, item.thumbUrl, item);
		return v;
	}

	private void loadImage(final ImageView imageView, final String url, final MediaItem item)
	{
		// Stored before any branch, so a late result for an earlier url can be told apart from the
		// view's current url.
		imageView.setTag(R.id.media_item_image, url);
		if (TextUtils.isEmpty(url))
		{
			imageView.setImageBitmap(MediaIconFactory.getGenericBitmap(context, item != null ? item.type : MediaItem.Type.NEWS));
			return;
		}
		if (ImageCache.containsImageForUrl(url))
		{
			imageView.setImageBitmap(ImageCache.cachedImageForUrl(url));
			return;
		}
		imageView.setImageBitmap(MediaIconFactory.getGenericBitmap(context, item != null ? item.type : MediaItem.Type.NEWS));
		if (cacheListener != null)
		{
			// The row's MediaItem goes along as the caller object, so the listener can find the
			// row's view by its id tag.
			ImageCache.retreiveImage(handler, url, cacheListener, item);
		}
		else
		{
			Handler h = handler != null ? handler : new Handler(Looper.getMainLooper());
			ImageCache.retreiveImage(h, url, new ImageCache.ImageCacheListener()
			{
				@Override
				public void onImageRetreived(String u, Bitmap bitmap, Object object)
				{
					// The view may have been recycled for another row in the meantime.
					if (bitmap != null && u != null && u.equals(imageView.getTag(R.id.media_item_image)))
						imageView.setImageBitmap(bitmap);
				}
			}, item);
		}
	}
}
