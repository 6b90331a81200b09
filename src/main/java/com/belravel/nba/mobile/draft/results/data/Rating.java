/*
 * Parses a pick's rating from attributes, mapping the Average string onto eleven half-star steps
 * from 0 to 5, with votes kept as text and show as a flag.
 */
package com.belravel.nba.mobile.draft.results.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * The fans' rating of a draft pick: the average in half stars, the number of votes, and whether
 * rating is shown at all ("Show").
 */
public class Rating implements Serializable
{
	private static final long serialVersionUID = 1L;

	public enum Stars
	{
		STARS_0_0("0"), STARS_0_5("0.5"), STARS_1_0("1"), STARS_1_5("1.5"), STARS_2_0("2"), STARS_2_5("2.5"),
		STARS_3_0("3"), STARS_3_5("3.5"), STARS_4_0("4"), STARS_4_5("4.5"), STARS_5_0("5");

		/**
		 * Text form of the step, equal to the constant's index divided by two.
		 */
		private final String network;

		Stars(String network)
		{
			this.network = network;
		}

		/** The value sent to and stored for the server, e.g. "3.5". */
		public String toNetworkString()
		{
			return network;
		}

		/** The stars nearest below the given number of stars ("3.7" gives STARS_3_5). */
		public static Stars fromString(String value)
		{
			double stars;
			try
			{
				// A null value makes trim throw NullPointerException, which is caught together
				// with bad numbers and gives STARS_0_0.
				stars = Double.parseDouble(value.trim());
			}
			catch (NullPointerException | NumberFormatException e)
			{
				return STARS_0_0;
			}
			// Half-star index: "3.7" gives floor(7.4) = 7, STARS_3_5; "6" gives 12, clamped to 10,
			// STARS_5_0; negatives clamp to 0. This depends on the constants being declared in
			// ascending order.
			int halves = (int) Math.floor(stars * 2);
			halves = Math.max(0, Math.min(halves, values().length - 1));
			return values()[halves];
		}
	}

	public Stars stars;
	public String votes;
	public boolean show;

	public Rating(Node node)
	{
		stars = Stars.fromString(node.getAttributeWithName("Average"));
		votes = node.getAttributeWithName("Votes");
		// votes is never null after construction.
		if (votes == null)
			votes = "";
		show = node.getBooleanAttributeWithName("Show");
	}
}
