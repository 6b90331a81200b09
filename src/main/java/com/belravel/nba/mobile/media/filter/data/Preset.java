/*
 * Holds a preset built either from a map the caller supplies or from a Filters node, and compares
 * presets by name and by the whole map from filter name to value list.
 */
package com.belravel.nba.mobile.media.filter.data;

import android.text.TextUtils;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * A named set of filter choices: for each filter name, the picked values. Presets are stored as
 * JSON with Gson, so the fields are plain.
 */
public class Preset implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String name;
	public HashMap<String, LinkedList<String>> data;

	public Preset(String name, HashMap<String, LinkedList<String>> data)
	{
		this.name = name;
		// A null map becomes an empty one, so data is non-null after either constructor.
		this.data = data != null ? data : new HashMap<String, LinkedList<String>>();
	}

	/**
	 * @param filters a "Filters" node with one "Filter" child (Name attribute) per filter and a
	 *                "Value" child per picked value
	 */
	public Preset(String name, Node filters)
	{
		this.name = name;
		this.data = new HashMap<>();
		for (Node filterNode : filters.getChildrenWithName("Filter"))
		{
			String filterName = filterNode.getAttributeWithName("Name");
			// Filter nodes with the same Name share one list, so their values are appended
			// together; a missing Name is stored under the null key, which HashMap allows.
			LinkedList<String> values = data.get(filterName);
			if (values == null)
			{
				values = new LinkedList<>();
				data.put(filterName, values);
			}
			for (Node valueNode : filterNode.getChildrenWithName("Value"))
			{
				String value = valueNode.text;
				if (TextUtils.isEmpty(value))
					value = valueNode.getAttributeWithName("Name");
				// Unlike MediaFilter, repeated values are kept here, in document order.
				if (!TextUtils.isEmpty(value))
					values.add(value);
			}
		}
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof Preset))
			return false;
		Preset other = (Preset) o;
		return TextUtils.equals(name, other.name) && data.equals(other.data);
	}

	@Override
	public int hashCode()
	{
		return (name == null ? 0 : name.hashCode()) * 31 + data.hashCode();
	}

	@Override
	public String toString()
	{
		// Returns the name, which may be null.
		return name;
	}
}
