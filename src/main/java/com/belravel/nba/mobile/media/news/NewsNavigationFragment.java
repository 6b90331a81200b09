/*
 * lastHeight and heightListener are static, so the measured height outlives any one fragment, and
 * a listener registered before or after layout gets the same value.
 */
package com.belravel.nba.mobile.media.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belravel.nba2kleague.R;

/**
 * The footer bar under a news article. Its height is reported to the registered listener once laid
 * out, so the article page can leave room for it.
 */
public class NewsNavigationFragment extends Fragment
{
	public interface NewsNavigationHeightListener
	{
		void onNavigationHeightReceived(int height);
	}

	private static NewsNavigationHeightListener heightListener;
	/**
	 * -1 means the bar has not been laid out yet.
	 */
	private static int lastHeight = -1;

	/**
	 * A listener set after the bar has been measured gets the known height at once.
	 */
	public static void setNewsNavigationHeightListener(NewsNavigationHeightListener listener)
	{
		// Replaces any earlier listener; passing null stops notifications.
		heightListener = listener;
		if (listener != null && lastHeight >= 0)
			listener.onNavigationHeightReceived(lastHeight);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.news_navigation_fragment, container, false);
		root.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
		{
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
			{
				int height = bottom - top;
				// Layout passes that keep the same height are ignored: heights of 120, 120 and 140
				// notify the listener twice, with 120 and then 140.
				if (height != lastHeight)
				{
					lastHeight = height;
					if (heightListener != null)
						heightListener.onNavigationHeightReceived(height);
				}
			}
		});
		return root;
	}
}
