/*
 * Picks a view type for each media item and creates the matching view holder, shared through one
 * static instance. Registered CustomViewTypeInjectors are asked first, in registration order, and
 * the first answer other than -1 wins; otherwise items map to inline ad, no-media or plain media.
 * createViewHolder likewise tries a creator registered for the view type before inflating a
 * built-in layout. The league parameter set on the instance is handed to every
 * MediaRecyclerViewHolder created after it is set.
 */
package com.belravel.nba.mobile.home.recycler;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.common.android.ui.recycler.CustomViewTypeInjector;
import com.belravel.common.android.ui.recycler.ViewHolderCreator;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

public class MediaItemViewFactory implements ViewHolderFactory<MediaItem> {

    public static final String TAG = MediaItemViewFactory.class.getSimpleName();

    /**
     * Keyed by view type; putting a second creator for the same type replaces the first.
     */
    private SparseArray<ViewHolderCreator<MediaItem>> mCustomViewHolderCreators = new SparseArray<>();
    /**
     * Consulted in list order; the same injector added twice is kept twice.
     */
    private ArrayList<CustomViewTypeInjector<MediaItem>> mCustomViewTypes = new ArrayList<>();

    private String leagueParam = null;

    /**
     * The built-in mapping returns only TYPE_INLINE_AD, TYPE_NO_MEDIA and TYPE_MEDIA;
     * createViewHolder treats every type other than 1 and 3 as a media card.
     */
    public final static int TYPE_INLINE_AD = 1;
    public final static int TYPE_MEDIA = 2;
    public final static int TYPE_NO_MEDIA = 3;
    public final static int TYPE_MEDIA_VIDEO = 4;
    public final static int TYPE_MEDIA_ARTICLE = 5;
    public final static int TYPE_MEDIA_AUDIO = 6;
    public final static int TYPE_MEDIA_PHOTO = 7;

    private static MediaItemViewFactory INSTANCE = new MediaItemViewFactory();

    public static MediaItemViewFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the league parameter.
     * @param league League
     */
    public void setLeagueParam(String league) {
        // Holders created earlier keep the value they were constructed with.
        leagueParam = league;
    }

    @Override
    public Bindable<MediaItem> createViewHolder(ViewGroup parent, int viewType, RecyclerView monitor) {
        Bindable<MediaItem> holder = null;

        // A registered creator may return null, which falls back to the built-in layouts; for
        // example TYPE_MEDIA_VIDEO with no creator inflates the cropped or uncropped media card,
        // chosen by USE_CROPPED_MEDIA_IMAGES.
        if (mCustomViewHolderCreators.get(viewType) != null) {
            holder = mCustomViewHolderCreators.get(viewType).create(parent, viewType, monitor);
        }

        if (holder == null) {
            if (viewType == TYPE_INLINE_AD) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_inline_ad, parent, false);
                holder = new InlineAdViewHolder(view);

            } else if (viewType == TYPE_NO_MEDIA) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_activity_list_item_no_media, parent, false);
                holder = new MediaRecyclerViewHolder(view, leagueParam);

            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        MediaRecyclerViewAdapter.USE_CROPPED_MEDIA_IMAGES ? R.layout.card_view_media
                                : R.layout.card_view_media_no_crop,
                        parent, false);
                holder = new MediaRecyclerViewHolder(view, leagueParam);
            }
        }

        return holder;
    }

    @Override
    public int getItemViewType(MediaItem item) {
        // -1 means no injector has chosen a type.
        int type = -1;

        if (mCustomViewTypes.size() > 0) {
            for (CustomViewTypeInjector<MediaItem> injector : mCustomViewTypes) {
                type = injector.getViewType(item);
                if (type != -1) {
                    break;
                }
            }
        }

        // isInlineAd is tested before typeNoMedia, so an item with both flags set becomes
        // TYPE_INLINE_AD.
        if (type == -1) {
            if (item.isInlineAd) {
                type = TYPE_INLINE_AD;

            } else if (item.typeNoMedia) {
                type = TYPE_NO_MEDIA;

            } else {
                type = TYPE_MEDIA;
            }
        }

        return type;
    }

    @Override
    public void registerCustomViewType(CustomViewTypeInjector<MediaItem> injector) {
        mCustomViewTypes.add(injector);
    }

    @Override
    public void putCustomViewHolderCreator(int viewType, ViewHolderCreator<MediaItem> creator) {
        mCustomViewHolderCreators.put(viewType, creator);
    }

}
