/*
 * Keeps one process-wide caption style and a list of listeners, which are notified synchronously,
 * in registration order, each time the style is replaced.
 */
package com.valdano.android.player;

import com.valdano.android.player.closedCaption.CaptionSettingsCallback;
import com.valdano.android.player.closedCaption.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's shared state: the viewer's closed caption style, read by the caption renderers.
 * Renderers that register a callback are told when the style is replaced.
 */
public class CvpPlayer
{
	private static Settings captionSettings = new Settings();
	private static final List<CaptionSettingsCallback> callbacks = new ArrayList<>();

	public static Settings getCaptionSetting()
	{
		return captionSettings;
	}

	public static void setCaptionSetting(Settings settings)
	{
		// Null resets to a fresh default style; listeners are called on a copy of the list, so one
		// may add or remove callbacks while being notified.
		captionSettings = settings != null ? settings : new Settings();
		for (CaptionSettingsCallback callback : new ArrayList<>(callbacks))
			callback.onCaptionSettingsUpdated(captionSettings);
	}

	public static void addCaptionSettingsCallback(CaptionSettingsCallback callback)
	{
		// Null and already registered callbacks are ignored, so each is notified at most once per
		// change.
		if (callback != null && !callbacks.contains(callback))
			callbacks.add(callback);
	}

	public static void removeCaptionSettingsCallback(CaptionSettingsCallback callback)
	{
		callbacks.remove(callback);
	}
}
