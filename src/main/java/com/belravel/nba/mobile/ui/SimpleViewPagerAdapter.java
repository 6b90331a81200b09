/*
 * Keeps the page views itself and gives the same View objects to the pager as page keys, so pages
 * are compared by identity and positions come from list order.
 */
package com.belravel.nba.mobile.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * A pager adapter over a list of ready-made views, one page each, in the order added. Callers
 * notify the adapter after changing the list.
 */
public class SimpleViewPagerAdapter extends PagerAdapter
{
	private final ArrayList<View> views = new ArrayList<>();

	public void addView(View view)
	{
		views.add(view);
	}

	public void clearAllViews()
	{
		views.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View view = views.get(position);
		// A view can have only one parent, so it is detached from any earlier parent before being
		// added to the pager.
		if (view.getParent() instanceof ViewGroup)
			((ViewGroup) view.getParent()).removeView(view);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object)
	{
		int index = views.indexOf(object);
		// Views no longer in the list report POSITION_NONE, which makes the pager drop their pages
		// after clearAllViews.
		return index < 0 ? POSITION_NONE : index;
	}
}
