/*
 * Builds the drawer menu as a column of row views from an XML menu config, and reports row clicks
 * to a NavigationMenuListener. The constructor inflates the frame and list, then calls
 * loadEntries. loadEntries picks the stored network copy or the raw resource, lets subclasses read
 * the root, reads entries in the format MENU_XML_VERSION selects, reads the sponsor logo, finds
 * the root entry id and calls populate. populate calls createRow for each entry while keeping
 * rowViews aligned with entry positions, and updateSelection then marks the row at the static
 * selectedPosition. Radio rows are kept in radioRows so that a listener set later still receives
 * them.
 */
package com.belravel.common.android.ui.menu.side;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belravel.common.android.ui.menu.NavigationMenu;
import com.belravel.common.android.ui.menu.NavigationMenuEntry;
import com.belravel.common.android.ui.menu.NavigationMenuEntry.EntryType;
import com.belravel.common.android.ui.menu.NavigationSideMenuCardsEntry;
import com.belravel.common.android.ui.menu.NavigationSideMenuEntry;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The side (drawer) navigation menu. Its entries come from the menu config: the one fetched from
 * the network and stored in the navigation menu preferences when the app uses a network menu, or
 * else the raw resource RESOURCE_ID_CONFIG_FILE.
 *
 * The config's root holds the Items of the menu (see NavigationSideMenuEntry for version 0 and
 * NavigationSideMenuCardsEntry for version 1) and may hold a SponsorLogo (Enabled, Image).
 * Each entry becomes a row of the menu; a click on a row tells the listener, which opens the
 * entry's YC url.
 */
public class SideNavigationMenu extends FrameLayout implements View.OnClickListener {

    /** Preferences file and key where the network menu config is stored */
    public static final String PREFS_FILE = "Navigation Menu Prefs File";
    public static final String PREFS_MENU_CONFIG = "Navigation Menu Prefs Menu Config";

    /**
     * Raw XML resource used whenever the stored network copy is not taken. If it is 0 in that
     * case, no config is read and the menu stays empty.
     */
    public static int RESOURCE_ID_CONFIG_FILE;

    /** 0: Items read as NavigationSideMenuEntry; 1: Items and Sections read as cards */
    public static int MENU_XML_VERSION = 1;

    /**
     * Resource ids the app sets. A layout left at 0 makes inflateRow build a plain padded
     * TextView; any other id left at 0 skips that lookup or styling.
     */
    public static int RESOURCE_ID_LAYOUT_MENU;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_ITEM;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_HEADER;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_DIVIDER;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_IMAGE;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_TEAM_LOGO;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_RADIO;
    public static int RESOURCE_ID_LIST;
    public static int RESOURCE_ID_MENU_LIST_ITEM_LABEL;
    public static int RESOURCE_ID_MENU_LIST_ITEM_ICON;
    public static int RESOURCE_ID_MENU_LIST_HEADER_IMAGE;
    public static int RESOURCE_ID_MENU_LIST_HEADER_LABEL;
    public static int RESOURCE_ID_IMAGE_VIEW;
    public static int RESOURCE_ID_ITEM_BG_STATE;
    public static int RESOURCE_ID_ITEM_BG_SELECTED;
    public static int RESOURCE_ID_TEXT_COLOR;
    public static int RESOURCE_ID_TEXT_COLOR_SEL;

    /** The id of the entry that leads back to the root (home) screen */
    private static String navigationRootId = NavigationMenu.HOME_ID;

    /** The position of the selected entry, shared by the menus of all screens */
    private static int selectedPosition = 0;

    /**
     * A row of a menu list: the entry it shows and the kind of row.
     */
    public static class MenuRow {

        public enum RowType {
            HEADER,
            ITEM,
            IMAGE,
            DIVIDER,
            TEAM_LOGO,
            RADIO,
            PARENT,
            CHILD
        }

        /**
         * Public and mutable. rows records one MenuRow per built row in creation order, and that
         * order can differ from entry positions.
         */
        public NavigationMenuEntry entry;
        public RowType row_type;

