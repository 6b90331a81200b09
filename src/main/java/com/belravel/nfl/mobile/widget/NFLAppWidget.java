package com.belravel.nfl.mobile.widget;

import com.belravel.nba.mobile.widget.AppWidgetV2;

/**
 * The home screen widget as the NFL apps register it. It shows the same content as the other
 * apps' widget; only its receiver class differs.
 */
public class NFLAppWidget extends AppWidgetV2 {
}
