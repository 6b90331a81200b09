/*
 * Shows the written preview for one game and lets the user share it. loadWithNode turns a parsed
 * XML node into PreviewData for the current game id, and populate fills the story, date, headline
 * and image, or shows an overlay when no preview is available. The titlebar share button opens a
 * share popup with this activity as the Shareable target. The email, text message, Facebook and
 * Twitter methods each record an analytics event keyed by the game id before passing the preview's
 * social text and link to that channel. A completed tweet is reported again in onActivityResult,
 * together with loyalty actions.
 */
package com.belravel.nba.mobile.gamestats.preview;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba2kleague.R;

import java.net.MalformedURLException;
import java.net.URL;

public class PreviewActivity extends GameStatsActivity implements
        ImageCache.ImageCacheListener,
        View.OnClickListener,
        Shareable {

    /**
     * Body and date text size in dip; the headline uses 16 more. It is static, so one value
     * applies to every instance of this screen.
     */
    public static int ARTICLE_TEXT_SIZE = -1;

    /**
     * Titlebar share button; it stays null when there is no titlebar, and onClick then never
     * matches it.
     */
    private View buttonShare;

    /**
     * Request code that ties the tweet composer's result back to onActivityResult.
     */
    private static final int TWEET_COMPOSER_REQUEST_CODE = 100;

    @Override
    protected GameStatsActivityType getType() {
        return GameStatsActivityType.PREVIEW;
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        if (titlebar != null) {
            buttonShare = titlebar.setRightIconButton(R.drawable.icon_share_android, this, BaseConfig.RESOURCE_VERSION);
        }
    }

    @Override
    protected void populateViews() {
        super.populateViews();
        setContentView(R.layout.preview_activity);
    }

    @Override
    protected void loadWithNode(Node root) {
        // populate reads dataPreview.available without a null check, so this must have run before
        // it.
        dataPreview = new PreviewData(root, gameId);
    }

    @Override
    protected void populate() {
        super.populate();
        // With no article, the overlay covers the content with a not-available message instead.
        if (dataPreview.available) {
            overlayView.setVisibility(View.GONE);

            TextView contentView = format.formatTextView(this, R.id.preview_content, dataPreview.story);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
            contentView = format.formatTextView(this, R.id.preview_date, dataPreview.date);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
            contentView =  format.formatTextView(this, R.id.preview_title, dataPreview.headline);
            // The headline is 16 dip larger than the body; for example, a size of 14 gives 30.
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE + 16);
            View root = findViewById(R.id.preview_layout);
            // A cached image is shown at once. Otherwise the image view is hidden and passed as
            // the token of an asynchronous fetch, and onImageRetreived reveals it when the bitmap
            // arrives.
            if (ImageCache.containsImageForUrl(dataPreview.imageUrl)) {
                format.formatImageView(root, R.id.preview_image, ImageCache.cachedImageForUrl(dataPreview.imageUrl));
            } else {
                ImageView view = (ImageView) root.findViewById(R.id.preview_image);
                format.setViewVisibility(root, R.id.preview_image, View.INVISIBLE);
                ImageCache.retreiveImage(mainHandler, dataPreview.imageUrl, this, view);
            }
        } else {
            overlayView.setVisibility(View.VISIBLE);
            overlayLabel.setText(R.string.text_preview_not_available);
        }
        // Titlebar buttons are enabled on both branches, so the share button stays usable and
        // onClick shows the unavailable message when needed.
        enableTitlebarButtons();
    }

    public void onImageRetreived(String url, Bitmap bitmap, Object token) {
        // The token is the ImageView handed to retreiveImage in populate; any other token is
        // ignored.
        if (token instanceof ImageView) {
            ImageView imageView = (ImageView) token;
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
                // Also reveals the surrounding image container, found by id in this activity's
                // layout.
                findViewById(R.id.recap_image_layout).setVisibility(View.VISIBLE);
            }
        }
    }

    public void onClick(View v) {
        DLog.v("PREVIEW ONCLICK TYPE IS: " + getType());

        // The share action needs loaded preview data; without it the click is only forwarded to
        // the base class.
        if (v.equals(buttonShare) && (dataPreview != null)) {
            if (dataPreview.available)
                Popup.sharePopup(this, this);
            else
                Popup.popup(this, "Preview Unavailable", "This game preview will be available for sharing as soon as the article becomes available.");
        }

        // Forwarded to the base class every time, including after a share click.
        super.onClick(v);
    }

    /**
     * Records the email-share event, then opens a chooser over apps that accept ACTION_SEND, using
     * the subject from resources.
     */
    public void shareInEmail() {
        String majorAnalyticsString = getAnalyticsMajorString();
        String minorAnalyticsString = getAnalyticsMinorString();
        String eventAnalyticsString = getResources().getString(R.string.analytics_event_minor_email_share);

        AnalyticsManager.registerEvent(majorAnalyticsString, minorAnalyticsString, eventAnalyticsString);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.preview_email_share_subject));
        // Both email and text message join the social text and link with one space; for example,
        // text "Preview" and url "u" give "Preview u".
        intent.putExtra(android.content.Intent.EXTRA_TEXT, dataPreview.social.text + " " + dataPreview.social.url);
        startActivity(Intent.createChooser(intent, "Send email via"));
    }

    public void shareInTextMessage() {
        String majorAnalyticsString = getAnalyticsMajorString();
        String minorAnalyticsString = getAnalyticsMinorString();
        String eventAnalyticsString = getResources().getString(R.string.analytics_event_minor_sms_share);

        AnalyticsManager.registerEvent(majorAnalyticsString, minorAnalyticsString, eventAnalyticsString);

        // ACTION_VIEW with the mms-sms type and the sms_body extra opens a messaging app with the
        // text filled in and an empty recipient.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("address", "");
        intent.putExtra("sms_body", dataPreview.social.text + " " + dataPreview.social.url);

        intent.setType("vnd.android-dir/mms-sms");

        startActivity(intent);
    }

    @Override
    public void shareOnFacebook() {
        String majorAnalyticsString = getAnalyticsMajorString();
        String minorAnalyticsString = getAnalyticsMinorString();
        String eventAnalyticsString = getResources().getString(R.string.analytics_event_minor_facebook_submit);

        AnalyticsManager.registerEvent(majorAnalyticsString, minorAnalyticsString, eventAnalyticsString);

        Resources res = getResources();
        String imageURL = dataPreview.imageUrl;
        // Falls back to the default image resource when the preview's image URL is null or empty.
        if (imageURL == null || imageURL.length() == 0)
            imageURL = res.getString(R.string.facebook_url_default_image);

        // If the dialog cannot show link content, nothing opens, although the analytics event
        // above has already been recorded.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(dataPreview.headline)
                    .setContentDescription(dataPreview.social.facebook)
                    .setImageUrl(Uri.parse(imageURL))
                    .setContentUrl(Uri.parse(dataPreview.social.url))
                    .build();

            shareDialog.show(linkContent);
        }
    }

    @Override
    public void shareOnTwitter() {
        String majorAnalyticsString = getAnalyticsMajorString();
        String minorAnalyticsString = getAnalyticsMinorString();
        String eventAnalyticsString = getResources().getString(R.string.analytics_event_minor_tweet_submit);

        AnalyticsManager.registerEvent(majorAnalyticsString, minorAnalyticsString, eventAnalyticsString);

        TweetComposer.Builder builder = new TweetComposer.Builder(this)
                .text(dataPreview.social.twitter);
        // A link that does not parse is left out, and the tweet carries only the text.
        try {
            URL tweetURL = new URL(dataPreview.social.url);
            builder.url(tweetURL);
        } catch (MalformedURLException e) {
            //do nothing
        }
        Intent intent = builder.createIntent();
        // Started for a result so that onActivityResult can tell whether the tweet was sent.
        startActivityForResult(intent, TWEET_COMPOSER_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TWEET_COMPOSER_REQUEST_CODE) {
            // Only RESULT_OK from the composer counts. It logs the tweet-submit event again, the
            // same string logged when the composer opened, and reports both a tweet and a
            // content-share action to LoyaltyManager.
            if (resultCode == Activity.RESULT_OK) {
                String majorAnalyticsString = getAnalyticsMajorString();
                String minorAnalyticsString = getAnalyticsMinorString();
                String eventAnalyticsString = getResources().getString(R.string.analytics_event_minor_tweet_submit);

                AnalyticsManager.registerEvent(majorAnalyticsString, minorAnalyticsString, eventAnalyticsString);

                LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));

                LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.SHARE_CONTENT));
            }
        }
    }

    /**
     * String resource id for this screen's major analytics label.
     */
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gt_preview;
    }

    /**
     * The game id is the minor analytics string for every share event on this screen.
     */
    public String getAnalyticsMinorString() {
        return gameId;
    }

    protected int getLoadingPath() {
        return R.string.LOADING_PATH_GAMESTATS_PREVIEW;
    }

    /**
     * This screen shows no refresh button.
     */
    protected boolean usesRefreshButton() {
        return false;
    }
}
