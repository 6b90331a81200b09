/*
 * Reads every bio field with text(), which tries an attribute, then a child's text, and never
 * gives null. Gaps are then filled from related fields: name from first and last name,
 * positionLong from position, heroImageUrl from imageUrl. The two sort keys come from the feed
 * when present and are derived otherwise. The (String, int) constructor builds a heading row with
 * no stat rows and an empty card.
 */
package com.belravel.nba.mobile.statistics.data;

import com.belravel.common.android.model.CardData;
import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

/**
 * A player of a roster or a team stats table ("Player" node): his bio fields and his stat rows
 * ("StatsGroup" children). In the sorted roster list a StatisticsPlayer also stands for a section
 * heading (isHeader), with the heading as its name; sectionOrder keeps players under their
 * section when the list is sorted.
 */
public class StatisticsPlayer extends StatsGroups implements CardData.CardDataProvider
{
	private static final long serialVersionUID = 1L;

	public String id = "";
	public String name = "";
	public String firstName = "";
	public String lastName = "";
	public String number = "";
	public String position = "";
	public String positionLong = "";
	public String height = "";
	public String weight = "";
	public String age = "";
	public String college = "";
	public String imageUrl = "";
	public String heroImageUrl = "";
	/** Sort keys of the roster orders: by name (last name first) and by number. */
	public String name_rank = "";
	public String number_rank = "";

	/**
	 * The heading constructor sets it; the feed constructors leave it at 0.
	 */
	public int sectionOrder;
	private boolean header;
	/**
	 * Both constructors assign it, so getCardData never returns null.
	 */
	private CardData cardData;

	public StatisticsPlayer(Node node)
	{
		// Every stat row gets a null colour.
		this(node, null);
	}

	public StatisticsPlayer(Node node, String color)
	{
		id = text(node, "Id");
		name = text(node, "Name");
		firstName = text(node, "FirstName");
		lastName = text(node, "LastName");
		if (name.length() == 0)
			name = (firstName + " " + lastName).trim();
		number = text(node, "Number");
		position = text(node, "Position");
		positionLong = text(node, "PositionLong");
		if (positionLong.length() == 0)
			positionLong = position;
		height = text(node, "Height");
		weight = text(node, "Weight");
		age = text(node, "Age");
		college = text(node, "College");
		imageUrl = text(node, "ImageUrl");
		heroImageUrl = text(node, "HeroImageUrl");
		if (heroImageUrl.length() == 0)
			heroImageUrl = imageUrl;

		for (Node groupNode : node.getChildrenWithName("StatsGroup"))
		{
			add(new StatsGroup(groupNode, color));
		}
		name_rank = text(node, "NameRank");
		if (name_rank.length() == 0)
			name_rank = (lastName + " " + firstName + " " + name).trim().toLowerCase(java.util.Locale.US);
		number_rank = text(node, "NumberRank");
		if (number_rank.length() == 0)
			number_rank = numberKey(number);
		cardData = new CardData(node.getChildWithName("CardData"));
	}

	/** The number zero-padded so text order is number order ("7" gives "00007"); no number sorts last. */
	private static String numberKey(String number)
	{
		try
		{
			// Spaces are trimmed before parsing, so " 7 " also gives "00007"; keys keep number
			// order only for values of up to five digits.
			return String.format(java.util.Locale.US, "%05d", Integer.parseInt(number.trim()));
		}
		catch (NumberFormatException e)
		{
			// number is never null here because text() returns "". Example: "" gives "99999" and
			// "N/A" gives "99999N/A", which sort after every padded number below 99999.
			return "99999" + number;
		}
	}

	/** A section heading row of the sorted roster list. */
	public StatisticsPlayer(String heading, int sectionOrder)
	{
		// A null heading becomes "", like the never-null strings of feed players.
		this.name = heading == null ? "" : heading;
		this.sectionOrder = sectionOrder;
		this.header = true;
		// An empty Node still gives the heading a card object of its own.
		this.cardData = new CardData(new Node());
	}

	/** The attribute, or the child's text when there is no such attribute; never null. */
	private static String text(Node node, String name)
	{
		String value = node.getAttributeWithName(name);
		// An empty attribute counts as missing, so a child element can supply the value.
		if (value == null || value.length() == 0)
			value = node.getTextForChild(name);
		return value == null ? "" : value;
	}

	/**
	 * Lets a player built from the feed also be marked as a heading.
	 */
	public void setHeader(boolean header)
	{
		this.header = header;
	}

	public boolean isHeader()
	{
		return header;
	}

	@Override
	public CardData getCardData()
	{
		return cardData;
	}
}
