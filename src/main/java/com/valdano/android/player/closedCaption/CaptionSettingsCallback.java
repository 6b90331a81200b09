/*
 * Receives the whole new Settings object, not only the changed fields.
 */
package com.valdano.android.player.closedCaption;

/**
 * Told when the viewer's closed caption style changes, so captions on screen can be redrawn.
 */
public interface CaptionSettingsCallback
{
	void onCaptionSettingsUpdated(Settings settings);
}
