/*
 * Shows one blog article, either a game blog or a story, and lets the user share it or open it in
 * a web view. The id and type are read in onCreate from the launching intent or from saved state,
 * which takes priority. The loading base class then uses them to pick what to fetch
 * (getLoadingPath, getLoadingId or getCannedLoadingId). The fetched node becomes mNewsData in
 * loadWithNode, and populate writes it into the views that populateViews binds with ButterKnife.
 * The static text-size fields are shared by every instance.
 */
package com.belravel.nba.mobile.media.blogs;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.activity.landscape.LandscapeEligibleLoadingActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageTransforms;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.media.news.NewsData;
import com.belravel.nba.mobile.social.ShareLauncher;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.Locale;

public class BlogActivity extends LandscapeEligibleLoadingActivity
{
    public static final int DEFAULT_ARTICLE_TEXT_SIZE = 16;
    /**
     * Added to the default for the headline size and used directly for the story and disclaimer
     * sizes, so changing it affects every instance.
     */
    public static int ARTICLE_TEXT_SIZE = -1;
    
    private ShareLauncher mShareLauncher;
    public static final String SAVE_INSTANCE_BLOG_DATA = "Blog Activity blog article mNewsData";
    public static final String SAVE_INSTANCE_BLOG_ID = "Blog Activity blog article id";
    public static final String SAVE_INSTANCE_BLOG_TYPE = "Blog Activity blog type";
    
    private String articleId;
    private BlogType type;
    
    @BindView(R.id.news_image) ImageView mNewsImage;
    @BindView(R.id.news_date) TextView mNewsDate;
    @BindView(R.id.news_time) TextView mNewsTime;
    @BindView(R.id.news_author) TextView mNewsAuthor;
    @BindView(R.id.news_title) TextView mNewsTitle;
    @BindView(R.id.news_content_html) WebView mNewsContentHtml;
    @BindView(R.id.news_content) TextView mNewsContent;
    @BindView(R.id.news_disclaimer) TextView mDisclaimer;
    @BindView(R.id.news_web_button) View mWebButton;
    @BindView(R.id.news_share_button) View mShareButton;

    private NewsData mNewsData;

    /**
     * Set only for STORY articles: the share icon added to the title bar.
     */
    View shareButton;

    public static final String EXTRA_ID = "blog article extra article id";
    public static final String EXTRA_TYPE = "blog article extra type";

    // Request code for starting Tweet composer
    private static final int TWEET_COMPOSER_REQUEST_CODE = 100;
    
    /**
     * GAME and STORY choose the loading path, the analytics major resource and which buttons the
     * title bar shows.
     */
    public enum BlogType {
        GAME, STORY;
        
        /**
         * Only the exact string "GAME" maps to GAME; every other non-null value maps to STORY.
         * That includes the "STORY" that onSaveInstanceState writes.
         */
        public static BlogType fromString(String str) {
            if(str.equals("GAME")) return GAME;
            return STORY;
        }
    } 
    
    
    /**
     * Indexed by numeric article id minus one in getCannedLoadingId.
     */
    public static ArrayList<Integer> canned_articles = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // Intent extras give the first id and type; a saved bundle replaces them just below.
        articleId = getIntent().getStringExtra(BlogActivity.EXTRA_ID);
        type = BlogType.fromString(getIntent().getStringExtra(BlogActivity.EXTRA_TYPE));
       
