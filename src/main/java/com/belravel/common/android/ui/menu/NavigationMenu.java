/*
 * Builds a two-column navigation menu from an XML resource and switches between an expanded and a
 * collapsed layout with animations. The constructor inflates both layouts and reads the column
 * entries and row count. It then binds each non-blank entry to a button and icon chosen by the row
 * count, and attaches the collapsed layout. A four-value state makes show and hide ignore calls
 * made while an animation runs, and onAnimationEnd advances the state when the panel animation
 * finishes. Clicks on the toggle, home, entry and sponsor views all go to onClick, which reports
 * entries to the listener or opens the sponsor web page.
 */
package com.belravel.common.android.ui.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belravel.common.android.ui.menu.NavigationMenuEntry.EntryType;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as its own click listener for every button it wires. It is also the listener of the panel
 * show and hide animations; the arrow animations get no listener, so only the panel animation
 * drives state changes.
 */
public class NavigationMenu extends FrameLayout implements
		View.OnClickListener, Animation.AnimationListener {

	private static final String NODE_LEFT = "LeftColumn";
	private static final String NODE_RIGHT = "RightColumn";
	private static final String NODE_ITEM = "Item";
	private static final String NODE_LOGO = "SponsorLogo";
	private static final String NODE_COUNT = "Rows";
	private static final String ATTR_ENABL = "Enabled";

	/**
	 * Id given to the home entry that onClick builds; loadEntries numbers column entries from 1
	 * upward, so 0 never matches one of them.
	 */
	public static final String HOME_ID = "0";

	/**
	 * The menu is at rest only in the two NOT_ANIMATING states, and show, hide and toggleShowing
	 * act only from those. populate attaches the expanded layout for both SHOWING states.
	 */
	private enum State {
		SHOWING_ANIMATING, HIDING_ANIMATING, SHOWING_NOT_ANIMATING, HIDING_NOT_ANIMATING
	}

	/**
	 * The constructor inflates or looks up each of these static resource ids, so they must be
	 * assigned before any NavigationMenu is created.
	 */
	public static int RESOURCE_LAYOUT_SHOWING, RESOURCE_LAYOUT_HIDING;
	public static int RESOURCE_ID_BUTTON_1, RESOURCE_ID_BUTTON_2,
			RESOURCE_ID_BUTTON_3, RESOURCE_ID_BUTTON_4;
	public static int RESOURCE_ID_BUTTON_5;
	public static int RESOURCE_ID_BUTTON_6;
	public static int RESOURCE_ID_BUTTON_7;
	public static int RESOURCE_ID_BUTTON_8;
	public static int RESOURCE_ID_BUTTON_9;
	public static int RESOURCE_ID_BUTTON_10;
	public static int RESOURCE_ID_BUTTON_11;
	public static int RESOURCE_ID_BUTTON_12;
	public static int RESOURCE_ID_ICON_1, RESOURCE_ID_ICON_2,
			RESOURCE_ID_ICON_3, RESOURCE_ID_ICON_4;
	public static int RESOURCE_ID_ICON_5;
	public static int RESOURCE_ID_ICON_6;
	public static int RESOURCE_ID_ICON_7;
	public static int RESOURCE_ID_ICON_8;
	public static int RESOURCE_ID_ICON_9;
	public static int RESOURCE_ID_ICON_10;
	public static int RESOURCE_ID_ICON_11;
	public static int RESOURCE_ID_ICON_12;
	public static int RESOURCE_ID_FRAME_5;
	public static int RESOURCE_ID_FRAME_6;
	public static int RESOURCE_ID_FRAME_7;
	public static int RESOURCE_ID_FRAME_8;
	public static int RESOURCE_ID_FRAME_9;
	public static int RESOURCE_ID_FRAME_10;
	public static int RESOURCE_ID_FRAME_11;
	public static int RESOURCE_ID_FRAME_12;

	public static int RESOURCE_ID_NAV_OPEN_10;
	public static int RESOURCE_ID_NAV_OPEN_6;
	public static int RESOURCE_ID_NAV_OPEN_12;

	public static int RESOURCE_ID_NAV_OPEN;
	public static int RESOURCE_ID_BUTTON_TOGGLE;
	public static int RESOURCE_ID_BUTTON_HOME;
	public static int RESOURCE_ID_TOGGLE_DOWN;
	/**
	 * When true, the expanded toggle gets the TOGGLE_DOWN image and the arrow animations are not
	 * started.
	 */
	public static boolean TOGGLE_MODIFIED = false;

	public static int RESOURCE_ID_SPONSOR_LOGO_VIEW,
			RESOURCE_ID_SPONSOR_LOGO_IMAGE;
	public static int RESOURCE_ID_CONFIG_FILE;
	public static int RESOURCE_ID_ANIMATION_SHOW_2, RESOURCE_ID_ANIMATION_SHOW_3,
			RESOURCE_ID_ANIMATION_SHOW_4;
	public static int RESOURCE_ID_ANIMATION_SHOW_5;
	public static int RESOURCE_ID_ANIMATION_SHOW_6;

	public static int RESOURCE_ID_ANIMATION_HIDE_2,
			RESOURCE_ID_ANIMATION_HIDE_3, RESOURCE_ID_ANIMATION_HIDE_4;
	public static int RESOURCE_ID_ANIMATION_HIDE_5;
	public static int RESOURCE_ID_ANIMATION_HIDE_6;

	public static int RESOURCE_ID_ANIMATION_ARROW_SHOW,
			RESOURCE_ID_ANIMATION_ARROW_HIDE;

	/**
	 * populateEntries treats odd-numbered buttons and icons as the left column and even-numbered
	 * ones as the right column.
	 */
	private Button button_1, button_2, button_3, button_4, button_5, button_6,
			button_7, button_8, button_9, button_10, button_11, button_12;
	private ImageView icon_1, icon_2, icon_3, icon_4, icon_5, icon_6, icon_7,
			icon_8, icon_9, icon_10, icon_11, icon_12;
	/**
	 * populateColumn shows or hides these row containers by row count; frames 1 to 4 are not held,
	 * so their visibility stays as inflated.
	 */
	private View frame_5, frame_6, frame_7, frame_8, frame_9, frame_10,frame_11,frame_12;
	/**
	 * Only non-blank entries are put here, so a click on a blank slot's button matches no branch
	 * in onClick and does nothing.
	 */
	private Map<Button, NavigationMenuEntry> entryForButton;

	/**
	 * Keyed by entry type, so when two entries share a type the later put wins; the right column
	 * is populated after the left, so its entry overwrites.
	 */
	private Map<EntryType, ImageView> iconByType;
	/**
	 * Holds a type only if its entry had a non-empty icon_uri; for any other type
	 * iconUriForEntryType returns null.
	 */
	private Map<EntryType, String> iconUriByType;

	private Context context;
	private State state;

	private View showingView, hidingView;
	private ImageView showingSponsorView, hidingSponsorView;
	private View buttonToggleShowing, buttonToggleHiding, buttonHomeShowing,
			buttonHomeHiding;

	private ArrayList<NavigationMenuEntry> rightColumnEntries;
	private ArrayList<NavigationMenuEntry> leftColumnEntries;

	/**
	 * Row count per column, read from the Rows node with 4 passed as the default. It selects the
	 * button set, the background, frame visibility and both animations.
	 */
	private int rows;
	private boolean logoEnabled;
	private String sponsorUrl;
	private String sponsorTitle;

	/**
	 * Static, so it must be set before the menu is constructed for badges to be requested during
	 * populateEntries; when it is null, populateColumn only logs.
	 */
	public static BadgeRetriever BADGE_RETRIEVER;
	private NavigationMenuListener listener;

	public interface BadgeRetriever {
		public void retrieveBadgeForEntry(NavigationMenuEntry entry, View view);
	}

	public interface NavigationMenuListener {
		public void navigationViewProvided(NavigationMenuEntry entry, View view);
		public void navigationItemClicked(NavigationMenuEntry entry);
	}

	public NavigationMenu(Context context) {
		this(context, null);
	}

	public NavigationMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The order matters: loadViews runs first because loadEntries wires and updates the sponsor
	 * views it finds, and populateEntries needs both the views and the parsed rows and entries.
	 * populate then attaches the collapsed layout because the state was just set to hiding.
	 */
	public NavigationMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.loadViews();
		this.loadEntries();
		this.populateEntries();
		this.state = State.HIDING_NOT_ANIMATING;
		this.populate();
	}

	/**
	 * Shows the menu if possible
	 */
	public void show() {
		if (this.state != State.HIDING_NOT_ANIMATING)
			return;

		// The state is set before populate so that the expanded layout is attached while the show
		// animation plays on it.
		this.state = State.SHOWING_ANIMATING;
		this.populate();
		this.performShowAnimation();
	}

	/**
	 * Hides the menu if possible
	 */
	public void hide() {
		if (this.state != State.SHOWING_NOT_ANIMATING)
			return;

		// The expanded layout stays attached during the hide animation; onAnimationEnd swaps in
		// the collapsed layout once it finishes.
		this.state = State.HIDING_ANIMATING;
		this.performHideAnimation();
	}

	/**
	 * Toggles the showing/hiding of the menu
	 */
	public void toggleShowing() {
		// A toggle request during either animating state matches neither branch and is dropped.
		if (this.state == State.SHOWING_NOT_ANIMATING) {
			this.hide();
		} else if (this.state == State.HIDING_NOT_ANIMATING) {
			this.show();
		}
	}

	/**
	 * Sets the specified listener to be notified when one of the menu items
	 * is selected
	 */
	public void setListener(NavigationMenuListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns a navigation ImageView representing the specified type
	 */
	public ImageView iconForEntryType(EntryType type) {
		return this.iconByType.get(type);
	}

	/**
	 * Returns the Uri for the specified entry type
	 */
	public String iconUriForEntryType(EntryType type) {
		return iconUriByType.get(type);
	}

	/**
	 * Populates the navigation menu view with the currently appropriate view (showing/hiding)
	 */
	public void populate() {
		// Exactly one of the two inflated layouts is attached at a time. Both are kept as fields,
		// so swapping never rebuilds them or loses their bindings.
		super.removeAllViews();
		switch (this.state) {
		case SHOWING_ANIMATING:
		case SHOWING_NOT_ANIMATING:
			super.addView(this.showingView);
			break;
		default:
			super.addView(this.hidingView);
			break;
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// The toggle and home buttons exist in both layouts, so each click is compared against
		// both copies.
		if (view.equals(this.buttonToggleShowing)
				|| view.equals(this.buttonToggleHiding)) {
			// Toggle the menu's showing/hiding
			this.toggleShowing();
		} else if (view.equals(this.buttonHomeHiding)
				|| view.equals(this.buttonHomeShowing)) {
			// Home button
			if (this.listener != null) {
				// Home is not a configured entry; each click builds a new entry with type HOME and
				// id "0".
				this.listener.navigationItemClicked(new NavigationMenuEntry(
						EntryType.HOME, HOME_ID));
			}
		// Check if it's an option button
		} else if (this.entryForButton.containsKey(view)) {
			if (this.listener != null) {
				this.listener.navigationItemClicked(this.entryForButton
						.get(view));
			}
		} else if (view.equals(this.hidingSponsorView)
				|| view.equals(this.showingSponsorView)) {
			// A shared static intent is reused. Each click writes the sponsor url, title and
			// analytics fields onto it, replacing earlier values under the same keys, and nothing
			// starts when the intent is null.
			Intent intent = YinzMenuActivity.WEB_ACTIVITY_INTENT;
			if (intent != null) {
				intent.putExtra(YinzMenuActivity.WEB_ACTIVITY_EXTRA_URL,
						sponsorUrl);
				intent.putExtra(YinzMenuActivity.WEB_ACTIVITY_EXTRA_TITLE,
						sponsorTitle);
				intent.putExtra(
						YinzMenuActivity.WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MAJOR,
						"NAV_LINK");
				intent.putExtra(
						YinzMenuActivity.WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MINOR,
						"");
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Reads column entries and settings from the XML resource named by RESOURCE_ID_CONFIG_FILE. It
	 * must run after loadViews because it wires and updates the sponsor views.
	 */
	private void loadEntries() {

		// Load the XML configuration	
		Node xml = NodeFactory.nodeFromRawXmlResource(this.getContext(), NavigationMenu.RESOURCE_ID_CONFIG_FILE);

		// Right-hand column
		this.rightColumnEntries = new ArrayList<NavigationMenuEntry>();
		// Ids run across both columns: right items are numbered first and left items continue the
		// count. With 4 right items, those get "1" to "4" and the first left item gets "5".
		int index = 1;
		for (Node itemNode : xml.getChildWithName(NODE_RIGHT).getChildrenWithName(NODE_ITEM)) {
			this.rightColumnEntries.add(new NavigationMenuEntry(itemNode, String.valueOf(index)));
			++index;
		}

		// Left-hand column
		this.leftColumnEntries = new ArrayList<NavigationMenuEntry>();
		for (Node itemNode : xml.getChildWithName(NODE_LEFT).getChildrenWithName(NODE_ITEM)) {
			this.leftColumnEntries.add(new NavigationMenuEntry(itemNode, String.valueOf(index)));
			++index;
		}

		// Other settings
		this.rows = xml.getIntChildWithName(NODE_COUNT, 4);
		this.logoEnabled = xml.getChildWithName(NODE_LOGO).getBooleanAttributeWithName(ATTR_ENABL);
		this.sponsorUrl = xml.getChildWithName(NODE_LOGO).getAttributeWithName("Url");
		this.sponsorTitle = xml.getChildWithName(NODE_LOGO).getAttributeWithName("Title");

		// The sponsor views become clickable only when a Url is configured; with an empty Url the
		// logo can still show but does nothing when tapped.
		if (sponsorUrl.length() > 0) {
			this.showingSponsorView.setOnClickListener(this);
			this.hidingSponsorView.setOnClickListener(this);
		}

		// The logo is allowed unless in-market sponsoring is on and the device is not in market.
		// With IN_MARKET_SPONSOR false the result is true; with it true the result equals
		// inMarket().
		boolean logoDisplayed = BaseConfig.IN_MARKET_SPONSOR && YinzMenuActivity.inMarket();
		logoDisplayed = logoDisplayed || !BaseConfig.IN_MARKET_SPONSOR;
		this.updateSponsorLogo(logoDisplayed);
	}

	/**
	 * Visibility needs both the configured Enabled flag and show. The change is posted through
	 * runOnUiThread so callers off the UI thread can use it, which requires the context to be an
	 * Activity. INVISIBLE keeps the logo's space in the layout.
	 */
	public void updateSponsorLogo(final boolean show) {
		if (this.showingSponsorView != null && this.hidingSponsorView != null) {
			((Activity) this.context).runOnUiThread(new Runnable() {
				public void run() {
					if (logoEnabled && show) {
						showingSponsorView.setVisibility(View.VISIBLE);
						hidingSponsorView.setVisibility(View.VISIBLE);
					} else {
						showingSponsorView.setVisibility(View.INVISIBLE);
						hidingSponsorView.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Inflates both layouts with no parent and looks up every id below in one of them; the toggle,
	 * home and sponsor ids are looked up in both.
	 */
	private void loadViews() {
		// Initialize the showing/hiding views
		this.showingView = inflate(this.getContext(), RESOURCE_LAYOUT_SHOWING, null);
		this.hidingView = inflate(this.getContext(), RESOURCE_LAYOUT_HIDING, null);

		// Toggle button
		this.buttonToggleHiding = this.hidingView.findViewById(RESOURCE_ID_BUTTON_TOGGLE);
		this.buttonToggleHiding.setOnClickListener(this);

		// Toggle button
		this.buttonToggleShowing = this.showingView.findViewById(RESOURCE_ID_BUTTON_TOGGLE);
		// With TOGGLE_MODIFIED set, the expanded toggle must be an ImageButton for this cast to
		// succeed.
		if (TOGGLE_MODIFIED) ((ImageButton) this.buttonToggleShowing).setImageResource(RESOURCE_ID_TOGGLE_DOWN);
		this.buttonToggleShowing.setOnClickListener(this);

		// Home button
		this.buttonHomeHiding = this.hidingView.findViewById(RESOURCE_ID_BUTTON_HOME);
		this.buttonHomeHiding.setOnClickListener(this);

		// Home button
		this.buttonHomeShowing = this.showingView.findViewById(RESOURCE_ID_BUTTON_HOME);
		this.buttonHomeShowing.setOnClickListener(this);

		// Find the navigation buttons
		this.button_1 = (Button) this.showingView.findViewById(RESOURCE_ID_BUTTON_1);
		this.button_1.setOnClickListener(this);

		this.button_2 = (Button) this.showingView.findViewById(RESOURCE_ID_BUTTON_2);
		this.button_2.setOnClickListener(this);

		this.button_3 = (Button) this.showingView.findViewById(RESOURCE_ID_BUTTON_3);
		this.button_3.setOnClickListener(this);

		this.button_4 = (Button) this.showingView.findViewById(RESOURCE_ID_BUTTON_4);
		this.button_4.setOnClickListener(this);

		this.button_5 = (Button) this.showingView.findViewById(RESOURCE_ID_BUTTON_5);
		this.button_5.setOnClickListener(this);

		this.button_6 = (Button) this.showingView.findViewById(RESOURCE_ID_BUTTON_6);
		this.button_6.setOnClickListener(this);

		this.button_7 = (Button) this.showingView.findViewById(RESOURCE_ID_BUTTON_7);
		this.button_7.setOnClickListener(this);

		this.button_8 = (Button) this.showingView.findViewById(RESOURCE_ID_BUTTON_8);
		this.button_8.setOnClickListener(this);

		this.button_9 = (Button) this.showingView.findViewById(RESOURCE_ID_BUTTON_9);
		this.button_9.setOnClickListener(this);
		
		this.button_10 = (Button) this.showingView.findViewById(RESOURCE_ID_BUTTON_10);
		this.button_10.setOnClickListener(this);
		
		this.button_11 = (Button) this.showingView.findViewById(RESOURCE_ID_BUTTON_11);
		this.button_11.setOnClickListener(this);
		
		this.button_12 = (Button) this.showingView.findViewById(RESOURCE_ID_BUTTON_12);
		this.button_12.setOnClickListener(this);

		this.icon_1 = (ImageView) this.showingView.findViewById(RESOURCE_ID_ICON_1);
		this.icon_2 = (ImageView) this.showingView.findViewById(RESOURCE_ID_ICON_2);
		this.icon_3 = (ImageView) this.showingView.findViewById(RESOURCE_ID_ICON_3);
		this.icon_4 = (ImageView) this.showingView.findViewById(RESOURCE_ID_ICON_4);
		this.icon_5 = (ImageView) this.showingView.findViewById(RESOURCE_ID_ICON_5);
		this.icon_6 = (ImageView) this.showingView.findViewById(RESOURCE_ID_ICON_6);
		this.icon_7 = (ImageView) this.showingView.findViewById(RESOURCE_ID_ICON_7);
		this.icon_8 = (ImageView) this.showingView.findViewById(RESOURCE_ID_ICON_8);
		this.icon_9 = (ImageView) this.showingView.findViewById(RESOURCE_ID_ICON_9);
		this.icon_10 = (ImageView) this.showingView.findViewById(RESOURCE_ID_ICON_10);
		this.icon_11 = (ImageView) this.showingView.findViewById(RESOURCE_ID_ICON_11);
		this.icon_12 = (ImageView) this.showingView.findViewById(RESOURCE_ID_ICON_12);

		// Frames are only looked up here; populateColumn sets their visibility.
		this.frame_5 = this.showingView.findViewById(RESOURCE_ID_FRAME_5);	
		this.frame_6 = this.showingView.findViewById(RESOURCE_ID_FRAME_6);
		this.frame_7 = this.showingView.findViewById(RESOURCE_ID_FRAME_7);
		this.frame_8 = this.showingView.findViewById(RESOURCE_ID_FRAME_8);
		this.frame_9 = this.showingView.findViewById(RESOURCE_ID_FRAME_9);
		this.frame_10 = this.showingView.findViewById(RESOURCE_ID_FRAME_10);
		this.frame_11 = this.showingView.findViewById(RESOURCE_ID_FRAME_11);
		this.frame_12 = this.showingView.findViewById(RESOURCE_ID_FRAME_12);

		//Sponsorship Logo
		this.showingSponsorView = (ImageView) this.showingView.findViewById(RESOURCE_ID_SPONSOR_LOGO_VIEW);
		this.showingSponsorView.setImageResource(RESOURCE_ID_SPONSOR_LOGO_IMAGE);

		this.hidingSponsorView = (ImageView) this.hidingView.findViewById(RESOURCE_ID_SPONSOR_LOGO_VIEW);
		this.hidingSponsorView.setImageResource(RESOURCE_ID_SPONSOR_LOGO_IMAGE);

	}

	/**
	 * Chooses the per-column button and icon lists and the expanded background from rows, then
	 * fills both columns. Rows 2 and 4 share the RESOURCE_ID_NAV_OPEN background. Any count other
	 * than 2, 3, 4 or 6 takes the five-row set.
	 */
	public void populateEntries() {
		this.iconByType = new HashMap<EntryType, ImageView>();
		this.iconUriByType = new HashMap<EntryType, String>();
		this.entryForButton = new HashMap<Button, NavigationMenuEntry>();

		ArrayList<Button> leftButtons;
		ArrayList<Button> rightButtons;
		ArrayList<ImageView> leftIcons;
		ArrayList<ImageView> rightIcons;
		int resource;
		switch (this.rows) {
		case 2:
			resource = RESOURCE_ID_NAV_OPEN;

			leftButtons = new ArrayList<Button>(Arrays.asList(this.button_1, this.button_3));
			rightButtons = new ArrayList<Button>(Arrays.asList(this.button_2, this.button_4));
			leftIcons = new ArrayList<ImageView>(Arrays.asList(this.icon_1, this.icon_3));
			rightIcons = new ArrayList<ImageView>(Arrays.asList(this.icon_2, this.icon_4));
			break;
		case 3:
			resource = RESOURCE_ID_NAV_OPEN_6;

			leftButtons = new ArrayList<Button>(Arrays.asList(this.button_1, this.button_3, this.button_5));
			rightButtons = new ArrayList<Button>(Arrays.asList(this.button_2, this.button_4, this.button_6));
			leftIcons = new ArrayList<ImageView>(Arrays.asList(this.icon_1, this.icon_3, this.icon_5));
			rightIcons = new ArrayList<ImageView>(Arrays.asList(this.icon_2, this.icon_4, this.icon_6));
			break;
		case 4:
			resource = RESOURCE_ID_NAV_OPEN;

			leftButtons = new ArrayList<Button>(Arrays.asList(this.button_1, this.button_3, this.button_5, this.button_7));
			rightButtons = new ArrayList<Button>(Arrays.asList(this.button_2, this.button_4, this.button_6, this.button_8));
			leftIcons = new ArrayList<ImageView>(Arrays.asList(this.icon_1, this.icon_3, this.icon_5, this.icon_7));
			rightIcons = new ArrayList<ImageView>(Arrays.asList(this.icon_2, this.icon_4, this.icon_6, this.icon_8));
			break;
		case 6:
			resource = RESOURCE_ID_NAV_OPEN_12;

			leftButtons = new ArrayList<Button>(Arrays.asList(this.button_1, this.button_3, this.button_5, this.button_7, this.button_9, this.button_11));
			rightButtons = new ArrayList<Button>(Arrays.asList(this.button_2, this.button_4, this.button_6, this.button_8, this.button_10, this.button_12));
			leftIcons = new ArrayList<ImageView>(Arrays.asList(this.icon_1, this.icon_3, this.icon_5, this.icon_7, this.icon_9, this.icon_11));
			rightIcons = new ArrayList<ImageView>(Arrays.asList(this.icon_2, this.icon_4, this.icon_6, this.icon_8, this.icon_10, this.icon_12));
			break;
		// Five buttons per column: with 5 rows the left column gets buttons 1, 3, 5, 7, 9 and the
		// right column gets 2, 4, 6, 8, 10.
		default:
			resource = RESOURCE_ID_NAV_OPEN_10;

			leftButtons = new ArrayList<Button>(Arrays.asList(this.button_1, this.button_3, this.button_5, this.button_7, this.button_9));
			rightButtons = new ArrayList<Button>(Arrays.asList(this.button_2, this.button_4, this.button_6, this.button_8, this.button_10));
			leftIcons = new ArrayList<ImageView>(Arrays.asList(this.icon_1, this.icon_3, this.icon_5, this.icon_7, this.icon_9));
			rightIcons = new ArrayList<ImageView>(Arrays.asList(this.icon_2, this.icon_4, this.icon_6, this.icon_8, this.icon_10));
			break;
		}

		// Set the background resource
		showingView.setBackgroundResource(resource);

		// Populate the columns
		this.populateColumn(leftButtons, leftIcons, this.leftColumnEntries);
		this.populateColumn(rightButtons, rightIcons, this.rightColumnEntries);
	}

	/**
	 * Binds entry i of a column to button i and icon i for each i below rows. The button and icon
	 * lists and the entries must each hold at least rows items, or get throws
	 * IndexOutOfBoundsException.
	 */
	private void populateColumn(ArrayList<Button> buttons, ArrayList<ImageView> icons, ArrayList<NavigationMenuEntry> entries) {
		for (int i = 0; i < this.rows; i++) {
			Button button = buttons.get(i);
			ImageView icon = icons.get(i);
			NavigationMenuEntry entry = entries.get(i);
			// A BLANK entry leaves its button and icon as inflated and is not registered, so it
			// neither reports clicks nor appears in the type maps.
			if (entry.type != EntryType.BLANK) {
				if (entry.image_uri.length() > 0) {
					DLog.v("Setting image");
					// ResourceCache turns image_uri into a drawable resource id, which becomes the
					// button background.
					button.setBackgroundResource(ResourceCache.retrieveDrawableResourceId(context, entry.image_uri));
				}
				button.setText(entry.name);
				button.setOnClickListener(this);
				if (entry.icon_uri != null && entry.icon_uri.length() > 0) {
					icon.setImageURI(Uri.parse(entry.icon_uri));
					// An icon whose entry has no label text is moved to the left edge and centred
					// vertically instead of keeping its inflated position.
					if (entry.name.length() == 0) {
						RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						parms.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						parms.addRule(RelativeLayout.CENTER_VERTICAL);
						icon.setLayoutParams(parms);
					}
					this.iconUriByType.put(entry.type, entry.icon_uri);
				}
				// The icon view is recorded even when no icon_uri was set, so iconForEntryType can
				// return an icon that still shows its inflated image.
				this.iconByType.put(entry.type, icon);
				this.entryForButton.put(button, entry);
				if (entry.has_badge) {
					DLog.v("Found nav entry with badge");
					if (BADGE_RETRIEVER != null) {
						DLog.v("Loading badge");
						// The badge goes to the frame holding the entry's own button.
						BADGE_RETRIEVER.retrieveBadgeForEntry(entry, (View) button.getParent());
					} else {
						DLog.v("Tried to load badge but retirever is null");
					}
				}
			}
		}

		// Runs once per column call, so twice per populateEntries, with the same result each time.
		// Frames 5 and 6 are hidden only for 2 rows.
		switch (this.rows) {
		case 2:
			this.frame_5.setVisibility(View.GONE);
			this.frame_6.setVisibility(View.GONE);
			this.frame_7.setVisibility(View.GONE);
			this.frame_8.setVisibility(View.GONE);
			this.frame_9.setVisibility(View.GONE);
			this.frame_10.setVisibility(View.GONE);
			this.frame_11.setVisibility(View.GONE);
			this.frame_12.setVisibility(View.GONE);			
			break;
		case 3:
			this.frame_7.setVisibility(View.GONE);
			this.frame_8.setVisibility(View.GONE);
			this.frame_9.setVisibility(View.GONE);
			this.frame_10.setVisibility(View.GONE);
			this.frame_11.setVisibility(View.GONE);
			this.frame_12.setVisibility(View.GONE);			
			break;	
		case 4:
			this.frame_7.setVisibility(View.VISIBLE);
			this.frame_8.setVisibility(View.VISIBLE);
			this.frame_9.setVisibility(View.GONE);
			this.frame_10.setVisibility(View.GONE);
			this.frame_11.setVisibility(View.GONE);
			this.frame_12.setVisibility(View.GONE);	
			break;	
		case 5:
			this.frame_7.setVisibility(View.VISIBLE);
			this.frame_8.setVisibility(View.VISIBLE);
			this.frame_9.setVisibility(View.VISIBLE);
			this.frame_10.setVisibility(View.VISIBLE);
			this.frame_11.setVisibility(View.GONE);
			this.frame_12.setVisibility(View.GONE);	
			break;	
		case 6:
			this.frame_7.setVisibility(View.VISIBLE);
			this.frame_8.setVisibility(View.VISIBLE);
			this.frame_9.setVisibility(View.VISIBLE);
			this.frame_10.setVisibility(View.VISIBLE);
			this.frame_11.setVisibility(View.VISIBLE);
			this.frame_12.setVisibility(View.VISIBLE);	
			break;
		default:
			break;
		}
	}

	/**
	 * Chooses the panel animation by rows, and 5 or any unlisted count uses the five-row
	 * animation. Only this animation gets the listener, so its end moves the state to
	 * SHOWING_NOT_ANIMATING.
	 */
	private void performShowAnimation() {
		// Perform animation
		int animation;
		switch (this.rows) {
		case 2:
			animation = RESOURCE_ID_ANIMATION_SHOW_2;
			break;
		case 3:
			animation = RESOURCE_ID_ANIMATION_SHOW_3;
			break;
		case 4:
			animation = RESOURCE_ID_ANIMATION_SHOW_4;
			break;
		case 6:
			animation = RESOURCE_ID_ANIMATION_SHOW_6;
			break;
		case 5:		
		default:
			animation = RESOURCE_ID_ANIMATION_SHOW_5;
			break;
		}
		final Animation showAnimation = AnimationUtils.loadAnimation(this
				.getContext(), animation);
		showAnimation.setAnimationListener(this);
		this.showingView.startAnimation(showAnimation);

		// Animate the arrow
		final Animation arrowShowAnimation = AnimationUtils.loadAnimation(this
				.getContext(), RESOURCE_ID_ANIMATION_ARROW_SHOW);
		// Fill before and after hold the arrow at its start pose before it runs and at its end
		// pose afterwards, so it stays turned while the menu is open.
		arrowShowAnimation.setFillEnabled(true);
		arrowShowAnimation.setFillBefore(true);
		arrowShowAnimation.setFillAfter(true);
		if (!TOGGLE_MODIFIED) this.buttonToggleShowing.startAnimation(arrowShowAnimation);
	}

	/**
	 * Mirrors performShowAnimation with the hide animations. Fill after holds the panel at its
	 * final frame from the end of the animation until onAnimationEnd swaps in the collapsed
	 * layout.
	 */
	private void performHideAnimation() {
		// Perform animation
		int animation;
		switch (this.rows) {
		case 2:
			animation = RESOURCE_ID_ANIMATION_HIDE_2;
			break;
		case 3:
			animation = RESOURCE_ID_ANIMATION_HIDE_3;
			break;
		case 4:
			animation = RESOURCE_ID_ANIMATION_HIDE_4;
			break;
		case 6:
			animation = RESOURCE_ID_ANIMATION_HIDE_6;
			break;
		case 5:		
		default:
			animation = RESOURCE_ID_ANIMATION_HIDE_5;
			break;
		}
		final Animation hideAnimation = AnimationUtils.loadAnimation(this
				.getContext(), animation);
		hideAnimation.setAnimationListener(this);
		hideAnimation.setFillEnabled(true);
		hideAnimation.setFillAfter(true);
		this.showingView.startAnimation(hideAnimation);

		// Animate the arrow
		final Animation arrowHideAnimation = AnimationUtils.loadAnimation(this
				.getContext(), RESOURCE_ID_ANIMATION_ARROW_HIDE);
		arrowHideAnimation.setFillEnabled(true);
		arrowHideAnimation.setFillBefore(true);
		arrowHideAnimation.setFillAfter(true);
		if (!TOGGLE_MODIFIED) this.buttonToggleShowing.startAnimation(arrowHideAnimation);
	}

	/* (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the hide path calls populate, because show already attached the expanded layout
		// before animating. Any other state leaves the state unchanged.
		switch (this.state) {
		case SHOWING_ANIMATING:
			this.state = State.SHOWING_NOT_ANIMATING;
			break;
		case HIDING_ANIMATING:
			this.state = State.HIDING_NOT_ANIMATING;
			this.populate();
			break;
		}
	}

	/* (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationRepeat(Animation animation) { }

	/* (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationStart(Animation animation) { }



}
