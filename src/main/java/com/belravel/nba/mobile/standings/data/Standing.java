/*
 * The superclass constructor reads the statistics Standing row from the same node with the table
 * colour. This class then adds the Id, TriCode and DisplayRank attributes and a CardData built
 * from the CardData child. The card is built once here, and getCardData returns that same object
 * each time.
 */
package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.model.CardData;
import com.belravel.common.android.xml.Node;

/**
 * A team's row in the standings screens and cards: the table row of the base class plus the team's
 * tricode, id (teamId) and displayed rank (e.g. "1" or "x-1").
 */
public class Standing extends com.belravel.nba.mobile.statistics.standings.data.Standing implements CardData.CardDataProvider
{
	private static final long serialVersionUID = 1L;

	public String teamId;
	public String triCode;
	public String displayRank;

	private CardData cardData;

	public Standing(Node node, String color)
	{
		super(node, color);
		teamId = node.getAttributeWithName("Id");
		triCode = node.getAttributeWithName("TriCode");
		displayRank = node.getAttributeWithName("DisplayRank");
		cardData = new CardData(node.getChildWithName("CardData"));
	}

	@Override
	public CardData getCardData()
	{
		return cardData;
	}
}
