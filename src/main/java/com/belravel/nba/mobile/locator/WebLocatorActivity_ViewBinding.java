/*
 * Connects the locator activity's annotated view fields to the inflated layout by resource id,
 * taking them from the window's decor view when only the activity is given. Each lookup goes
 * through ButterKnife's findRequiredView helpers, which fail with an exception naming the field
 * when the id is missing or, for typed lookups, has the wrong view type. unbind clears every bound
 * field and the target, so a second call throws IllegalStateException.
 */
package com.belravel.nba.mobile.locator;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.mobile.locator.map.LocatorMapWebView;
import com.belravel.nba2kleague.R;

public class WebLocatorActivity_ViewBinding implements Unbinder
{
	private WebLocatorActivity target;

	public WebLocatorActivity_ViewBinding(WebLocatorActivity target)
	{
		// Uses the activity window's decor view as the root the views are searched under.
		this(target, target.getWindow().getDecorView());
	}

	public WebLocatorActivity_ViewBinding(WebLocatorActivity target, View source)
	{
		this.target = target;

		target.viewMap = Utils.findRequiredView(source, R.id.locator_activity_view_map, "field 'viewMap'");
		target.viewCategories = Utils.findRequiredView(source, R.id.locator_activity_view_categories, "field 'viewCategories'");
		target.viewSearch = Utils.findRequiredView(source, R.id.locator_activity_view_search, "field 'viewSearch'");
		// Binds buttonCategories and sectionOverlaySearch to the section_search id, exactly as the
		// @BindView annotations do.
		target.buttonCategories = Utils.findRequiredView(source, R.id.locator_activity_button_section_search, "field 'buttonCategories'");
		// The typed lookups also check that the view is a ListView, EditText, AutoCompleteTextView
		// or LocatorMapWebView.
		target.listCategories = Utils.findRequiredViewAsType(source, R.id.locator_activity_list_categories, "field 'listCategories'", ListView.class);
		target.buttonCategorySection = Utils.findRequiredViewAsType(source, R.id.locator_activity_input_categories_section, "field 'buttonCategorySection'", EditText.class);
		target.sectionOverlaySearch = Utils.findRequiredView(source, R.id.locator_activity_button_section_search, "field 'sectionOverlaySearch'");
		target.buttonSearchSection = Utils.findRequiredViewAsType(source, R.id.locator_activity_input_search_section, "field 'buttonSearchSection'", EditText.class);
		target.inputSearchQuery = Utils.findRequiredViewAsType(source, R.id.locator_activity_input_search_query, "field 'inputSearchQuery'", AutoCompleteTextView.class);
		target.map = Utils.findRequiredViewAsType(source, R.id.locator_activity_map, "field 'map'", LocatorMapWebView.class);
	}

	@Override
	public void unbind()
	{
		WebLocatorActivity target = this.target;
		// Clearing target first makes unbind a one-time call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulls each field bound in the constructor, including both fields that share the
		// section_search id.
		target.viewMap = null;
		target.viewCategories = null;
		target.viewSearch = null;
		target.buttonCategories = null;
		target.listCategories = null;
		target.buttonCategorySection = null;
		target.sectionOverlaySearch = null;
		target.buttonSearchSection = null;
		target.inputSearchQuery = null;
		target.map = null;
	}
}
