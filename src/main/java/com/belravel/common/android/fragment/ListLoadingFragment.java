/*
 * A LoadingFragment whose view holds a list and two optional tabs. onCreateView takes the
 * superclass's view and looks up the list and tabs by the static ids; populateViews then installs
 * the subclass's adapter, makes this fragment the item click listener and hides the tabs when
 * enableTabs returns false.
 */
package com.belravel.common.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belravel.common.android.ui.ArrayListAdapter;

@SuppressWarnings("rawtypes")
public abstract class ListLoadingFragment<T> extends LoadingFragment implements AdapterView.OnItemClickListener {

	protected ListView list;
	protected View leftTab, leftTabText;
	protected View rightTab, rightTabText;
	protected ArrayListAdapter<T> listAdapter;
	
	/**
	 * Static, so every instance shares these ids; they must be set before any instance creates its
	 * view.
	 */
	public static int RESOURCE_LAYOUT;
	public static int RESOURCE_ID_LIST;
	public static int RESOURCE_ID_TAB_LEFT;
	public static int RESOURCE_ID_TAB_RIGHT;
	
	protected abstract ArrayListAdapter<T> getAdapter();
	protected abstract boolean enableTabs();
	
	public ListLoadingFragment() {
		super();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View ret = super.onCreateView(inflater, container, savedInstanceState);
		list = (ListView) ret.findViewById(RESOURCE_ID_LIST);
		leftTab = ret.findViewById(RESOURCE_ID_TAB_LEFT);
		rightTab = ret.findViewById(RESOURCE_ID_TAB_RIGHT);
		return ret;
	}
	
	@Override
	protected int getLayoutId() {
		return RESOURCE_LAYOUT;
	}
	
	@Override
	protected void populateViews() {		
		// Assumes onCreateView already found the list and both tabs, as they are used without null
		// checks.
		listAdapter = getAdapter();
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);
		
		// Tabs are only hidden here, never made visible again.
		if (!enableTabs()) {
			leftTab.setVisibility(View.GONE);
			rightTab.setVisibility(View.GONE);
		}
	}

	public View getLeftTab() {
		return leftTab;
	}

	public View getRightTab() {
		return rightTab;
	}
}
