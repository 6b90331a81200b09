/*
 * Renders a profile card in the home list and lets a signed-in user replace the card's profile
 * picture. bind either asks the loader for missing profile data or fills the views: a picture
 * (from the shared cache, a remote URL or a placeholder), the name or a templated welcome message,
 * and two buttons whose labels and links come from the card's extra data, using one set of keys
 * when signed out and another when signed in. Each full bind also registers for event-bus image
 * events. A selected image is cached by adapter position and turns the left button into a SAVE
 * button, which asks for confirmation and then uploads and saves the image. Detaching from the
 * window cancels the coroutine job and clears every bus subscription.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.squareup.picasso.Picasso
import com.belravel.common.android.bus.events.UserCaptureImageEvent
import com.belravel.common.android.bus.events.UserSelectedImageEvent
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.ProgressSpinner
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.KeyValuePair
import com.belravel.common.android.util.RxBus
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.data.ProfileData
import com.belravel.nba.mobile.accounts.events.ForceRefreshCardsListEvent
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.home.recycler.utils.UserProfileImageUpdateHelper
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R as AppR
import com.belravel.nba2kleague.R

import java.util.concurrent.CancellationException

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

/**
 * Construction fails with IllegalArgumentException when viewHolderCache is null, because the
 * profile image cache comes from it. loader, provider and popup may be null, and each use of them
 * is skipped when they are.
 */
