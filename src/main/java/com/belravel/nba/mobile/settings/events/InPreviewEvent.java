package com.belravel.nba.mobile.settings.events;

/**
 * Posted on the RxBus when the preview mode (HiddenSettingsActivity.isInPreviewMode) is switched,
 * so the content that differs in preview, such as the navigation menu, is loaded again.
 */
public class InPreviewEvent {
}
