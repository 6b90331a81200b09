/*
 * Stores and reads the user's chosen top categories as a JSON list in private SharedPreferences,
 * and gives the leading categories of a list as the default choice. It also keys categories by id
 * and compares two lists with a caller's matcher. A separate boolean remembers whether the default
 * choice was reported. Reads never throw on missing or bad data; they fall back to an empty list
 * or false.
 */
package com.belravel.nba.mobile.home.recycler.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belravel.nba.mobile.home.data.TopCategoriesCardItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.jvm.functions.Function2;

/**
 * The user's choice of categories for the top categories card: kept in the app's preferences,
 * with the default choice (the first categories of the feed) when the user has made none.
 */
public class TopCategoriesCardOperationsHelper {

    /**
     * Changing these names leaves data already stored under the old names unread.
     */
    private static final String PREFS = "top_categories_card";
    private static final String KEY_SELECTED = "selected_categories";
    private static final String KEY_DEFAULT_REPORTED = "default_categories_reported";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public TopCategoriesCardOperationsHelper(Context context) {
        // The application context is used instead of the caller's, so the helper keeps no activity
        // alive.
        this.preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The categories the user chose, in their order; empty when the user has chosen none.
     */
    public ArrayList<TopCategoriesCardItem> getCachedUserSelectedCategories() {
        String json = preferences.getString(KEY_SELECTED, null);
        // If nothing has been stored yet, the result is an empty list, the same as a choice of
        // none.
        if (json == null) {
            return new ArrayList<>();
        }
        try {
            // The TypeToken carries the element type that erasure would lose, so the items come
            // back as TopCategoriesCardItem.
            Type type = new TypeToken<ArrayList<TopCategoriesCardItem>>() {}.getType();
            ArrayList<TopCategoriesCardItem> items = gson.fromJson(json, type);
            // Gson returns null for stored JSON that is literally null, and malformed text throws;
            // both end as an empty list.
            return items != null ? items : new ArrayList<TopCategoriesCardItem>();
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    public void cacheUserSelectedCategories(List<TopCategoriesCardItem> categories) {
        // The list is copied into an ArrayList, so it is written as the JSON array the reader
        // expects; apply writes in the background without blocking.
        preferences.edit().putString(KEY_SELECTED, gson.toJson(new ArrayList<>(categories))).apply();
    }

    /**
     * The first n categories of the feed (all of them when there are fewer).
     */
    public ArrayList<TopCategoriesCardItem> getDefaultNCategories(List<TopCategoriesCardItem> allCategories, int n) {
        ArrayList<TopCategoriesCardItem> result = new ArrayList<>();
        if (allCategories == null) {
            return result;
        }
        // Example: ten categories with n = 4 give the first four; n of zero or less gives an empty
        // list.
        for (int i = 0; i < allCategories.size() && i < n; i++) {
            result.add(allCategories.get(i));
        }
        return result;
    }

    /**
     * The categories keyed by id, in list order.
     */
    public HashMap<String, TopCategoriesCardItem> constructMapFromList(List<TopCategoriesCardItem> categories) {
        // A LinkedHashMap keeps list order; a repeated id keeps its first position but holds the
        // later item.
        HashMap<String, TopCategoriesCardItem> map = new LinkedHashMap<>();
        if (categories != null) {
            for (TopCategoriesCardItem item : categories) {
                map.put(item.getId(), item);
            }
        }
        return map;
    }

    /**
     * Whether both lists hold the same items (as the matcher sees them), whatever their order.
     */
    public <T> boolean areEqual(List<T> first, List<T> second, Function2<? super T, ? super T, Boolean> same) {
        // Two nulls are equal; exactly one null is not.
        if (first == null || second == null) {
            return first == second;
        }
        if (first.size() != second.size()) {
            return false;
        }
        for (T a : first) {
            boolean found = false;
            for (T b : second) {
                // TRUE.equals treats a null result from the matcher as no match. Each item of
                // first is searched for in all of second, so the cost grows with the product of
                // the two sizes.
                if (Boolean.TRUE.equals(same.invoke(a, b))) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the default choice was already reported to analytics (it is reported once).
     */
    public boolean defaultCategoriesReported() {
        // False until setDefaultCategoriesReported(true) has been saved.
        return preferences.getBoolean(KEY_DEFAULT_REPORTED, false);
    }

    /**
     * Same stored flag as defaultCategoriesReported, under a getter-style name.
     */
    public boolean getDefaultCategoriesReported() {
        return defaultCategoriesReported();
    }

    public void setDefaultCategoriesReported(boolean reported) {
        preferences.edit().putBoolean(KEY_DEFAULT_REPORTED, reported).apply();
    }
}
