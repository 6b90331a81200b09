/*
 * Fills a two-tile media card from the media list of a ShadowCard. bind reads the list and
 * registers an impression action only when the list has exactly two items. It binds item 0 into
 * tile 1 and item 1 into tile 2, hiding tile 2 when there is no second item, and then applies the
 * card style. Both tiles go through the same bindMediaItem routine, which fills the text, image,
 * live badge, read overlay, type icon, click listener and share button for one tile. The color and
 * background overrides write the same value to both tiles.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.squareup.picasso.Picasso
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.IsItemReadTask
import com.belravel.nba.mobile.media.MediaIconFactory
import com.belravel.nba.mobile.ui.YCShareButtonView
import com.belravel.nba.mobile.util.config.Config
import com.belravel.nba.mobileapp.R

import java.text.ParseException

class MediaA14ViewHolder(itemView: View) :
    BaseMediaViewHolder(itemView, null) {

    /**
     * Views for tile 1 are looked up once, at construction. The casts throw if the layout lacks an
     * id or the view has another type.
     */
    private val card1Container = itemView.findViewById(R.id.card_media_container1) as ViewGroup
    private val cardView1 = itemView.findViewById(R.id.card_media_cardview1) as CardView
    private val card1mediaTitle = itemView.findViewById(R.id.card_media_title1) as TextView
    private val card1mediaImage = itemView.findViewById(R.id.card_media_image1) as ImageView
    private val card1LiveIndicator = itemView.findViewById(R.id.card_media_live_indicator1) as ImageView
    private val card1mediaIconOverlay = itemView.findViewById(R.id.card_media_overlay_icon1) as ImageView
    private val card1date = itemView.findViewById(R.id.card_media_date1) as TextView
    private val card1ShareButton = itemView.findViewById(R.id.card_media_share_button1) as YCShareButtonView
    private val card1mediaReadOverlay = itemView.findViewById<View>(R.id.card_media_read_overlay1)

    /**
     * Tile 2 uses the same set of views as tile 1, with ids ending in 2 instead of 1.
     */
    private val card2Container = itemView.findViewById(R.id.card_media_container2) as ViewGroup
    private val cardView2 = itemView.findViewById(R.id.card_media_cardview2) as CardView
    private val card2mediaTitle = itemView.findViewById(R.id.card_media_title2) as TextView
    private val card2mediaImage = itemView.findViewById(R.id.card_media_image2) as ImageView
    private val card2LiveIndicator = itemView.findViewById(R.id.card_media_live_indicator2) as ImageView
    private val card2mediaIconOverlay = itemView.findViewById(R.id.card_media_overlay_icon2) as ImageView
    private val card2date = itemView.findViewById(R.id.card_media_date2) as TextView
    private val card2ShareButton = itemView.findViewById(R.id.card_media_share_button2) as YCShareButtonView
    private val card2mediaReadOverlay = itemView.findViewById<View>(R.id.card_media_read_overlay2)

    companion object {
        // These are positions in the card's media list: tile 1 shows item 0 and tile 2 shows item
        // 1.
        const val CARD1_MEDIA_ITEM_INDEX = 0
        const val CARD2_MEDIA_ITEM_INDEX = 1
    }

    override fun bind(card: ShadowCard) {
        val cardMediaList = Card.getMediaItems(card)

        // A null list binds neither tile and sets no impression action. Only the styling call
        // below still runs.
        cardMediaList?.let{
            // The impression action is set only for exactly two items. A list of three still binds
            // items 0 and 1, but registers no action here.
            if(cardMediaList.size == 2) {
                val card1MediaID = cardMediaList[CARD1_MEDIA_ITEM_INDEX].id
                val card2MediaID = cardMediaList[CARD2_MEDIA_ITEM_INDEX].id
                val analyticsId = card.analyticsId
                // The two media ids and the analytics id are captured now, and the lambda reports
                // them later when the impression fires.
                cardView.setCardImpCustomAction {
                    cardView.redesignAnalyticsReporter?.reportA14CardImpressionEvent(
                        cardView.major,
                        cardView.minor,
                        card1MediaID,
                        card2MediaID,
                        Config.APP_ID,
                        analyticsId
                    )
                }
            }

            // An empty list binds nothing into tile 1 and leaves tile 2 hidden by the branch
            // below.
            if(cardMediaList.isNotEmpty()) {
                bindMediaItem(
                    cardMediaList[CARD1_MEDIA_ITEM_INDEX],
                    card1mediaTitle,
                    card1date,
                    card1mediaImage,
                    card1ShareButton,
                    card1Container,
                    card.analyticsId,
                    card1mediaIconOverlay,
                    card1LiveIndicator,
                    card.style.showDate,
                    card.style.showShareButton,
                    card1mediaReadOverlay,
                    card.style.showMediaTypeLabel,
                    card.style.liveIndicatorEnabled,
                    card.style.mediaTypeIndicatorLabel
                    )
            }

            // Tile 2 is bound only when a second item exists. With a single item its container is
            // hidden, because this holder may be recycled.
            if(cardMediaList.size > 1) {
                bindMediaItem(
                    cardMediaList[CARD2_MEDIA_ITEM_INDEX],
                    card2mediaTitle,
                    card2date,
                    card2mediaImage,
                    card2ShareButton,
                    card2Container,
                    card.analyticsId,
                    card2mediaIconOverlay,
                    card2LiveIndicator,
                    card.style.showDate,
                    card.style.showShareButton,
                    card2mediaReadOverlay,
                    card.style.showMediaTypeLabel,
                    card.style.liveIndicatorEnabled,
                    card.style.mediaTypeIndicatorLabel
                   )
                // The container is shown explicitly because an earlier single-item bind may have
                // hidden it.
                card2Container.show()
            } else {
                card2Container.hide()
            }
        }

        // This runs whether or not a media list was found.
        updateStyling(card.style)
    }

    /**
     * Fills one tile from one MediaItem. The overlay arguments are nullable, and each step that
     * uses them is skipped when they are null.
     */
    private fun bindMediaItem(
        mediaItem: MediaItem,
        titleView: TextView,
        dateView: TextView,
        mediaImage: ImageView,
        shareButton: YCShareButtonView,
        container: View,
        analyticsId: String,
        mediaOverlay: ImageView?,
        liveIndicator: ImageView,
        showDate: Boolean,
        showShareButton: Boolean,
        mediaReadOverlay: View?,
        showMediaTypeLabel: Boolean,
        showLiveIndicator: Boolean,
        mediaTypeIndicatorLabel: String?
    ) {
        // This mutates the media item itself. The share data set further down passes this
        // resourceMajor back out.
        mediaItem.resourceMajor = cardView.major;

        //set title
        titleView.text = mediaItem.title

        try {
            // If formatting throws ParseException, the raw date_string is shown instead. The text
            // is set even when the date view ends up hidden.
            dateView.text = DateFormatter.formatDate(mediaItem.dateObject, DateFormatter.DATE_FORMATTER_MONTH_SHORT)
        }
        catch (e: ParseException) {
            dateView.text = mediaItem.date_string
        }

        if(showDate) {
            dateView.show()
        }
        else {
            dateView.hide()
        }

        // All three conditions must hold: the item is live now, the style enables the badge, and
        // the app config allows live cards. Otherwise the badge is hidden.
        if(mediaItem.live_now && showLiveIndicator && Config.USE_LIVE_ASSET_MEDIA_CARDS) {
            liveIndicator.show()
        }
        else {
            liveIndicator.hide()
        }

        //set image
        mediaImage.setImageBitmap(
            MediaIconFactory.getGenericBitmap(
                context,
                mediaItem.type
            )
        )

        // The generic type bitmap set above is always applied first. Picasso replaces it only for
        // a non-blank URL, and noPlaceholder keeps that bitmap from being swapped for a
        // placeholder while the image loads.
        val fullImageUrl: String? = mediaItem.fullImageUrl
        // The URL is trimmed before both the check and the load, so a whitespace-only URL such as
        // " " counts as missing.
        if(fullImageUrl != null && fullImageUrl.trim().isNotEmpty()) {
            Picasso.get().load(fullImageUrl.trim()).noPlaceholder().into(mediaImage)
        }

        //set visited state
        if(!mediaItem.live_event) {
            // The read id prefers the item id and falls back to groupId. If both are empty, readId
            // stays null and the overlay is hidden. Live events skip this whole step.
            var readId: String? = null
            if(TextUtils.isEmpty(mediaItem?.id)) {
                if(!TextUtils.isEmpty(mediaItem?.groupId)) {
                    readId = mediaItem?.groupId
                }
            } else {
                readId = mediaItem?.id
            }

            if(mediaReadOverlay!=null) {
                if(readId!=null) {
                    // The overlay and the chosen id are handed to an IsItemReadTask that is
                    // executed here.
                    IsItemReadTask(mediaReadOverlay, context).execute(readId)
                } else {
                    mediaReadOverlay.hide()
                }
            }
        }

        //set media type icon overlay
        if(mediaOverlay != null) {
            // The overlay is hidden first, so a type other than AUDIO or VIDEO leaves no icon from
            // an earlier binding of this holder.
            mediaOverlay.hide()
            when (mediaItem.type) {
                MediaItem.Type.AUDIO -> {
                    // These drawables come from the R class of another package, not from the app's
                    // R imported above.
                    mediaOverlay.setImageResource(com.belravel.nba2kleague.R.drawable.audio_button_alt)
                    mediaOverlay.show()
                }
                MediaItem.Type.VIDEO -> {
                    mediaOverlay.setImageResource(com.belravel.nba2kleague.R.drawable.video_play_button_alt)
                    mediaOverlay.show()
                }
                else -> {}
            }
        }

        //set onclick listener
        container.setOnClickListener(
            BindMediaItemClickListener(
                mediaItem = mediaItem,
                baseMediaViewHolder = this,
                mediaTitle = titleView,
                mediaDate = dateView,
                showDate = showDate,
                liveIndicatorEnabled = showLiveIndicator,
                liveIndicator = liveIndicator,
                mediaImage = mediaImage,
                mediaReadOverlay = mediaReadOverlay,
                mediaOverlay = mediaOverlay,
                container = container,
                analyticsId = analyticsId,
                showShareButton = showShareButton,
                shareButton = shareButton
            )
        )

        // The share button needs both the style flag and a shareable item. Its data includes the
        // resourceMajor stamped at the top of this method.
        if (showShareButton && mediaItem.social.isShareable) {
            shareButton.setShareData(
                shareData = mediaItem,
                resourceMajor = mediaItem.resourceMajor,
                resourceMinor = mediaItem.resourceMinor
            )
            shareButton.show()
        } else {
            shareButton.hide()
        }
    }

    /**
     * The primary color goes to both titles and also tints both share buttons.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        card1mediaTitle.setTextColor(color)
        card2mediaTitle.setTextColor(color)
        card1ShareButton.setColorFilter(color)
        card2ShareButton.setColorFilter(color)
    }

    /**
     * The secondary color applies only to the two date views.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        card1date.setTextColor(color)
        card2date.setTextColor(color)
    }

    override fun updateBackgroundAndBorderColor(
        cardBGColor: Int,
        cardBorderColor: Int,
        borderRadius: Int
    ) {
        // The radius is given in dp and converted to pixels for each CardView.
        cardView1.radius = UiUtils.dpToPixels(borderRadius).toFloat()
        cardView2.radius = UiUtils.dpToPixels(borderRadius).toFloat()

        // One drawable object, with a fixed border size of 1, is built here and assigned as the
        // background of both containers.
        val cardBackground = GradientDrawable().getStyledRectangleDrawable(
            bgColor = cardBGColor,
            borderColor = cardBorderColor,
            borderSize = 1,
            cornerRadius = borderRadius
        )

        card1Container.background = cardBackground
        card2Container.background = cardBackground
    }
}
