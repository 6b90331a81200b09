/*
 * Maps yinz ids to records; an unknown id gets null from get, not an empty record.
 */
package com.belravel.nba.mobile.accounts.data;

import java.util.HashMap;

/**
 * The UserStateRecord of each user, keyed by yinz id. Stored as JSON in the account preferences.
 */
public class UserStateRecords extends HashMap<String, UserStateRecord> {

    private static final long serialVersionUID = 1L;
}
