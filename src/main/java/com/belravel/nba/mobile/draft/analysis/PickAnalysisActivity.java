/*
 * Shows the analysis screen for one draft pick and lets the user rate the pick once and share it.
 * The base loading class gets the pick id and loading path from this class and hands back a result
 * node, which loadWithNode turns into PickDetailData. populateViews then builds the layout and
 * rating widget, and populate fills in the texts, team logo and average stars. A rating is sent as
 * a POST on a background thread; on success it is stored in SharedPreferences as an XML string of
 * "<Pick>id:rating</Pick>" entries, which later visits read to lock the widget. Most methods share
 * the fields pickId, data, rating, rated and is_rating.
 */
package com.belravel.nba.mobile.draft.analysis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.draft.results.data.Rating;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Activity for one draft pick. It acts as the click listener for the share button, the rate button
 * and the five star views, implements the four share targets of Shareable, and supplies extra
 * tracking variables through LoadingAdobeTracker.
 */
public class PickAnalysisActivity extends LoadingActivity implements View.OnClickListener, Shareable, AdobeManager.LoadingAdobeTracker
{
    /**
     * Static, so one value is shared by every instance. populate applies it in dip units to the
     * name, description and analysis text views.
     */
    public static int ARTICLE_TEXT_SIZE = -1;

    public static final int DEFAULT_ARTICLE_TEXT_SIZE = 14;

    /**
     * Intent extra key for the pick id string that onCreate reads.
     */
    public static final String EXTRA_ID = "pick analysis article extra pick id";

    /**
     * Bundle key under which the loaded PickDetailData is saved, so a recreated activity can skip
     * the reload.
     */
    public static final String SAVE_INSTANCE_NEWS_DATA = "Draft Pick Activity pick data";

    /**
     * Bundle key for pickId. On recreation it overrides the intent extra.
     */
    public static final String SAVE_INSTANCE_ARTICLE_ID = "Draft Pick Activity pick id";

    public static final String CONFIG_CHANGE_NEWS_IMAGE = "Draft Pick Activity pick image bitmap";

    public static final String PREFERENCE_ARTICLE_TEXT_SIZE = "Application settings preference article text size";

    /**
     * Null until loadWithNode runs or onCreate restores it. loadRequired reports a load only while
     * it is null, and the share and analytics methods read it.
     */
    private PickDetailData data;

    private View rootView;

    private View shareButton;

    private ImageView logoView;

    private ImageView sponsorView;

    private View rateButton;

    private View rateWidget;

    private LinearLayout ratingView;

    private View rate1;

    private View rate2;

    private View rate3;

    private View rate4;

    private View rate5;

    private View playerInfo;

    /**
     * The user's own rating. It starts at zero stars, is set from preferences by hasBeenRated, is
     * reset to three stars when rating mode starts, changes with star taps, and is the value
     * sendAsync posts.
     */
    private Rating.Stars rating = Rating.Stars.STARS_0_0;

    private String pickId;

    /**
     * Pick nodes parsed from the saved preference string by loadRatedPicks. They are read once in
     * onCreate and are not refreshed after a new rating is stored.
     */
    private ArrayList<Node> ratedIds;

    /**
     * True once this pick has a stored rating on this device. It decides whether star taps are
     * wired up and whether the rate button submits or shows the already-rated popup.
     */
    private boolean rated = false;

    /**
     * Set when the user enters rating mode or taps a star. While it is set, the next rate button
     * press submits instead of starting rating mode.
     */
    private boolean is_rating = false;

    /**
     * Raised by sendRating and lowered by endSend around the network round trip.
     */
    private boolean sending = false;

    /**
     * The raw XML kept from the preferences, so addRatedPick can splice a new entry into it and
     * write the whole string back.
     */
    private String rated_id_string;

    /**
     * Read from the draft_config node in onCreate. setDraftSponsor draws the sponsor image only
     * when this is true.
     */
    private boolean sponsor;

