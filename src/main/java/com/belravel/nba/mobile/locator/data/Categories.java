/*
 * Turns the categories config into an ordered map from category name to the venue keywords listed
 * under it, filtered against the venue's Keywords index. The category adapter reads the names with
 * getCategories and a category's keywords with get, and categories can be dropped with
 * removeCategory.
 */
package com.belravel.nba.mobile.locator.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The locator's categories from the "categories" config: each category with its
 * subcategories, the keywords of the venue that the config lists under it:
 * {@code <Categories><Category Name="Food"><Keyword>hot dogs</Keyword>...</Category></Categories>}.
 * Keywords the venue does not have are left out.
 */
public class Categories implements Serializable {

    private static final long serialVersionUID = 1L;

    private final LinkedHashMap<String, ArrayList<String>> categories = new LinkedHashMap<String, ArrayList<String>>();

    public Categories(Node config, Keywords keywords) {
        if (config == null) {
            return;
        }
        // The category list may sit under a Categories child or be the config node itself.
        Node list = config.hasChildWithName("Categories") ? config.getChildWithName("Categories") : config;
        for (Node category : list.getChildrenWithName("Category")) {
            String name = category.getAttributeWithName("Name");
            if (name.length() == 0) {
                continue;
            }
            ArrayList<String> subcategories = new ArrayList<String>();
            for (Node k : category.getChildrenWithName("Keyword")) {
                String keyword = k.text != null ? k.text.trim() : "";
                // Keywords keep the config's case but must exist in the index, which is looked up
                // case-insensitively; with no index nothing is filtered out, and a repeated
                // keyword is added once.
                if (keyword.length() > 0 && (keywords == null || keywords.contains(keyword)) && !subcategories.contains(keyword)) {
                    subcategories.add(keyword);
                }
            }
            // A repeated category name replaces the earlier list but keeps the first one's place
            // in the order.
            categories.put(name, subcategories);
        }
    }

    /** The category names in config order (a copy, so categories may be removed meanwhile). */
    public List<String> getCategories() {
        return new ArrayList<String>(categories.keySet());
    }

    /** The subcategory keywords of the category; empty for an unknown one. */
    public List<String> get(String category) {
        ArrayList<String> list = categories.get(category);
        // A known category returns the stored list itself, not a copy.
        return list != null ? list : new ArrayList<String>();
    }

    public void removeCategory(String category) {
        categories.remove(category);
    }
}
