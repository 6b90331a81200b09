/*
 * Binds a photo, video, news, audio or multiple media item to a card with thumbnail, type overlay,
 * title, date, live badges and share button, and plays the item on click. Every view field is an
 * optional binding, and the same holder serves the no-media layout as well as the media card
 * layouts; bind does nothing when typeNoMedia is set. Read state is checked by IsItemReadTask
 * using the item id, or the group id when the id is empty, and the read overlay is shown at once
 * on click. The league passed at construction goes along when the item is played, and share clicks
 * are forwarded to a listener set through addOnShareClickListener.
 */
package com.belravel.nba.mobile.home.recycler;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.common.android.ui.recycler.ShareButtonClick;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.MediaIconFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.text.DateFormat;

class MediaRecyclerViewHolder extends Bindable<MediaItem> implements ShareButtonClick {

    @Nullable
    @BindView(R.id.media_card_title)
    TextView titleTextView;

    @Nullable
    @BindView(R.id.media_card_date)
    TextView dateTextView;

    @Nullable
    @BindView(R.id.media_card_read_overlay)
    View readOverlay;

    @Nullable
    @BindView(R.id.media_card_live_active)
    View liveActiveView;

    @Nullable
    @BindView(R.id.media_card_live)
    View liveView;

    @Nullable
    @BindView(R.id.media_card_image)
    ImageView imageView;

    @Nullable
    @BindView(R.id.card_view_media_share_button)
    ImageView shareButton;

    @Nullable
    @BindView(R.id.media_card_type_overlay)
    ImageView typeOverlay;

    /**
     * Outer card view.
     */
    private View cardView;

    /**
     * League. May be null.
     */
    private String leagueParam;

    /**
     * On click listener for the share menu.
     */
    private View.OnClickListener mShareOnClick;

    MediaRecyclerViewHolder(View cardView) {
        // A holder built this way passes a null league when the item is played.
        this(cardView, null);
    }

    MediaRecyclerViewHolder(View cardView, String league) {
        super(cardView);
        // Binding also wires the share button, when the layout has one, to onClickShareButton.
        ButterKnife.bind(this, cardView);
        this.cardView = cardView;
        this.leagueParam = league;
    }

