/*
 * Both fields are final and set only by the constructor, so a pair never changes once built.
 * Serializing a pair succeeds only if V is serializable too.
 */
package com.belravel.nba.mobile.media.video.data;

import java.io.Serializable;

/**
 * A name and a value, such as a preset name and its filter choices.
 */
public class VideoKeyValuePair<V> implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String key;
	private final V value;

	public VideoKeyValuePair(String key, V value)
	{
		this.key = key;
		this.value = value;
	}

	public String getKey()
	{
		return key;
	}

	public V getValue()
	{
		return value;
	}
}
