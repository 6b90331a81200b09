/*
 * Builds one StatisticsSection per Section child and keeps feed order; a feed with no sections
 * gives an empty list, not null.
 */
package com.belravel.nba.mobile.statistics.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A team statistics feed: one StatisticsSection per "Section" child, in feed order.
 */
public class StatisticsData
{
	public ArrayList<StatisticsSection> sections = new ArrayList<>();

	public StatisticsData(Node node)
	{
		for (Node sectionNode : node.getChildrenWithName("Section"))
		{
			sections.add(new StatisticsSection(sectionNode));
		}
	}
}
