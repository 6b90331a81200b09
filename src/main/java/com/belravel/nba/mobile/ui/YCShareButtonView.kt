/*
 * Image button that shares whatever item was last handed to it. The data and analytics resources
 * are stored on the view, and each tap builds a fresh ShareLauncher from them and opens the share
 * popup on the hosting Activity. Taps before setShareData, or from a view whose context leads to
 * no Activity, do nothing.
 */
package com.belravel.nba.mobile.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

import com.belravel.common.android.model.ShareData
import com.belravel.common.android.util.Popup
import com.belravel.nba.mobile.social.ShareLauncher
import com.belravel.nba2kleague.R

/**
 * The share icon of a media card. A tap opens the share choices (Facebook, Twitter, email, text)
 * for the item set with setShareData, reported under the card's analytics resources.
 */
class YCShareButtonView : AppCompatImageView {

    private var shareData: ShareData? = null
    private var resourceMajor: String? = null
    private var resourceMinor: String? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Every constructor runs this. It keeps an image already set through XML attributes and only
     * falls back to the share icon when there is none.
     */
    private fun init() {
        if (drawable == null) {
            setImageResource(R.drawable.icon_share_android)
        }
        contentDescription = context.getString(R.string.acc_titlebar_button_share)
        setOnClickListener { share() }
    }

    /**
     * Later calls replace the item and resources that the next tap will use.
     */
    fun setShareData(shareData: ShareData, resourceMajor: String?, resourceMinor: String?) {
        this.shareData = shareData
        this.resourceMajor = resourceMajor
        this.resourceMinor = resourceMinor
    }

    private fun share() {
        val data = shareData ?: return
        val activity = findActivity(context) ?: return
        val launcher = ShareLauncher(activity, resourceMajor, resourceMinor)
        launcher.setShareData(data)
        Popup.sharePopup(activity, launcher)
    }

    /**
     * Unwraps ContextWrapper layers, such as a theme wrapper, until an Activity is found; an
     * application context ends the loop with null.
     */
    private fun findActivity(context: Context): Activity? {
        var current: Context? = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }
}
