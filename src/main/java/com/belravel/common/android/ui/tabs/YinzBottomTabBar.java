/*
 * Builds bottom navigation tabs from menu entries and marks one tab selected. setTabs rebuilds
 * every tab and keeps the host as navigationListener when it is a NavigationMenuListener. It then
 * picks the selected tab and colors all tabs through updateTabStates. onClick sends the more tab
 * and MENU_OPEN entries to moreListener and every other entry to navigationListener. The last
 * opened entry's id is static, so every bar in the process shares it. A click does not recolor the
 * bar that was tapped.
 */
package com.belravel.common.android.ui.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belravel.common.android.ui.menu.NavigationMenu;
import com.belravel.common.android.ui.menu.NavigationSideMenuEntry;
import com.belravel.common.android.ui.menu.side.SideNavigationMenu;

import java.util.List;

/**
 * The bottom tab bar of an app navigating with tabs. Its tabs are the first entries of the
 * navigation menu; a click on a tab opens the entry's YC url through the screen hosting the bar
 * (a NavigationMenu.NavigationMenuListener). The optional last tab, and a tab whose url is a
 * MENU_OPEN action, open the "more" menu through the BottomTabListener.
 */
public class YinzBottomTabBar extends LinearLayout implements View.OnClickListener {

    /**
     * The application sets these before setTabs, and 0 means absent. Without a tab layout, tabs
     * are plain centred TextViews; without a label id, the tab itself is the label; without a
     * color id, the colors fall back to white or gray.
     */
    public static int RESOURCE_ID_TAB_LAYOUT;
    public static int RESOURCE_ID_ICON;
    public static int RESOURCE_ID_LABEL;
    public static int RESOURCE_ID_ICON_COLOR;
    public static int RESOURCE_ID_LABEL_COLOR;
    public static int RESOURCE_ID_ICON_MORE;
    public static int RESOURCE_ID_ICON_MORE_TEXT;
    public static int RESOURCE_ID_UNSELECTED_TAB_TINT;

    /**
     * Told when the "more" tab is clicked
     */
    public interface BottomTabListener {
        void moreTabClicked();
    }

    /**
     * State set used to pick the selected color out of a ColorStateList.
     */
    private static final int[] STATE_SELECTED = new int[]{android.R.attr.state_selected};

    /** The id of the entry of the tab last clicked, selected in the tab bars made after it */
    private static String lastClickedTabId = null;

    /**
     * All are reset by setTabs. onClick and updateTabStates compare views to moreTab and
     * selectedTab by identity.
     */
    private BottomTabListener moreListener;
    private NavigationMenu.NavigationMenuListener navigationListener;
    private View moreTab;
    private View selectedTab;

    public YinzBottomTabBar(Context context) {
        this(context, null);
    }

    public YinzBottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnMoreButtonClickedListener(BottomTabListener listener) {
        this.moreListener = listener;
    }

    /**
     * Makes a tab for each entry.
     *
     * @param context the screen hosting the bar; when it is a NavigationMenuListener the tabs'
     *                entries are opened through it
     * @param tabs the entries of the tabs
     * @param addMoreTab true to add a last tab opening the "more" menu
     */
    public void setTabs(Context context, List<NavigationSideMenuEntry> tabs, boolean addMoreTab) {
        // All state from an earlier call is dropped first, so setTabs can be called again to
        // rebuild the bar.
        removeAllViews();
        moreTab = null;
        selectedTab = null;
        // When the host is not a NavigationMenuListener, navigationListener is null and a tab
        // click only records the entry id.
        navigationListener = context instanceof NavigationMenu.NavigationMenuListener ? (NavigationMenu.NavigationMenuListener) context : null;
        LayoutInflater inflater = LayoutInflater.from(getContext());

        View first = null;
        for (NavigationSideMenuEntry entry : tabs) {
            if (entry == null) {
                continue;
            }
            View tab = makeTab(inflater);
            setLabel(tab, entry.name);
            ImageView icon = findIcon(tab);
            if (icon != null) {
                // An entry with an empty icon_uri gets its icon hidden. icon_uri must be non-null,
                // since length() is called on it.
                if (entry.icon_uri.length() > 0) {
                    SideNavigationMenu.loadImage(icon, entry.icon_uri);
                } else {
                    icon.setVisibility(View.GONE);
                }
            }
            tab.setTag(entry);
            tab.setOnClickListener(this);
            addView(tab);
            // The first entry whose url lacks MENU_OPEN is the fallback selection, so a
            // menu-opening tab never starts selected in its place.
            if (first == null && !entry.url.contains("MENU_OPEN")) {
                first = tab;
            }
            // If several entries share the last clicked id, the last of them is selected, since
            // each later match overwrites selectedTab.
            if (entry.id.equals(lastClickedTabId)) {
                selectedTab = tab;
            }
        }

        // The more tab gets no tag, so onClick tells it apart only by identity with moreTab.
        if (addMoreTab) {
            moreTab = makeTab(inflater);
            if (RESOURCE_ID_ICON_MORE_TEXT != 0) {
                setLabel(moreTab, getResources().getString(RESOURCE_ID_ICON_MORE_TEXT));
            }
            ImageView icon = findIcon(moreTab);
            if (icon != null && RESOURCE_ID_ICON_MORE != 0) {
                icon.setImageResource(RESOURCE_ID_ICON_MORE);
            }
            moreTab.setOnClickListener(this);
            addView(moreTab);
        }

        // With no matching id and no entry free of MENU_OPEN, selectedTab stays null and every tab
        // is colored as unselected.
        if (selectedTab == null) {
            selectedTab = first;
        }
        updateTabStates();
    }

