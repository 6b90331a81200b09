/*
 * All binding happens in the constructor. Each view is looked up in source, checked against its
 * expected class and stored in the fragment's field, and the four clickable views also get
 * listeners that call the fragment's handlers. Those clickable views are kept in private fields so
 * that unbind can detach their listeners later. unbind is the only teardown and may run just once;
 * after it the fragment holds no reference to any view from this layout.
 */
package com.belravel.nba.mobile.media.news;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.belravel.nba2kleague.R;

/**
 * Wires the views and click handlers of ArticleFragment, found by id in its layout. Every view is required, so a missing id
 * throws while binding.
 */
public class ArticleFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind call is detected.
   */
  private ArticleFragment target;

  /**
   * Kept only so unbind can remove the listener set on this view.
   */
  private View view_news_web_button;

  private View view_news_article_text_larger;

  private View view_news_article_text_smaller;

  private View view_news_share;

  public ArticleFragment_ViewBinding(final ArticleFragment target, View source) {
    this.target = target;

    // Reused for each clickable view, because each one needs both a field assignment and a
    // listener.
    View view;
    // The text argument names the field in the error raised when the id is missing or the view is
    // of another class.
    target.mNewsTitle = Utils.findRequiredViewAsType(source, R.id.news_title, "field 'mNewsTitle'", TextView.class);
    target.mNewsSubTitle = Utils.findRequiredViewAsType(source, R.id.news_subtitle, "field 'mNewsSubTitle'", TextView.class);
    target.mNewsDate = Utils.findRequiredViewAsType(source, R.id.news_date, "field 'mNewsDate'", TextView.class);
    target.mNewsTime = Utils.findRequiredViewAsType(source, R.id.news_time, "field 'mNewsTime'", TextView.class);
    target.mNewsAuthor = Utils.findRequiredViewAsType(source, R.id.news_author, "field 'mNewsAuthor'", TextView.class);
    target.mNewsImage = Utils.findRequiredViewAsType(source, R.id.news_image, "field 'mNewsImage'", ImageView.class);
    target.mNewsContent = Utils.findRequiredViewAsType(source, R.id.news_content, "field 'mNewsContent'", TextView.class);
    target.mDisclaimer = Utils.findRequiredViewAsType(source, R.id.news_disclaimer, "field 'mDisclaimer'", TextView.class);
    // The content web view must be a ScrollingCallbackWebView, not a plain WebView, or this class
    // check fails.
    target.mNewsContentHtml = Utils.findRequiredViewAsType(source, R.id.news_content_html, "field 'mNewsContentHtml'", ScrollingCallbackWebView.class);
    target.mNewsContentScroll = Utils.findRequiredViewAsType(source, R.id.news_content_scrollview, "field 'mNewsContentScroll'", ScrollView.class);
    target.allButWebview = Utils.findRequiredView(source, R.id.news_all_but_webview, "field 'allButWebview'");
    view = Utils.findRequiredView(source, R.id.news_web_button, "field 'mWebButton' and method 'webButtonOnClick'");
    target.mWebButton = view;
    view_news_web_button = view;
    // Debouncing drops a tap that arrives before the previous click has been handled, so a quick
    // double tap runs webButtonOnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.webButtonOnClick();
      }
    });
    target.header = Utils.findRequiredView(source, R.id.news_header, "field 'header'");
    target.nextLayout = Utils.findRequiredViewAsType(source, R.id.next_layout, "field 'nextLayout'", LinearLayout.class);
    target.prevLayout = Utils.findRequiredViewAsType(source, R.id.prev_layout, "field 'prevLayout'", LinearLayout.class);
    target.prevnextLayout = Utils.findRequiredViewAsType(source, R.id.prevnextlayout, "field 'prevnextLayout'", LinearLayout.class);
    target.nextStoryHeading = Utils.findRequiredViewAsType(source, R.id.next_story_heading, "field 'nextStoryHeading'", TextView.class);
    target.nextStoryDate = Utils.findRequiredViewAsType(source, R.id.next_story_date, "field 'nextStoryDate'", TextView.class);
    target.prevStoryHeading = Utils.findRequiredViewAsType(source, R.id.prev_story_heading, "field 'prevStoryHeading'", TextView.class);
    target.prevStoryDate = Utils.findRequiredViewAsType(source, R.id.prev_story_date, "field 'prevStoryDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.news_article_text_larger, "field 'textLargerButton' and method 'makeTextLarger'");
    target.textLargerButton = view;
    view_news_article_text_larger = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.makeTextLarger();
      }
    });
    view = Utils.findRequiredView(source, R.id.news_article_text_smaller, "field 'textSmallerButton' and method 'makeTextSmaller'");
    target.textSmallerButton = view;
    view_news_article_text_smaller = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.makeTextSmaller();
      }
    });
    // The share view is looked up only for its click handler; the fragment keeps no field for it.
    view = Utils.findRequiredView(source, R.id.news_share, "method 'onClickShare'");
    view_news_share = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare();
      }
    });
  }

  @Override
  public void unbind() {
    ArticleFragment target = this.target;
    // Because target is cleared first, any second call fails here before touching the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field is nulled so the fragment no longer points at views of a torn-down layout.
    target.mNewsTitle = null;
    target.mNewsSubTitle = null;
    target.mNewsDate = null;
    target.mNewsTime = null;
    target.mNewsAuthor = null;
    target.mNewsImage = null;
    target.mNewsContent = null;
    target.mDisclaimer = null;
    target.mNewsContentHtml = null;
    target.mNewsContentScroll = null;
    target.allButWebview = null;
    target.mWebButton = null;
    target.header = null;
    target.nextLayout = null;
    target.prevLayout = null;
    target.prevnextLayout = null;
    target.nextStoryHeading = null;
    target.nextStoryDate = null;
    target.prevStoryHeading = null;
    target.prevStoryDate = null;
    target.textLargerButton = null;
    target.textSmallerButton = null;
    // Listeners are removed because they capture the fragment; otherwise a view that outlives the
    // binding would still call into it.
    if (view_news_web_button != null) view_news_web_button.setOnClickListener(null);
    view_news_web_button = null;
    if (view_news_article_text_larger != null) view_news_article_text_larger.setOnClickListener(null);
    view_news_article_text_larger = null;
    if (view_news_article_text_smaller != null) view_news_article_text_smaller.setOnClickListener(null);
    view_news_article_text_smaller = null;
    if (view_news_share != null) view_news_share.setOnClickListener(null);
    view_news_share = null;
  }
}