class CardSSOProfileH15ViewHolder(itemView: View,
                                  private val loader: RecyclerViewDataLoader?,
                                  internal val provider: MiscDataProvider?,
                                  viewHolderCache: ViewHolderCacheProvider?,
                                  private val popup: RedesignCardsListPopup?) : BaseViewHolder(itemView), CoroutineScope {

    private val userProfileImage = itemView.findViewById<ImageView>(AppR.id.card_sso_profile_user_profile_image)
    private val userName = itemView.findViewById<TextView>(AppR.id.card_sso_profile_user_name)
    private val button1 = itemView.findViewById<TextView>(AppR.id.card_sso_profile_button1)
    private val button2 = itemView.findViewById<TextView>(AppR.id.card_sso_profile_button2)
    private val bgImage = itemView.findViewById<ImageView>(AppR.id.card_sso_profile_bg_image)
    private val logo = itemView.findViewById<ImageView>(AppR.id.card_sso_profile_logo)
    private val welcomeMessage = itemView.findViewById<TextView>(AppR.id.card_sso_profile_welcome_message)
    private val userProfileImageEditButton = itemView.findViewById<ImageView>(AppR.id.card_sso_profile_user_profile_image_edit)
    private val spinner = itemView.findViewById<ProgressSpinner>(AppR.id.spinner)
    private val spinnerContainer = itemView.findViewById<ViewGroup>(AppR.id.spinner_frame)

    /**
     * Shared cache of circle-cropped bitmaps keyed by adapter position. It holds a picked but
     * unsaved image so that rebinding at that position keeps showing it. The entry is removed only
     * after a successful save.
     */
    private val profileImageCache: MutableMap<Int, Bitmap>
    private val userProfileImageUpdateHelper = UserProfileImageUpdateHelper()

    /**
     * Holds every RxBus registration made by bindSSOProfileData until onDetachedFromWindow clears
     * them.
     */
    private val subscription = CompositeSubscription()
    /**
     * Backs coroutineContext and is cancelled on detach. saveProfile runs in GlobalScope, so
     * cancelling this job does not stop an upload that has already started.
     */
    private var parentJob = Job()
    /**
     * Forced to false when signed out. When signed in it changes only if allowImageUpload is
     * present, so otherwise it keeps the value from an earlier bind.
     */
    private var isEditable: Boolean = false
    private lateinit var additionalData: HashMap<String, String>
    /**
     * Sent with both the upload and the save. It stays "USER" or the last value seen until a card
     * carries profileSegment.
     */
    private var profileSegment: String = "USER"
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + parentJob

    init {
        if (viewHolderCache != null)
            this.profileImageCache = viewHolderCache.h15ProfileImageCache
        else
            throw IllegalArgumentException("Must provide profile image cache")
    }

    /**
     * Styling is applied even when profile data is missing. In that case only the loader request
     * for this card and position is made.
     */
    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        if (Card.getProfileDataItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getProfileDataItem(card)?.let {
                bindSSOProfileData(it, card)
            }
        }
    }

    @SuppressLint("CheckResult")
    fun bindSSOProfileData(profileData: ProfileData, card: ShadowCard) {
        // The minor analytics type is built with an empty last argument.
        cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, "").let {
            overrideAnalyticsTypeMinor(it)
        }

        // additionalData is taken from this card on every bind, and is an empty map when the card
        // carries no extra data.
        additionalData = card.additionalCardData ?: HashMap()

        // The cache is checked first, so an unsaved picked image at this position takes priority
        // over the profile's remote image.
        if (profileImageCache.containsKey(adapterPosition) && profileImageCache[adapterPosition] != null ) {
            DLog.v("H15: Fetch image from cache")
            val bmp = profileImageCache[adapterPosition]
            userProfileImage.setImageBitmap(bmp)

        } else if (!profileData.profileImage.isNullOrBlank()) {
            // The remote image is cropped to a circle, the same as cached and placeholder images.
            Picasso.get()
                    .load(profileData.profileImage)
                    .transform(ImageViewCircleTransformer())
                    .into(userProfileImage)
        } else {
            // Used when the profile image URL is null or blank.
            Picasso.get()
                    .load(R.drawable.hi_res_player_profile_placeholder)
                    .transform(ImageViewCircleTransformer())
                    .into(userProfileImage)
        }

        userName.text = "${profileData.first} ${profileData.last}"

        if (card.style.cardImage.isNotEmpty()) {
            Picasso.get().load(card.style.cardImage.trim()).into(bgImage)
        }

        // The logo is shown only for a non-blank topLogoUrl, and the URL is trimmed before
        // loading.
        if (additionalData.containsKey("topLogoUrl") && !additionalData["topLogoUrl"].isNullOrBlank()) {
            Picasso.get().load(additionalData["topLogoUrl"]!!.trim()).into(logo)
            logo.show()
        } else {
            logo.hide()
        }

        // A non-empty welcomeMessage replaces the name line. For example, "Hi {{firstName}}
        // {{lastName}}" with first "Jo" and an empty last name becomes "Hi Jo " (with a trailing
        // space). An empty first name falls back to the h15_default_welcome_name string.
        if (additionalData.containsKey("welcomeMessage") && !additionalData["welcomeMessage"].isNullOrEmpty()) {
            userName.hide()
            var msg = additionalData["welcomeMessage"]!!
            if (msg.contains("{{firstName}}")) {
                val suffix = if (!profileData.first.isNullOrEmpty()) profileData.first else context.getString(R.string.h15_default_welcome_name)
                msg = msg.replace("{{firstName}}", suffix)
            }
            if (msg.contains("{{lastName}}")) {
                val suffix = if (!profileData.last.isNullOrEmpty()) profileData.last else ""
                msg = msg.replace("{{lastName}}", suffix)
            }
            welcomeMessage.text = msg
        } else {
            userName.show()
            welcomeMessage.hide()
        }

        // Signed-out users get the left/right keys and signed-in users the loggedIn keys. A
        // missing label hides its button.
        if (!BelravelAccountManager.isUserAuthenticated()) {
            if (additionalData.containsKey("leftLabel")) {
                button1.text = additionalData["leftLabel"]
                button1.show()
            } else {
                button1.hide()
            }
            // A listener is set only when the URL key exists. Otherwise the button keeps whatever
            // listener an earlier bind or the SAVE flow gave it.
            if (additionalData.containsKey("leftUrl")) {
                button1.setOnClickListener {
                    YCUrlResolver.get().resolveUrl(additionalData["leftUrl"], context)
                }
            }
            if (additionalData.containsKey("rightLabel")) {
                button2.text = additionalData["rightLabel"]
                button2.show()
            } else {
                button2.hide()
            }
            if (additionalData.containsKey("rightUrl")) {
                button2.setOnClickListener {
                    YCUrlResolver.get().resolveUrl(additionalData["rightUrl"], context)
                }
            }
            isEditable = false
        } else {
            if (additionalData.containsKey("loggedInLeftLabel")) {
                // card.additionalCardData is read directly here. Because the containsKey check
                // passed on additionalData, it is the same non-null map.
                button1.text = card.additionalCardData["loggedInLeftLabel"]
                button1.show()
            } else {
                button1.hide()
            }
            if (additionalData.containsKey("loggedInLeftUrl")) {
                button1.setOnClickListener {
                    YCUrlResolver.get().resolveUrl(card.additionalCardData["loggedInLeftUrl"], context)
                }
            }
            if (additionalData.containsKey("loggedInRightLabel")) {
                button2.text = card.additionalCardData["loggedInRightLabel"]
                button2.show()
            } else {
                button2.hide()
            }
            if (additionalData.containsKey("loggedInRightUrl")) {
                button2.setOnClickListener {
                    YCUrlResolver.get().resolveUrl(card.additionalCardData["loggedInRightUrl"], context)
                }
            }
            if (additionalData.containsKey("allowImageUpload")) {
                // String.toBoolean is true only for "true" in any letter case. Any other value
                // disables editing.
                isEditable = card.additionalCardData["allowImageUpload"]!!.toBoolean()
            }
        }

        if (isEditable) {
            userProfileImageEditButton.show()
        } else {
            userProfileImageEditButton.hide()
        }

        if (additionalData.containsKey("profileSegment")) {
            profileSegment = card.additionalCardData["profileSegment"]!!
        }

        // isEditable is read when the click happens, not when the listener is set. With no
        // provider the click does nothing.
        userProfileImage.setOnClickListener {
            if (isEditable) {
                provider?.let {
                    userProfileImageUpdateHelper.photoSelectionOptionsPopup(it.parentFragmentRef)
                }
            }
        }

        // Each call adds two more registrations to subscription, which are released only on
        // detach.
        handleUserCaptureImageEvent()
        handleUserSelectedImageEvent()
    }

    /**
     * Reacts to every capture event, whatever fragment it came from. It requests photo permissions
     * and relabels the left button. The button's click listener is left unchanged.
     */
    private fun handleUserCaptureImageEvent() {
        val subscriptions = RxBus.getInstance().register(
                UserCaptureImageEvent::class.java,
                Action1 { rxEvent ->
                    rxEvent?.let {
                        provider?.let { dataProvider ->
                            userProfileImageUpdateHelper.requestPhotoPermissions(dataProvider.parentFragmentRef)
                            showSaveProfileOption()
                        }
                    }
                }
        )
        subscription.add(subscriptions)
    }

    /**
     * Acts only when the event's fragmentRef matches this provider's fragment. Any exception,
     * including a null decoded image, is caught and logged, so the shown picture stays unchanged.
     */
    private fun handleUserSelectedImageEvent() {
        val subscriptions = RxBus.getInstance().register(
                UserSelectedImageEvent::class.java,
                Action1 { rxEvent ->
                    rxEvent?.let {
                        try {
                            if (provider != null && provider.parentFragmentRef == rxEvent.fragmentRef) {
                                provider.activityRef?.let { activityRef ->
                                    var bitmap = userProfileImageUpdateHelper.consumeUpdatedImage(rxEvent.imageData, activityRef)
                                    if (bitmap == null) {
                                        throw IllegalStateException("H15 card : Error loading selected image")
                                    }
                                    // If the circle transform returns null, the uncropped bitmap
                                    // is used instead.
                                    ImageViewCircleTransformer().transform(bitmap)?.let { bmp ->
                                        bitmap = bmp
                                    }
                                    userProfileImage.setImageBitmap(bitmap)
                                    // Caching by adapterPosition keeps the picked image visible
                                    // across rebinding at that position until it is saved.
                                    profileImageCache[adapterPosition] = bitmap
                                    // Installs the confirm-then-save click handler before the
                                    // button is relabelled SAVE.
                                    setProfileBitmap(bitmap)
                                    showSaveProfileOption()
                                }
                            }
                        } catch (e: Exception) {
                            DLog.e("H15 card : Error loading selected image ", e)
                            e.printStackTrace()
                        }
                    }
                }
        )
        subscription.add(subscriptions)
    }


    override fun updateCardPrimaryTextColor(color: Int) {
        userName.setTextColor(color)
        welcomeMessage.setTextColor(color)
    }

    override fun updateCardPrimaryTintTextColor(color: Int) {
        button1.setTextColor(color)
        button2.setTextColor(color)
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        // Each button gets its own GradientDrawable, with the tint color used for both color
        // arguments.
        button1.background = GradientDrawable().getStyledRectangleDrawable(color, color, 1, 5)
        button2.background = GradientDrawable().getStyledRectangleDrawable(color, color, 1, 5)
    }

    /**
     * clear() unsubscribes all registrations but leaves the CompositeSubscription usable, so a
     * later bind on this holder can register again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        parentJob.cancel(CancellationException("H15 Card VH detached/destroyed"))
        subscription.clear()
    }

    private fun showSpinner() {
        spinnerContainer.show()
        spinner.startAnimation()
    }

    private fun hideSpinner() {
        spinnerContainer.hide()
        spinner.stopAnimation()
    }

    /**
     * Changes only the label and visibility. The click behaviour comes from setProfileBitmap.
     */
    private fun showSaveProfileOption() {
        button1.show()
        button1.text = "SAVE"
    }

    /**
     * The bitmap is captured in the click listener, so confirming saves the image that was picked
     * when this handler was set. With no activity reference the click does nothing.
     */
    private fun setProfileBitmap(imageBitmap: Bitmap) {
        button1.setOnClickListener {
            provider?.activityRef?.let { activityRef ->
                val builder = AlertDialog.Builder(activityRef)
                builder.setTitle(context.getString(R.string.h15_confirmation_popup_title))
                builder.setMessage(context.getString(R.string.h15_confirmation_popup_message))
                builder.setPositiveButton(context.getString(R.string.dialog_confirm_label), confirmListener(imageBitmap))
                builder.setNegativeButton(context.getString(R.string.dialog_cancel_label), cancelListener)
                activityRef.runOnUiThread(dialogRunnable(builder))
            }
        }
    }

    /**
     * Dismisses the dialog before starting the save.
     */
    private fun confirmListener(imageBitmap: Bitmap) = DialogInterface.OnClickListener { dialog, _ ->
        dialog?.dismiss()
        saveProfile(imageBitmap)
    }

    private val cancelListener =  DialogInterface.OnClickListener { dialog, _ ->
        dialog?.dismiss()
    }

    /**
     * AlertDialog.getButton returns buttons only after show(), so both buttons are recoloured
     * inside the shown dialog.
     */
    private fun dialogRunnable(builder: AlertDialog.Builder) = Runnable {
        builder.show()?.apply {
            getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(ContextCompat.getColor(context, R.color.nav_accent_color))
            getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(ContextCompat.getColor(context, R.color.nav_accent_color))
        }
    }

    // Uploads the image, then stores the returned URL in the user's profile.
    internal fun saveProfile(imageBitmap: Bitmap) {
        // An empty URL from uploadImage counts as an upload failure: an error popup is shown and
        // no save is attempted. A non-null saveProfileImage result counts as success and a null
        // result as failure. The spinner is hidden on both of these paths.
        GlobalScope.launch(Dispatchers.Main) {
            showSpinner()
            userProfileImageUpdateHelper.convertBitmapToFile(context, imageBitmap).let {
                val imageUrl = userProfileImageUpdateHelper.uploadImage(it, profileSegment)
                if (imageUrl.isEmpty()) {
                    if(popup != null) {
                        val title = context.getString(R.string.h15_error_popup_title)
                        val message = context.getString(R.string.h15_error_popup_message)
                        popup.showMessagePopup(title,message)
                    }
                    hideSpinner()
                    return@launch
                }
                // The save request carries a single key-value pair, image_url, set to the uploaded
                // URL.
                val list = ArrayList<KeyValuePair<String>>()
                KeyValuePair("image_url", imageUrl).let { list.add(it) }
                userProfileImageUpdateHelper.saveProfileImage(list, profileSegment)?.let {
                    if(popup != null) {
                        val title = context.getString(R.string.h15_success_popup_title)
                        val message = context.getString(R.string.h15_success_popup_message)
                        popup.showMessagePopup(title,message)
                    }
                    // Dropping the cached bitmap lets the next bind load the saved remote image.
                    // The refresh event then makes the list reload.
                    profileImageCache.remove(adapterPosition)
                    resetLeftButton()
                    RxBus.getInstance().post(ForceRefreshCardsListEvent())
                } ?: run {
                    if(popup != null) {
                        val title = context.getString(R.string.h15_error_popup_title)
                        val message = context.getString(R.string.h15_error_popup_message)
                        popup.showMessagePopup(title,message)
                    }
                }
                hideSpinner()
            }
        }
    }

    /**
     * Restores the signed-in left button from the additionalData of the last bind. This replaces
     * the SAVE label and, when loggedInLeftUrl exists, the SAVE click handler as well.
     */
    private fun resetLeftButton() {
        if (additionalData.containsKey("loggedInLeftLabel")) {
            button1.text = additionalData["loggedInLeftLabel"]
            button1.show()
        } else {
            button1.hide()
        }
        if (additionalData.containsKey("loggedInLeftUrl")) {
            button1.setOnClickListener {
                YCUrlResolver.get().resolveUrl(additionalData["loggedInLeftUrl"], context)
            }
        }
    }
}