    private View makeTab(LayoutInflater inflater) {
        View tab;
        if (RESOURCE_ID_TAB_LAYOUT != 0) {
            tab = inflater.inflate(RESOURCE_ID_TAB_LAYOUT, this, false);
        } else {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            tab = text;
        }
        // Width 0 with weight 1 shares the bar's width equally; four entry tabs plus a more tab
        // each get a fifth.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        tab.setLayoutParams(params);
        return tab;
    }

    private static void setLabel(View tab, String text) {
        // With no label id, the tab view itself gets the text when it is a TextView, as with the
        // default tabs from makeTab.
        View label = RESOURCE_ID_LABEL != 0 ? tab.findViewById(RESOURCE_ID_LABEL) : tab;
        if (label instanceof TextView) {
            ((TextView) label).setText(text);
        }
    }

    private static ImageView findIcon(View tab) {
        View icon = RESOURCE_ID_ICON != 0 ? tab.findViewById(RESOURCE_ID_ICON) : null;
        return icon instanceof ImageView ? (ImageView) icon : null;
    }

    /**
     * Colors the selected tab with the selected tint and the others with the unselected tint.
     */
    private void updateTabStates() {
        int iconSelected = color(RESOURCE_ID_ICON_COLOR, true, Color.WHITE);
        int labelSelected = color(RESOURCE_ID_LABEL_COLOR, true, Color.WHITE);
        int unselected = color(RESOURCE_ID_UNSELECTED_TAB_TINT, false, Color.GRAY);
        // The unselected color is compared only with the icon's selected color. When they match,
        // the unselected color keeps its RGB and takes alpha 0x80, so 0xFFFFFFFF becomes
        // 0x80FFFFFF, which is half-transparent white.
        if (unselected == iconSelected) {
            // the same color for both states: unselected tabs get it half transparent
            unselected = (unselected & 0x00FFFFFF) | 0x80000000;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            // Compared by identity, so only the view chosen in setTabs counts as selected.
            boolean selected = (tab == selectedTab);
            tab.setSelected(selected);
            ImageView icon = findIcon(tab);
            if (icon != null) {
                icon.setColorFilter(selected ? iconSelected : unselected);
            }
            View label = RESOURCE_ID_LABEL != 0 ? tab.findViewById(RESOURCE_ID_LABEL) : tab;
            if (label instanceof TextView) {
                ((TextView) label).setTextColor(selected ? labelSelected : unselected);
            }
        }
    }

    private int color(int resource, boolean selected, int defaultColor) {
        if (resource == 0) {
            return defaultColor;
        }
        ColorStateList colors = ContextCompat.getColorStateList(getContext(), resource);
        if (colors == null) {
            return defaultColor;
        }
        // The unselected color is the list's default color. The selected color is its
        // state_selected color, or the default color when the list has none for that state.
        return selected ? colors.getColorForState(STATE_SELECTED, colors.getDefaultColor()) : colors.getDefaultColor();
    }

    @Override
    public void onClick(View v) {
        // The more tab carries no entry tag, so it is checked before the tag.
        if (v == moreTab) {
            if (moreListener != null) {
                moreListener.moreTabClicked();
            }
            return;
        }
        Object tag = v.getTag();
        if (!(tag instanceof NavigationSideMenuEntry)) {
            return;
        }
        NavigationSideMenuEntry entry = (NavigationSideMenuEntry) tag;
        // MENU_OPEN entries open the more menu, just like the more tab, and are not recorded as
        // the last clicked tab.
        if (entry.url.contains("MENU_OPEN")) {
            if (moreListener != null) {
                moreListener.moreTabClicked();
            }
            return;
        }
        // The id is recorded even when there is no listener, so bars built by setTabs afterwards
        // select this entry.
        lastClickedTabId = entry.id;
        if (navigationListener != null) {
            navigationListener.navigationItemClicked(entry);
        }
    }
}
