/*
 * All fields are final and the sort key is computed once in the constructor, so a changed name
 * needs a new object. toString returns the display name, so widgets that print toString show the
 * full name.
 */
package com.belravel.nba.mobile.personalization.data;

import java.io.Serializable;

/**
 * A player of the league list that the user can follow (push notifications about the player).
 * An entry with id "-1" is a letter heading of the list and carries the letter as its last name.
 */
public class FavoritePlayer implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String playerID;
    public final String externalId;
    public final String firstName;
    public final String lastName;
    public final String nameRank;
    /** What the list is sorted by: the name rank when given, otherwise last then first name. */
    public final String sortField;

    public FavoritePlayer(String playerID, String externalId, String firstName, String lastName, String nameRank) {
        this.playerID = playerID;
        this.externalId = externalId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.nameRank = nameRank;
        if (nameRank != null && !nameRank.isEmpty()) {
            this.sortField = nameRank;
        } else {
            // Null names count as empty. For example, first "Ann" and last "Lee" give "Lee Ann",
            // and a null first name gives "Lee " with a trailing space.
            this.sortField = (lastName == null ? "" : lastName) + " " + (firstName == null ? "" : firstName);
        }
    }

    public boolean isHeader() {
        return "-1".equals(playerID);
    }

    public String getFullName() {
        // With no first name only the last name is shown, with no leading space; a header with
        // last name "B" shows "B".
        if (firstName == null || firstName.isEmpty()) {
            return lastName == null ? "" : lastName;
        }
        return firstName + " " + (lastName == null ? "" : lastName);
    }

    @Override
    public String toString() {
        return getFullName();
    }
}