        // Load non-view data
        if(savedInstanceState != null)
        {
            // If the data was saved, it comes back here, so loadRequired returns false and no
            // reload happens after rotation.
            mNewsData = (NewsData) savedInstanceState.getSerializable(SAVE_INSTANCE_BLOG_DATA);
            articleId = savedInstanceState.getString(SAVE_INSTANCE_BLOG_ID);
            type = BlogType.fromString(savedInstanceState.getString(SAVE_INSTANCE_BLOG_TYPE));
        }
        // Built after the id is final, so sharing and its analytics use the restored id rather
        // than the intent's.
        mShareLauncher = new ShareLauncher(this, getAnalyticsMajorString(), articleId);

        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) 
    {
        DLog.v("Calling Saving intances state for NewsActivity");
        
        // The data is written only when present, so a bundle saved before loading finished has no
        // data entry and triggers a fresh load.
        if(mNewsData != null) savedInstanceState.putSerializable(SAVE_INSTANCE_BLOG_DATA, mNewsData);
        savedInstanceState.putString(SAVE_INSTANCE_BLOG_ID, articleId);
        // Stores the enum name ("GAME" or "STORY"), which fromString reads back in onCreate.
        savedInstanceState.putString(SAVE_INSTANCE_BLOG_TYPE, type.toString());
        super.onSaveInstanceState(savedInstanceState);
    }
    
    @Override
    protected void populateTitlebar() 
    {
        super.populateTitlebar();
        
        // STORY adds a share icon to the title bar and hides refresh. GAME hides the in-layout
        // share and web buttons and shows refresh instead. The GAME branch uses ButterKnife-bound
        // views, so populateViews must have run before it.
        if(type == BlogType.STORY) 
        {
            shareButton = titlebar.setRightIconButton(R.drawable.icon_share_android, this, BaseConfig.RESOURCE_VERSION);
            shareButton.findViewById(R.id.view_button_titlebar_icon)
                    .setContentDescription(getString(R.string.acc_titlebar_button_share));
            refreshButton.setVisibility(View.GONE);
        }
        else if(type == BlogType.GAME)
        {
            mShareButton.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
            mWebButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLoadingPath() 
    {
        // GAME loads from the blog path; STORY and any future type fall back to the news path.
        switch(type)
        {
            case GAME:
                return R.string.LOADING_PATH_BLOG;
            default:
                return R.string.LOADING_PATH_NEWS;
        }
        
    }

    @Override
    protected String getLoadingId() 
    {
        return articleId;
    }

    @Override
    protected int getCannedLoadingId() 
    {
        // Article ids are 1-based: id "3" reads canned_articles[2], and a non-numeric id such as
        // "abc" reads index 0.
        int idx;
        try {
            idx = Integer.parseInt(articleId) - 1;
        }
        catch (NumberFormatException e ) {
            DLog.v("Caught NFE parsing article id");
            idx = 0;
        }
        return canned_articles.get(idx);
    }

    @Override
    protected void loadWithNode(Node node) 
    {
        mNewsData = new NewsData(node);
    }

    @Override
    protected boolean loadRequired() 
    {
        DLog.v( (mNewsData == null ? "Data is null" : "Data NOT null: articleId: " + articleId) );
        // Only a missing mNewsData triggers a fetch; loadWithNode fills it from the fetched node.
        return (mNewsData == null);
    }

    @Override
    protected void populateViews() 
    {
        setContentView(R.layout.blog_activity);
        // Binding happens right after the layout is inflated, because every @BindView field and
        // @OnClick handler needs the views from blog_activity.
        ButterKnife.bind(this);
    }

    @Override
    protected void populate() 
    {
        // The share launcher gets the current article before anything else, so a share started
        // later uses this data.
        mShareLauncher.setShareData(mNewsData);
        format.formatTextView(mNewsDate, mNewsData.date, true).setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_ARTICLE_TEXT_SIZE);
        format.formatTextView(mNewsTime, mNewsData.time, true).setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_ARTICLE_TEXT_SIZE);
        format.formatTextView(mNewsAuthor, mNewsData.author, true).setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_ARTICLE_TEXT_SIZE);
        // The headline is DEFAULT_ARTICLE_TEXT_SIZE plus ARTICLE_TEXT_SIZE; for example, if
        // ARTICLE_TEXT_SIZE is set to 4, the headline is 20 sp.
        format.formatTextView(mNewsTitle, mNewsData.headline).setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_ARTICLE_TEXT_SIZE + ARTICLE_TEXT_SIZE);
        format.formatTextView(this, R.id.news_content, mNewsData.story).setTextSize(TypedValue.COMPLEX_UNIT_SP, ARTICLE_TEXT_SIZE);
        // The title bar shows the formatted date in upper case, using Locale.US so the result does
        // not depend on the device locale.
        if(titlebar!=null) setTitle(mNewsData.date_formatted.toUpperCase(Locale.US));
        
        // The disclaimer view is filled only for a non-empty disclaimer; otherwise it keeps
        // whatever the layout defines.
        if(mNewsData.disclaimer != null && !"".equals(mNewsData.disclaimer))
        {
            format.formatTextView(this, R.id.news_disclaimer, mNewsData.disclaimer, true).setTextSize(TypedValue.COMPLEX_UNIT_SP, ARTICLE_TEXT_SIZE);
        }

        format.formatTextView(mNewsContent, mNewsData.story, true).setTextSize(TypedValue.COMPLEX_UNIT_SP, ARTICLE_TEXT_SIZE);
        mNewsContent.setText(mNewsData.story);
        mNewsContent.setVisibility(View.VISIBLE);
        formatImage();
        
        // In canned mode a local popup is shown; otherwise a Facebook-submit analytics event is
        // recorded under this article's major and minor strings.
        if(Config.CANNED) 
        {
            Popup.popup(this, "Posted to Facebook", "Thanks for sharing on Facebook!");
        }
        else
        {
            String minor = getResources().getString(R.string.analytics_event_minor_facebook_submit);
            
            AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minor);
            
            Resources res = getResources();
            String imageWebUrl = mNewsData.imageUrl; 
            if(imageWebUrl==null || imageWebUrl.length()==0) { 
                imageWebUrl = res.getString(R.string.facebook_url_default_image);
            }
        }
    }
    
    private void formatImage()
    {
        // TextUtils.isEmpty covers both null and "", so an article with no image leaves the
        // ImageView untouched.
        if (!TextUtils.isEmpty(mNewsData.imageUrl))
        {
            // Posting to the ImageView defers the work to its message queue. The size-dependent
            // transforms then run after the current pass rather than during populate.
            mNewsImage.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Load the images asynchronously
                    final int orientation = getResources().getConfiguration().orientation;
                    // Landscape adds a top crop after scaling to full width; portrait only scales
                    // to full width.
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        Picasso.get().load(mNewsData.imageUrl).
                                transform(ImageTransforms.fullWidth(mNewsImage)).
                                transform(ImageTransforms.topCrop(mNewsImage)).
                                into(mNewsImage);
                    } else {
                        Picasso.get().load(mNewsData.imageUrl).
                                transform(ImageTransforms.fullWidth(mNewsImage)).
                                into(mNewsImage);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is sent to the share launcher, which includes results from the
        // tweet composer it starts.
        mShareLauncher.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.news_web_button) void webButtonOnClick() {
        // WebActivity gets the headline as title, the article's storyUrl, and analytics keys
        // (web-news major, article id minor).
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("Web activity extra title", mNewsData.headline);
        intent.putExtra("Web activity extra url", mNewsData.storyUrl);
        intent.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_web_news));
        intent.putExtra("Web activity extra analytics minor res", mNewsData.id);
        startActivity(intent);
    }

    @OnClick(R.id.news_share_button) void onClickShare() {
        Popup.sharePopup(this, mShareLauncher);
    }
    
    @Override
	protected int getAnalyticsMajorResource()
    {
        switch(type) 
        {
            case GAME:
                return R.string.analytics_res_major_game_blog;
            default:
                return R.string.analytics_res_major_blog;
        }
	}

	@Override
	public String getAnalyticsMinorString()
	{
		// The minor analytics string is the article id, matching the id the share launcher was
		// built with.
		return articleId;
	}

    @Override
    public boolean shouldAutoupdate()
    {
        return true;
    }
    
    @Override
    protected boolean usesRefreshButton()
    {
        return true;
    }

    @Override
    protected boolean hideTitlebarInLandscape()
    {
        return true;
    }

}
