/*
 * Reads one injury entry's attributes into public string fields in the constructor and builds a
 * CardData from the node's "CardData" child, which getCardData returns as the card for this
 * player.
 */
package com.belravel.nba.mobile.injury;

import com.belravel.common.android.model.CardData;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One entry of an injury report ("Injury" node): the player, his team, his status (e.g. "Out",
 * "Questionable"), the injury and the date it was reported.
 */
public class InjuryPlayer implements Serializable, CardData.CardDataProvider
{
	/**
	 * Fixed serialization version: entries serialized with a different field set will only read
	 * back correctly if this number is changed whenever the fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String number;
	public String position;
	public String status;
	public String injury;
	public String date;
	public String imageUrl;
	public String teamTriCode;
	public String teamName;

	/**
	 * Built once in the constructor and never replaced, so every call to getCardData returns the
	 * same object.
	 */
	private CardData cardData;

	public InjuryPlayer(Node node)
	{
		id = node.getAttributeWithName("PlayerId");
		name = node.getAttributeWithName("Name");
		number = node.getAttributeWithName("Number");
		position = node.getAttributeWithName("Position");
		status = node.getAttributeWithName("Status");
		// The feed's "Description" attribute is stored as injury; there is no separate description
		// field.
		injury = node.getAttributeWithName("Description");
		date = node.getAttributeWithName("Date");
		imageUrl = node.getAttributeWithName("ImageUrl");
		teamTriCode = node.getAttributeWithName("TeamTriCode");
		teamName = node.getAttributeWithName("TeamName");
		cardData = new CardData(node.getChildWithName("CardData"));
	}

	@Override
	public CardData getCardData()
	{
		return cardData;
	}
}
