/*
 * Opens the app menu for a MENU_OPEN link instead of producing an Intent. In bottom-navigation
 * mode it acts as a tap on the more tab; otherwise it opens the drawer from the left edge. It acts
 * only when the context is a YinzMenuActivity and returns null in every case.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.ui.menu.side.ExpandableNavigationMenu;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba2kleague.R;

public class MenuOpenActionResolver extends AbstractYcUrlResolver
{
    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        // Any failure, such as a missing drawer view or one that is not a DrawerLayout, is logged
        // and the method still returns null.
        try {
            if (context instanceof YinzMenuActivity) {

                YinzMenuActivity yinzMenuActivity = (YinzMenuActivity)context;

                if (ExpandableNavigationMenu.isBottomNav())
                    yinzMenuActivity.moreTabClicked();
                else {
                    DrawerLayout drawer = (DrawerLayout) yinzMenuActivity.superFindViewById(R.id.drawer_layout);
                    drawer.openDrawer(Gravity.LEFT);
                }
            }
        } catch (Exception e) {
            Log.e("Menu", "exception in menu open resolver", e);
        }

        // Null means there is no activity for the caller to start, because the menu action has
        // already been performed here.
        return null;
    }

    @Override
    public String[] getFeatures()
    {
        return new String[]{"MENU_OPEN"};
    }
}
