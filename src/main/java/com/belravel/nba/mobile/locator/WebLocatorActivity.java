/*
 * Runs an indoor venue locator screen with three modes (category browsing, keyword search and a
 * map web view), all working over one Venue's amenities. loadWithNode builds the Venue and its
 * Categories from the loaded node, and populate then wires the category list, search list,
 * autocomplete and map to that shared data. activityMode is the mode on screen, while searchMode
 * remembers the last list mode so the map toggle and the back key can return to it. Choosing an
 * amenity from either list, or an eat-type location on the map, opens a menu fragment pushed on
 * the back stack. Back presses first pop that menu, then step back out of category drill-down or
 * map mode.
 */
package com.belravel.nba.mobile.locator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.picker.SectionPicker;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.locator.data.Amenity;
import com.belravel.nba.mobile.locator.data.Categories;
import com.belravel.nba.mobile.locator.data.Keywords;
import com.belravel.nba.mobile.locator.data.Location;
import com.belravel.nba.mobile.locator.data.SeatingLocation;
import com.belravel.nba.mobile.locator.data.Venue;
import com.belravel.nba.mobile.locator.list.CategoryListAdapter;
import com.belravel.nba.mobile.locator.list.SearchListAdapter;
import com.belravel.nba.mobile.locator.map.LocatorMapWebView;
import com.belravel.nba.mobile.locator.map.MapWebView;
import com.belravel.nba.mobile.locator.menu.MenuFragment;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity handles selection and updates interface data for the
 * indoor locator.
 */