    /**
     * A URI string that setDraftSponsor opens through the content resolver.
     */
    private String sponsor_image;

    /**
     * Request code that ties the tweet composer result back to this activity in onActivityResult.
     */
    private static final int TWEET_COMPOSER_REQUEST_CODE = 100;

    // Saved preferences
    public static final String PREFS_FILE_NAME = "pick analysis activity preferences";
    /**
     * Key for the XML string of rated picks inside PREFS_FILE_NAME.
     */
    public static final String PREF_RATED_IDS = "pickanalysis activity preference draft pick ids";

    /*****************************************************************************************
     *****************************************************************************************
     **************************************** LIFECYCLE / SETUP ******************************
     *****************************************************************************************
     *****************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // This intent value is the default; saved instance state below can replace it.
        pickId = getIntent().getStringExtra(EXTRA_ID);

        Node draftConfig = ConfigLoader.retrieveConfig("draft_config");
        // The sponsor flag and image come from the shared draft_config, so they apply to every
        // pick.
        sponsor = draftConfig.getBooleanChildWithName("Sponsor");
        sponsor_image = draftConfig.getTextForChild("SponsorImage");

        // On recreation both data and pickId come back. Because data is then non-null,
        // loadRequired returns false and no reload is triggered.
        if(savedInstanceState != null)
        {
            data = (PickDetailData) savedInstanceState.getSerializable(SAVE_INSTANCE_NEWS_DATA);
            pickId = savedInstanceState.getString(SAVE_INSTANCE_ARTICLE_ID);
        }

        // Must run after pickId is final, since hasBeenRated matches against it. As a side effect
        // it also loads the stored star value into rating, which populateViews later draws.
        loadRatedPicks();
        rated = hasBeenRated(ratedIds, pickId);

        // Called last, so pickId, data, rated and the sponsor fields are all set before the base
        // onCreate runs.
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle state)
    {
        DLog.v("Calling Saving intances state for NewsActivity");
        // data is saved only once it has loaded; if it is still null the restored activity loads
        // again.
        if (data != null)
        {
            state.putSerializable(SAVE_INSTANCE_NEWS_DATA, data);
        }

        // Saved even when data is null, so the id survives for the reload.
        state.putString(SAVE_INSTANCE_ARTICLE_ID, pickId);
        super.onSaveInstanceState(state);
    }

    /** Sets up the titlebar and adds a share button to it */
    @Override
    protected void populateTitlebar()
    {
        super.populateTitlebar();
        // Registers this activity as the listener. onClick recognises the share press by comparing
        // against this stored view.
        shareButton = titlebar.setRightIconButton(R.drawable.icon_share_android, this, BaseConfig.RESOURCE_VERSION);

        // The accessibility description goes on the inner icon view, not on the returned button
        // container.
        shareButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_share));
    }

    /*****************************************************************************************
     *****************************************************************************************
     **************************************** LOADING ****************************************
     *****************************************************************************************
     *****************************************************************************************/

    @Override
    protected String getLoadingId()
    {
        // The pick id identifies which record the base class loads.
        return pickId;
    }

    @Override
    protected int getLoadingPath()
    {
        return R.string.LOADING_PATH_DRAFT_PICK;
    }

    @Override
    protected void loadWithNode(Node resultNode) 
    {
        // The only place a fresh network result becomes data.
        data = new PickDetailData(resultNode);
    }

    @Override
    protected boolean loadRequired()
    {
        DLog.v(data == null ? "Data is null" : "Data NOT null: articleId: " + pickId);
        // A load is needed only when nothing was restored or loaded yet.
        return data == null;
    }

    /*****************************************************************************************
     *****************************************************************************************
     **************************************** VIEWS / POPULATION *****************************
     *****************************************************************************************
     *****************************************************************************************/


    @Override
    protected void populateViews()
    {
        // Inflates the layout and caches the views that populate and the rating code use later.
        setContentView(R.layout.draft_pick_analysis_activity);
        rootView = findViewById(R.id.root);
        // Hidden until populate has filled everything in and makes it visible again.
        rootView.setVisibility(View.INVISIBLE);
        sponsorView = (ImageView)findViewById(R.id.draft_sponsor_image);
        logoView = (ImageView)rootView.findViewById(R.id.draft_player_team_logo);
        playerInfo = findViewById(R.id.draft_player_info);
        ratingView = (LinearLayout)findViewById(R.id.draft_pick_rating);
        // Hidden for now; populate shows or removes it depending on data.rating.show.
        ratingView.setVisibility(View.INVISIBLE);

        rateWidget = findViewById(R.id.draft_pick_rating_widget);
        rate1 = rateWidget.findViewById(R.id.draft_player_row_dot_user_1);
        rate2 = rateWidget.findViewById(R.id.draft_player_row_dot_user_2);
        rate3 = rateWidget.findViewById(R.id.draft_player_row_dot_user_3);
        rate4 = rateWidget.findViewById(R.id.draft_player_row_dot_user_4);
        rate5 = rateWidget.findViewById(R.id.draft_player_row_dot_user_5);
        rateButton = rateWidget.findViewById(R.id.draft_player_rate_button);
        // The rate button listener is always attached, because its handler itself checks rated and
        // shows a popup for an already-rated pick.
        rateButton.setOnClickListener(this);
        // Gone until populate applies the same show flag as the average rating.
        rateWidget.setVisibility(View.GONE);

        // Star taps are wired only for an unrated pick, so for a rated pick the stars never reach
        // onClick.
        if(!rated)
        {
            rate1.setOnClickListener(this);
            rate2.setOnClickListener(this);
            rate3.setOnClickListener(this);
            rate4.setOnClickListener(this);
            rate5.setOnClickListener(this);
        }

        // Stars are enabled from the start for an unrated pick. A star can therefore be tapped
        // before the rate button; that sets is_rating, and the next button press submits right
        // away.
        enableRating(!rated);

        if(rated)
        {
            // Draws the value hasBeenRated loaded from preferences.
            setUserStars(rating);
        }

        setDraftSponsor();
    }

    /**
     * Draws the configured sponsor image, scaled to the display width with its aspect ratio kept.
     * For example, a 600x100 image on a 1080-wide display becomes 1080 by 1080*100/600 = 180
     * pixels. The height uses integer division, so it is rounded down.
     */
    private void setDraftSponsor()
    {
        if(sponsor)
        {
            try
            {
                // Opens the URI through the content resolver. If decoding fails, bmpImage is null
                // and the sponsor view is left as the layout set it.
                Bitmap bmpImage = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(sponsor_image)));
                if (bmpImage != null)
                {
                    Bitmap bmpScaledSponsor = Bitmap.createScaledBitmap(bmpImage,
                            BaseConfig.DISPLAY_WIDTH,
                            BaseConfig.DISPLAY_WIDTH * bmpImage.getHeight() / bmpImage.getWidth(), true);
                    if (bmpScaledSponsor != null)
                    {
                        sponsorView.setImageBitmap(bmpScaledSponsor);
                        sponsorView.setVisibility(View.VISIBLE);
                    }
                }
            }
            catch (FileNotFoundException e)
            {
                // A missing sponsor file only prints a stack trace; the screen loads without the
                // sponsor image.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void populate()
    {
        // Upper-casing with Locale.US gives the same letters on every device, regardless of its
        // language setting.
        format.formatTextView(this, R.id.draft_player_name, data.name.toUpperCase(Locale.US)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
        format.formatTextView(this, R.id.draft_player_description, data.description.toUpperCase(Locale.US)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
        format.formatTextView(this, R.id.draft_player_analysis, data.analysis, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);

        // An empty or null analysis also hides its header, so no empty section is shown.
        if(data.analysis == null || "".equals(data.analysis))
        {
            findViewById(R.id.draft_player_analysis_header).setVisibility(View.GONE);
        }

        format.formatTextView(playerInfo, R.id.college, data.college);
        format.formatTextView(playerInfo, R.id.height, data.height);
        format.formatTextView(playerInfo, R.id.weight, data.weight);

        // Team logo for a light background, picked by the team tricode. A cached bitmap is set at
        // once; otherwise the image is fetched asynchronously through mainHandler and set in the
        // listener.
        String logoUrl = LogoFactory.logoUrl(data.team.tricode, LogoFactory.BackgroundType.LIGHT);
        if (ImageCache.containsImageForUrl(logoUrl))
        {
            logoView.setImageBitmap(ImageCache.cachedImageForUrl(logoUrl));
        }
        else
        {
            ImageCache.retreiveImage(mainHandler, logoUrl, new ImageCache.ImageCacheListener()
            {
                @Override
                public void onImageRetreived(String url, Bitmap image, Object attachment)
                {
                    logoView.setImageBitmap(image);
                }

            }, null);
        }

        // The title is set only when the titlebar exists.
        if (titlebar != null)
        {
            setTitle(data.title.toUpperCase(Locale.US));
        }

        // The vote count and community average come from the loaded data and are separate from the
        // user's own stars.
        format.formatTextView(ratingView, R.id.draft_pick_rating_votes, data.rating.votes);
        setAverageStars(ratingView, data.rating.stars);

        // For an already-rated pick, the rate button is labelled and hidden here.
        if(rated)
        {
            setRated();
        }

        // The single data.rating.show flag controls both the average display and the rating
        // widget.
        ratingView.setVisibility(data.rating.show ? View.VISIBLE : View.GONE);
        rateWidget.setVisibility(data.rating.show ? View.VISIBLE : View.GONE);

        // Content becomes visible only after every field above is set.
        rootView.setVisibility(View.VISIBLE);

        // Tells the tracker its extra variables are ready, which is possible only now that data is
        // loaded.
        if (AdobeManager.ADOBE_ENABLED)
        {
            super.loadedAdobeExtraVarsReady();
        }
    }

    /**
     * Turns the five star views on or off together.
     */
    private void enableRating(boolean enable)
    {
        rate1.setEnabled(enable);
        rate2.setEnabled(enable);
        rate3.setEnabled(enable);
        rate4.setEnabled(enable);
        rate5.setEnabled(enable);
    }

    @Override
    public void onClick(View clickedView)
    {
        // Sharing needs data.social, so share presses before the data has loaded are ignored.
        if(clickedView.equals(shareButton) && data != null)
        {
            Popup.sharePopup(this, this);
        }
        else if(clickedView.equals(rateButton))
        {
            // Two-step rate button. The first press enables the stars, preselects three stars,
            // relabels the button SUBMIT and shows a prompt; the next press submits. For example:
            // press, tap the fifth star, press again, and sendRating posts five stars.
            if(!rated)
            {
                // After a failed send, is_rating stays false, so the next press starts rating mode
                // again from three stars.
                if(is_rating)
                {
                    is_rating = false;
                    sendRating();
                }
                else
                {
                    enableRating(true);
                    is_rating = true;
                    rating = Rating.Stars.STARS_3_0;
                    setUserStars(rating);
                    ((Button)rateButton).setText("SUBMIT");

                    Popup.popup(this, "Rate the Pick", "Rate the pick by tapping 1-5 stars below.");
                }
            }
            else
            {
                Popup.popup(this, "Already Rated", "You have already rated this draft pick.");
            }
        }
        else if(clickedView.equals(rate1))
        {
            is_rating = true;
            if(rating != Rating.Stars.STARS_1_0)
            {
                rating = Rating.Stars.STARS_1_0;
                setUserStars(Rating.Stars.STARS_1_0);
            }
        }
        else if(clickedView.equals(rate2))
        {
            is_rating = true;
            if(rating != Rating.Stars.STARS_2_0)
            {
                rating = Rating.Stars.STARS_2_0;
                setUserStars(Rating.Stars.STARS_2_0);
            }
        }
        else if(clickedView.equals(rate3))
        {
            is_rating = true;
            if(rating != Rating.Stars.STARS_3_0)
            {
                rating = Rating.Stars.STARS_3_0;
                setUserStars(Rating.Stars.STARS_3_0);
            }
        }
        else if(clickedView.equals(rate4))
        {
            is_rating = true;
            if(rating != Rating.Stars.STARS_4_0)
            {
                rating = Rating.Stars.STARS_4_0;
                setUserStars(Rating.Stars.STARS_4_0);
            }
        }
        else if(clickedView.equals(rate5))
        {
            is_rating = true;
            if(rating != Rating.Stars.STARS_5_0)
            {
                rating = Rating.Stars.STARS_5_0;
                setUserStars(Rating.Stars.STARS_5_0);
            }
        }

        // Every click is also passed on to the base class after the handling above.
        super.onClick(clickedView);
    }

    @Override
    public void shareOnTwitter()
    {
        // The same analytics event string is registered here, when the composer opens, and in
        // onActivityResult if the tweet is posted.
        String twitterText = getResources().getString(R.string.analytics_event_minor_tweet_submit);
        AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), twitterText);

        TweetComposer.Builder builder = new TweetComposer.Builder(this)
                .text(data.social.twitter);


        try
        {
            // If data.social.url is malformed, the tweet is composed without a link.
            builder.url(new URL(data.social.url));
        }
        catch (MalformedURLException ignore)
        {
        }

        final Intent intent = builder.createIntent();
        // The result comes back to onActivityResult under TWEET_COMPOSER_REQUEST_CODE.
        startActivityForResult(intent, TWEET_COMPOSER_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the tweet composer result is handled. A RESULT_OK logs analytics and reports two
        // loyalty actions, TWEET and SHARE_CONTENT; any other result is ignored.
        if (requestCode == TWEET_COMPOSER_REQUEST_CODE)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                String twitterText = getResources().getString(R.string.analytics_event_minor_tweet_submit);
                AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), twitterText);
                LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
                LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.SHARE_CONTENT));
            }
        }
    }

    @Override
    public void shareOnFacebook()
    {
        // When Config.CANNED is set, only a confirmation popup is shown and nothing is shared.
        if(Config.CANNED)
        {
            Popup.popup(this, "Posted to Facebook", "Thanks for sharing on Facebook!");
        }
        else
        {

            String facebookText = getResources().getString(R.string.analytics_event_minor_facebook_submit);
            AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), facebookText);

            {
                // The preview image is always the default image from resources, not one from the
                // pick.
                String url = getResources().getString(R.string.facebook_url_default_image);

                Bundle paramsBundle = new Bundle();
                paramsBundle.putString("link", data.social.url);
                paramsBundle.putString("name", data.name);
                paramsBundle.putString("description", data.social.facebook);
                paramsBundle.putString("picture", url);

                // The dialog opens only if the Facebook SDK can show link content; otherwise the
                // tap does nothing beyond the analytics event.
                if (ShareDialog.canShow(ShareLinkContent.class))
                {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentTitle(data.name)
                            .setContentDescription(data.social.facebook)
                            .setImageUrl(Uri.parse(url))
                            .setContentUrl(Uri.parse(data.social.url))
                            .build();

                    shareDialog.show(linkContent);
                }

            }
        }
    }

    @Override
    public void shareInEmail()
    {
        String emailText = getResources().getString(R.string.analytics_event_minor_email_share);
        AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), emailText);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        // The recipient is left empty for the user to fill in; the body is the social text, a
        // space, then the link.
        intent.putExtra(Intent.EXTRA_EMAIL, "");
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.news_email_share_subject));
        intent.putExtra(Intent.EXTRA_TEXT, data.social.text + " " + data.social.url);
        // A chooser lets the user pick the mail app.
        startActivity(Intent.createChooser(intent, "Send email via"));
    }

    @Override
    public void shareInTextMessage()
    {
        String smsText = getResources().getString(R.string.analytics_event_minor_sms_share);
        AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), smsText);

        // Opens the messaging app with an empty address and the same text and link as the email.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.putExtra("address", "");
        sendIntent.putExtra("sms_body", data.social.text + " " + data.social.url);
        sendIntent.setType("vnd.android-dir/mms-sms");
        startActivity(sendIntent);
    }

    private void loadRatedPicks()
    {
        // Reads the private preferences file. A missing key gives an empty string.
        SharedPreferences settings = getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        rated_id_string = settings.getString(PREF_RATED_IDS, "");
        DLog.v("Rated string: " + rated_id_string);

        // An empty value is replaced with an empty root element, so the parser still gets a valid
        // document and ratedIds becomes an empty list.
        if(rated_id_string.length() == 0)
        {
            rated_id_string = "<RatedPicks></RatedPicks>";
        }

        Node rated_ids_node = NodeFactory.nodeFromBytes(rated_id_string.getBytes());
        // Only Pick children of the root are kept; each holds "id:rating" text.
        ratedIds = rated_ids_node.getChildrenWithName("Pick");
    }

    /**
     * Persists one rated-pick entry by inserting it right after the opening root tag, so the
     * newest entry comes first. For example, "<RatedPicks><Pick>12:x</Pick></RatedPicks>" plus a
     * new entry for pick 15 becomes "<RatedPicks><Pick>15:y</Pick><Pick>12:x</Pick></RatedPicks>".
     */
    private void addRatedPick(String pickNode)
    {
        SharedPreferences settings = getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        rated_id_string = rated_id_string.replace("<RatedPicks>", "<RatedPicks>" + pickNode);
        editor.putString(PREF_RATED_IDS, rated_id_string);
        // commit writes synchronously, so the entry is stored before the screen is marked rated.
        editor.commit();
    }

    /**
     * Looks for comp among the stored entries by splitting each entry's text at ":" into the pick
     * id and rating string. The first match wins, which is the newest entry since addRatedPick
     * prepends. On a match it also sets this.rating from the stored string. An empty list returns
     * false.
     */
    private boolean hasBeenRated(ArrayList<Node> ids, String comp)
    {
        for(Node n : ids)
        {
            DLog.v("Node text found: " + n.text);
            String[] tokens = n.text.split(":");
            String pickId = tokens[0];
            String rating = tokens[1];
            DLog.v("Pick id: " + pickId + " rating: " + rating);

            if(comp.equals(pickId))
            {
                this.rating = Rating.Stars.fromString(rating);
                return true;
            }
        }

        return false;
    }

    private void sendRating()
    {
        // Shows the spinner, then runs the network call off the UI thread. The result comes back
        // to the UI thread through runOnUiThread in sendAsync.
        sending = true;
        postShowSpinner();
        new Thread()
        {
            public void run()
            {
                sendAsync();
            }
        }.start();
    }

    private void sendAsync()
    {
        // The id and the rating query are appended directly to the configured path, giving base +
        // id + "?rating=" + the rating's network string.
        String base_url = BaseConfig.urlWithPath(getResources().getString(R.string.LOADING_PATH_DRAFT_PICK_RATE));

        String rate_url = base_url + data.id + "?rating=" + rating.toNetworkString();
        DLog.v("Sending rating to: " + rate_url);

        Connection conn = ConnectionFactory.getConnection(rate_url, ConnectionFactory.RequestMethod.POST, null, null, null, true, false, true);

        // Only HTTP 200 counts as success; every other code takes the failure path and leaves the
        // pick unrated.
        if(conn.code == 200)
        {
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    onSendSuccess();
                }
            });
        }
        else
        {
            final int code = conn.code;
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    onSendFailure();
                }
            });
        }
    }

    /**
     * On success: thanks the user, hides the spinner, stores the entry so hasBeenRated finds this
     * pick on later visits, locks the stars, marks the screen rated, hides the rate button, then
     * calls the base refresh with false.
     */
    private void onSendSuccess()
    {
        Popup.popup(this, "Rating Sent", "Thank you for rating this draft pick!");
        endSend();
        addRatedPick("<Pick>" + data.id + ":" + rating.toNetworkString() + "</Pick>");
        enableRating(false);
        rated = true;
        setRated();
        super.refresh(false);
    }

    private void onSendFailure()
    {
        // A server error popup is shown and the spinner hidden. rated stays false, so the user can
        // try again.
        Popup.serverError(this);
        endSend();
    }

    /**
     * Reverses what sendRating set up; called on both the success and the failure path.
     */
    private void endSend()
    {
        postHideSpinner();
        sending = false;
    }

    /**
     * Relabels and disables the button, then hides it completely.
     */
    private void setRated()
    {
        ((Button)rateButton).setText("RATED");
        rateButton.setEnabled(false);
        rateButton.setVisibility(View.GONE);
    }

    /**
     * Draws the community average on five small star images, including half steps. For example,
     * STARS_3_5 gives full, full, full, half, empty. An unlisted value falls to default and leaves
     * the images as they are.
     */
    private void setAverageStars(View parent, Rating.Stars rating)
    {
        switch(rating)
        {
            case STARS_0_0:
                format.formatImageView(parent, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_empty);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_empty);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_empty);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
                break;
            case STARS_0_5:
                format.formatImageView(parent, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_half);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_empty);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_empty);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
                break;
            case STARS_1_0:
                format.formatImageView(parent, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_empty);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_empty);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
                break;
            case STARS_1_5:
                format.formatImageView(parent, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_half);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_empty);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
                break;
            case STARS_2_0:
                format.formatImageView(parent, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_empty);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
                break;
            case STARS_2_5:
                format.formatImageView(parent, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_half);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
                break;
            case STARS_3_0:
                format.formatImageView(parent, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_full);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
                break;
            case STARS_3_5:
                format.formatImageView(parent, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_full);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_half);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
                break;
            case STARS_4_0:
                format.formatImageView(parent, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_full);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_full);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
                break;
            case STARS_4_5:
                format.formatImageView(parent, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_full);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_full);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_half);
                break;
            case STARS_5_0:
                format.formatImageView(parent, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_full);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_full);
                format.formatImageView(parent, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_full);
                break;
            default:
                break;
        }
    }

    /**
     * Draws the user's own rating on the five large star views, looked up from the activity. Only
     * whole values change the images; half values and default leave them as they were, since the
     * picker can only produce whole stars.
     */
    private void setUserStars(Rating.Stars rating)
    {
        switch(rating)
        {
            case STARS_0_0:
                format.formatImageView(this, R.id.draft_player_row_dot_user_1, R.drawable.rating_star_l_empty);
                format.formatImageView(this, R.id.draft_player_row_dot_user_2, R.drawable.rating_star_l_empty);
                format.formatImageView(this, R.id.draft_player_row_dot_user_3, R.drawable.rating_star_l_empty);
                format.formatImageView(this, R.id.draft_player_row_dot_user_4, R.drawable.rating_star_l_empty);
                format.formatImageView(this, R.id.draft_player_row_dot_user_5, R.drawable.rating_star_l_empty);
                break;
            case STARS_1_0:
                format.formatImageView(this, R.id.draft_player_row_dot_user_1, R.drawable.rating_star_l_full);
                format.formatImageView(this, R.id.draft_player_row_dot_user_2, R.drawable.rating_star_l_empty);
                format.formatImageView(this, R.id.draft_player_row_dot_user_3, R.drawable.rating_star_l_empty);
                format.formatImageView(this, R.id.draft_player_row_dot_user_4, R.drawable.rating_star_l_empty);
                format.formatImageView(this, R.id.draft_player_row_dot_user_5, R.drawable.rating_star_l_empty);
                break;
            case STARS_2_0:
                format.formatImageView(this, R.id.draft_player_row_dot_user_1, R.drawable.rating_star_l_full);
                format.formatImageView(this, R.id.draft_player_row_dot_user_2, R.drawable.rating_star_l_full);
                format.formatImageView(this, R.id.draft_player_row_dot_user_3, R.drawable.rating_star_l_empty);
                format.formatImageView(this, R.id.draft_player_row_dot_user_4, R.drawable.rating_star_l_empty);
                format.formatImageView(this, R.id.draft_player_row_dot_user_5, R.drawable.rating_star_l_empty);
                break;
            case STARS_3_0:
                format.formatImageView(this, R.id.draft_player_row_dot_user_1, R.drawable.rating_star_l_full);
                format.formatImageView(this, R.id.draft_player_row_dot_user_2, R.drawable.rating_star_l_full);
                format.formatImageView(this, R.id.draft_player_row_dot_user_3, R.drawable.rating_star_l_full);
                format.formatImageView(this, R.id.draft_player_row_dot_user_4, R.drawable.rating_star_l_empty);
                format.formatImageView(this, R.id.draft_player_row_dot_user_5, R.drawable.rating_star_l_empty);
                break;
            case STARS_4_0:
                format.formatImageView(this, R.id.draft_player_row_dot_user_1, R.drawable.rating_star_l_full);
                format.formatImageView(this, R.id.draft_player_row_dot_user_2, R.drawable.rating_star_l_full);
                format.formatImageView(this, R.id.draft_player_row_dot_user_3, R.drawable.rating_star_l_full);
                format.formatImageView(this, R.id.draft_player_row_dot_user_4, R.drawable.rating_star_l_full);
                format.formatImageView(this, R.id.draft_player_row_dot_user_5, R.drawable.rating_star_l_empty);
                break;
            case STARS_5_0:
                format.formatImageView(this, R.id.draft_player_row_dot_user_1, R.drawable.rating_star_l_full);
                format.formatImageView(this, R.id.draft_player_row_dot_user_2, R.drawable.rating_star_l_full);
                format.formatImageView(this, R.id.draft_player_row_dot_user_3, R.drawable.rating_star_l_full);
                format.formatImageView(this, R.id.draft_player_row_dot_user_4, R.drawable.rating_star_l_full);
                format.formatImageView(this, R.id.draft_player_row_dot_user_5, R.drawable.rating_star_l_full);
                break;
            case STARS_0_5:
                break;
            case STARS_1_5:
                break;
            case STARS_2_5:
                break;
            case STARS_3_5:
                break;
            case STARS_4_5:
                break;
            default:
                break;
        }
    }

    /*****************************************************************************************
     *****************************************************************************************
     **************************************** ANALYTICS **************************************
     *****************************************************************************************
     *****************************************************************************************/

    @Override
    protected int getAnalyticsMajorResource() {
        // Analytics major category resource for this screen.
        return R.string.analytics_res_major_draft_player;
    }

    @Override
    public String getAnalyticsMinorString() {
        // The minor analytics string is the pick id, which every share event above reports.
        return pickId;
    }

    @Override
    protected String getAdobePageDetail()
    {
        // Page detail is the player's name, so this needs data to have loaded.
        return data.name;
    }

    @Override
    public HashMap<String, Object> getLoadedAdobeExtraVars()
    {
        // No extra tracking variables are added; the map is always empty.
        HashMap<String, Object> result = new HashMap<String, Object>();

        return result;

    }
}
