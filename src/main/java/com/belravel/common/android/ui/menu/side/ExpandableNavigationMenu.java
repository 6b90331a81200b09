/*
 * Extends the side menu with heading rows and expandable parent rows, and reads app-wide
 * navigation settings from the config root. The superclass constructor calls loadEntries, which
 * calls onMenuConfigLoaded and then createRow for every entry. These overrides therefore run
 * before this class's constructor body, and they use only static fields and superclass state.
 * createRow does one of three things: it builds a heading row, hands a childless entry to the
 * superclass, or returns a vertical group holding a parent row and a hidden column of child rows
 * that the parent row toggles through setExpanded. setForegroundGravity also moves the enclosing
 * drawer to the matching screen edge.
 */
package com.belravel.common.android.ui.menu.side;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.belravel.common.android.ui.menu.NavigationMenuEntry.EntryType;
import com.belravel.common.android.ui.menu.NavigationSideMenuEntry;
import com.belravel.common.android.xml.Node;

/**
 * The side navigation menu in which an entry with children is a parent row that expands to show
 * its children, and headings get their own row.
 *
 * The root of the menu config also sets how the app navigates:
 * <pre>
 * &lt;Menu BottomNav="true" MoreMenu3D="false" HeaderImage="http://..." BackgroundImage="http://..."&gt;
 * </pre>
 * With BottomNav the first entries of the menu become the tabs of the bottom tab bar and the rest
 * stay in this menu, opened from the "more" tab on the right side; MoreMenu3D shows that rest in
 * the 3D reside menu instead, with HeaderImage above its items. BackgroundImage is shown behind
 * the menu.
 */
public class ExpandableNavigationMenu extends SideNavigationMenu {

    /**
     * Layout and drawable ids the app sets before any menu is built. A value of 0 means not set;
     * each use then falls back to a superclass layout or skips that styling.
     */
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_CHILD;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_PARENT;
    public static int RESOURCE_ID_ITEM_PARENT_BG_STATE;
    public static int RESOURCE_ID_ITEM_CHILD_BG_STATE;
    public static int RESOURCE_ID_ITEM_PARENT_BG_EXPANDED;
    public static int RESOURCE_ID_ITEM_EXPAND_ICON;
    public static int RESOURCE_ID_EXPAND_ICON_COLLAPSED;
    public static int RESOURCE_ID_EXPAND_ICON_EXPANDED;

    /**
     * Layout for a RADIO child inside an expandable group. When it is 0, radio children use the
     * plain child layout and are never handed to the listener as radio rows.
     */
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_RADIO_CHILD;
    public static int RESOURCE_ID_RADIO_CHILD_ICON;

    /**
     * Heading layout with its icon and label ids. When the layout is 0, headings go through the
     * superclass HEADER row instead.
     */
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_HEADING;
    public static int RESOURCE_ID_MENU_LIST_ITEM_HEADING_ICON;
    public static int RESOURCE_ID_MENU_LIST_ITEM_HEADING_LABEL;

    /** The image above the items of the 3D menu; empty when there is none */
    public static String headerImageUrl = "";

    /**
     * These fields are static, so the last menu config loaded by any instance sets them for the
     * whole app.
     */
    private static boolean bottomNav = false;
    private static boolean moreMenu3d = false;
    private static String backgroundImageUrl = "";

    public ExpandableNavigationMenu(Context context) {
        super(context);
    }

    public ExpandableNavigationMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableNavigationMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Whether the app navigates with the bottom tab bar
     */
    public static boolean isBottomNav() {
        return bottomNav;
    }

    /**
     * Whether the entries not in the bottom tab bar are shown in the 3D reside menu
     */
    public static boolean is3dMoreMenu() {
        return moreMenu3d;
    }

    public static String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    @Override
    protected void onMenuConfigLoaded(Node root) {
        bottomNav = root.getBooleanAttributeWithName("BottomNav");
        moreMenu3d = root.getBooleanAttributeWithName("MoreMenu3D");
        headerImageUrl = root.getAttributeWithName("HeaderImage");
        backgroundImageUrl = root.getAttributeWithName("BackgroundImage");
        // A missing attribute may come back null; it is stored as empty so callers can test it
        // with isEmpty alone.
        if (headerImageUrl == null) headerImageUrl = "";
        if (backgroundImageUrl == null) backgroundImageUrl = "";
    }

