/*
 * Lists the sign-in providers an account can use and converts them to and from the string codes
 * used for them, with NONE as the fallback. fromString matches case-insensitively and accepts more
 * than one spelling for some constants. toString emits one fixed code per constant, which is not
 * always the constant's own name.
 */
package com.belravel.nba.mobile.accounts.api;

public enum AuthenticationType
{
	BELRAVEL,
	FACEBOOK,
	TICKETMASTER,
    AMEX,
    FIVE_HUNDRED_FRIENDS,
    GOOGLE,
    INSTAGRAM,
    TWITTER,
    LINKED_IN,
    VERITIX,
    ONESPORT,
    CLEENG,
    INVISION,
    VERITIX2,
    ANONYMOUS,
	JANRAIN,
	SPORTSGROUND,
	MLSEFACEBOOK,
	GIGYA,
	APPLE,

    /**
     * Returned by fromString for null or unmatched input, and rendered as "NONE" by the default
     * branch of toString.
     */
    NONE,
	;

	public static AuthenticationType fromString(String authType)
	{
		// A null code is handled here, before toUpperCase would be called on it.
		if(authType == null) return NONE;

		// Each branch upper-cases the input before comparing, so "apple" and "Apple" both give
		// APPLE. Several branches accept more than one spelling: "amex" and "AmericanExpress" both
		// give AMEX, and three spellings give FIVE_HUNDRED_FRIENDS. Any code that no branch
		// matches falls through to NONE.
		if(authType.toUpperCase().equals("BELRAVEL"))
			return BELRAVEL;
		else if(authType.toUpperCase().equals("FACEBOOK"))
			return FACEBOOK;
		else if(authType.toUpperCase().equals("TICKETMASTER"))
			return TICKETMASTER;
		else if (authType.toUpperCase().equals("ONESPORT"))
		    return ONESPORT;
		else if (authType.toUpperCase().equals("CLEENG"))
		    return CLEENG;
		else if (authType.toUpperCase().equals("AMEX") || authType.toUpperCase().equals("AMERICANEXPRESS"))
            return AMEX;
        else if (authType.toUpperCase().equals("FIVE_HUNDRED_FRIENDS") || authType.toUpperCase().equals("FIVEHUNDREDFRIENDS") || authType.toUpperCase().equals("500_FRIENDS"))
            return FIVE_HUNDRED_FRIENDS;
		else if (authType.toUpperCase().equals("GOOGLE"))
            return GOOGLE;
        else if (authType.toUpperCase().equals("INSTAGRAM"))
            return INSTAGRAM;
        else if (authType.toUpperCase().equals("TWITTER"))
        	return TWITTER;
        else if (authType.toUpperCase().equals("LINKEDIN"))
            return LINKED_IN;
        else if (authType.toUpperCase().equals("VERITIX"))
            return VERITIX;
        else if (authType.toUpperCase().equals("INVISION"))
            return INVISION;
        else if (authType.toUpperCase().equals("VERITIX2"))
            return VERITIX2;
        else if (authType.toUpperCase().equals("ANONYMOUS"))
            return ANONYMOUS;
		else if (authType.toUpperCase().equals("JANRAIN"))
			return JANRAIN;
		else if (authType.toUpperCase().equals("SPORTSGROUND"))
			return SPORTSGROUND;
		else if (authType.toUpperCase().equals("MLSEFACEBOOK"))
			return MLSEFACEBOOK;
		else if (authType.toUpperCase().equals("GIGYA"))
			return GIGYA;
		else if (authType.toUpperCase().equals("APPLE"))
			return APPLE;
        else
            return NONE;
	}

	/**
	 * Maps each constant to its code through a switch; AMEX gives "AMERICANEXPRESS" and
	 * FIVE_HUNDRED_FRIENDS gives "FIVEHUNDREDFRIENDS" rather than their constant names.
	 */
	public static String toString(AuthenticationType type)
    {
        switch(type)
        {
            case BELRAVEL: return "BELRAVEL";
            case FACEBOOK: return "FACEBOOK";
			case TWITTER: return "TWITTER";
            case TICKETMASTER: return "TICKETMASTER";
            case ONESPORT: return "ONESPORT";
            case CLEENG: return "CLEENG";
            // Emits the form without underscores, one of the three spellings that fromString
            // accepts for this constant.
            case FIVE_HUNDRED_FRIENDS: return "FIVEHUNDREDFRIENDS";
            // Emits the long form, which fromString also maps back to AMEX.
            case AMEX: return "AMERICANEXPRESS";
            case GOOGLE: return "GOOGLE";
            case INSTAGRAM: return "INSTAGRAM";
            case LINKED_IN: return "LINKED_IN";
            case VERITIX: return "VERITIX";
            case INVISION: return "INVISION";
            case VERITIX2: return "VERITIX2";
            case ANONYMOUS: return "ANONYMOUS";
			case JANRAIN: return "JANRAIN";
			case SPORTSGROUND: return "SPORTSGROUND";
			case MLSEFACEBOOK: return "MLSEFACEBOOK";
			case GIGYA: return "GIGYA";
			case APPLE: return "APPLE";
            // Only NONE reaches this branch, because every other constant has its own case above.
            default: return "NONE";
        }
    }
}
