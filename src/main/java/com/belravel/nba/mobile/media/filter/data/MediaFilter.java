/*
 * Builds a filter from its XML node, fills in the query parameter and cleans the value list, and
 * gives filters value equality so filters read from separate loads compare equal when their
 * content matches.
 */
package com.belravel.nba.mobile.media.filter.data;

import android.text.TextUtils;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One filter of the filtered media screen, e.g. "Team": its name, the query parameter the media
 * path takes for it, and the values the user can pick. A "Filter" node names them as
 * Name/QueryParam attributes and "Value" children (text or Name attribute).
 */
public class MediaFilter implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String name;
	public String queryParameter;
	public ArrayList<String> values;

	public MediaFilter(Node node)
	{
		name = node.getAttributeWithName("Name");
		queryParameter = node.getAttributeWithName("QueryParam");
		// An empty or missing QueryParam falls back to the filter's name, so queryParameter is
		// empty only when Name is empty too.
		if (TextUtils.isEmpty(queryParameter))
			queryParameter = name;
		values = new ArrayList<>();
		for (Node valueNode : node.getChildrenWithName("Value"))
		{
			String value = valueNode.text;
			if (TextUtils.isEmpty(value))
				value = valueNode.getAttributeWithName("Name");
			// Values keep document order, and empty or repeated values are dropped: Value texts
			// "East" and "", then a Name of "East", then "West" give ["East", "West"].
			if (!TextUtils.isEmpty(value) && !values.contains(value))
				values.add(value);
		}
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof MediaFilter))
			return false;
		MediaFilter other = (MediaFilter) o;
		return TextUtils.equals(name, other.name) && TextUtils.equals(queryParameter, other.queryParameter)
				&& values.equals(other.values);
	}

	@Override
	public int hashCode()
	{
		// Leaves out queryParameter but still agrees with equals, since equal filters always share
		// name and values.
		return (name == null ? 0 : name.hashCode()) * 31 + values.hashCode();
	}
}
