/*
 * Fetches a media feed and turns it into rows. loadMediaItems ignores a path it already has, runs
 * fetchMediaItems on an IO thread and hands the items to showItems on the main thread. showItems,
 * itemView and addMoreRow are protected so that subclasses can lay the items out differently while
 * reusing the cells and the More row. loadedPath is cleared whenever a load fails or is cut short,
 * so the same path can be loaded again.
 */
package com.belravel.nba.mobile.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.MediaIconFactory;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * A media list inside a Table card: loads a media feed and shows one row per item (thumbnail,
 * title, date); a row plays its item. With a "more" link set, a More row at the end opens it.
 */
public class MediaItemListView extends LinearLayout {

    /**
     * Read only when the rows are built, so it has to be set before a load finishes to get a More
     * row.
     */
    protected String moreYCUrl;
    private Subscription subscription;
    /**
     * Set as soon as a load starts, so repeating the call while that load is still running is also
     * ignored.
     */
    private String loadedPath;

    public MediaItemListView(Context context) {
        super(context);
        init();
    }

    public MediaItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediaItemListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    public void setYCURL(String ycUrl) {
        this.moreYCUrl = ycUrl;
    }

    /**
     * Loads the media feed at the path (relative to the data server) and shows its items. Loading
     * the path already shown does nothing.
     */
    public void loadMediaItems(final String path) {
        // An empty path leaves the current rows as they are.
        if (TextUtils.isEmpty(path) || path.equals(loadedPath)) {
            return;
        }
        loadedPath = path;
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = Observable.fromCallable(new Callable<List<MediaItem>>() {
            @Override
            public List<MediaItem> call() throws Exception {
                return fetchMediaItems(path);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MediaItem>>() {
                    @Override
                    public void call(List<MediaItem> items) {
                        showItems(items);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error the old rows stay, and loadedPath is cleared so that the same
                        // path can be tried again.
                        loadedPath = null;
                    }
                });
    }

    /**
     * Static and free of view state. It flattens the feed's groups into one list in their original
     * order, and an unsuccessful response gives an empty list.
     */
    static List<MediaItem> fetchMediaItems(String path) {
        List<MediaItem> items = new ArrayList<>();
        Connection conn = ConnectionFactory.getConnection(Config.getBaseUrl() + path, ConnectionFactory.RequestMethod.GET,
                null, null, null, true, true, true);
        if (conn.data != null && conn.successfulResponse()) {
            MediaData mediaData = new MediaData(NodeFactory.nodeFromBytes(conn.data));
            for (MediaGroup group : mediaData) {
                for (MediaItem item : group) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    protected void showItems(List<MediaItem> items) {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (MediaItem item : items) {
            addView(itemView(inflater, this, item));
        }
        // Added after the items, so the More row is always last, and it appears even when the feed
        // is empty.
        addMoreRow(inflater);
    }

    protected void addMoreRow(LayoutInflater inflater) {
        // No link set, no More row.
        if (!TextUtils.isEmpty(moreYCUrl)) {
            View more = inflater.inflate(R.layout.media_item_list_more, this, false);
            more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    YCUrlResolver.get().resolveUrl(moreYCUrl, v.getContext());
                }
            });
            addView(more);
        }
    }

    protected View itemView(LayoutInflater inflater, ViewGroup parent, final MediaItem item) {
        View row = inflater.inflate(R.layout.media_item_list_row, parent, false);
        ImageView image = row.findViewById(R.id.media_item_row_image);
        TextView title = row.findViewById(R.id.media_item_row_title);
        TextView date = row.findViewById(R.id.media_item_row_date);
        title.setText(item.title);
        date.setText(item.date_string);
        // The generic icon for the item type shows first. noPlaceholder leaves that icon in place
        // until Picasso replaces it with the loaded picture.
        image.setImageBitmap(MediaIconFactory.getGenericBitmap(getContext(), item.type));
        // The thumbnail is preferred, and the full image is the fallback; the address is trimmed
        // before loading.
        String imageUrl = !TextUtils.isEmpty(item.thumbUrl) ? item.thumbUrl : item.fullImageUrl;
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.get().load(imageUrl.trim()).noPlaceholder().into(image);
        }
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaActivity.playMediaItem(v.getContext(), item, "HOME");
            }
        });
        return row;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (subscription != null) {
            // Must be read before unsubscribing, because afterwards it is always true. It is still
            // false only when the load had not finished yet.
            boolean pending = !subscription.isUnsubscribed();
            subscription.unsubscribe();
            subscription = null;
            // A load cut short, or one that never produced rows, forgets its path so that loading
            // it again after reattaching refetches. A finished load with rows keeps its path and
            // is not fetched again.
            if (pending || getChildCount() == 0) {
                loadedPath = null;
            }
        }
    }
}
