/*
 * Holds one process-wide setting in a static field; setting it replaces the value for every later
 * reader.
 */
package com.valdano.android;

/**
 * Player settings that come from the app's configuration. ccPreviewCopy is the sample text of the
 * closed caption style preview; null keeps the preview's own sample.
 */
public class ConfigLoader
{
	private static String ccPreviewCopy;

	public static String getCcPreviewCopy()
	{
		return ccPreviewCopy;
	}

	public static void setCcPreviewCopy(String copy)
	{
		ccPreviewCopy = copy;
	}
}
