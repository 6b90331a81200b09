/*
 * Collects each Section child of the roster node as a StatisticsSection, in document order. Unlike
 * SortRosterData, Player nodes directly under the root are not read here.
 */
package com.belravel.nba.mobile.roster.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.data.StatisticsSection;

import java.util.ArrayList;

/**
 * A roster shown as stats tables: one StatisticsSection per "Section" child.
 */
public class TableRosterData
{
	public ArrayList<StatisticsSection> sections = new ArrayList<>();

	public TableRosterData(Node node)
	{
		for (Node sectionNode : node.getChildrenWithName("Section"))
		{
			sections.add(new StatisticsSection(sectionNode));
		}
	}
}
