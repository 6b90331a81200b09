/*
 * Binds each TwitterRow to a list item showing the tweet's date, author, text and thumbnail,
 * reusing a passed-in view when there is one. Thumbnails come straight from ThumbnailCache when
 * cached, or through an asynchronous fetch posted via the stored Handler.
 */
package com.belravel.nba.mobile.twitter.list;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba2kleague.R;

/**
 * Adapter to handle loading Tweets into the list view
 */
public class TwitterAdapter extends ArrayListAdapter<TwitterRow>
{
    private Handler handler;

    public TwitterAdapter(Context ctx, Handler handler)
    {
        super(ctx);
        this.handler = handler;
    }

    @Override
    protected View getView(View v, TwitterRow item, int index) 
    {
        if (v == null)
        	v = inflate.inflate(R.layout.home_twitter_item_view, null);
        
        format.formatTextView(v, R.id.twitter_item_date, item.tweet.time);
        format.formatTextView(v, R.id.twitter_item_name, item.tweet.user);
        format.formatTextView(v, R.id.twitter_item_text, item.tweet.content);
        
        // On a miss the view is not cleared, so a reused view keeps its previous thumbnail until
        // the fetch completes. The thumbnail view is passed as the fetch parameter for the new
        // ImageCacheSetter.
        if (ThumbnailCache.containsImageForUrl(item.tweet.imageUrl))
        	format.formatImageView(v, R.id.social_item_thumb, ThumbnailCache.cachedImageForUrl(item.tweet.imageUrl));
        else 
        	ThumbnailCache.retreiveImage(handler, item.tweet.imageUrl, new ImageCacheSetter(), v.findViewById(R.id.social_item_thumb));

        v.setTag(item.tweet.content);              
        
        return v;
    }  
}
