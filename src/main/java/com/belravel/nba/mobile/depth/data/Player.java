/*
 * Reads one depth chart player from the attributes of a Player node, plus a CardData built from
 * its CardData child, which getCardData exposes to card code through CardData.CardDataProvider.
 */
package com.belravel.nba.mobile.depth.data;

import android.graphics.Bitmap;

import com.belravel.common.android.model.CardData;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A player listed at a depth chart position, with two stat lines. image holds the headshot once
 * loaded.
 */
public class Player implements Serializable, CardData.CardDataProvider
{
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String number;
	public String height;
	public String weight;
	public String stat1;
	public String stat2;
	public String image_url;

	/**
	 * Transient, so it is not serialized: after deserialization it is null and has to be loaded
	 * again from image_url.
	 */
	public transient Bitmap image;

	/**
	 * Set once in the constructor and handed out as is by getCardData.
	 */
	private CardData cardData;

	public Player(Node node)
	{
		id = node.getAttributeWithName("Id");
		name = node.getAttributeWithName("Name");
		number = node.getAttributeWithName("Number");
		height = node.getAttributeWithName("Height");
		weight = node.getAttributeWithName("Weight");
		stat1 = node.getAttributeWithName("Stat1");
		stat2 = node.getAttributeWithName("Stat2");
		image_url = node.getAttributeWithName("ImageUrl");
		cardData = new CardData(node.getChildWithName("CardData"));
	}

	@Override
	public CardData getCardData()
	{
		return cardData;
	}
}