public class WebLocatorActivity extends LoadingActivity implements
		AdapterView.OnItemClickListener, MapWebView.AmenityDetailRequestListener {

	/**
	 * Intent extra key for the venue id; when it is absent, onCreate uses the venue_id string
	 * resource.
	 */
	public static final String EXTRA_VENUE_ID = "extra venue id";
	/**
	 * Intent extra key for an already built Venue; onSaveInstanceState also writes data under this
	 * key.
	 */
	public static final String EXTRA_DATA_VENUE = "extra data venue";
	/**
	 * Read in populateViews to choose between map mode and search mode as the starting mode.
	 */
	public static boolean DEFAULT_TO_MAP = false;

	private enum ActivityMode {
		MAP, CATEGORIES, SEARCH,
	}

	// Activity state
	private ActivityMode activityMode;
	/**
	 * The list mode (CATEGORIES or SEARCH) that the map toggle, setListMode and back from the map
	 * return to; it is never set to MAP.
	 */
	private ActivityMode searchMode;
	/**
	 * Static, so every instance of this activity shares the most recently set venue id.
	 */
	private static String venueId;
	private Venue data;
	/**
	 * True while the map was opened from the menu's map action, so that back reopens the menu
	 * instead of returning to a list.
	 */
	private boolean viewingMapFromMenu;

	// Views
	private ListView listSearch;
	/**
	 * Used by the search list's touch listener, onItemClick and onClick to close the keyboard
	 * opened by inputSearchQuery.
	 */
	private InputMethodManager inputMethodManager;
	MenuFragment menuFragment;

	@BindView(R.id.locator_activity_view_categories)
	View viewCategories;

	@BindView(R.id.locator_activity_view_search)
	View viewSearch;

	@BindView(R.id.locator_activity_button_section_search)
	View buttonCategories;

	@BindView(R.id.locator_activity_list_categories)
	ListView listCategories;

	@BindView(R.id.locator_activity_input_categories_section)
	EditText buttonCategorySection;

	@BindView(R.id.locator_activity_button_section_search)
	View sectionOverlaySearch;

	@BindView(R.id.locator_activity_input_search_section)
	EditText buttonSearchSection;

	@BindView(R.id.locator_activity_input_search_query)
	AutoCompleteTextView inputSearchQuery;

	@BindView(R.id.locator_activity_view_map)
	View viewMap;

	@BindView(R.id.locator_activity_map)
	LocatorMapWebView map;

	private View buttonSearch;
	private View buttonMap;
	private View sectionOverlayCat;
	private CategoryListAdapter adapterCategories;
	private SearchListAdapter adapterSearch;
	private Categories categories;

	/**
	 * Amenity and location of the menu last shown; viewMapFromMenu snaps the map to them and back
	 * from that map reopens the menu with them.
	 */
	private Amenity menuAmenity;
	private Location menuLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The venue id and any passed Venue are read before super.onCreate runs, so they are
		// already set for any superclass step in onCreate that reads them.
		final Intent intent = super.getIntent();
		if (intent.hasExtra(EXTRA_DATA_VENUE))
		{
			this.data = (Venue) intent.getSerializableExtra(EXTRA_DATA_VENUE);
		}

		if (intent.hasExtra(EXTRA_VENUE_ID))
		{
			venueId = intent.getStringExtra(EXTRA_VENUE_ID);
		}

		else
		{
			venueId = getString(R.string.venue_id);
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Data is only saved once it exists, so a state saved before loading finishes holds no
		// venue.
		if (data != null)
		{
			outState.putSerializable(EXTRA_DATA_VENUE, data);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected String getLoadingUrl()
	{
		final Resources res = getResources();
		// The URL is venue_base_url followed by LOADING_PATH_VENUE and the venue id, using the
		// venue_id resource when the static field is still null.
		if (venueId == null)
		{
			return res.getString(R.string.venue_base_url) + res.getString(R.string.LOADING_PATH_VENUE) + res.getString(R.string.venue_id);
		}
		return res.getString(R.string.venue_base_url) + res.getString(R.string.LOADING_PATH_VENUE) + venueId;
	}

	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_locator;
	}

	@Override
	protected int getCannedLoadingId()
	{
		return R.raw.amenity_index;
	}

	@Override
	protected int getLoadingPath()
	{
		return R.string.LOADING_PATH_VENUE;
	}

	@Override
	public void loadWithNode(Node node)
	{
		// Both values built here are read in populate: categories feeds the category list and data
		// feeds every list, the map and the seating lookups.
		this.data = new Venue(node);
		this.categories = new Categories(ConfigLoader.retrieveConfig("categories"),this.data.keywords);
		DLog.v("Parsing tiling data");
	}

	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		// Puts the segmented categories/search control in the title bar's centre, replacing the
		// default title.
		final View centerView = inflate.inflate(R.layout.fanzone_locator_activity_titlebar_segmented, titlebar, false);
		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		} titlebar.setCenterView(centerView);
		this.buttonCategories = centerView.findViewById(R.id.fanzone_locator_activity_titlebar_segmented_categories);
		this.buttonSearch = centerView.findViewById(R.id.fanzone_locator_activity_titlebar_segmented_search);
		this.buttonMap = titlebar.setRightIconButton(R.drawable.icon_map, this, BaseConfig.RESOURCE_VERSION);
		this.buttonMap.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_show_map));
		// Kept disabled until populate has set up the map and attached the click listener.
		this.buttonMap.setEnabled(false);
	}

	@Override
	protected boolean shouldRefreshOnResume()
	{
		return false;
	}


	@Override
	protected void populateViews()
	{
		// Resets the map-from-menu flag, so a rebuilt screen starts outside that back path.
		viewingMapFromMenu = false;
		setContentView(R.layout.fanzone_locator_web_activity);
		menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
		// Binding comes after setContentView, because the generated binder looks the views up in
		// the window's decor view.
		ButterKnife.bind(this);

		// No menu yet
		hideMenuFragment();
		this.inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Start as map or search mode depending on config switch
		if (DEFAULT_TO_MAP)
		{
			// searchMode is SEARCH in both branches, so with DEFAULT_TO_MAP the first map toggle
			// or back press lands on search.
			activityMode = ActivityMode.MAP;
			searchMode = ActivityMode.SEARCH;
		} else
		{
			activityMode = ActivityMode.SEARCH;
			searchMode = ActivityMode.SEARCH;
		}

		super.populateViews();
	}

	private void hideMenuFragment()
	{
		// Hidden without a back-stack entry, so back does not undo this initial hide.
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.hide(this.menuFragment);
		ft.commit();
	}

	private void showMenuFragment()
	{
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.show(this.menuFragment);
		// The back-stack entry lets popBackStackImmediate in onBackButtonPressed and
		// viewMapFromMenu reverse the show and hide the menu again.
		ft.addToBackStack("Menu");
		ft.commit();
	}

	@Override
	protected void populate()
	{

		// Set up categories ListView, but first suck out the categories that
		// have no amenities
		this.viewMap.setVisibility(View.GONE); // Hide map view now, and restore
												// when the layout has been
												// finished
		setUtilizedCategories(this.categories, this.data.keywords);
		// Empty categories are removed before the adapter is built, so the list never shows a
		// category with no entries.
		this.adapterCategories = new CategoryListAdapter(this, categories,
				data.amenities.getAllAmenities());
		this.listCategories.setAdapter(adapterCategories);
		this.listCategories.setOnItemClickListener(this);

		// Set up the section button
		this.sectionOverlayCat = this
				.findViewById(R.id.locator_activity_button_section_categories);
		this.sectionOverlayCat.setOnClickListener(this);

		// Set up search ListView
		this.listSearch = (ListView) this
				.findViewById(R.id.locator_activity_list_search);
		this.adapterSearch = new SearchListAdapter(this,
				data.amenities.getAllAmenities());
		this.adapterSearch.setAmenities(data.amenities.getAllAmenities());
		this.listSearch.setAdapter(adapterSearch);
		this.listSearch.setOnItemClickListener(this);
		// Closes the keyboard on any touch of the search results; returning false leaves the touch
		// to the list for scrolling and clicks.
		this.listSearch.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (inputSearchQuery != null
						&& inputSearchQuery.getWindowToken() != null)
					inputMethodManager.hideSoftInputFromWindow(
							inputSearchQuery.getWindowToken(), 0);
				return false;
			}
		});
		this.inputSearchQuery.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				// Filters the results again after every edit to the query text.
				updateSearchQuery();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

		});
		// Autocomplete offers every venue keyword, matching the keyword lookup that
		// updateSearchQuery does.
		ArrayAdapter<String> aa = new ArrayAdapter<>(
				this,
				android.R.layout.simple_dropdown_item_1line, data.keywords.getAllKeywords());
		aa.setNotifyOnChange(true);
		this.inputSearchQuery.setAdapter(aa);

		this.sectionOverlaySearch.setOnClickListener(this);

		// Set up map view
		this.map.setAmenities(data.amenities.getAllAmenities());


		DLog.v("venueId = " + WebLocatorActivity.venueId);
		// Same fallback as getLoadingUrl: the venue_id resource is used when no id was set.
		this.map.initMap(WebLocatorActivity.venueId == null? getResources().getString(R.string.venue_id) : WebLocatorActivity.venueId);
		this.map.setParentActivity(this);
		this.map.setLevelData(this.data.levels);

		// Start off in the default mode
		this.setModeState();
		this.buttonCategories.setOnClickListener(this);
		this.buttonSearch.setOnClickListener(this);
		this.buttonMap.setOnClickListener(this);
		this.buttonMap.setEnabled(true);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		// Any item tap first closes the search keyboard if that field is attached to a window.
		if (this.inputSearchQuery != null
				&& this.inputSearchQuery.getWindowToken() != null)
			this.inputMethodManager.hideSoftInputFromWindow(
					this.inputSearchQuery.getWindowToken(), 0);

		if (arg0.equals(this.listCategories)) {
			// The category adapter drills down in three steps: a category opens its subcategories,
			// a subcategory is lowercased and used as a keyword to list amenities (the map is
			// filtered to them too), and an amenity opens its menu.
			switch (this.adapterCategories.getMode()) {
			case CATEGORY:
				this.adapterCategories
						.setSubcategoryMode((String) this.adapterCategories
								.getItem(position));
				this.listCategories.invalidateViews();
				break;
			case SUBCATEGORY:
				String keyword = ((String) this.adapterCategories
						.getItem(position)).toLowerCase();
				// Copies the keyword's amenity list into a new list before handing it to the
				// adapter.
				List<Amenity> amenities = new ArrayList<>(
						this.data.keywords.getList(keyword));
				this.adapterCategories.setAmenitiesMode(amenities);
				map.setAmenities(adapterCategories.visibleAmenities());
				this.listCategories.invalidateViews();
				break;
			case AMENITIES:
				menuAmenity = (Amenity) adapterCategories.getItem(position);
				// The menu always opens on the amenity's first location (index 0).
				menuLocation = this.menuAmenity.get(0);
				showMenu(menuAmenity, menuLocation, false,
						adapterCategories.getUserLocation().int_name == 0);
				break;
			}
		} else if (arg0.equals(this.listSearch)) {
			menuAmenity = (Amenity) adapterSearch.getItem(position);
			menuLocation = menuAmenity.get(0);
			showMenu(menuAmenity, menuLocation, false,
					this.adapterSearch.getUserLocation().int_name == 0);
		}
	}

	@Override
	public void onClick(View v) {
		if (this.inputSearchQuery != null
				&& this.inputSearchQuery.getWindowToken() != null)
			this.inputMethodManager.hideSoftInputFromWindow(
					this.inputSearchQuery.getWindowToken(), 0);

		if (v.equals(this.buttonCategories)) {
			// Choosing a list mode updates both fields, so a later map toggle returns to this
			// list.
			searchMode = activityMode = ActivityMode.CATEGORIES;
			setModeState();
		} else if (v.equals(this.buttonSearch)) {
			searchMode = activityMode = ActivityMode.SEARCH;
			setModeState();
		} else if (v.equals(this.buttonMap)) {
			// The map button toggles: from MAP it goes back to the remembered list mode, from any
			// other mode it opens the map. For example CATEGORIES, then map, then map again ends
			// in CATEGORIES.
			if (activityMode == ActivityMode.MAP)
				activityMode = searchMode;
			else
				activityMode = ActivityMode.MAP;
			setModeState();
		} else if (v.equals(this.sectionOverlaySearch)) {
			selectSection(true);
		} else if (v.equals(this.sectionOverlayCat)) {
			selectSection(false);
		} else {
			// Clicks on other views, such as the title bar's own buttons, are passed to the
			// superclass.
			super.onClick(v);
		}
	}

	/**
	 * Set visibility states according to the current state of the mode.
	 */
	public void setModeState() {
		// Each list mode shows its own panel, hides the map and pushes that list's visible
		// amenities to the map. MAP only shows the map and marks the map button, keeping the last
		// list's amenity filter on the map.
		switch(activityMode)
		{
			case CATEGORIES:
				this.viewCategories.setVisibility(View.VISIBLE);
				this.viewMap.setVisibility(View.GONE);
				this.map.setVisibility(View.GONE);
				this.viewSearch.setVisibility(View.INVISIBLE);
				this.buttonCategories.setSelected(true);
				this.buttonSearch.setSelected(false);
				this.buttonMap.setSelected(false);
				this.map.setAmenities(adapterCategories.visibleAmenities());
				break;
			case MAP:
				this.viewCategories.setVisibility(View.INVISIBLE);
				this.viewMap.setVisibility(View.VISIBLE);
				this.map.setVisibility(View.VISIBLE);
				this.viewSearch.setVisibility(View.INVISIBLE);
				this.buttonMap.setSelected(true);
				break;
			case SEARCH:
				this.viewCategories.setVisibility(View.INVISIBLE);
				this.viewMap.setVisibility(View.GONE);
				this.map.setVisibility(View.GONE);
				this.viewSearch.setVisibility(View.VISIBLE);
				this.buttonCategories.setSelected(false);
				this.buttonSearch.setSelected(true);
				this.buttonMap.setSelected(false);
				this.map.setAmenities(adapterSearch.visibleAmenities());
				break;
		}
	}

	private void selectSection(boolean isSearchSection) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final SectionPicker picker = new SectionPicker(this);
		builder.setView(picker);

		// The dialog is the same for both lists; only the positive button's target differs: the
		// search panel or the categories panel.
		if (isSearchSection)
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A picker type of exactly "Section" looks the name up among sections; any
					// other type looks it up among suites.
					SeatingLocation location = seatingLocationFromSection("Section".equals(picker.getType()),
							picker.getSection());
					updateSearchSectionOrSuite(location);
				}

			});
		else
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					SeatingLocation location = seatingLocationFromSection("Section".equals(picker.getType()),
							picker.getSection());
					updateCategorySectionOrSuite(location);
				}

			});
		builder.setNegativeButton("Cancel", null);
		builder.create().show();
	}

	private SeatingLocation seatingLocationFromSection(boolean isSection, String sectionName) {
		SeatingLocation location;
		if(isSection)
			location = this.data.seating.sections_map.get(sectionName);
		else
			location = this.data.seating.suites_map.get(sectionName);
		// A name missing from the map yields a default SeatingLocation, so callers never receive
		// null.
		if(location == null)
			location = new SeatingLocation();
		DLog.v("Found location: "+location.name+" is suite: "+location.is_suite);
		return location;
	}

	private void updateSearchSectionOrSuite(SeatingLocation newLocation)
	{

		// The label uses the map_suite or map_section format with the location name, and the
		// adapter's user location affects how the list rows are drawn.
		if(newLocation.is_suite)
			this.buttonSearchSection.setText(getString(R.string.map_suite, newLocation.name));
		else
			this.buttonSearchSection.setText(getString(R.string.map_section, newLocation.name));
		this.adapterSearch.setUserLocation(newLocation);
		this.listSearch.invalidateViews();
		setSection(newLocation);
	}

	private void updateCategorySectionOrSuite(SeatingLocation newLocation)
	{
		if(newLocation.is_suite)
			this.buttonCategorySection.setText(getString(R.string.map_suite, newLocation.name));
		else
			this.buttonCategorySection.setText(getString(R.string.map_section, newLocation.name));
		this.adapterCategories.setUserLocation(newLocation);
		this.listCategories.invalidateViews();
		setSection(newLocation);
	}

	private void setSection(SeatingLocation location)
	{
		// The map only moves when the name is a key in the matching seating map, so a default
		// location from a failed lookup leaves the map's seating location unchanged.
		String sectionName = location.name;
		if(location.is_suite){
			if(this.data.seating.suites_map.containsKey(sectionName)){
				this.map.setSeatingLocation(this.data.seating.suites_map.get(sectionName));
			}
		}
		else{
			if(this.data.seating.sections_map.containsKey(sectionName)){
				this.map.setSeatingLocation(this.data.seating.sections_map.get(sectionName));
			}
		}
	}

	private void updateSearchQuery() {
		// The query is lowercased and looked up as a whole keyword, so "Tacos" is looked up as
		// "tacos". An empty query restores the full amenity list.
		String query = inputSearchQuery.getText().toString().toLowerCase();
		List<Amenity> amenities = new ArrayList<>();
		if(query.length()==0)
			amenities.addAll(this.data.amenities.getAllAmenities());
		else
			amenities.addAll(this.data.keywords.getList(query));
		adapterSearch.setAmenities(amenities);
		// The map is kept in step with the filtered search results.
		map.setAmenities(adapterSearch.visibleAmenities());
		listSearch.invalidateViews();
	}

	// Drops categories that have no amenities
	private void setUtilizedCategories(Categories categories, Keywords keywords)
	{
		// Removes each category whose entry is empty; the keywords argument is not read.
		for (String category : categories.getCategories())
		{
			if (categories.get(category).isEmpty())
			{
				categories.removeCategory(category);
			}
		}
	}

	public void viewMapFromMenu()
	{
		// Pops the menu entry first, then marks the map as opened from the menu so back can return
		// there.
		getSupportFragmentManager().popBackStackImmediate();
		this.viewingMapFromMenu = true;
		map.snapTo(menuAmenity, menuLocation);
		this.activityMode = ActivityMode.MAP;
		setModeState();
	}

	public void setListMode()
	{
		// Returns to whichever list mode was last chosen.
		this.activityMode = this.searchMode;
		setModeState();
	}

	private void showMenu(Amenity amenity, Location location, boolean isMap, boolean noSections)
	{
		this.menuAmenity = amenity;
		this.menuLocation = location;
		// Switches to the list mode before showing the menu, so the menu always opens over a list,
		// even when it comes from the map.
		setListMode();
		this.titlebar.setCenterTitle(amenity.name);
		menuFragment.setData(amenity, noSections ? menuAmenity.getAllSections() : String.valueOf(this.menuLocation.section), isMap);
		showMenuFragment();
	}



	@Override
	public void onBackPressed() {
		// Falls back to the default back behaviour only when no step below consumed the press.
		if(!onBackButtonPressed())
			super.onBackPressed();
	}

	public boolean onBackButtonPressed()
	{
		// Backstack management for menu;
		if(getSupportFragmentManager().popBackStackImmediate()) return true;
		if(this.data == null) return false;
		switch(activityMode)
		{
			case CATEGORIES:
				switch(adapterCategories.getMode())
				{
					case CATEGORY:
						return false;
					case SUBCATEGORY:
						this.adapterCategories.setCategoryMode();
						this.listCategories.invalidateViews();
						return true;
					case AMENITIES:
						this.adapterCategories.setSubcategoryMode();
						this.map.setAmenities(adapterCategories.visibleAmenities());
						this.listCategories.invalidateViews();
						return true;
				}
				return false;
			case MAP:
				if(viewingMapFromMenu)
				{
					viewingMapFromMenu = false;
					// Reopens the menu the map was opened from, with all of the amenity's
					// sections.
					showMenu(menuAmenity, menuLocation, false, true);
				}
				else{
					this.activityMode = this.searchMode;
					setModeState();
                }
				return true;
		}
		return false;
	}

	@Override
	public void onAmenityDetailRequested(Location loc) {
		DLog.v("Amenity listener informed for location id: " + loc.id
				+ " name: " + loc.name);
		if (this.data == null)
			return;
		final Amenity a = this.data.amenities.get(loc.id);
		// Only locations whose amenity is found by id and has type EAT open a menu; all others are
		// logged and ignored.
		if (a == null || a.type != Amenity.Type.EAT) {
			DLog.v("Could not find amenity for location");
			return;
		}
		// Posts to the UI thread, because showMenu changes views, the title bar and fragments.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showMenu(a, loc, true, false);
			}

		});
	}

	public interface MapWebViewLoadedListener
	{
		void onMapWebViewLoaded();
	}


}
