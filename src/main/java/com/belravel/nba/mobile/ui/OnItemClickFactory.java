/*
 * Has one method, called with the context of the screen that shows the list; the listener it
 * returns is what the list's rows run when tapped.
 */
package com.belravel.nba.mobile.ui;

import android.content.Context;
import android.widget.AdapterView;

/**
 * Makes the item click listener of a list for the screen (context) that shows it, so an app can
 * change where a list's rows lead.
 */
public interface OnItemClickFactory
{
	AdapterView.OnItemClickListener createOnClickListener(Context context);
}
