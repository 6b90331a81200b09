/*
 * Binds one media card's item into the optional views of a card layout and wires the taps that
 * open, share or play it. Each view is looked up once and may be null, so every step is skipped
 * when the layout lacks that view. bind() sets text, images, visibility and fonts from the card's
 * style, then builds the click listeners. The inline video listener and the full-screen toggle
 * share page-view state with onDetachedFromWindow() through
 * NBAMobileApplication.inlineVideosViewed and shouldEndPageView, and the ImaInlineVideoPlayer and
 * inline audio manager call back into showSpinner()/hideSpinner().
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.analytics.AdobeManager
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.ProgressSpinner
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.application.NBAMobileApplication
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.ui.RoundedCardImageView
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.IsItemReadTask
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.home.recycler.PresetItemViewResolver.League
import com.belravel.nba.mobile.home.recycler.PresetItemViewResolver.League.NFL
import com.belravel.nba.mobile.home.recycler.inlinevideoplayer.ImaInlineVideoPlayer
import com.belravel.nba.mobile.media.MediaActivity
import com.belravel.nba.mobile.media.MediaIconFactory
import com.belravel.nba.mobile.ui.YCShareButtonView
import com.belravel.nba.mobile.util.config.Config
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.video.ima.FullScreenImaVideoPlayerActivity
import com.belravel.nba.mobile.video.ima.ImaVideoView
import com.belravel.nba2kleague.R
import java.io.Serializable
import java.util.Locale

open class BaseMediaViewHolder(itemView: View, val provider: MiscDataProvider?) : BaseViewHolder(itemView){
	protected val mediaTitle: TextView? = itemView.findViewById(R.id.card_media_title)
	protected val mediaImage: ImageView? = itemView.findViewById(R.id.card_media_image)
	protected val mediaAuthor: TextView? = itemView.findViewById(R.id.card_media_author)
	protected val mediaDuration: TextView? = itemView.findViewById(R.id.card_media_duration)
	protected val mediaOverlayIcon: ImageView? = itemView.findViewById(R.id.card_media_overlay_icon)
	protected val mediaSponsorImage: ImageView? = itemView.findViewById(R.id.card_media_sponsor_logo)
	protected val mediaFullScreenVideoToggle: ImageView? = itemView.findViewById(R.id.card_media_full_screen_toggle)
	protected val mediaLabel : TextView? = itemView.findViewById(R.id.card_media_label)
	protected val mediaTitleContainer : ViewGroup? = itemView.findViewById(R.id.card_media_title_container)
	protected val shareButton: YCShareButtonView? = itemView.findViewById(R.id.card_media_share_button)
	protected val mediaDate: TextView? = itemView.findViewById(R.id.card_media_date)
	protected val mediaReadOverlay: View? = itemView.findViewById(R.id.card_media_read_overlay)
	/**
	 * Inline playback in bind() and in the inline video listener only runs when this container,
	 * progressSpinner and spinnerContainer were all found.
	 */
	val inlineMediaViewContainer: ViewGroup? = itemView.findViewById(R.id.card_media_inline_video_player_container)
	val progressSpinner: ProgressSpinner? = itemView.findViewById(R.id.video_spinner)
	val spinnerContainer: ViewGroup? = itemView.findViewById(R.id.video_spinner_frame)

	protected val roundedCardImageView: RoundedCardImageView? = itemView.findViewById(com.belravel.nba.mobileapp.R.id.card_media_rounded_image_container)

	private val mediaDescription : TextView? = itemView.findViewById(R.id.card_media_desc)

	var durationTextEnabled = false

	var liveIndicatorEnabled = false

	protected val mediaLiveIndicator: ImageView? = itemView.findViewById(R.id.card_media_live_indicator)

	/**
	 * Empty until bind() runs. onDetachedFromWindow() matches the playing inline video and audio
	 * against this id and keys the page-view map with it.
	 */
	var mMediaItemId = ""

	// Determines if the pageview end events should be called
	var shouldEndPageView = true

	/**
	 * Set on every bind(); both actions must be read only after bind() has run at least once.
	 */
	lateinit var inlineVideoAction: View.OnClickListener

	lateinit var inlineAudioAction: View.OnClickListener

	lateinit var inlineAnalyticsKey: String

	/**
	 * Must be assigned before bind() resumes inline audio for this item, because that path invokes
	 * it and a lateinit read fails if it is unset.
	 */
	lateinit var inlineMediaPlaybackPreAction: ()-> Unit

	lateinit var inlineMediaPlaybackPauseAction: ()-> Unit

	override fun bind(card: ShadowCard) {
		val mediaItem = Card.getMediaItem(card) ?: return
		// Stamps the card's major onto the item, so later click events and the share button report
		// it.
		mediaItem.resourceMajor = cardView.major
		mMediaItemId = mediaItem.id

		overrideAnalyticsTypeMinor(
			cardView.getRedesignAnalyticsReporter().buildAnalyticsTypeMinor(
				card.contentType,
				card.analyticsId,
				card.carouselPosition,
				mediaItem.id
			)
		)


		// With showTitleUppercase, "Final score" becomes "FINAL SCORE" in the default locale.
		if (card.style.showTitleUppercase) {
			mediaTitle?.text = mediaItem.title.uppercase(Locale.getDefault())
		} else {
			mediaTitle?.text = mediaItem.title
		}

		mediaImage?.let {
			// The generic type bitmap is set first, and noPlaceholder() leaves it in place until
			// the remote image loads, so a reused holder never shows the previous card's picture.
			it.setImageBitmap(MediaIconFactory.getGenericBitmap(context, mediaItem.type))
			if (mediaItem.fullImageUrl?.isNotBlank() == true) {
				Picasso.get().load(mediaItem.fullImageUrl!!.trim()).noPlaceholder().into(mediaImage)
			}
		}

		mediaReadOverlay?.let { readOverlay->
			if (provider?.inlineAudioManager?.isPlaying != true && !mediaItem.live_event) {
				// The item id is preferred and groupId is the fallback. With neither, the overlay
				// is hidden and no task is started.
				val itemIdHint: String? = if (!TextUtils.isEmpty(mediaItem.id)) {
					mediaItem.id ?: ""
				} else if (!TextUtils.isEmpty(mediaItem.groupId)) {
					mediaItem.groupId ?: ""
				} else {
					null
				}

				if (itemIdHint != null) {
					val readCheckTask = IsItemReadTask(readOverlay, context)
					readCheckTask.execute(itemIdHint)
				} else {
					readOverlay.hide()
				}
			}
		}

		mediaAuthor?.let {
			if (card.style.showMediaAuthor) {
				it.text = mediaItem.author
				it.show()
			} else {
				it.hide()
			}
		}

		mediaDescription?.let {
			if (card.style.showMediaDescription) {
				it.text = mediaItem.description
				it.show()
			}
			else {
				it.hide()
			}
			// TextView.getMaxLines() returns -1 when no line limit is set. Otherwise, with
			// maxLines 2, minLines becomes 2, so every carousel card reserves the same height.
			if (card.cardType == Card.CardType.Carousel && it.maxLines != -1) {
				it.minLines = it.maxLines
			}
		}


		mediaDuration?.apply {
			// Duration shows only for video or audio with a nonzero length. durationTextEnabled is
			// only ever set true here.
			if ((mediaItem.type == MediaItem.Type.VIDEO || mediaItem.type == MediaItem.Type.AUDIO) &&
				mediaItem.durationMillis != 0L
			) {
				text = mediaItem.formattedMediaDuration
				show()
				durationTextEnabled = true
			} else {
				hide()
			}
		}


		mediaLabel?.let {
			if (card.style.showMediaTypeLabel) {
				if (card.style.mediaTypeIndicatorLabel.isNotBlank()) {
					it.text = card.style.mediaTypeIndicatorLabel
				} else {
					// Example: with a blank indicator label and a live item whose style enables
					// the live indicator, the label reads "LIVE" when USE_LIVE_ASSET_MEDIA_CARDS
					// is false. When it is true, the label shows the type and the live icon below
					// is shown instead.
					if (mediaItem.live_now && card.style.liveIndicatorEnabled && !Config.USE_LIVE_ASSET_MEDIA_CARDS) {
						it.text = "LIVE"
					} else {
						it.text = MediaItem.Type.toCardLabel(mediaItem.type)
					}
				}

				it.show()
			} else {
				it.hide()
			}
		}

		mediaDate?.apply {
			if (card.style.showDate) {
				show()
			} else {
				hide()
			}
		}

		mediaLiveIndicator?.let {
			if (mediaItem.live_now && card.style.liveIndicatorEnabled && Config.USE_LIVE_ASSET_MEDIA_CARDS) {
				it.show()
				liveIndicatorEnabled = true
			} else {
				it.hide()
			}
		}

		mediaOverlayIcon?.let {
			val iconView: View = it
			// Hidden first, so that on a reused holder items other than video or audio show no
			// icon.
			iconView.hide()
			when (mediaItem.type) {
				MediaItem.Type.VIDEO -> {
					it.setImageResource(R.drawable.video_play_button_alt)
					iconView.show()
				}
				MediaItem.Type.AUDIO -> {
					it.setImageResource(R.drawable.audio_button_alt)
					iconView.show()
				}
				else -> {}
			}
		}

		mediaSponsorImage?.let {
			// Requires sponsorLogoUrl to be non-null, or the assertion throws. Without a logo URL
			// the view is hidden, so a reused holder shows no earlier card's logo.
			if (card.style.sponsorLogoUrl!!.trim().isNotEmpty()) {
				Picasso.get().load(card.style.sponsorLogoUrl!!.trim()).into(mediaSponsorImage)
				it.show()
			} else {
				it.hide()
			}
		}

		provider?.let {
			// When the audio manager is already playing this item, the container is rebuilt with
			// its controller view and the spinner so playback state survives rebinding.
			if (it.inlineAudioManager.isPlaying && mMediaItemId.isNotEmpty() && it.inlineAudioManager.playingMediaItemId.equals(mediaItem.id)) {
				if(inlineMediaViewContainer != null && progressSpinner != null && spinnerContainer != null) {
					inlineMediaPlaybackPreAction.invoke()
					inlineMediaViewContainer.removeAllViews()
					inlineMediaViewContainer.addView(it.inlineAudioManager.inflateAudioControllerView(inflater, inlineMediaViewContainer))
					inlineMediaViewContainer.addView(spinnerContainer)
					it.inlineAudioManager.maintainVHInlinePlayingState(context, mediaItem)
						.setShowSpinnerAction { showSpinner() }
						.setHideSpinnerAction { hideSpinner() }
						.setParentActivity(it.activityRef)
						.setOnPauseBehavior { inlineMediaPlaybackPauseAction.invoke() }
						.continueInlineAudioPlayBack()
				}
			}
		}

		// One listener serves the whole card, the image and the rounded image, so every tap goes
		// through handleGenericOnClickAction().
		val clickListener: View.OnClickListener = View.OnClickListener { handleGenericOnClickAction(mediaItem) }
		setCardOnClickAction(clickListener)

		mediaImage?.setOnClickListener(clickListener)

		roundedCardImageView?.setOnClickListener(clickListener)

		cardView.isInlineVideo = card.style.inlineVideoEnabled

		inlineVideoAction = View.OnClickListener {

			// Outside NFL, a tap behaves like a normal card tap and opens the item.
			if (League.getLeague() != NFL) {
				handleGenericOnClickAction(mediaItem)
				return@OnClickListener
			}
			// A tap on the item that is already playing inline is ignored, so playback does not
			// restart.
			if (ImaInlineVideoPlayer.isPlaying() && ImaInlineVideoPlayer.getPlayingMediaItemId() == mediaItem.id) {
				return@OnClickListener
			}
			if (inlineMediaViewContainer != null && progressSpinner != null && spinnerContainer != null) {
				MediaActivity.markItemAsRead(mediaItem, context)

				// Any inline audio is stopped before video starts.
				provider?.inlineAudioManager?.stopCurrentAudioPlayBackIfExists()

				// Only create the analytics w/ key value pairs once
				if (!NBAMobileApplication.inlineVideosViewed.containsKey(mMediaItemId)) {

					// Before this item's first inline view, the page view of each item already in
					// the map is ended. Entries are not removed here.
					for ((key) in NBAMobileApplication.inlineVideosViewed) {
						AnalyticsManager.endPageView(NBAMobileApplication.inlineVideosViewed[key])
						DLog.v("INLINE_VIDEO", "Pageview ended")
					}

					AnalyticsManager.registerCardViewClickEvent(cardView.major, cardView.minor, cardView.typeMinor, Config.APP_ID)
					AnalyticsManager.registerMediaItemClickEvent(
						mediaItem.resourceMajor,
						mediaItem.resourceMinor,
						mediaItem.id,
						null,
					)

					inlineAnalyticsKey = AnalyticsManager.startPageView(
						context.resources.getString(R.string.analytics_res_major_inline_video),
						mMediaItemId,
						null,
						null,
					)

					// Recording the key makes later taps on this item skip the analytics block.
					// onDetachedFromWindow() ends the page view and removes the entry.
					NBAMobileApplication.inlineVideosViewed[mMediaItemId] = inlineAnalyticsKey
					if (AdobeManager.ADOBE_ENABLED) {
						AdobeManager.trackPageView(context.resources.getString(R.string.analytics_res_major_inline_video), null, null)
					}
					DLog.v("INLINE_VIDEO", "Pageview started")
				}

				inlineMediaPlaybackPreAction?.invoke()
				inlineMediaViewContainer.removeAllViews()
				// The new video view fills the container. The spinner and the full-screen toggle
				// are added after it so they are drawn above it.
				val videoView = ImaVideoView(context)
				val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

				videoView.layoutParams = params

				inlineMediaViewContainer.addView(videoView)
				inlineMediaViewContainer.addView(spinnerContainer)
				inlineMediaViewContainer.addView(mediaFullScreenVideoToggle!!)

				// The player is given callbacks into this holder for the spinner, the toggle and
				// pause, and preroll and playback start only after the view and controller are
				// attached.
				ImaInlineVideoPlayer
					.init(mediaItem, context)
					.setShowSpinnerBehavior { showSpinner() }
					.setHideSpinnerBehavior { hideSpinner() }
					.setHideFullScreenToggleBehavior { mediaFullScreenVideoToggle?.hide() }
					.setShowFullScreenToggleBehavior { mediaFullScreenVideoToggle?.show() }
					.setOnPauseBehavior { inlineMediaPlaybackPauseAction?.invoke() }
					.setVideoView(videoView)
					.setVideoViewContainer(inlineMediaViewContainer)
					.initImaController()
					.loadPrerollConfigAndPlay()
			}
		}

		// Inline audio taps currently take the same path as a normal card tap.
		inlineAudioAction = View.OnClickListener { handleGenericOnClickAction(mediaItem) }

		mediaFullScreenVideoToggle?.let { fullScreenVideoToggle ->
			if (mediaItem.type == MediaItem.Type.VIDEO && card.style.inlineVideoEnabled) {
				fullScreenVideoToggle.setOnClickListener {
					// Clearing the flag before the manual detach keeps the inline page view
					// running into the full-screen activity. onDetachedFromWindow() sets it back
					// to true at its end.
					shouldEndPageView = false
					onDetachedFromWindow()
					val intent = Intent(context, FullScreenImaVideoPlayerActivity::class.java)
					intent.putExtra("Video player activity extra media item", mediaItem as Serializable)
					intent.putExtra("Video player activity extra analytics major res", context.resources.getString(R.string.analytics_res_major_inline_video))
					intent.putExtra("Video player activity extra analytics minor res", mediaItem.id)
					intent.putExtra("Is called from Inline Player", true)
					context.startActivity(intent)
				}
			}
		}

		// The share button needs both the style flag and a shareable item. Otherwise it is hidden,
		// so a reused holder drops the previous card's button.
		if (card.style.showShareButton && mediaItem.social.isShareable) {
			shareButton?.setShareData(mediaItem, mediaItem.resourceMajor, mediaItem.resourceMinor)
			shareButton?.show()
		} else {
			shareButton?.hide()
		}

		if (card.cardType == Card.CardType.Carousel && mediaTitle?.maxLines != -1) {
			mediaTitle?.minLines = mediaTitle?.maxLines ?: 0
		}

		// Both branches set the style, so each bind takes it from the current card.
		if (card.style.mediaBoldDateLabel == true) {
			mediaDate?.apply {
				setTypeface(typeface, Typeface.BOLD)
			}
		} else {
			mediaDate?.apply {
				setTypeface(typeface, Typeface.NORMAL)
			}
		}

		if (card.style.mediaBoldTypeIndicator == true) {
			mediaLabel?.apply {
				setTypeface(typeface, Typeface.BOLD)
			}
		} else {
			mediaLabel?.apply {
				setTypeface(typeface, Typeface.NORMAL)
			}
		}

		roundedCardImageView?.apply {
			// Same placeholder-then-load order as mediaImage, applied to the rounded container's
			// image. The radius is converted from dp to pixels per the card style.
			imageView.setImageBitmap(MediaIconFactory.getGenericBitmap(this@BaseMediaViewHolder.context, mediaItem.type))
			if (mediaItem.fullImageUrl?.isNotBlank() == true) {
				Picasso.get().load(mediaItem.fullImageUrl!!.trim()).noPlaceholder().into(roundedCardImageView.imageView)
			}

			setRadius(UiUtils.dpToPixels(card.style.cardMediaThumbRadius.radiusInDp))
		}

		updateStyling(card.style)
	}

	/**
	 * The primary color goes to the title, the author and the share icon's filter. The secondary
	 * color goes to the date and the description, and the tint goes to the type label.
	 */
	override fun updateCardPrimaryTextColor(color: Int) {
		mediaTitle?.setTextColor(color)
		shareButton?.setColorFilter(color)
		mediaAuthor?.setTextColor(color)
	}

	override fun updateCardSecondaryTextColor(color: Int) {
		mediaDate?.setTextColor(color)
		mediaDescription?.setTextColor(color)
	}

	override fun updateCardPrimaryTintColor(color: Int) {
		mediaLabel?.setTextColor(color)
	}

	/**
	 * GradientDrawable defaults to a top-to-bottom orientation, so the title container fades from
	 * transparent at the top to black at the bottom, which darkens the area behind the title.
	 */
	fun applyGradient() {
		val gradient = GradientDrawable()
		gradient.shape = GradientDrawable.RECTANGLE

		gradient.colors = intArrayOf(
			Color.TRANSPARENT,
			Color.BLACK
		)

		mediaTitleContainer?.background = gradient
	}

	fun updateMediaLabels(useLargeLabels: Boolean) {
		mediaLabel?.let{
			if(useLargeLabels){
				// Sizes are in sp, the TextView.setTextSize default unit: 17 for large labels, 14
				// otherwise.
				it.textSize = 17f
			}else{
				it.textSize = 14f
			}
		}
	}

	/**
	 * Used directly and as show and hide callbacks for the inline video player and the audio
	 * manager.
	 */
	fun showSpinner(){
		spinnerContainer?.show()
		progressSpinner?.startAnimation()
	}

	fun hideSpinner(){
		spinnerContainer?.hide()
		progressSpinner?.stopAnimation()
	}

	fun handleGenericOnClickAction(mediaItem : MediaItem){
		AnalyticsManager.registerMediaItemClickEvent(
			mediaItem.resourceMajor,
			mediaItem.resourceMinor,
			mediaItem.id, null
		)

		// A non-empty clickthrough URL is resolved instead of playing the item. Otherwise the item
		// is played, with "VOD" passed only for video.
		if (!TextUtils.isEmpty(mediaItem.cardData.clickthroughURL))
			YCUrlResolver.get()?.resolveUrl(mediaItem.cardData.clickthroughURL, context)
		else MediaActivity.playMediaItem(
			context,
			mediaItem,
			if (mediaItem.type == MediaItem.Type.VIDEO) "VOD" else null,
			null
		)

		// The read overlay appears at once after a tap, except for live events.
		if(!mediaItem.live_event) {
			mediaReadOverlay?.setVisibility(View.VISIBLE)
		}

	}

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		// Stop inline video playback when this holder's item is the one playing
		if (ImaInlineVideoPlayer.isPlaying() && mMediaItemId.isNotEmpty() && ImaInlineVideoPlayer.getPlayingMediaItemId() == mMediaItemId)
			ImaInlineVideoPlayer.stopVideoPlayBackAndReleaseResources(false)

		provider?.inlineAudioManager?.handleViewHolderDetachedAction(mMediaItemId)

		// The page view is ended only for NFL, where inline video runs, and not when the
		// full-screen toggle cleared shouldEndPageView.
		if (inlineMediaViewContainer != null && League.getLeague() == NFL && shouldEndPageView) {
			if (NBAMobileApplication.inlineVideosViewed != null && NBAMobileApplication.inlineVideosViewed.containsKey(mMediaItemId)) {
				AnalyticsManager.endPageView(NBAMobileApplication.inlineVideosViewed[mMediaItemId])
				NBAMobileApplication.inlineVideosViewed.remove(mMediaItemId)
				DLog.v("INLINE_VIDEO", "Pageview ended")
			}
		}

		// Reset so that later detaches end the page view again.
		shouldEndPageView = true
		DLog.v("ViewHolder detached, clearing InlineImaVideoPlayer state")
	}

}