        public MenuRow(NavigationMenuEntry entry, RowType row_type) {
            this.entry = entry;
            this.row_type = row_type;
        }
    }

    /** The entries of the menu, in order */
    public ArrayList<NavigationSideMenuEntry> entries;

    /**
     * Told of clicks and handed radio rows. It is null until setListener is called, and null again
     * after removeListener or cleanUp.
     */
    protected NavigationMenu.NavigationMenuListener listener;
    protected LayoutInflater inflater;
    /**
     * The view rows are added to: the RESOURCE_ID_LIST view from the menu layout, or the fallback
     * column built in loadViews.
     */
    protected ViewGroup list;

    /** The row view of each entry position (null for entries without a row) */
    protected ArrayList<View> rowViews = new ArrayList<View>();
    /**
     * Holds one MenuRow per built row. createRow appends to it, and populate and cleanUp clear it
     * together with the row views.
     */
    protected ArrayList<MenuRow> rows = new ArrayList<MenuRow>();

    /** The radio rows, handed to the listener so it can drive their play/stop buttons */
    protected LinkedHashMap<View, NavigationMenuEntry> radioRows = new LinkedHashMap<View, NavigationMenuEntry>();

    /**
     * The logo view is created on first use and kept across reloads; the two fields below hold
     * what the last config said.
     */
    private ImageView sponsorLogoView;
    private boolean sponsorLogoEnabled = false;
    private String sponsorLogoImage = "";

    public SideNavigationMenu(Context context) {
        this(context, null);
    }