    @Override
    protected View createRow(final NavigationSideMenuEntry entry, int position) {
        // Either the is_header flag or a SECTION type makes a heading, the same test
        // rowTypeForEntry uses in the superclass.
        boolean heading = entry.is_header || entry.type == EntryType.SECTION;
        if (heading && RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_HEADING != 0) {
            rows.add(new MenuRow(entry, MenuRow.RowType.HEADER));
            View v = inflateRow(RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_HEADING);
            setText(v, RESOURCE_ID_MENU_LIST_ITEM_HEADING_LABEL, entry.name);
            setImage(v, RESOURCE_ID_MENU_LIST_ITEM_HEADING_ICON, entry.icon_uri);
            v.setTag(entry);
            // A heading takes clicks only when it has a url. Without one it has no click listener,
            // so updateSelection skips it.
            if (!TextUtils.isEmpty(entry.url)) {
                v.setOnClickListener(this);
            }
            return v;
        }
        // Entries flagged has_children but with a null or empty child list get an ordinary
        // superclass row.
        if (!entry.has_children || entry.childEntries == null || entry.childEntries.isEmpty()) {
            return super.createRow(entry, position);
        }

        // a parent row, with its children below it, hidden until the parent is expanded
        rows.add(new MenuRow(entry, MenuRow.RowType.PARENT));
        // populate stores the returned group, not the parent row, in rowViews. The group has no
        // click listener, so updateSelection never marks it or its child rows.
        LinearLayout group = new LinearLayout(getContext());
        group.setOrientation(LinearLayout.VERTICAL);

        // Falls back to the superclass item layout when no parent layout is set. If that is 0 too,
        // the row is the padded TextView from inflateRow.
        final View parentRow = inflateRow(RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_PARENT != 0 ? RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_PARENT : RESOURCE_ID_LAYOUT_MENU_LIST_ITEM);
        setText(parentRow, RESOURCE_ID_MENU_LIST_ITEM_LABEL, entry.name);
        setImage(parentRow, RESOURCE_ID_MENU_LIST_ITEM_ICON, entry.icon_uri);
        group.addView(parentRow);

        final LinearLayout children = new LinearLayout(getContext());
        children.setOrientation(LinearLayout.VERTICAL);
        // GONE rather than INVISIBLE, so a collapsed group takes up only the height of its parent
        // row.
        children.setVisibility(View.GONE);
        group.addView(children, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        for (NavigationSideMenuEntry child : entry.childEntries) {
            // A MenuRow is added for every child, so rows ends up longer than entries and its
            // indexes don't line up with entry positions.
            rows.add(new MenuRow(child, MenuRow.RowType.CHILD));
            View childRow;
            if (child.type == EntryType.RADIO && RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_RADIO_CHILD != 0) {
                childRow = inflateRow(RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_RADIO_CHILD);
                setText(childRow, RESOURCE_ID_MENU_LIST_ITEM_LABEL, child.name);
                // Records the row in radioRows, and hands it to the listener now if one is already
                // set.
                provideRadioRow(child, childRow);
            } else {
                childRow = inflateRow(RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_CHILD != 0 ? RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_CHILD : RESOURCE_ID_LAYOUT_MENU_LIST_ITEM);
                setText(childRow, RESOURCE_ID_MENU_LIST_ITEM_LABEL, child.name);
                setImage(childRow, RESOURCE_ID_MENU_LIST_ITEM_ICON, child.icon_uri);
            }
            if (RESOURCE_ID_ITEM_CHILD_BG_STATE != 0) {
                childRow.setBackgroundResource(RESOURCE_ID_ITEM_CHILD_BG_STATE);
            }
            // Child clicks go through the superclass onClick with the child as the tag. A child
            // that is not in entries gets index -1 there, so only the listener is told and the
            // selection stays put.
            childRow.setTag(child);
            childRow.setOnClickListener(this);
            children.addView(childRow);
        }

        // Applies the collapsed background and icon now, so the row is styled before its first
        // click.
        setExpanded(parentRow, children, false);
        parentRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the current visibility: a GONE column expands, a VISIBLE one
                // collapses.
                setExpanded(parentRow, children, children.getVisibility() != View.VISIBLE);
            }
        });
        return group;
    }

    /**
     * Only the visibility always changes. The background and icon steps are each skipped when
     * their resource id is 0, leaving whatever the layout set.
     */
    private static void setExpanded(View parentRow, View children, boolean expanded) {
        children.setVisibility(expanded ? View.VISIBLE : View.GONE);
        int background = expanded ? RESOURCE_ID_ITEM_PARENT_BG_EXPANDED : RESOURCE_ID_ITEM_PARENT_BG_STATE;
        if (background != 0) {
            parentRow.setBackgroundResource(background);
        }
        // The expand icon is looked up inside the parent row. An id that isn't found, or that
        // points at a view other than an ImageView, leaves the icon unchanged.
        View icon = RESOURCE_ID_ITEM_EXPAND_ICON != 0 ? parentRow.findViewById(RESOURCE_ID_ITEM_EXPAND_ICON) : null;
        int iconRes = expanded ? RESOURCE_ID_EXPAND_ICON_EXPANDED : RESOURCE_ID_EXPAND_ICON_COLLAPSED;
        if (icon instanceof ImageView && iconRes != 0) {
            ((ImageView) icon).setImageResource(iconRes);
        }
    }

    /**
     * Also puts the menu's drawer on that side: RIGHT (the "more" menu of the bottom tab bar)
     * opens it from the end of the screen, anything else from the start.
     */
    @Override
    public void setForegroundGravity(int gravity) {
        super.setForegroundGravity(gravity);
        // Walks up from this view until the next parent is a DrawerLayout, so drawer ends as the
        // DrawerLayout's direct child, which is the view holding the drawer layout params. With no
        // DrawerLayout above, nothing beyond the superclass call changes.
        View drawer = this;
        ViewParent parent = getParent();
        while (parent instanceof View && !(parent instanceof DrawerLayout)) {
            drawer = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof DrawerLayout && drawer.getLayoutParams() instanceof DrawerLayout.LayoutParams) {
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) drawer.getLayoutParams();
            // The mask keeps only the absolute horizontal bits. For example, RIGHT|TOP masks to
            // RIGHT and gives END, while LEFT or CENTER_HORIZONTAL gives START.
            params.gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? Gravity.END : Gravity.START;
            // Setting the params again makes the DrawerLayout lay the drawer out at its new edge.
            drawer.setLayoutParams(params);
        }
    }
}
