/*
 * Shows one news article picked for a game: the fragment takes a relative box-score path,
 * downloads that box-score XML on an IO thread, reads the featured media item's id from it, and
 * only then lets the base loading fragment fetch and deliver the article as NewsData.
 * onDataAvailable fills the header views and then renders the story one of two ways: HTML goes
 * into a WebView with an injected head section and a JavaScript bridge, and anything else goes
 * into a plain TextView. The bridge reports back when the page has loaded and when ads are seen or
 * clicked, and the fragment answers with header and footer heights, screen size, platform and app
 * id. Sharing goes through a popup that calls back into the Facebook, Twitter, email and SMS
 * methods here, and the article text size is a static value shared by every instance.
 */
package com.belravel.nba.mobile.media.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageTransforms;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.NewsWebInterface;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba2kleague.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RedesignNewsArticleFragment extends RxLoadingFragment<NewsData> implements ScrollingCallbackWebView.OnScrollChangeListener,
        NewsWebInterface.WebViewDidLoadCallback, Shareable, NewsWebInterface.ParallaxAdCallbacks, NewsWebInterface.AdvIdCallback{

    /**
     * Argument key under which getInstance stores the relative box-score path; onCreate reads it
     * back, and fetchMediaItemForGame appends it to the base_url string resource.
     */
    public static final String KEY_GAME_BOX_URL = "gameBoxUrl";

    public static final String DEBUG_HTML = "<script type=\"text/javascript\">var isAndroidDebug = true;</script>";
    /**
     * Inserted right after the story's opening html tag in onDataAvailable; it declares a font
     * face loaded from the app's assets and sets two JavaScript globals that the page's scripts
     * can read.
     */
    public static final String HEAD_HTML = "<head><style>@font-face {font-family: 'AppFont';  src: url('file:///android_asset/fonts/Maven%20Pro%20Regular.otf') format('opentype');}body {font-family: 'AppFont'; color: black; }</style></head><script type=\"text/javascript\"> var android_embed_content = true; var can_player_deeplink = true;</script>";

    /**
     * These views are bound by ButterKnife in onCreateView and released by unbind in
     * onDestroyView, so code that runs after the view is gone must not touch them.
     */
    @BindView(R.id.news_image) ImageView mNewsImage;
    @BindView(R.id.news_time) TextView mNewsTime;
    @BindView(R.id.news_title) TextView mNewsTitle;
    @BindView(R.id.news_subtitle) TextView mNewsSubTitle;
    @BindView(R.id.news_content) TextView mNewsContent;
    @BindView(R.id.news_content_html) WebView mNewsContentHtml;
    @BindView(R.id.news_content_scrollview) ScrollView mNewsContentScroll;
    @BindView(R.id.news_disclaimer) TextView mDisclaimer;
    @BindView(R.id.news_date) TextView mNewsDate;
    @BindView(R.id.news_author) TextView mNewsAuthor;
    @BindView(R.id.news_author_image) ImageView mNewsAuthorImage;
    @BindView(R.id.news_web_button) View mWebButton;
    @BindView(R.id.news_header) View header;
    @BindView(R.id.news_estimated_read_time) TextView estReadTime;

    /**
     * The native block above the web content; onScrollChange scrolls it by the same delta as the
     * WebView.
     */
    @BindView(R.id.news_all_but_webview)
    View allButWebview;
    @BindView(R.id.news_article_text_larger)
    View textLargerButton;

    @BindView(R.id.news_article_text_smaller)
    View textSmallerButton;



    /**
     * The last article delivered; the click, share and reload handlers read this field, so it is
     * kept even when the view is torn down.
     */
    private NewsData mNewsData;

    /**
     * Holds the delayed reload from loadNewsWebView so that onDestroyView can cancel it before the
     * WebView is unbound.
     */
    private Subscription mLoadNewsSubscription;

    /**
     * The path is stored in the arguments Bundle rather than a field, so onCreate can still read
     * it when the fragment is re-created by the system.
     */
    public static RedesignNewsArticleFragment getInstance(String gameBoxUrl) {
        RedesignNewsArticleFragment relatedNewsFragment = new RedesignNewsArticleFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_GAME_BOX_URL, gameBoxUrl);

        relatedNewsFragment.setArguments(bundle);
        return relatedNewsFragment;
    }

    public final static int DEFAULT_ARTICLE_TEXT_SIZE = 16;
    /**
     * Mutable static shared by all instances in the process: a size changed with the plus and
     * minus buttons carries over to every article opened later.
     */
    public static int ARTICLE_TEXT_SIZE = DEFAULT_ARTICLE_TEXT_SIZE;
    public static String taboolaAdvertisingId;
    /**
     * Static bridge replaced each time an HTML story is shown; ycWebViewDidLoad,
     * ycSetAdvertisingId and GetAdvertisingIdTask all reach the bridge through this field.
     */
    static NewsWebInterface newsWebInterface;
    private String gameBoxUrl;
    private String mArticleId;
    private String analyticsMajor;
    private static String advertisingIdTask;

    /**
     * Holds the box-score fetch started in onCreate.
     */
    private CompositeSubscription gameSubscription;
    /**
     * Set only after mArticleId has been read from the box score; it gates the loadData override.
     */
    private boolean isNewsArticleIdFetched;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            gameBoxUrl = getArguments().getString(KEY_GAME_BOX_URL);
        }

        // The subscription must exist before fetchMediaItemForGame runs, because that method adds
        // the fetch to it.
        gameSubscription = new CompositeSubscription();
        // The fetch starts before super.onCreate; while the flag is still false, any loadData call
        // made in the meantime does nothing.
        fetchMediaItemForGame(gameBoxUrl);


        super.onCreate(savedInstanceState);

        // The instance survives configuration changes, so mNewsData, mArticleId and the flag are
        // kept while only the view is rebuilt.
        setRetainInstance(true);

        analyticsMajor = getString(R.string.analytics_res_major_news);
    }


    /**
     * Called a second time by fetchMediaItemForGame once the id is known; before that,
     * getLoadingIdObservable would emit a null mArticleId.
     */
    @Override
    public void loadData() {
        // Only attempt to load the data after we have the news article id.
        if (isNewsArticleIdFetched) {
            super.loadData();
        }
    }

    /**
     * The data is stored before the unbinder check, so a result that arrives while no view is
     * bound is kept for the handlers but does not touch any view.
     */
    @Override
    protected void onDataAvailable(NewsData responseData) {

        mNewsData = responseData;

        if(unbinder == null) {
            return;
        }

        // Runs only when the Application implements the analytics interface; the list alternates
        // key and value, so three pairs fill the six slots it was created with.
        if((getActivity() != null) && (getActivity().getApplicationContext() instanceof ThirdPartyAnalyticsInterface)) {
            ArrayList<String> paramsList = new ArrayList<String>(6);
            paramsList.add("article.title");
            paramsList.add(mNewsData.headline);
            paramsList.add("article.author");
            paramsList.add(mNewsData.author);

            paramsList.add("article.id");
            paramsList.add(mNewsData.id);
            ((ThirdPartyAnalyticsInterface)getActivity().getApplicationContext())
                    .trackEventWithExtras("match centre:pre match:news", paramsList);
        }

        format.formatTextView(mNewsDate, mNewsData.date, true);
        format.formatTextView(mNewsTime, mNewsData.time,true);
        format.formatTextView(mNewsAuthor, mNewsData.author, true);
        format.formatTextView(mNewsTitle, mNewsData.headline);
        estReadTime.setText(mNewsData.readTime);
        // The author image is loaded only when there is a URL; otherwise the view keeps the
        // visibility the layout gives it.
        if(!TextUtils.isEmpty(mNewsData.authorImageUrl)&&getContext()!=null) {
            Picasso.get().load(mNewsData.authorImageUrl).transform(new ImageViewCircleTransformer()).into(mNewsAuthorImage);

            mNewsAuthorImage.setVisibility(View.VISIBLE);
        }
        // The subtitle is shown only if it is longer than one character, so a single-character
        // value such as "-" stays hidden.
        if((mNewsData.subtitles!=null) && !mNewsData.subtitles.isEmpty() && mNewsData.subtitles.length() > 1) {
            mNewsSubTitle.setVisibility(View.VISIBLE);
            format.formatTextView(mNewsSubTitle, mNewsData.subtitles);
        }

        // Prefer the HTML story when one is present
        if (mNewsData.storyHtml != null && !"".equals(mNewsData.storyHtml))
        {
            mNewsContentHtml.setVisibility(View.VISIBLE);
            // Worked example: "<html><body>x</body></html>" gives 0, and substring(6) keeps
            // "<body>x</body></html>". The match is exact and case-sensitive, so a tag such as
            // "<html lang=en>" gives -1 and the whole story is appended after the injected head;
            // any text before the tag is dropped.
            int startString = mNewsData.storyHtml.indexOf("<html>");

            // Insert the app's head section right after the opening <html> tag
            mNewsData.storyHtml = "<html>" +HEAD_HTML + (startString >= 0 ? mNewsData.storyHtml.substring(startString+6) : mNewsData.storyHtml);



            // Remote inspection of the article's WebView is switched on only for debuggable builds
            // on KitKat or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && (mNewsContentHtml.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }




            // JavaScript must be enabled for the page scripts and for the YinzNativeApplication
            // bridge added below.
            mNewsContentHtml.getSettings().setJavaScriptEnabled(true);


            // Starts from the shared static size, so the reader's last choice applies to this
            // article.
            mNewsContentHtml.getSettings().setDefaultFontSize(ARTICLE_TEXT_SIZE);
            mNewsContentHtml.getSettings().setDomStorageEnabled(true);
            mNewsContentHtml.getSettings().setPluginState(WebSettings.PluginState.ON);
            // A fully transparent background lets the layout behind the WebView show through.
            mNewsContentHtml.setBackgroundColor(0x00000000);

            // Links in the article never navigate inside this WebView. App links are resolved
            // in-app, any URL containing ".pdf" is wrapped in a document-viewer app link, and
            // every other non-null URL opens in WebActivity. Returning true tells the WebView the
            // load is handled; a null URL returns false and is left to the WebView.
            mNewsContentHtml.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    DLog.v("WebViewActivity callback shouldOverride for url: " + url);

                    if ( url != null) {
                        YCUrl ycUrl =   new YCUrl(url);
                        if (ycUrl.isYCLink() && getActivity() !=null)
                        {
                            YCUrlResolver.get().resolveUrl(ycUrl, getActivity());
                            return true;
                        }
                        if (url.contains(".pdf"))
                        {
                            ycUrl =   new YCUrl("yc://feature/DOC_VIEWER/?url=" + url);
                            YCUrlResolver.get().resolveUrl(ycUrl, getActivity());
                            return true;
                        }
                        Intent intent = new Intent(getActivity(),WebActivity.class);
                        intent.putExtra("Web activity extra url",url);
                        startActivity(intent);


                        return true;
                    }

                    return false;
                }
            });



            // A new bridge is made for this WebView and stored in the static field; the page
            // script reaches it under the name YinzNativeApplication.
            newsWebInterface = new NewsWebInterface(mNewsContentHtml);
            newsWebInterface.setYcWebViewDidLoadCallback(this);
            newsWebInterface.setYcParallaxAdCallbacks(this);
            advertisingIdTask = AnalyticsManager.advertisingId;
            // The ad id may still be null here; the AdvIdCallback registered next gives the bridge
            // a way to call ycSetAdvertisingId later.
            newsWebInterface.ycSetAdvertisingId(AnalyticsManager.advertisingId);
            //Fetch advertising id, using callback
            newsWebInterface.setAdvIdCallback(this, AnalyticsManager.advertisingId);
            mNewsContentHtml.addJavascriptInterface(newsWebInterface,"YinzNativeApplication");


            mNewsContentHtml.setVerticalScrollbarOverlay(true);
            mNewsContentHtml.overlayVerticalScrollbar();

            // The base URL makes relative links and assets in the story resolve. The view is then
            // kept invisible until ycWebViewDidLoad, after the header and footer sizes have been
            // sent.
            mNewsContentHtml.loadDataWithBaseURL(mNewsData.baseUrl, mNewsData.storyHtml, "text/html", "utf-8", null);
            mNewsContentHtml.setVisibility(View.INVISIBLE);

        } else {


            // Plain-text path, used when there is no HTML story: the TextView and its ScrollView
            // are shown instead of the WebView.
            mNewsContent.setVisibility(View.VISIBLE);
            mNewsContentScroll.setVisibility(View.VISIBLE);
            format.formatTextView(mNewsContent, mNewsData.story, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
            mNewsContent.setText(mNewsData.story);
            format.formatTextView(mNewsContent, mNewsData.story, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_ARTICLE_TEXT_SIZE);
        }

        boolean inPager = getActivity() instanceof YinzActivity;

        if (mNewsData.disclaimer != null && !"".equals(mNewsData.disclaimer))
        {
            format.formatTextView(mDisclaimer, mNewsData.disclaimer, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);

        }

        // In portrait, formatImage loads the HTML story again once the header image has finished
        // loading.
        formatImage();






        // The web button is hidden for all AFL apps
        if(Config.isAFLApp()){
            mWebButton.setVisibility(View.GONE);
        } else {
            mWebButton.setVisibility(mNewsData.storyUrl.length() > 0 ? View.VISIBLE : View.GONE);

            mWebButton.setVisibility(!TextUtils.isEmpty(mNewsData.headline) ? View.VISIBLE : View.GONE);
        }

        // Reports an article view with its headline and id each time data is delivered.
        LoyaltyManager.reportAction(getActivity(), new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.VIEW_ARTICLE, mNewsData.headline, mNewsData.id));
    }

    @Override
    protected Class<NewsData> getClazz() {
        // Tells the base loading fragment which type to build from the loaded response.
        return NewsData.class;
    }

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without attaching it, because the fragment manager adds the
        // returned view to the container.
        View view = inflater.inflate(R.layout.redesign_news_list_fragment, container, false);
        // A non-null unbinder is how onDataAvailable tells that a view exists to fill.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels the pending 500 ms reload so that its callback cannot run against an unbound
        // view.
        if (mLoadNewsSubscription !=null && ! mLoadNewsSubscription.isUnsubscribed()) {
            mLoadNewsSubscription.unsubscribe();
            mLoadNewsSubscription = null;
        }
        unbinder.unbind();
        unbinder = null;

        if (gameSubscription != null && gameSubscription.isUnsubscribed()) {
            gameSubscription.unsubscribe();
        }
    }


    /**
     * Opens the full story in WebActivity, using the same url extra key as the link handler in
     * onDataAvailable, with the article id as the analytics minor value.
     */
    @OnClick(R.id.news_web_button)
    void webButtonOnClick() {
        Intent i = new Intent(getContext(), WebActivity.class);
        i.putExtra("Web activity extra title", mNewsData.headline);
        i.putExtra("Web activity extra url", mNewsData.storyUrl);

        i.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_web_news));

        i.putExtra("Web activity extra analytics minor res", mNewsData.id);
        startActivity(i);
    }

    @OnClick(R.id.share_button)
    void onClickShare() {
        // Passes this fragment as the Shareable, so the share methods below handle whichever
        // target the user picks.
        Popup.sharePopup(getActivity(),this);
    }

    /**
     * Loads the story into the WebView again after 500 ms on the main thread and hides it until
     * the bridge reports the load. The callback reads the mNewsData field at the moment it runs,
     * not the value that was emitted.
     */
    private void loadNewsWebView() {
        mLoadNewsSubscription = Observable.just(mNewsData).delay(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<NewsData>() {
            @Override
            public void call(NewsData newsData) {
                if (mNewsContentHtml !=null) {
                    mNewsContentHtml.loadDataWithBaseURL(mNewsData.baseUrl, mNewsData.storyHtml, "text/html", "utf-8", null);
                    mNewsContentHtml.setVisibility(View.INVISIBLE);
                }
            }

        });

    }


    private void formatImage() {
        // With no image URL nothing is posted, so the portrait reload through loadNewsWebView
        // never happens.
        if (!TextUtils.isEmpty(mNewsData.imageUrl)) {
            // Posting defers the work until after the view's pending layout pass.
            mNewsImage.post(new Runnable() {
                @Override
                public void run() {
                    // getResources throws when the fragment is not attached, so a fragment that
                    // was detached before the post ran stops here.
                    if(getActivity()==null) {
                        return;
                    }

                    // In landscape the image is cropped to the top and the HTML is not reloaded.
                    // In portrait the HTML is reloaded after the image load, whether that load
                    // succeeds or fails.
                    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        Picasso.get().load(mNewsData.imageUrl)
                                .transform(ImageTransforms.fullWidth(mNewsImage))
                                .transform(ImageTransforms.topCrop(mNewsImage))
                                .into(mNewsImage);
                    } else {
                        Picasso.get().load(mNewsData.imageUrl)
                                .transform(ImageTransforms.fullWidth(mNewsImage))
                                .into(mNewsImage,
                                        new Callback() {
                                            @Override
                                            public void onSuccess() {
                                                loadNewsWebView();
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                loadNewsWebView();
                                            }
                                        });
                    }
                }

            });
        }
    }

    /**
     * Ties onActivityResult to the tweet composer that shareOnTwitter starts.
     */
    private static final int TWEET_COMPOSER_REQUEST_CODE = 100;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing is recorded unless the composer returns RESULT_OK; a successful tweet logs
        // analytics and two loyalty actions, TWEET and SHARE_CONTENT.
        if (requestCode == TWEET_COMPOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), getResources().getString(R.string.analytics_event_minor_tweet_submit));
            // Only report a tweet if it was actually sent.
            LoyaltyManager.reportAction(getActivity(), new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
            LoyaltyManager.reportAction(getActivity(), new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.SHARE_CONTENT));
        }
    }

    /**
     * The native views follow the web content by the change in position; for example, a WebView
     * scroll from y=100 to y=140 calls scrollBy(0, 40).
     */
    @Override
    public void onScrollChange(WebView webView, int x, int y, int oldX, int oldY) {
        // Keep the native views scrolling along with the web view
        allButWebview.scrollBy(x - oldX, y - oldY);

    }

    /**
     * Called by the bridge once the page has loaded. The header height is read and sent first, in
     * dp, and a static listener on NewsNavigationFragment forwards the footer height whenever it
     * is reported; that listener checks the static bridge for null before using it.
     */
    @Override
    public void ycWebViewDidLoad() {
        //Call JS here to set the native header size
        if(newsWebInterface !=null&&getActivity()!=null){
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            newsWebInterface.ycSetArticleHeaderHeight(pxToDp(header.getHeight()));
            NewsNavigationFragment.setNewsNavigationHeightListener(new NewsNavigationFragment.NewsNavigationHeightListener() {
                @Override
                public void onNavigationHeightReceived(int navigationHeight) {
                    if(newsWebInterface !=null) {
                        newsWebInterface.ycSetArticleFooterHeight(pxToDp(navigationHeight));
                    }

                }
            });

            // The UI work is posted with runOnUiThread, so it runs on the main thread no matter
            // which thread the bridge calls from. The WebView becomes visible here and its
            // measured size is sent in dp.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    newsWebInterface.ycSetWindowOsandFF("Android", Config.isTabletApp ? "tablet" : "mobile");
                    //Set App Id for Parallax ads
                    newsWebInterface.ycSetAppId(AdService.PARAM_VALUE_APP_ID);
                    mNewsContentHtml.setVisibility(View.VISIBLE);

                    DLog.v("METRICS", "width = " + mNewsContentHtml.getWidth() + " and height = "
                            + mNewsContentHtml.getHeight());

                    DLog.v("METRICS", "Header height= = " + header.getHeight());

                    newsWebInterface.ycSetScreenDimensions(pxToDp(mNewsContentHtml.getWidth()),
                            pxToDp(mNewsContentHtml.getHeight()));

                }
            });
        }
    }

    /**
     * Divides by densityDpi / 160; for example, at 480 dpi the scale is 3.0, so 300 px becomes 100
     * dp. Without a context the raw pixel count comes back as a float.
     */
    public float pxToDp(int pix) {
        if (getContext() !=null) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            float scale = dm.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
            return pix / scale;
        } else {
            return pix;
        }
    }

    //Get status bar height
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the platform has no such dimension, and in that case the
        // method returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        DLog.v("METRICS", "Status bar height = " + statusBarHeight);
        return statusBarHeight;
    }

    @OnClick(R.id.news_article_text_larger)
    void makeTextLarger() {
        // The change goes into the shared static, so it also applies to articles opened later;
        // each tap adds 2, for example 16 to 18. Only the HTML view is resized.
        ARTICLE_TEXT_SIZE = ARTICLE_TEXT_SIZE +2;
        mNewsContentHtml.getSettings().setDefaultFontSize(ARTICLE_TEXT_SIZE);
    }

    @OnClick(R.id.news_article_text_smaller)
    void makeTextSmaller() {
        // Mirrors makeTextLarger in the other direction, for example 16 to 14.
        ARTICLE_TEXT_SIZE = ARTICLE_TEXT_SIZE -2;
        mNewsContentHtml.getSettings().setDefaultFontSize(ARTICLE_TEXT_SIZE);
    }

    @Override
    public void shareOnFacebook() {
        FragmentActivity activity = getActivity();
        // Analytics are recorded only when the host is a YinzActivity, using its resolver values;
        // the share itself does not depend on this check.
        if( activity != null && activity instanceof YinzActivity){
            YinzActivity yinzActivity = (YinzActivity)activity;

            String eventString  = getResources().getString(R.string.analytics_event_minor_facebook_submit);
            AnalyticsManager.registerEvent(
                    yinzActivity.getAnalyticsMajorForResolver(),
                    yinzActivity.getAnalyticsMinorForResolver(),
                    eventString);
        }

        // The link dialog opens only if the Facebook SDK reports that it can show link content; it
        // uses the headline, the image and the social URL.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentTitle(mNewsData.headline)
                    .setImageUrl(Uri.parse(mNewsData.imageUrl))
                    .setContentUrl(Uri.parse(mNewsData.social.url))
                    .build();
            shareDialog.show(content);
        }
    }

    @Override
    public void shareOnTwitter() {
        FragmentActivity activity = getActivity();
        if( activity != null && activity instanceof YinzActivity){
            YinzActivity yinzActivity = (YinzActivity)activity;

            String eventString  = getResources().getString(R.string.analytics_event_minor_tweet_submit);
            AnalyticsManager.registerEvent(
                    yinzActivity.getAnalyticsMajorForResolver(),
                    yinzActivity.getAnalyticsMinorForResolver(),
                    eventString);
        }
        // If the social URL is malformed the tweet carries only the text. The result comes back to
        // onActivityResult under TWEET_COMPOSER_REQUEST_CODE.
        TweetComposer.Builder builder = new TweetComposer.Builder(getActivity());
        builder.text(mNewsData.social.twitter);
        try {
            builder.url(new URL(mNewsData.social.url));
        } catch (MalformedURLException e) {
            // don't include url in the tweet.
        }
        startActivityForResult(builder.createIntent(), TWEET_COMPOSER_REQUEST_CODE);
    }

    @Override
    public void shareInEmail() {
        FragmentActivity activity = getActivity();
        if( activity != null && activity instanceof YinzActivity){
            YinzActivity yinzActivity = (YinzActivity)activity;

            String eventString  = getResources().getString(R.string.analytics_event_minor_email_share);
            AnalyticsManager.registerEvent(
                    yinzActivity.getAnalyticsMajorForResolver(),
                    yinzActivity.getAnalyticsMinorForResolver(),
                    eventString);
        }

        // Sends one body made of the social text, a space and the social URL, and shows a chooser
        // so the user picks the mail app.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.news_email_share_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, mNewsData.social.text + " " + mNewsData.social.url);
        startActivity(Intent.createChooser(emailIntent, "Send email via"));
    }

    @Override
    public void shareInTextMessage() {
        FragmentActivity activity = getActivity();
        if( activity != null && activity instanceof YinzActivity){
            YinzActivity yinzActivity = (YinzActivity)activity;

            String eventString  = getResources().getString(R.string.analytics_event_minor_sms_share);
            AnalyticsManager.registerEvent(
                    yinzActivity.getAnalyticsMajorForResolver(),
                    yinzActivity.getAnalyticsMinorForResolver(),
                    eventString);
        }

        // From API 23 an ACTION_SENDTO to a bare sms: URI is used; older versions use ACTION_VIEW
        // with the legacy mms-sms type. Both put the same body in the "sms_body" extra.
        if (Build.VERSION.SDK_INT >= 23) {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
            smsIntent.setData(Uri.parse("sms:"));
            smsIntent.putExtra("sms_body",mNewsData.social.text + " " + mNewsData.social.url);

            startActivity(smsIntent);


        }
        else{
            //legacy text messaging implementation
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.putExtra("address", "");
            smsIntent.putExtra("sms_body",mNewsData.social.text + " " + mNewsData.social.url);
            smsIntent.setType("vnd.android-dir/mms-sms");

            startActivity(smsIntent);

        }

    }

    /*Registers an ad impression*/
    @Override
    public void ycAdImpression(String adId) {
        // The current mArticleId is sent as the ad's context, together with the major value read
        // in onCreate.
        AnalyticsManager.registerParallaxAdImpression(analyticsMajor, mArticleId, adId, null);
    }

    @Override
    public void ycAdClick(String adId) {
        // Same values as the impression event, recorded as a click.
        AnalyticsManager.registerParallaxAdClick(analyticsMajor, mArticleId, adId, null);
    }

    /**
     * Called by the bridge through the AdvIdCallback set in onDataAvailable. It forwards
     * AnalyticsManager's current value to the page, and only when that value is non-null.
     */
    @Override
    public void ycSetAdvertisingId(String advertisingId) {
        //Pass advertising ID to JS
        if(AnalyticsManager.advertisingId !=null) {
            newsWebInterface.ycSetAdvertisingId(AnalyticsManager.advertisingId);
        }
    }

    //This AsyncTask attempts to fetch the advertisingId once a Context is available
    private static class GetAdvertisingIdTask extends AsyncTask<Context, Void, String>{
        /**
         * The Context passed to execute; it is needed by the Play Services lookup.
         */
        Context context;
        /**
         * Runs on a background thread. Any of the four caught exceptions leaves advertisingId
         * null, and null is returned.
         */
        @Override
        protected String doInBackground(Context... params) {
            AdvertisingIdClient.Info info = null;
            String advertisingId  = null;
            DLog.v("Taboola", "in GetAdvertisingIdTask doInBackground");
            try {
                context = params[0];
                info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                advertisingId = info.getId();

            } catch (GooglePlayServicesRepairableException e) {
                DLog.v("Taboola", "GooglePlayServicesRepairableException");
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                DLog.v("Taboola", "GooglePlayServicesNotAvailableException");

                e.printStackTrace();
            } catch (IOException e) {
                DLog.v("Taboola", "IOException");
                e.printStackTrace();
            } catch (IllegalStateException e) {
                DLog.v("Taboola", "IllegalStateException");
                e.printStackTrace();
            }
            DLog.v("Analytics", "doInBackround returning " + advertisingId);
            return advertisingId;
        }
        /**
         * Runs on the main thread: stores the result in the static field and passes it to the
         * static bridge.
         */
        @Override
        protected void onPostExecute (String advingId){
            taboolaAdvertisingId = advingId;
            DLog.v("Analytics", "GetAdvertisingId setting advertisingId to " + taboolaAdvertisingId);
            newsWebInterface.ycSetAdvertisingId(taboolaAdvertisingId);
        }

    }

    /**
     * Emits mArticleId, which is null until fetchMediaItemForGame sets it; this is why loadData is
     * gated.
     */
    @Override
    protected Observable<String> getLoadingIdObservable() {
        return Observable.just(mArticleId);
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        // Fixed path segment that the base loader combines with the article id.
        return Observable.just("/Media/News/");
    }

    @Override
    public String getAnalyticsMajorString()
    {
        // Read from a string resource in onCreate.
        return analyticsMajor;
    }

    @Override
    public String getAnalyticsMinorString()
    {
        // The article id is the analytics minor value, so it stays null until the box score has
        // been fetched.
        return mArticleId;
    }


    /**
     * The spinner is shown and a blocking OkHttp call runs on the io scheduler. A non-2xx response
     * returns a null Node, and the main-thread handler then does nothing, so the article is never
     * loaded.
     */
    public void fetchMediaItemForGame(final String gameBoxUrl) {
        showSpinner();
        gameSubscription.add(Single.fromCallable(() -> {
            OkHttpClient httpClient = OkConnectionFactory.getCachedClient();
            String url = getString(R.string.base_url) + gameBoxUrl;

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            Response response = httpClient.newCall(request).execute();

            if (response.isSuccessful()) {
                // The whole body is read into memory and parsed as XML before being handed back to
                // the main thread.
                Node baseNode = NodeFactory.nodeFromBytes(response.body().bytes());
                return baseNode;
            }

            return null;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(n -> {
                    if (n != null) {
                        // The featured media item from the box score gives the article id; setting
                        // the flag before calling loadData lets the gate pass.
                        BoxScoreData bsd = new BoxScoreData(n);

                        mArticleId = bsd.featuredMediaItem.id;

                        isNewsArticleIdFetched = true;
                        loadData();
                    }
                }, e -> {
                    DLog.e("Error fetching News article for game: " + gameBoxUrl, e);
                    e.printStackTrace();
                }));

    }

    @Override
    public boolean shouldAutoUpdate() {
        // Returns true to opt in to the base loading fragment's auto-update.
        return true;
    }
}
