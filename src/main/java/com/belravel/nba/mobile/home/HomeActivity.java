/*
 * Holds static, mutable settings of the home screen as public fields that any code can read and
 * overwrite; the class adds no behaviour to NBAHomeActivity. The defaults below hold until
 * something assigns them. A read before then sees 25 items per list, no login, no custom tab bar
 * and every other switch off.
 */
package com.belravel.nba.mobile.home;

/**
 * The home screen of the apps that are not cards-style apps. It is the same screen as the cards
 * home (the home feed's headline and list); the settings below tune that feed for these apps and
 * are set from the app's configuration at start-up.
 */
public class HomeActivity extends NBAHomeActivity {

    /** The most media items shown in a home list. */
    public static int MAX_MEDIA_ITEM_COUNT = 25;
    /** The most tweets shown in a home list. */
    public static int MAX_TWITTER_ITEM_COUNT = 25;

    /** Whether the home screen offers a login, and where and how it goes. */
    public static boolean HOME_LOGIN_ENABLED = false;
    public static String HOME_LOGIN_URL = null;
    public static String HOME_LOGIN_CALLBACK = null;

    /** Whether the home tabs come from their own configuration file, and its url. */
    public static boolean CUSTOM_TAB_BAR = false;
    public static String TAB_BAR_CONFIG_URL = null;

    /** Whether the home lists open expanded. */
    public static boolean EXPAND_MODE_ENABLED = false;

    /** Whether a game shows its play by play list during game time (a user setting). */
    public static boolean PLAYS_LIST_ENABLED = false;
}
