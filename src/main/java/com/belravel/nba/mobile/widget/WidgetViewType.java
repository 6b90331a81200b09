/*
 * Lists the five kinds of content that one slot of the home screen widget can show.
 */
package com.belravel.nba.mobile.widget;

/**
 * What one slot of the home screen widget shows: a media item, a game (schedule or live
 * scoreboard), the draft, or the loading card.
 */
public enum WidgetViewType {
    LOADING,
    MEDIA,
    SCHEDULE,
    SCOREBOARD,
    DRAFT
}
