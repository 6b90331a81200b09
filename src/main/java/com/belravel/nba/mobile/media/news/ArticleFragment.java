/*
 * Shows one news article inside a fragment. The NewsData it receives fills a header (title,
 * subtitle, date, time, author, image), then either an HTML story in a scrolling WebView or plain
 * text in a TextView, plus previous/next links, share actions and analytics. populateData does the
 * filling but only once ButterKnife has bound the views in onCreateView; called earlier, it just
 * stores the data for later. For HTML stories the WebView loads while hidden, and a
 * NewsWebInterface bridge exposed to page script calls back ycWebViewDidLoad, which passes sizes
 * and app identifiers to the page and then reveals it. Scrolling in the WebView is mirrored onto
 * the surrounding header view, and the text-size buttons change a static font size shared by every
 * instance.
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
import android.widget.LinearLayout;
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
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageTransforms;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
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

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * @see NewsActivity
 */
public class ArticleFragment extends YinzSupportFragment implements
        ScrollingCallbackWebView.OnScrollChangeListener,
        NewsWebInterface.WebViewDidLoadCallback, Shareable, NewsWebInterface.ParallaxAdCallbacks,
        NewsWebInterface.AdvIdCallback
{
    /**
     * Views bound by ButterKnife in onCreateView; all of these fields are null before binding and
     * again after onDestroyView unbinds them.
     */
    @BindView(R.id.news_title)
    TextView mNewsTitle;
    @BindView(R.id.news_subtitle)
    TextView mNewsSubTitle;
    @BindView(R.id.news_date)
    TextView mNewsDate;
    @BindView(R.id.news_time)
    TextView mNewsTime;
    @BindView(R.id.news_author)
    TextView mNewsAuthor;
    @BindView(R.id.news_image)
    ImageView mNewsImage;
    @BindView(R.id.news_content)
    TextView mNewsContent;
    @BindView(R.id.news_disclaimer)
    TextView mDisclaimer;
    /**
     * WebView subclass that reports its scroll changes to this fragment through onScrollChange.
     */
    @BindView(R.id.news_content_html)
    ScrollingCallbackWebView mNewsContentHtml;
    @BindView(R.id.news_content_scrollview)
    ScrollView mNewsContentScroll;
    /**
     * Block of views outside the WebView that is scrolled by the same deltas as the page.
     */
    @BindView(R.id.news_all_but_webview)
    View allButWebview;
    @BindView(R.id.news_web_button)
    View mWebButton;
    @BindView(R.id.news_header)
    View header;
    @BindView(R.id.next_layout)
    LinearLayout nextLayout;
    @BindView(R.id.prev_layout)
    LinearLayout prevLayout;
    @BindView(R.id.prevnextlayout)
    LinearLayout prevnextLayout;
    @BindView(R.id.next_story_heading)
    TextView nextStoryHeading;
    @BindView(R.id.next_story_date)
    TextView nextStoryDate;
    @BindView(R.id.prev_story_heading)
    TextView prevStoryHeading;
    @BindView(R.id.prev_story_date)
    TextView prevStoryDate;
    @BindView(R.id.news_article_text_larger)
    View textLargerButton;
    @BindView(R.id.news_article_text_smaller)
    View textSmallerButton;

    /**
     * Pending delayed reload started by loadNewsWebView; onDestroyView unsubscribes it so the
     * callback does not run against a view that has been unbound.
     */
    private Subscription mLoadNewsSubscription;

    /**
     * Font size shared by all article fragments, applied to the WebView default font size and the
     * disclaimer; each tap on the larger or smaller button moves it by 2, so 16 becomes 20 after
     * two taps up. It starts at -1 and only the two text-size buttons change it here.
     */
    public static int ARTICLE_TEXT_SIZE = -1;
    /**
     * Size in sp that the native story text ends up with in populateData, because it is applied
     * after the ARTICLE_TEXT_SIZE call on the same view.
     */
    public static final int DEFAULT_ARTICLE_TEXT_SIZE = 16;
    /**
     * Article being shown; set from the "data" argument in onCreate or by populateData, and read
     * by every click, share and load handler.
     */
    private NewsData mNewsData;
    private MediaActivity mediaActivity;

    /**
     * ButterKnife binding; null both before onCreateView and after onDestroyView, which
     * populateData treats as the sign that no views exist.
     */
    private Unbinder unbinder;
    /**
     * Bridge registered with the WebView as YinzNativeApplication; being static, it refers to the
     * WebView of whichever fragment last ran the HTML path of populateData, and the static
     * GetAdvertisingIdTask reaches it too.
     */
    static NewsWebInterface newsWebInterface;
    /**
     * Request code passed with the tweet composer intent, so onActivityResult can tell a finished
     * tweet from other results.
     */
    private static final int TWEET_COMPOSER_REQUEST_CODE = 100;
    /**
     * Advertising id written by GetAdvertisingIdTask when its lookup finishes; null when the
     * lookup failed.
     */
    public static String taboolaAdvertisingId;
    private static String advertisingIdTask;


    public final static String DEBUG_HTML = "<script type=\"text/javascript\">var isAndroidDebug = true;</script>";

    /**
     * Head markup put in front of every HTML story: it declares an app font loaded from the APK
     * assets (the space in the file name is percent-encoded as %20), makes it the black body font,
     * and sets two script globals for page scripts to read.
     */
    public final static String HEAD_HTML =  "<head><style>@font-face {font-family: 'AppFont';  src: url('file:///android_asset/fonts/Maven%20Pro%20Regular.otf') format('opentype');}"
            + "body {font-family: 'AppFont'; color: black; }</style></head><script type=\"text/javascript\"> var android_embed_content = true; var can_player_deeplink = true;</script>";

    /**
     * Resolved once in onCreate and used as the major key for parallax ad impression and click
     * events.
     */
    private String analyticsMajor;
    /**
     * Article id taken from the hosting activity's intent rather than from NewsData; it is sent
     * with the ad analytics events.
     */
    private String mArticleId;


    /**
     * Returns a fresh fragment with no arguments, so onCreate leaves mNewsData null and the
     * article has to arrive through populateData or a "data" argument set by the caller.
     */
    public static ArticleFragment getInstance()
    {
        return new ArticleFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Arguments are optional; without them mNewsData stays null until populateData is called.
        if(getArguments() != null)
            mNewsData = (NewsData)getArguments().getSerializable("data");

        // getActivity() is used without a null check here, so the fragment must be attached; a
        // missing extra just leaves the id null.
        mArticleId = getActivity().getIntent().getStringExtra("news activity extra article id");

        // The retained instance keeps mNewsData across configuration changes, so the new view
        // built in onCreateView can be filled again without fresh arguments.
        setRetainInstance(true);

        analyticsMajor = getString(R.string.analytics_res_major_news);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.news_article_fragment, container, false);

        unbinder = ButterKnife.bind(this, root);

        // Covers both data read from the arguments and data that populateData stored while no
        // views were bound.
        if(mNewsData!=null)
            populateData(mNewsData);

        return root;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // clean up subscription
        if(mLoadNewsSubscription != null && !mLoadNewsSubscription.isUnsubscribed())
        {
            mLoadNewsSubscription.unsubscribe();
            mLoadNewsSubscription = null;
        }

        // Unbinding clears the bound view fields; setting unbinder to null makes later
        // populateData calls only store their data.
        unbinder.unbind();
        unbinder = null;
    }

    @OnClick(R.id.news_web_button)
    void webButtonOnClick()
    {
        // Opens the article's story URL in the in-app web activity, with the headline as the title
        // and the article id as the analytics minor key.
        Intent webIntent = new Intent(getContext(),WebActivity.class);
        webIntent.putExtra("Web activity extra title", mNewsData.headline);
        webIntent.putExtra("Web activity extra url", mNewsData.storyUrl);
        webIntent.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_web_news));
        webIntent.putExtra("Web activity extra analytics minor res", mNewsData.id);
        startActivity(webIntent);
    }

    @OnClick(R.id.news_share)
    void onClickShare()
    {
        // Passes this fragment as the Shareable whose share methods handle the chosen channel.
        Popup.sharePopup(getActivity(),this);
    }

    protected void populateData(NewsData newsData)
    {
        // The data is stored before the binding check so that onCreateView can apply it later if
        // the views don't exist yet.
        mNewsData = newsData;

        if(unbinder == null)
            return;


        // Extras go out as a flat list of alternating keys and values, three pairs in all, and
        // only when the application object implements the third-party analytics interface.
        if(getActivity() != null && getActivity().getApplicationContext() instanceof ThirdPartyAnalyticsInterface)
        {
            final ArrayList<String> attributeKeys = new ArrayList<>(6);

            attributeKeys.add("article.title");
            attributeKeys.add(mNewsData.headline);
            attributeKeys.add("article.author");
            attributeKeys.add(mNewsData.author);
            attributeKeys.add("article.id");
            attributeKeys.add(mNewsData.id);

            ((ThirdPartyAnalyticsInterface)getActivity().getApplicationContext())
                    .trackEventWithExtras("match centre:pre match:news", attributeKeys);
        }

        format.formatTextView(mNewsDate, mNewsData.date, true);
        format.formatTextView(mNewsTime, mNewsData.time, true);
        format.formatTextView(mNewsAuthor, mNewsData.author, true);
        format.formatTextView(mNewsTitle, mNewsData.headline);
        // The subtitle view is shown only for text of two or more characters; otherwise it keeps
        // whatever visibility the layout gives it.
        if (mNewsData.subtitles != null && !mNewsData.subtitles.isEmpty() && mNewsData.subtitles.length()>1 ){
            mNewsSubTitle.setVisibility(View.VISIBLE);
            format.formatTextView(mNewsSubTitle, mNewsData.subtitles);
        }

        //populating next and prev layout
        if(mNewsData.prevMedia == null && mNewsData.prevMedia == null)
            prevnextLayout.setVisibility(View.INVISIBLE);

        // Each neighbour that exists makes the prev/next bar visible and wires its own half to
        // open that article.
        if(mNewsData.prevMedia != null)
        {
            prevnextLayout.setVisibility(View.VISIBLE);
            prevStoryHeading.setText(mNewsData.prevMedia.getHeadline());
            prevStoryDate.setText(mNewsData.prevMedia.date_string);
            prevLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The navigation manager is told to pop the current activity before a new
                    // NewsActivity is started that carries only the neighbour's id.
                    Intent articleIntent = new Intent(getActivity(), NewsActivity.class);
                    articleIntent.putExtra("news activity extra article id", mNewsData.prevMedia.id);
                    NavigationManager.popActivity();
                    getActivity().startActivity(articleIntent);

                }
            });
        }

        if(mNewsData.nextMedia != null)
        {
            prevnextLayout.setVisibility(View.VISIBLE);
            nextStoryHeading.setText(mNewsData.nextMedia.getHeadline());
            nextStoryDate.setText(mNewsData.nextMedia.date_string);
            nextLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent articleIntent = new Intent(getActivity(), NewsActivity.class);
                    articleIntent.putExtra("news activity extra article id", mNewsData.nextMedia.id);
                    NavigationManager.popActivity();
                    getActivity().startActivity(articleIntent);
                }
            });
        }


        // A non-empty storyHtml selects the WebView path; otherwise the plain story text is shown.
        if(mNewsData.storyHtml != null && !"".equals(mNewsData.storyHtml))
        {
            // HTML Version

            mNewsContentHtml.setVisibility(View.VISIBLE);

            // replace everything up to the opening <html> tag with our own head and scripts
            int htmlStart = mNewsData.storyHtml.indexOf("<html>");
            // Example: for "<p>x</p><html><body>y", indexOf gives 8, substring(14) keeps
            // "<body>y", and the result is "<html>" plus HEAD_HTML plus "<body>y"; 6 is the length
            // of "<html>". Text with no <html> tag is kept whole behind the new head. The
            // rewritten text replaces storyHtml, and loadNewsWebView later reloads this version.
            mNewsData.storyHtml = "<html>" + HEAD_HTML + (htmlStart >= 0 ? mNewsData.storyHtml.substring(htmlStart+6) : mNewsData.storyHtml);
            // Lets onScrollChange move the header block along with the page.
            mNewsContentHtml.setOnScrollChangeListener(this);

            // Remote debugging of WebView content is turned on only for debuggable builds on API
            // 19 and above, where this static switch exists.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && (mNewsContentHtml.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            {
                ScrollingCallbackWebView.setWebContentsDebuggingEnabled(true);
            }
            // JavaScript is needed for the page scripts and for the bridge added below; DOM
            // storage lets page scripts use local storage.
            mNewsContentHtml.getSettings().setJavaScriptEnabled(true);
            mNewsContentHtml.getSettings().setDefaultFontSize(ARTICLE_TEXT_SIZE);
            mNewsContentHtml.getSettings().setDomStorageEnabled(true);
            mNewsContentHtml.getSettings().setPluginState(WebSettings.PluginState.ON);

            mNewsContentHtml.setBackgroundColor(0x00000000);	// force transparent background

            // Every non-null link is handled by the app rather than loaded inside this WebView;
            // only a null URL falls through to default handling.
            mNewsContentHtml.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    DLog.v("WebViewActivity callback shouldOverride for url: "+url);
                    if(url != null)
                    {
                        YCUrl ycURL = new YCUrl(url);
                        // Links that YCUrl reports as app links go to the shared URL resolver, but
                        // only while the fragment is still attached.
                        if(ycURL.isYCLink() && getActivity()!=null)
                        {
                            //handle urls in app
                            YCUrlResolver.get().resolveUrl(ycURL, getActivity());

                            return true;
                        }
                        else if(url.contains(".pdf"))
                        {
                            // Any URL containing ".pdf" anywhere, including in its query, is
                            // wrapped as a DOC_VIEWER feature link with the original URL as its
                            // url parameter.
                            YCUrl ycUrl = new YCUrl("yc://feature/DOC_VIEWER/?url="+url);
                            YCUrlResolver.get().resolveUrl(ycUrl, getActivity());

                            return true;
                        }
                        else
                        {
                            // load url in web view
                            Intent webIntent = new Intent(getActivity(), WebActivity.class);
                            webIntent.putExtra("Web activity extra url", url);
                            startActivity(webIntent);
                            return true;
                        }
                    }

                    // Returning false lets the WebView load the request itself.
                    return false;
                }
            });

            // A new bridge replaces the static one on each run, tied to this fragment's WebView,
            // and this fragment receives its load, ad and advertising-id callbacks.
            newsWebInterface = new NewsWebInterface(mNewsContentHtml);
            newsWebInterface.setYcWebViewDidLoadCallback(this);
            newsWebInterface.setYcParallaxAdCallbacks(this);

            advertisingIdTask = AnalyticsManager.advertisingId;

            // The advertising id known at this moment is handed to the bridge directly and again
            // with the callback registration.
            newsWebInterface.ycSetAdvertisingId(AnalyticsManager.advertisingId);
            newsWebInterface.setAdvIdCallback(this, AnalyticsManager.advertisingId);

            // Page script reaches the bridge through the global name YinzNativeApplication.
            mNewsContentHtml.addJavascriptInterface(newsWebInterface, "YinzNativeApplication");

            mNewsContentHtml.setVerticalScrollbarOverlay(true);
            mNewsContentHtml.overlayVerticalScrollbar();

            // The base URL lets relative links and resources in the story resolve against the
            // article's own site.
            mNewsContentHtml.loadDataWithBaseURL(mNewsData.baseUrl, mNewsData.storyHtml, "text/html", "utf-8", null);

            // kept hidden until ycWebViewDidLoad shows it
            mNewsContentHtml.setVisibility(View.INVISIBLE);


        }
        else
        {
            // Native Version
            mNewsContent.setVisibility(View.VISIBLE);
            // Native path: the story is formatted into the TextView and then set again as raw
            // text, and the size ends at DEFAULT_ARTICLE_TEXT_SIZE because the last call wins.
            mNewsContentScroll.setVisibility(View.VISIBLE);
            format.formatTextView(mNewsContent, mNewsData.story, true).setTextSize(TypedValue.COMPLEX_UNIT_SP, ARTICLE_TEXT_SIZE);
            mNewsContent.setText(mNewsData.story);

            format.formatTextView(mNewsContent, mNewsData.story, true).setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_ARTICLE_TEXT_SIZE);
        }

        boolean isYinzActivity = getActivity() instanceof YinzActivity;

        if(mNewsData.disclaimer != null && !"".equals(mNewsData.disclaimer))
        {
            // The disclaimer is formatted only when present, at the shared article text size.
            format.formatTextView(mDisclaimer, mNewsData.disclaimer, true).setTextSize(TypedValue.COMPLEX_UNIT_SP, ARTICLE_TEXT_SIZE);
        }

        // In portrait, loading the image also schedules the delayed WebView reload.
        formatImage();

        // When Config.isAFLApp() is true the web button is hidden; otherwise the later headline
        // check decides its visibility, because it overrides the storyUrl check.
        if(Config.isAFLApp())
            mWebButton.setVisibility(View.GONE);
        else
        {
            mWebButton.setVisibility(mNewsData.storyUrl.length() > 0 ? View.VISIBLE : View.GONE);
            mWebButton.setVisibility(!TextUtils.isEmpty(mNewsData.headline) ? View.VISIBLE : View.GONE);
        }


        // Each populateData run with bound views reports an article view to the loyalty system,
        // with the headline and id.
        LoyaltyManager.reportAction(getActivity(),  new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.VIEW_ARTICLE, mNewsData.headline, mNewsData.id));
    }

    /**
     * Reloads the already rewritten HTML after a 500 ms delay on the main thread and keeps the
     * WebView hidden until the page reports it has loaded; only the portrait image callback calls
     * it.
     */
    private void loadNewsWebView(){
        long duration = 500L;
        mLoadNewsSubscription = Observable.just(mNewsData)
                .delay(duration, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NewsData>()
                {
                    @Override
                    public void call(NewsData newsData)
                    {
                        // The view field is null once onDestroyView has unbound it, so an emission
                        // arriving after that does nothing.
                        if(mNewsContentHtml !=null ) {
                            mNewsContentHtml.loadDataWithBaseURL(mNewsData.baseUrl, mNewsData.storyHtml, "text/html", "utf-8", null);

                            // kept hidden until ycWebViewDidLoad shows it
                            mNewsContentHtml.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    private void formatImage()
    {
        // With no image URL, nothing is loaded and no delayed reload is scheduled.
        if(!TextUtils.isEmpty(mNewsData.imageUrl))
        {
            //formatting image
            mNewsImage.post(new Runnable() {
                @Override
                public void run() {
                    if(getActivity() == null)
                        return; // Bail if Activity's not available

                    // Landscape adds a top crop to the full-width transform and loads without a
                    // callback; portrait loads with a callback that reloads the WebView on success
                    // and on error alike.
                    boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                    if(isLandscape){
                        Picasso.get().load(mNewsData.imageUrl)
                                .transform(ImageTransforms.fullWidth(mNewsImage))
                                .transform(ImageTransforms.topCrop(mNewsImage))
                                .into(mNewsImage);
                    }
                    else {
                        Picasso.get().load(mNewsData.imageUrl)
                                .transform(ImageTransforms.fullWidth(mNewsImage))
                                .into(mNewsImage, new Callback() {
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

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data)
    {
        // Only a completed tweet from shareOnTwitter counts: it logs the tweet analytics event and
        // reports both a tweet and a share action to the loyalty system.
        if ((requestCode == TWEET_COMPOSER_REQUEST_CODE) && (responseCode == Activity.RESULT_OK))
        {
            AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), getResources().getString(R.string.analytics_event_minor_tweet_submit));

            LoyaltyManager.reportAction(getActivity(),  new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
            LoyaltyManager.reportAction(getActivity(),  new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.SHARE_CONTENT));
        }
    }

    @Override
    public void onScrollChange(WebView webView, int x, int y, int oldX, int oldY)
    {
        // Each WebView scroll delta is applied to the header block; for example, a move from y 100
        // to y 140 scrolls allButWebview down by 40 pixels.
        int dX = x - oldX;
        int dY = y - oldY;
        allButWebview.scrollBy(dX,dY);
    }

    @Override
    public void ycWebViewDidLoad()
    {
        // Runs when page script reports the page has loaded; it needs both the bridge and an
        // attached activity.
        if(newsWebInterface != null && getActivity() !=null)
        {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // Header height is converted from pixels to dp before it is passed to the page.
            newsWebInterface.ycSetArticleHeaderHeight(pxToDp(header.getHeight()));
            // Footer height arrives later through a static listener on NewsNavigationFragment and
            // is forwarded, also in dp, while a bridge still exists.
            NewsNavigationFragment.setNewsNavigationHeightListener(new NewsNavigationFragment.NewsNavigationHeightListener() {
                @Override
                public void onNavigationHeightReceived(int height) {
                    if(newsWebInterface != null)
                        newsWebInterface.ycSetArticleFooterHeight(pxToDp(height));
                }
            });
            // Switches to the UI thread, where the WebView's visibility can be changed and its
            // size read.
            getActivity().runOnUiThread(new Runnable(){
                @Override
                public void run()
                {
                    newsWebInterface.ycSetWindowOsandFF("Android",
                            Config.isTabletApp ? "tablet" : "mobile");
                    newsWebInterface.ycSetAppId(AdService.PARAM_VALUE_APP_ID);

                    // The page becomes visible here, and its on-screen width and height are then
                    // sent in dp.
                    mNewsContentHtml.setVisibility(View.VISIBLE);
                    DLog.v("METRICS","width = " + mNewsContentHtml.getWidth() + " and height = " + mNewsContentHtml.getHeight());
                    DLog.v("METRICS", "Header height= = " + header.getHeight());
                    newsWebInterface.ycSetScreenDimensions(pxToDp(mNewsContentHtml.getWidth()),
                            pxToDp((mNewsContentHtml.getHeight())));
                }
            });
        }
    }

    /**
     * Divides by densityDpi over the 160 dpi baseline; for example, 300 px at 480 dpi gives 300 /
     * 3 = 100 dp. Without a context the pixel value is returned unchanged.
     */
    public float pxToDp(int px)
    {

        if(getContext() != null) {
            float dpi = getContext().getResources().getDisplayMetrics().densityDpi;
            float dp = px / (dpi / DisplayMetrics.DENSITY_DEFAULT);
            return dp;
        }
        else {
            return (float)px;
        }

    }


    public int getStatusBarHeight()
    {
        int result = 0;
        // getIdentifier returns 0 when the platform has no status_bar_height dimension, and in
        // that case the method returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        DLog.v("METRICS", "Status bar height = "+result);
        return result;
    }

    @OnClick(R.id.news_article_text_larger)
    void makeTextLarger()
    {
        // Changes the shared size for all fragments, but only this WebView is updated now; other
        // views pick up the value when populateData next runs.
        ARTICLE_TEXT_SIZE+=2;
        mNewsContentHtml.getSettings().setDefaultFontSize(ARTICLE_TEXT_SIZE);
    }

    @OnClick(R.id.news_article_text_smaller)
    void makeTextSmaller()
    {
        // No lower bound is applied, so each tap lowers the value by another 2.
        ARTICLE_TEXT_SIZE-=2;
        mNewsContentHtml.getSettings().setDefaultFontSize(ARTICLE_TEXT_SIZE);
    }

    @Override
    public void shareOnFacebook()
    {
        FragmentActivity activity = getActivity();
        // Analytics is recorded only when the host is a YinzActivity, using that activity's
        // resolver keys.
        if(activity!=null && activity instanceof YinzActivity)
        {
            YinzActivity yinzActivity = (YinzActivity)activity;
            String eventMinor = getResources().getString(R.string.analytics_event_minor_facebook_submit);

            AnalyticsManager.registerEvent(yinzActivity.getAnalyticsMajorForResolver(), yinzActivity.getAnalyticsMinorForResolver(), eventMinor);
        }

        // The link is shared only when the share dialog reports it can show link content; it
        // carries the headline, the article image and the social URL.
        if (ShareDialog.canShow(ShareLinkContent.class))
        {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(mNewsData.headline)
                    .setImageUrl(Uri.parse(mNewsData.imageUrl))
                    .setContentUrl(Uri.parse(mNewsData.social.url))
                    .build();

            shareDialog.show(linkContent);
        }
    }

    @Override
    public void shareOnTwitter()
    {
        FragmentActivity activity = getActivity();
        if(activity!=null && activity instanceof YinzActivity)
        {
            YinzActivity yinzActivity = (YinzActivity)activity;
            String eventMinor = getResources().getString(R.string.analytics_event_minor_tweet_submit);

            AnalyticsManager.registerEvent(yinzActivity.getAnalyticsMajorForResolver(), yinzActivity.getAnalyticsMinorForResolver(), eventMinor);
        }

        URL url = null;
        // The tweet text comes from the social block; the URL is attached only if it parses, and a
        // malformed one is dropped so the composer still opens with text alone.
        TweetComposer.Builder builder = new TweetComposer.Builder(getActivity())
                .text(mNewsData.social.twitter);

        try{
            url = new URL(mNewsData.social.url);
            builder.url(url);
        } catch (MalformedURLException e){

        }

        Intent intent = builder.createIntent();
        // Started for a result so that onActivityResult can count a completed tweet.
        startActivityForResult(intent, TWEET_COMPOSER_REQUEST_CODE);
    }

    @Override
    public void shareInEmail()
    {
        FragmentActivity activity = getActivity();
        if(activity!=null && activity instanceof YinzActivity)
        {
            YinzActivity yinzActivity = (YinzActivity)activity;
            String eventMinor = getResources().getString(R.string.analytics_event_minor_email_share);

            AnalyticsManager.registerEvent(yinzActivity.getAnalyticsMajorForResolver(), yinzActivity.getAnalyticsMinorForResolver(), eventMinor);
        }

        // Send Email via Email Apps
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.news_email_share_subject));
        // The body is the social text and the social URL joined by a space.
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mNewsData.social.text + " " + mNewsData.social.url);
        // A chooser is always shown, so the user picks the mail app each time.
        startActivity(Intent.createChooser(emailIntent, "Send email via"));
    }

    @Override
    public void shareInTextMessage()
    {
        FragmentActivity activity = getActivity();
        if(activity!=null && activity instanceof YinzActivity)
        {
            YinzActivity yinzActivity = (YinzActivity)activity;
            String eventMinor = getResources().getString(R.string.analytics_event_minor_sms_share);

            AnalyticsManager.registerEvent(yinzActivity.getAnalyticsMajorForResolver(), yinzActivity.getAnalyticsMinorForResolver(), eventMinor);
        }

        // Send Text Via Text Apps
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // From API 23, an sms: URI with ACTION_SENDTO targets messaging apps; older versions
            // use a typed ACTION_VIEW intent with an empty address and the same body.
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
            smsIntent.setData(Uri.parse("sms:"));
            smsIntent.putExtra("sms_body", mNewsData.social.text + " " + mNewsData.social.url);
            startActivity(smsIntent);
        }
        else
        {
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.putExtra("address", "");
            smsIntent.putExtra("sms_body",mNewsData.social.text + " " + mNewsData.social.url);
            smsIntent.setType("vnd.android-dir/mms-sms");
            startActivity(smsIntent);
        }
    }

    @Override
    public void ycAdImpression(String parallaxAdName)
    {
        // Ad impressions and clicks from the page are logged under the news major key and the
        // intent's article id, not NewsData's id.
        AnalyticsManager.registerParallaxAdImpression(analyticsMajor, mArticleId, parallaxAdName, null);
    }

    @Override
    public void ycAdClick(String parallaxAdName)
    {
        AnalyticsManager.registerParallaxAdClick(analyticsMajor, mArticleId, parallaxAdName, null);
    }

    @Override
    public void ycSetAdvertisingId(String advertisingId)
    {
        // The argument is ignored; the bridge gets AnalyticsManager's current id, and nothing
        // happens while that id is still null.
        if(AnalyticsManager.advertisingId != null)
            newsWebInterface.ycSetAdvertisingId(AnalyticsManager.advertisingId);
    }

    /**
     * Fetches the device advertising id off the main thread through Google Play services, and any
     * of the four caught failures yields null. onPostExecute stores the result in the static field
     * and passes it to the static bridge, so a bridge must already exist when the task finishes.
     */
    private static class GetAdvertisingIdTask extends AsyncTask<Context,Void,String>
    {
        Context context = null;
        @Override
        protected String doInBackground(Context... params)
        {
            DLog.v("Taboola", "in GetAdvertisingIdTask doInBackground");
            String adId = null;
            try
            {
                // Only the first context passed to execute is used.
                context = params[0];
                adId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            }
            catch (GooglePlayServicesRepairableException e)
            {
                DLog.v("Taboola", "GooglePlayServicesRepairableException");
                e.printStackTrace();
                adId = null;
            }
            catch (GooglePlayServicesNotAvailableException e)
            {
                DLog.v("Taboola", "GooglePlayServicesNotAvailableException");
                e.printStackTrace();
                adId = null;
            }
            catch (IOException e)
            {
                DLog.v("Taboola", "IOException");
                e.printStackTrace();
                adId = null;
            }
            catch (IllegalStateException e)
            {
                DLog.v("Taboola", "IllegalStateException");
                e.printStackTrace();
                adId = null;
            }
            DLog.v("Analytics", "doInBackround returning "+adId);
            return adId;
        }

        @Override
        protected void onPostExecute(String adId)
        {
            // Runs on the main thread after doInBackground, so the bridge is called from the UI
            // thread.
            taboolaAdvertisingId = adId;
            DLog.v("Analytics", "GetAdvertisingId setting advertisingId to " + taboolaAdvertisingId);
            newsWebInterface.ycSetAdvertisingId(taboolaAdvertisingId);
        }
    }
}
