/*
 * Views are added once with addView and kept in a list. The pager attaches and detaches these same
 * view objects instead of creating pages, and each view serves as its own page key, which is what
 * isViewFromObject and getItemPosition compare against.
 */
package com.belravel.nba.mobile.roster.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * A pager of ready-made views, each page taking pageWidth of the pager's width so the neighbouring
 * pages show at the edges.
 */
public class RedesignViewPagerAdapter extends PagerAdapter
{
	private final ArrayList<View> views = new ArrayList<>();
	/**
	 * Fraction of the pager's width per page: 0.8 shows 80% of a page and leaves room for the next
	 * one to peek in.
	 */
	private final float pageWidth;

	public RedesignViewPagerAdapter(float pageWidth)
	{
		this.pageWidth = pageWidth;
	}

	public void addView(View view)
	{
		views.add(view);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return views.size();
	}

	@Override
	public float getPageWidth(int position)
	{
		return pageWidth;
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
		// A kept view may still be attached from an earlier use. It is detached first, because
		// adding a view that already has a parent throws.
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
		// Views still in the list report their index; any other object reports POSITION_NONE, so
		// the pager drops it.
		return index < 0 ? POSITION_NONE : index;
	}
}
