/*
 * Builds the list screen in populateViews: after the superclass step it sets the content view,
 * finds the list, gets a new adapter and makes itself the row click handler.
 */
package com.belravel.common.android.loading;

import android.widget.AdapterView;
import android.widget.ListView;

import com.belravel.common.android.ui.ArrayListAdapter;

/**
 * A loading screen that shows its feed as a list. The layout (getLayoutId, by default
 * RESOURCE_LAYOUT) must hold a ListView with the id RESOURCE_ID_LIST; it gets the adapter of
 * getAdapter, and taps on its rows go to onItemClick.
 *
 * @param <T> the row item type of the adapter
 */
public abstract class ListLoadingActivity<T> extends LoadingActivity implements AdapterView.OnItemClickListener {

	/**
	 * Static and shared by every subclass; set by the application at start-up.
	 */
	public static int RESOURCE_LAYOUT;
	public static int RESOURCE_ID_LIST;

	protected ListView list;
	protected ArrayListAdapter<T> listAdapter;

	/**
	 * @return a new adapter for the list
	 */
	protected abstract ArrayListAdapter<T> getAdapter();

	/**
	 * @return the layout of the screen; it must contain the list view RESOURCE_ID_LIST
	 */
	protected int getLayoutId() {
		return RESOURCE_LAYOUT;
	}

	@Override
	protected void populateViews() {
		super.populateViews();
		setContentView(getLayoutId());
		// A layout without RESOURCE_ID_LIST makes findViewById return null and setAdapter throw.
		list = (ListView) findViewById(RESOURCE_ID_LIST);
		listAdapter = getAdapter();
		// listAdapter is the adapter the list shows, so subclasses update it rather than calling
		// getAdapter again.
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);
	}
}