    public SideNavigationMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views and entries load here, so createRow and onMenuConfigLoaded overrides run before any
     * subclass constructor body. No listener is set yet at this point, so radio rows are only
     * recorded.
     */
    public SideNavigationMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        loadViews();
        loadEntries();
    }

    private void loadViews() {
        if (RESOURCE_ID_LAYOUT_MENU != 0) {
            inflater.inflate(RESOURCE_ID_LAYOUT_MENU, this, true);
            // A layout without the list id, or no layout at all, leaves list null and triggers the
            // fallback below.
            list = (ViewGroup) findViewById(RESOURCE_ID_LIST);
        }
        if (list == null) {
            // The fallback is a scrollable vertical column that fills the frame, so populate
            // always has a list to add rows to.
            ScrollView scroll = new ScrollView(getContext());
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(LinearLayout.VERTICAL);
            scroll.addView(column, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            list = column;
        }
    }

    /**
     * Reads the menu config again and rebuilds the rows of the menu.
     */
    public void loadEntries() {
        // A fresh list each time, so a reload drops the old entries. With no config, the menu
        // still gets populated (empty) and the root id is reset.
        entries = new ArrayList<NavigationSideMenuEntry>();
        Node xml = loadMenuConfig(getContext());
        if (xml != null) {
            onMenuConfigLoaded(xml);
            if (MENU_XML_VERSION == 0) {
                readEntries(xml);
            } else {
                readCardEntries(xml);
            }
            readSponsorLogo(xml);
        }
        findNavigationRootId();
        populate();
    }

    /**
     * The menu config stored from the network, when the app uses a network menu and one has been
     * stored; the raw menu config resource otherwise.
     */
    protected static Node loadMenuConfig(Context context) {
        // The stored copy is used only when it parses and has at least one Item child. An empty,
        // unparsable or item-less copy falls through to the raw resource.
        if (YinzMenuActivity.NETWORK_MENU_CONFIG) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
            String stored = prefs.getString(PREFS_MENU_CONFIG, null);
            if (!TextUtils.isEmpty(stored)) {
                Node node = NodeFactory.nodeFromBytes(stored.getBytes());
                if (node != null && (node.hasChildWithName("Item"))) {
                    return node;
                }
            }
        }
        // Returns null when no resource is set either, and loadEntries then skips all reading.
        if (RESOURCE_ID_CONFIG_FILE != 0) {
            return NodeFactory.nodeFromRawXmlResource(context, RESOURCE_ID_CONFIG_FILE);
        }
        return null;
    }

    /**
     * Called with the root of the menu config before its entries are read.
     */
    protected void onMenuConfigLoaded(Node root) {
    }

    private void readEntries(Node xml) {
        // index counts every Item, kept or not, so a fallback id is the Item's position in the
        // config. For example, with three Items that lack an Id where the second is filtered out,
        // the two kept ones get "0" and "2".
        int index = 0;
        for (Node itemNode : xml.getChildrenWithName("Item")) {
            String id = NavigationMenuEntryId(itemNode, index);
            NavigationSideMenuEntry entry = new NavigationSideMenuEntry(itemNode, id);
            index++;
            if (isForThisDevice(entry)) {
                entries.add(entry);
            }
        }
    }

    private void readCardEntries(Node xml) {
        // index counts only kept cards and kept children, in order. A card with an Id still uses
        // up an index, and children always take the index as their id, ignoring any Id attribute.
        // For example, card A without an Id gets "0", its two children "1" and "2", and the next
        // card without an Id gets "3".
        int index = 0;
        for (Node itemNode : xml.getChildrenWithName("Item")) {
            NavigationSideMenuCardsEntry card = new NavigationSideMenuCardsEntry(itemNode);
            if (!isForThisDevice(card)) {
                continue;
            }
            String id = NavigationMenuEntryId(itemNode, index++);
            // A card's kept children follow it as flat entries right after it. A card that is
            // filtered out drops its children as well.
            entries.add(new NavigationSideMenuEntry(card, id, card.isSection));
            for (NavigationSideMenuCardsEntry child : card.children) {
                if (!isForThisDevice(child)) {
                    continue;
                }
                entries.add(new NavigationSideMenuEntry(child, String.valueOf(index++), false));
            }
        }
    }

    private static String NavigationMenuEntryId(Node node, int index) {
        String id = node.getAttributeWithName("Id");
        // An empty or missing Id falls back to the counter-based index.
        return TextUtils.isEmpty(id) ? String.valueOf(index) : id;
    }

    /**
     * An entry is kept only if it is an Android entry and also matches the device class that
     * BaseConfig.isTABLET reports.
     */
    private static boolean isForThisDevice(NavigationMenuEntry entry) {
        return entry.isAndroidEntry() && (BaseConfig.isTABLET ? entry.isTabletEntry() : entry.isMobileEntry());
    }

    private static boolean isForThisDevice(NavigationSideMenuCardsEntry entry) {
        return entry.isAndroidEntry() && (BaseConfig.isTABLET ? entry.isTabletEntry() : entry.isMobileEntry());
    }

    private void readSponsorLogo(Node xml) {
        // Reset first, so a reload whose config has no SponsorLogo turns the logo off.
        sponsorLogoEnabled = false;
        sponsorLogoImage = "";
        if (xml.hasChildWithName("SponsorLogo")) {
            Node logo = xml.getChildWithName("SponsorLogo");
            sponsorLogoEnabled = logo.getBooleanAttributeWithName("Enabled");
            sponsorLogoImage = logo.getAttributeWithName("Image");
        }
        if (sponsorLogoEnabled && !TextUtils.isEmpty(sponsorLogoImage)) {
            if (sponsorLogoView == null) {
                // the logo sits at the bottom of the menu
                sponsorLogoView = new ImageView(getContext());
                sponsorLogoView.setAdjustViewBounds(true);
                sponsorLogoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Added to the frame after the list with BOTTOM gravity, so the logo draws over
                // the bottom of the list rather than below it.
                addView(sponsorLogoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            }
            loadImage(sponsorLogoView, sponsorLogoImage);
        }
        // This also hides a logo created by an earlier load when the new config disables it.
        if (sponsorLogoView != null) {
            sponsorLogoView.setVisibility(sponsorLogoEnabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The root entry is the one marked IsRoot, or else the one opening the HOME feature; "0" when
     * there is none.
     */
    private void findNavigationRootId() {
        // Reset on every load. IsRoot is searched across all entries first, so it wins even when a
        // HOME entry comes earlier; the value is static, so the last menu loaded sets it for all.
        navigationRootId = NavigationMenu.HOME_ID;
        for (NavigationSideMenuEntry entry : entries) {
            if (entry.is_stack_root) {
                navigationRootId = entry.id;
                return;
            }
        }
        for (NavigationSideMenuEntry entry : entries) {
            // Matches either the HOME feature url, ignoring case, or the HOME entry type.
            if ("yc://feature/HOME".equalsIgnoreCase(entry.url) || entry.type == EntryType.HOME) {
                navigationRootId = entry.id;
                return;
            }
        }
    }

    public static String getNavigationRootId() {
        return navigationRootId;
    }

    /**
     * Builds a row for each entry of the menu.
     */
    protected void populate() {
        // Everything built from the previous entries is cleared first, so rows, rowViews and
        // radioRows all match the new list.
        list.removeAllViews();
        rowViews.clear();
        rows.clear();
        radioRows.clear();
        for (int i = 0; i < entries.size(); i++) {
            NavigationSideMenuEntry entry = entries.get(i);
            View row = null;
            if (entry != null) {
                row = createRow(entry, i);
            }
            // Added even when null, so rowViews.get(i) is always the row of entries.get(i);
            // updateSelection relies on this.
            rowViews.add(row);
            if (row != null) {
                list.addView(row);
            }
        }
        updateSelection();
    }

    /**
     * The row type that shows the entry
     */
    protected MenuRow.RowType rowTypeForEntry(NavigationMenuEntry entry) {
        // The is_header flag wins over whatever the entry type says.
        if (entry instanceof NavigationSideMenuEntry && ((NavigationSideMenuEntry) entry).is_header) {
            return MenuRow.RowType.HEADER;
        }
        switch (entry.type) {
            case SECTION:
                return MenuRow.RowType.HEADER;
            case DIVIDER:
                return MenuRow.RowType.DIVIDER;
            // BACKGROUNDIMAGE and IMAGE entries share the image row.
            case BACKGROUNDIMAGE:
            case IMAGE:
                return MenuRow.RowType.IMAGE;
            case TEAM_LOGO:
                return MenuRow.RowType.TEAM_LOGO;
            case RADIO:
                return MenuRow.RowType.RADIO;
            default:
                return MenuRow.RowType.ITEM;
        }
    }

    /**
     * Makes the row of the entry at the given position.
     */
    protected View createRow(NavigationSideMenuEntry entry, int position) {
        MenuRow row = new MenuRow(entry, rowTypeForEntry(entry));
        rows.add(row);
        View v;
        switch (row.row_type) {
            case HEADER:
                v = inflateRow(RESOURCE_ID_LAYOUT_MENU_LIST_HEADER);
                setText(v, RESOURCE_ID_MENU_LIST_HEADER_LABEL, entry.name);
                setImage(v, RESOURCE_ID_MENU_LIST_HEADER_IMAGE, entry.icon_uri);
                break;
            case DIVIDER:
                v = inflateRow(RESOURCE_ID_LAYOUT_MENU_LIST_DIVIDER);
                break;
            case IMAGE:
                v = inflateRow(RESOURCE_ID_LAYOUT_MENU_LIST_IMAGE);
                // The image row prefers background_img_url and falls back to icon_uri when that is
                // empty.
                setImage(v, RESOURCE_ID_IMAGE_VIEW, TextUtils.isEmpty(entry.background_img_url) ? entry.icon_uri : entry.background_img_url);
                setText(v, RESOURCE_ID_MENU_LIST_ITEM_LABEL, entry.name);
                break;
            case TEAM_LOGO:
                v = inflateRow(RESOURCE_ID_LAYOUT_MENU_LIST_TEAM_LOGO);
                setText(v, RESOURCE_ID_MENU_LIST_ITEM_LABEL, entry.name);
                setImage(v, RESOURCE_ID_MENU_LIST_ITEM_ICON, entry.icon_uri);
                break;
            case RADIO:
                v = inflateRow(RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_RADIO);
                setText(v, RESOURCE_ID_MENU_LIST_ITEM_LABEL, entry.name);
                setImage(v, RESOURCE_ID_MENU_LIST_ITEM_ICON, entry.icon_uri);
                provideRadioRow(entry, v);
                break;
            default:
                v = inflateRow(RESOURCE_ID_LAYOUT_MENU_LIST_ITEM);
                setText(v, RESOURCE_ID_MENU_LIST_ITEM_LABEL, entry.name);
                setImage(v, RESOURCE_ID_MENU_LIST_ITEM_ICON, entry.icon_uri);
                break;
        }
        // The tag carries the entry, so onClick can recover it from the clicked view.
        v.setTag(entry);
        // headings and dividers only open something when they have a url
        if (row.row_type != MenuRow.RowType.HEADER && row.row_type != MenuRow.RowType.DIVIDER || !TextUtils.isEmpty(entry.url)) {
            // && binds before ||, so a HEADER or DIVIDER needs a url to get the listener, while
            // every other row type always gets it.
            v.setOnClickListener(this);
        }
        return v;
    }

    protected void provideRadioRow(NavigationMenuEntry entry, View v) {
        // Recorded even without a listener, so setListener can hand the row over later. When a
        // listener is already set, it also gets the row now.
        radioRows.put(v, entry);
        if (listener != null) {
            listener.navigationViewProvided(entry, v);
        }
    }

    protected View inflateRow(int layout) {
        if (layout != 0) {
            // Passing list as the parent with attachToRoot false gives the row the list's layout
            // params without adding it; populate adds it afterwards.
            return inflater.inflate(layout, list, false);
        }
        TextView text = new TextView(getContext());
        // 12dp converted to pixels: at a density of 2.0 the padding is 24 px on each side.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        return text;
    }

    protected static void setText(View row, int id, String text) {
        View v = id != 0 ? row.findViewById(id) : null;
        // When the id is 0 or not found, a row that is itself a TextView, such as the inflateRow
        // fallback, takes the text.
        if (v == null && row instanceof TextView) {
            v = row;
        }
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }

    protected static void setImage(View row, int id, String uri) {
        View v = id != 0 ? row.findViewById(id) : null;
        if (v instanceof ImageView) {
            // An empty uri hides the image view so the row collapses around its text; a non-empty
            // uri makes it visible and loads the image.
            if (TextUtils.isEmpty(uri)) {
                v.setVisibility(View.GONE);
            } else {
                v.setVisibility(View.VISIBLE);
                loadImage((ImageView) v, uri);
            }
        }
    }

    /**
     * Shows the image of the uri in the view: a web address is loaded, a name is looked up as a
     * drawable of the app.
     */
    public static void loadImage(ImageView view, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        Context context = view.getContext();
        // Web and file addresses are loaded asynchronously through Picasso.
        if (uri.startsWith("http://") || uri.startsWith("https://") || uri.startsWith("file:")) {
            Picasso.get().load(uri).into(view);
        } else {
            String name = uri.startsWith("drawable://") ? uri.substring("drawable://".length()) : uri;
            int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (resId != 0) {
                view.setImageResource(resId);
            }
        }
    }

    /**
     * Marks the row of the selected position and unmarks the others.
     */
    protected void updateSelection() {
        for (int i = 0; i < rowViews.size(); i++) {
            View row = rowViews.get(i);
            // Null rows keep their own background, as do rows without a click listener: headings
            // and dividers without a url, and expandable groups.
            if (row == null || !row.hasOnClickListeners()) {
                continue;
            }
            // selectedPosition is an entry index, and it matches rowViews indexes because populate
            // keeps the two aligned.
            boolean selected = (i == selectedPosition);
            markRow(row, selected);
        }
    }

    protected void markRow(View row, boolean selected) {
        // A resource id of 0 skips that part of the styling. The text color is read as a color
        // state list, so a plain color or a selector both work.
        int background = selected ? RESOURCE_ID_ITEM_BG_SELECTED : RESOURCE_ID_ITEM_BG_STATE;
        if (background != 0) {
            row.setBackgroundResource(background);
        }
        int color = selected ? RESOURCE_ID_TEXT_COLOR_SEL : RESOURCE_ID_TEXT_COLOR;
        View label = RESOURCE_ID_MENU_LIST_ITEM_LABEL != 0 ? row.findViewById(RESOURCE_ID_MENU_LIST_ITEM_LABEL) : null;
        if (label instanceof TextView && color != 0) {
            ((TextView) label).setTextColor(ContextCompat.getColorStateList(getContext(), color));
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof NavigationSideMenuEntry)) {
            return;
        }
        NavigationSideMenuEntry entry = (NavigationSideMenuEntry) tag;
        // Finds the clicked entry's position in entries; an entry that isn't there gives -1 and
        // leaves the selection unchanged.
        int index = entries.indexOf(entry);
        // Radio rows and urls containing MENU_OPEN don't move the selection, but the listener is
        // still told of the click below.
        if (index >= 0 && entry.type != EntryType.RADIO && !entry.url.contains("MENU_OPEN")) {
            setPosition(index);
        }
        if (listener != null) {
            listener.navigationItemClicked(entry);
        }
    }

    /**
     * Sets the listener told of clicks; radio rows already built are handed to it.
     */
    public void setListener(NavigationMenu.NavigationMenuListener listener) {
        this.listener = listener;
        if (listener != null) {
            // Replays every radio row already built, in build order, because rows made in the
            // constructor had no listener to receive them.
            for (Map.Entry<View, NavigationMenuEntry> radioRow : radioRows.entrySet()) {
                listener.navigationViewProvided(radioRow.getValue(), radioRow.getKey());
            }
        }
    }

    public void removeListener() {
        this.listener = null;
    }

    public int getPosition() {
        return selectedPosition;
    }

    public void setPosition(int position) {
        // selectedPosition is static, so this changes the selection for every menu instance. Only
        // this instance's rows are restyled now; the others update at their next updateSelection.
        selectedPosition = position;
        updateSelection();
    }

    /**
     * Takes the first count entries out of the menu (for the bottom tab bar) and returns them.
     */
    public ArrayList<NavigationSideMenuEntry> popEntries(int count) {
        ArrayList<NavigationSideMenuEntry> popped = new ArrayList<NavigationSideMenuEntry>();
        // Stops at count or when the menu runs out. For example, popEntries(4) on 10 entries
        // returns the first four and leaves six, while popEntries(20) returns all 10.
        while (count > 0 && !entries.isEmpty()) {
            popped.add(entries.remove(0));
            count--;
        }
        // Rebuilds the rows, so the remaining entries shift down by the number popped while
        // selectedPosition keeps its value. After popping four, the entry that was at 5 is now at
        // 1.
        populate();
        return popped;
    }

    /**
     * Shows or hides the sponsor logo of the menu, when the menu config enables one.
     */
    public void updateSponsorLogo(final boolean show) {
        if (sponsorLogoView == null) {
            return;
        }
        // Posted to the view's queue so the change runs on the UI thread. The logo shows only if
        // the config enabled it and show is true.
        post(new Runnable() {
            @Override
            public void run() {
                sponsorLogoView.setVisibility(sponsorLogoEnabled && show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Releases the menu's listener and rows when its screen is destroyed.
     */
    public void cleanUp() {
        // Entries and the sponsor logo are kept; the rows come back only when populate or
        // loadEntries runs again.
        listener = null;
        if (list != null) {
            list.removeAllViews();
        }
        rowViews.clear();
        rows.clear();
        radioRows.clear();
    }
}
