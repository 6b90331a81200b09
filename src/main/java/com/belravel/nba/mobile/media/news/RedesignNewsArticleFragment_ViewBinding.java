/*
 * The constructor looks up every view of the redesigned article layout and stores each in the
 * fragment's field. The four tappable views also get listeners that call the fragment's handlers.
 * Those views are kept here as well, because unbind must detach their listeners as well as null
 * the fragment's fields, and unbind may run only once.
 */
package com.belravel.nba.mobile.media.news;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.belravel.nba2kleague.R;

/**
 * Wires the views and click handlers of RedesignNewsArticleFragment, found by id in its layout. Every view is required, so a missing id
 * throws while binding.
 */
public class RedesignNewsArticleFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private RedesignNewsArticleFragment target;

  private View view_news_web_button;

  private View view_news_article_text_larger;

  private View view_news_article_text_smaller;

  /**
   * Holds the share view only for unbind, since the fragment has no field for it.
   */
  private View view_share_button;

  public RedesignNewsArticleFragment_ViewBinding(final RedesignNewsArticleFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is not of the given class, and the
    // message names the field.
    target.mNewsImage = Utils.findRequiredViewAsType(source, R.id.news_image, "field 'mNewsImage'", ImageView.class);
    target.mNewsTime = Utils.findRequiredViewAsType(source, R.id.news_time, "field 'mNewsTime'", TextView.class);
    target.mNewsTitle = Utils.findRequiredViewAsType(source, R.id.news_title, "field 'mNewsTitle'", TextView.class);
    target.mNewsSubTitle = Utils.findRequiredViewAsType(source, R.id.news_subtitle, "field 'mNewsSubTitle'", TextView.class);
    target.mNewsContent = Utils.findRequiredViewAsType(source, R.id.news_content, "field 'mNewsContent'", TextView.class);
    // In this layout the HTML body only has to be a WebView.
    target.mNewsContentHtml = Utils.findRequiredViewAsType(source, R.id.news_content_html, "field 'mNewsContentHtml'", WebView.class);
    target.mNewsContentScroll = Utils.findRequiredViewAsType(source, R.id.news_content_scrollview, "field 'mNewsContentScroll'", ScrollView.class);
    target.mDisclaimer = Utils.findRequiredViewAsType(source, R.id.news_disclaimer, "field 'mDisclaimer'", TextView.class);
    target.mNewsDate = Utils.findRequiredViewAsType(source, R.id.news_date, "field 'mNewsDate'", TextView.class);
    target.mNewsAuthor = Utils.findRequiredViewAsType(source, R.id.news_author, "field 'mNewsAuthor'", TextView.class);
    target.mNewsAuthorImage = Utils.findRequiredViewAsType(source, R.id.news_author_image, "field 'mNewsAuthorImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.news_web_button, "field 'mWebButton' and method 'webButtonOnClick'");
    target.mWebButton = view;
    view_news_web_button = view;
    // A DebouncingOnClickListener ignores further taps until the current click has been delivered,
    // so a quick double tap calls webButtonOnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.webButtonOnClick();
      }
    });
    target.header = Utils.findRequiredView(source, R.id.news_header, "field 'header'");
    target.estReadTime = Utils.findRequiredViewAsType(source, R.id.news_estimated_read_time, "field 'estReadTime'", TextView.class);
    target.allButWebview = Utils.findRequiredView(source, R.id.news_all_but_webview, "field 'allButWebview'");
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
    // The share button is bound by the id share_button and carries only the click handler.
    view = Utils.findRequiredView(source, R.id.share_button, "method 'onClickShare'");
    view_share_button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare();
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local before the field is cleared, since the nulling below still needs the
    // fragment.
    RedesignNewsArticleFragment target = this.target;
    // A second unbind throws instead of running the teardown again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared so the fragment does not keep views of its old layout after teardown.
    target.mNewsImage = null;
    target.mNewsTime = null;
    target.mNewsTitle = null;
    target.mNewsSubTitle = null;
    target.mNewsContent = null;
    target.mNewsContentHtml = null;
    target.mNewsContentScroll = null;
    target.mDisclaimer = null;
    target.mNewsDate = null;
    target.mNewsAuthor = null;
    target.mNewsAuthorImage = null;
    target.mWebButton = null;
    target.header = null;
    target.estReadTime = null;
    target.allButWebview = null;
    target.textLargerButton = null;
    target.textSmallerButton = null;
    // Each listener captures the fragment; removing it stops a still-attached view from calling
    // into a fragment whose bindings are gone.
    if (view_news_web_button != null) view_news_web_button.setOnClickListener(null);
    view_news_web_button = null;
    if (view_news_article_text_larger != null) view_news_article_text_larger.setOnClickListener(null);
    view_news_article_text_larger = null;
    if (view_news_article_text_smaller != null) view_news_article_text_smaller.setOnClickListener(null);
    view_news_article_text_smaller = null;
    if (view_share_button != null) view_share_button.setOnClickListener(null);
    view_share_button = null;
  }
}
