/*
 * Exposes the WebView's protected onScrollChanged through a listener that outside code can set, so
 * a holder of the view can follow content scrolls without subclassing it. One listener is held at
 * a time: setting another replaces it, and setting null stops the callbacks.
 */
package com.belravel.nba.mobile.media.news;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reports each scroll of its content to a listener, so native views around the
 * article can move with it.
 */
public class ScrollingCallbackWebView extends WebView
{
	public interface OnScrollChangeListener
	{
		/**
		 * x and y are the new scroll offsets of the content in pixels, and oldX and oldY the
		 * previous ones, in the order View.onScrollChanged gives them.
		 */
		void onScrollChange(WebView webView, int x, int y, int oldX, int oldY);
	}

	private OnScrollChangeListener scrollChangeListener;

	public ScrollingCallbackWebView(Context context)
	{
		super(context);
	}

	public ScrollingCallbackWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ScrollingCallbackWebView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public void setOnScrollChangeListener(OnScrollChangeListener listener)
	{
		this.scrollChangeListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		// The base call runs first, so the WebView's own scroll handling is done before the
		// listener sees the change.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollChangeListener != null)
			scrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
	}
}
