/*
 * Copies a stat node's attributes into string fields without parsing, so value keeps the feed's
 * formatting; shortName is the only field with a default.
 */
package com.belravel.nba.mobile.statistics.team;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One named stat value, e.g. "Points per game" 104.2 (short name "PPG"), with an optional detail
 * such as a league rank, and the singular / plural wording read out for accessibility.
 */
public class NamedValueStat implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String name;
	public String shortName;
	public String value;
	public String detail;
	public String nameSingular;
	public String namePlural;

	public NamedValueStat(Node node)
	{
		name = node.getAttributeWithName("Name");
		shortName = node.getAttributeWithName("ShortName");
		value = node.getAttributeWithName("Value");
		detail = node.getAttributeWithName("Detail");
		nameSingular = node.getAttributeWithName("Singular");
		namePlural = node.getAttributeWithName("Plural");
		// An absent or empty ShortName falls back to the full name: Name "Points" with no
		// ShortName gives shortName "Points". Both stay null when Name is also absent.
		if (shortName == null || shortName.length() == 0)
			shortName = name;
	}
}
