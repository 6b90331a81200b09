/*
 * Holds a static, mutable post cap of 25 by default, shared by every instance of the screen.
 */
package com.belravel.nba.mobile.social.hub;

import androidx.fragment.app.Fragment;

/**
 * The social hub screen. MAX_ITEM_COUNT caps the number of posts it lists; the app config sets it
 * per app.
 */
public class SocialHubFragment extends Fragment
{
	public static int MAX_ITEM_COUNT = 25;
}
