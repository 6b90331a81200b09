/*
 * Collects a user's profile fields from reply nodes into one ordered map and tracks which of them
 * the app changed, so that an update can send just those. The node constructor takes a YinzId
 * child as a field and then walks the tree for Entry elements. merge folds in the fields of
 * another segment. put marks a key as modified, and toKeyValuePairs(true) turns only the modified
 * keys into the pairs to post.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The signed-in user's profile, or one segment of it, as key/value fields. The account server
 * writes them as {@code <Entry><Key>FirstName</Key><Value>Ann</Value></Entry>} elements, directly
 * under the reply or inside its Profile or Segment elements (the same form the profile update
 * posts). Keys are the BelravelAccountManager.KEY_* names plus the ones below. Stored as JSON in
 * the account preferences.
 */
public class ProfileData implements Serializable {

    private static final long serialVersionUID = 6083318209316371092L;

    public static final String KEY_YINZ_ID = "YinzId";
    public static final String KEY_NAME = "Name";
    public static final String KEY_PROFILE_IMAGE = "ProfileImage";
    public static final String KEY_FACEBOOK_AGE_RANGE_MIN = "AgeRangeMin";
    public static final String KEY_STH_PLAN_NAME = "PlanName";
    public static final String KEY_STH_PLAN_NAME_LONG = "PlanNameLong";
    /** The user's saved video filter presets: a JSON object of preset lists by bucket (USER segment). */
    public static final String KEY_VIDEO_FILTER_PRESETS = "filter_presets";

    /**
     * Name of the segment the fields came from; null for a profile made with the empty constructor
     * or with a null segment.
     */
    private String segment;
    /**
     * A LinkedHashMap under the HashMap type, so fields keep the order in which they were first
     * put and toKeyValuePairs lists them in that order; putting a key again keeps its first
     * position.
     */
    private HashMap<String, String> values = new LinkedHashMap<String, String>();
    /** Keys the user changed in the app since the profile was read. */
    private HashSet<String> modifiedKeys = new HashSet<String>();

    public ProfileData() {
    }

    public ProfileData(Node n, String segment) {
        this.segment = segment;
        // A null node gives an empty profile that still carries its segment name.
        if (n == null) {
            return;
        }
        // A direct YinzId child is taken before the Entry walk; a later Entry with the key YinzId
        // overwrites it.
        if (n.hasChildWithName(KEY_YINZ_ID)) {
            values.put(KEY_YINZ_ID, n.getTextForChild(KEY_YINZ_ID));
        }
        readEntries(n, 0);
    }

    /**
     * Entry elements up to four levels below the starting node are read, since recursion stops
     * once depth reaches 3. An Entry's own children are not searched, and an Entry without a Key
     * child is searched like any other element. A later Entry with a key already seen overwrites
     * its value.
     */
    private void readEntries(Node n, int depth) {
        for (Node child : n.children) {
            if ("Entry".equals(child.name) && child.hasChildWithName("Key")) {
                values.put(child.getTextForChild("Key"), child.getTextForChild("Value"));
            } else if (depth < 3) {
                readEntries(child, depth + 1);
            }
        }
    }

    public String getSegment() {
        return segment;
    }

    public String get(String key) {
        return values.get(key);
    }

    /**
     * Sets a field as changed by the user; toKeyValuePairs(true) sends only such fields.
     */
    public void put(String key, String value) {
        values.put(key, value);
        // The key stays marked even if the value is set back to what was read.
        modifiedKeys.add(key);
    }

    public Map<String, String> getValues() {
        // Returns the live map; changes made through it are not marked as modified.
        return values;
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /**
     * Takes over every field of the other profile (a segment read later overwrites what it
     * holds).
     */
    public void merge(ProfileData other) {
        // Null is ignored and merging a profile into itself does nothing; the segment name of this
        // profile is kept.
        if (other == null || other == this) {
            return;
        }
        values.putAll(other.values);
        // Modified marks carry over, so a field changed in either profile is sent by
        // toKeyValuePairs(true).
        modifiedKeys.addAll(other.modifiedKeys);
    }

    /**
     * With false every field is listed; with true only the keys marked by put or merge are listed.
     * A null value becomes an empty string, so the pairs never carry null.
     */
    public ArrayList<KeyValuePair> toKeyValuePairs(boolean user_modified_only) {
        ArrayList<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (!user_modified_only || modifiedKeys.contains(entry.getKey())) {
                pairs.add(new KeyValuePair<String>(entry.getKey(), entry.getValue() != null ? entry.getValue() : ""));
            }
        }
        return pairs;
    }

    public String getFirst() {
        return values.get(BelravelAccountManager.KEY_FIRST_NAME);
    }

    public String getLast() {
        return values.get(BelravelAccountManager.KEY_LAST_NAME);
    }

    public String getEmail() {
        return values.get(BelravelAccountManager.KEY_EMAIL);
    }

    public String getDob() {
        return values.get(BelravelAccountManager.KEY_DOB);
    }

    public String getGender() {
        return values.get(BelravelAccountManager.KEY_GENDER);
    }

    public String getPhone() {
        return values.get(BelravelAccountManager.KEY_PHONE);
    }

    public String getYinzId() {
        return values.get(KEY_YINZ_ID);
    }

    public String getProfileImage() {
        return values.get(KEY_PROFILE_IMAGE);
    }

    /**
     * The name the profile gives, or the first and last name.
     */
    public String getName() {
        String name = values.get(KEY_NAME);
        if (name != null && name.length() > 0) {
            return name;
        }
        String first = getFirst();
        String last = getLast();
        // Example: first name Ann and no last name give "Ann " trimmed to "Ann"; with neither name
        // the result is an empty string, never null.
        return ((first != null ? first : "") + " " + (last != null ? last : "")).trim();
    }

    /**
     * The lower bound of the Facebook age range; 0 when the profile has none.
     */
    public int getFacebookAgeRangeMin() {
        // A missing key makes trim throw and text that is not a whole number fails to parse; both
        // are caught and give 0. Example: " 21 " gives 21.
        try {
            return Integer.parseInt(values.get(KEY_FACEBOOK_AGE_RANGE_MIN).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public String getSthPlanName() {
        return values.get(KEY_STH_PLAN_NAME);
    }

    public String getSthPlanNameLong() {
        return values.get(KEY_STH_PLAN_NAME_LONG);
    }

    /**
     * The JSON object of the user's video filter presets, keyed by preset bucket; null when the
     * profile has none.
     */
    public String getVideoFilterPresets() {
        return values.get(KEY_VIDEO_FILTER_PRESETS);
    }
}