    @Override
    @Optional
    public void bind(final MediaItem item) {
        // A no-media item gets no text, images or click listener, so a reused card keeps whatever
        // an earlier bind set.
        if (!item.typeNoMedia) {

            final Context context = cardView.getContext();

            // The generic bitmap for the item type is the placeholder; it is replaced only when
            // featureImageUrl is non-empty.
            imageView.setImageBitmap(MediaIconFactory.getGenericBitmap(context, item.type));

            // Live events skip this read check.
            if (!item.live_event) {
                if(!Config.isAFLApp() && !Config.APP_ID.equalsIgnoreCase("AHL_LV")){
                    // Do not set read icon if app is AFL or AHL_LV.
                    String itemID = null;
                    // The id falls back to the group id: an empty id with group id "g1" checks
                    // "g1"; when both are empty no task runs and the overlay keeps its old state.
                    if (TextUtils.isEmpty(item.id))
                    {
                        if (!TextUtils.isEmpty(item.groupId))
                        {
                            itemID = item.groupId;
                        }
                    } else {
                        itemID = item.id;
                    }
                    if (itemID != null) {
                        new IsItemReadTask(readOverlay, context).execute(itemID);
                    }
                }

                imageView.setImageBitmap(MediaIconFactory.getGenericBitmap(context,item.type));
            }

            // if NBA D League app, use 16:9 for all media cardview thumbnails
            if (Config.isNBADLeagueApp())
            {
                // Posted to the view's message queue, so the resize runs after this bind returns
                // rather than during it.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        UiUtils.resizeTo16x9(imageView);
                        UiUtils.resizeTo16x9(readOverlay);
                        UiUtils.resizeTo16x9(typeOverlay);
                    }
                });
            }

            // Set the type overlay
            if (item.type == MediaItem.Type.PHOTOS) {
                typeOverlay.setImageResource(MediaRecyclerViewAdapter.USE_CROPPED_MEDIA_IMAGES ? R.drawable.item_photo_overlay_state
                        : R.drawable.item_overlay_photo);
                typeOverlay.setContentDescription(context.getString(R.string.acc_card_view_media_type_photo));
                typeOverlay.setVisibility(View.VISIBLE);
            } else if (item.type == MediaItem.Type.VIDEO) {
                typeOverlay.setImageResource(MediaRecyclerViewAdapter.USE_CROPPED_MEDIA_IMAGES ? R.drawable.item_video_overlay_state
                        : R.drawable.item_overlay_video);
                typeOverlay.setContentDescription(context.getString(R.string.acc_card_view_media_type_video));
                typeOverlay.setVisibility(View.VISIBLE);
            } else if (item.type == MediaItem.Type.NEWS) {
                // News cards show an overlay only with cropped images; the uncropped layout hides
                // it.
                if (MediaRecyclerViewAdapter.USE_CROPPED_MEDIA_IMAGES) {
                    typeOverlay.setImageResource(R.drawable.item_news_overlay_state);
                    typeOverlay.setContentDescription(context.getString(R.string.acc_card_view_media_type_news));
                    typeOverlay.setVisibility(View.VISIBLE);
                } else {
                    typeOverlay.setVisibility(View.GONE);
                }
            } else if (item.type == MediaItem.Type.AUDIO) {
                typeOverlay.setImageResource(
                        MediaRecyclerViewAdapter.USE_CROPPED_MEDIA_IMAGES ? R.drawable.item_audio_overlay_state
                                : R.drawable.item_overlay_audio);
                typeOverlay.setContentDescription(context.getString(R.string.acc_card_view_media_type_audio));
                typeOverlay.setVisibility(View.VISIBLE);
            } else if (item.type == MediaItem.Type.MULTIPLE) {
                // Multiple-media items use the same drawable whether or not images are cropped.
                typeOverlay.setImageResource(R.drawable.multimedia_overlay);
                typeOverlay.setContentDescription(context.getString(R.string.acc_card_view_media_type_multi));
                typeOverlay.setVisibility(View.VISIBLE);
            } else {
                typeOverlay.setVisibility(View.GONE);
            }

            // set title
            titleTextView.setText(item.title);

            // Set date
            if (item.dateObject != null) {
                // Medium date style in the locale of the current configuration; when dateObject is
                // null the text is not cleared, so a reused card keeps the date it showed last.
                DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, context.getResources().getConfiguration().locale);
                dateTextView.setText(dateFormat.format(item.dateObject));
            }

            // LIVE TILES
            liveActiveView.setVisibility(View.GONE);
            // Both badges are hidden first so a reused card drops old badges; live_now wins over
            // live_event when both are set.
            liveView.setVisibility(View.GONE);
            if (item.live_now) {
                liveActiveView.setVisibility(View.VISIBLE);
            } else if (item.live_event) {
                liveView.setVisibility(View.VISIBLE);
            }

            // Click cardView listener
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click is recorded before the item is marked read and played.
                    AnalyticsManager.registerMediaItemClickEvent(item.getResourceMajor(),
                            item.getResourceMinor(),
                            item.id,
                            null);
                    if (!item.live_event) {
                        // Mark the item as read, except for AFL and AHL_LV apps.
                        if(!Config.isAFLApp() && !Config.APP_ID.equalsIgnoreCase("AHL_LV")){
                            // The overlay is found again from the clicked card and shown
                            // immediately, without waiting for a read check.
                            view.findViewById(R.id.media_card_read_overlay).setVisibility(View.VISIBLE);
                        }
                    }

                    // Video items are played with "VOD", every other type with null; leagueParam
                    // may be null.
                    MediaActivity.playMediaItem(context, item, item.type == MediaItem.Type.VIDEO ? "VOD" : null, leagueParam);
                }
            });


            //*** IMAGE LOGIC *****
            if (!item.featureImageUrl.isEmpty()) {

                String itemID = null;
                if(TextUtils.isEmpty(item.id)){
                    if(!TextUtils.isEmpty(item.groupId)){
                        itemID = item.groupId;
                    }
                } else {
                    itemID = item.id;
                }

                if(itemID != null)
                {
                    new IsItemReadTask(readOverlay, context).execute(itemID);
                }

                // noPlaceholder keeps the generic bitmap set above until the image arrives.
                Picasso.get().load(item.featureImageUrl).noPlaceholder().into(imageView);
                imageView.setVisibility(View.VISIBLE);
            }

            // Show the share button only when the item has a share url
            if (TextUtils.isEmpty(item.getSocial().url))
            {
                DLog.v("SHARE", "Share button being set to GONE");
                shareButton.setVisibility(View.GONE);
            } else {
                DLog.v("SHARE", "Share button being set to VISIBLE as item.getSocial().url = " + item.getSocial().url);
                shareButton.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Reached through the debounced listener set up by MediaRecyclerViewHolder_ViewBinding; does
     * nothing until a listener has been added.
     */
    @OnClick(R.id.card_view_media_share_button)
    @Optional
    void onClickShareButton(View view) {
        if (mShareOnClick != null) {
            mShareOnClick.onClick(view);
        }
    }

    @Override
    @Optional
    public void addOnShareClickListener(View.OnClickListener clickListener) {
        // Replaces any earlier listener; passing null stops share clicks being forwarded.
        mShareOnClick = clickListener;
    }
}
