/*
 * Reads a player card node into string fields through text(). That helper prefers a child
 * element's text and falls back to an attribute of the same name, so the feed may use either form.
 * The birth date falls back to the birth text, and the shoots-or-catches stat's name is made
 * non-null. Social links come from the Link children of SocialLinks.
 */
package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.team.NamedValueStat;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The bio part of a player's page ("PlayerCard" node): name, number, position, measurements,
 * birth, experience, school and hometown, the short and long bio (or an HTML bio), the headshot
 * and feature images, and links to the player's social accounts. Missing texts are "".
 */
public class PlayerCard implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** A link to one of the player's social accounts. */
	public static class SocialInfo implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public String name;
		public String url;
		public String iconUrl;

		/**
		 * The fields stay null when an attribute is absent; no default is applied here.
		 */
		public SocialInfo(Node node)
		{
			name = node.getAttributeWithName("Name");
			url = node.getAttributeWithName("Url");
			iconUrl = node.getAttributeWithName("IconUrl");
		}
	}

	public String name;
	public String number;
	public String position;
	public String height;
	public String weight;
	public String age;
	public String birth;
	public String birthDate;
	public String exp;
	public String draft;
	public String college;
	public String hometown;
	public String bio;
	public String long_bio;
	public String htmlBio;
	public String htmlBaseUrl;
	public String image_url;
	public String hires_img_url;
	public String fullFeatureImageUrl;
	/** Shoots (skaters) or catches (goalies), as label and value. */
	public NamedValueStat shootsOrCatches;
	public ArrayList<SocialInfo> socialLinks = new ArrayList<>();

	public PlayerCard(Node node)
	{
		name = text(node, "Name");
		number = text(node, "Number");
		position = text(node, "Position");
		height = text(node, "Height");
		weight = text(node, "Weight");
		age = text(node, "Age");
		birth = text(node, "Birth");
		birthDate = text(node, "BirthDate");
		// An empty BirthDate takes the Birth text, which may itself be "".
		if (birthDate.length() == 0)
			birthDate = birth;
		exp = text(node, "Experience");
		draft = text(node, "Draft");
		college = text(node, "College");
		hometown = text(node, "Hometown");
		bio = text(node, "Bio");
		long_bio = text(node, "LongBio");
		htmlBio = text(node, "HtmlBio");
		htmlBaseUrl = text(node, "HtmlBaseUrl");
		image_url = text(node, "ImageUrl");
		hires_img_url = text(node, "HiResImageUrl");
		fullFeatureImageUrl = text(node, "FeatureImageUrl");
		// Only the name is defaulted here; the other fields of this stat keep whatever
		// NamedValueStat gave and may be null.
		shootsOrCatches = new NamedValueStat(node.getChildWithName("ShootsCatches"));
		if (shootsOrCatches.name == null)
			shootsOrCatches.name = "";
		// Links keep feed order, one SocialInfo per Link child.
		for (Node socialNode : node.getChildWithName("SocialLinks").getChildrenWithName("Link"))
		{
			socialLinks.add(new SocialInfo(socialNode));
		}
	}

	/**
	 * This relies on hires_img_url never being null, which text() guarantees.
	 */
	public boolean hasHiResImgUrl()
	{
		return hires_img_url.length() > 0;
	}

	/**
	 * Returns the child's text, else the attribute, else "". An empty child text counts as
	 * missing, so an attribute wins over an empty element.
	 */
	private static String text(Node node, String name)
	{
		String value = node.getTextForChild(name);
		if (value == null || value.length() == 0)
			value = node.getAttributeWithName(name);
		return value == null ? "" : value;
	}
}
