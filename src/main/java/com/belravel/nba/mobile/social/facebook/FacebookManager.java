/*
 * Logs out through the Facebook SDK's LoginManager only when a current access token exists; with
 * no session the call does nothing.
 */
package com.belravel.nba.mobile.social.facebook;

import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

/**
 * The app's Facebook session.
 */
public class FacebookManager
{
	/**
	 * Ends the Facebook session on this device only: the stored access token is dropped, nothing is
	 * sent to Facebook.
	 */
	public static void logoutLocal(Context context)
	{
		if (AccessToken.getCurrentAccessToken() != null)
		{
			LoginManager.getInstance().logOut();
		}
	}
}
