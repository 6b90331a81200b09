/*
 * Reads a feed item's card options from an XML node into a serializable object: a clickthrough url
 * taken from the first non-empty of four places, and a set of override condition strings gathered
 * from three places. The set drops duplicates and each condition is trimmed; a null node gives an
 * empty url and no conditions.
 */
package com.belravel.common.android.model;

import android.text.TextUtils;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Card options carried by a feed item (its CardData element): the url a tap on the item's card
 * opens, and the override conditions the item meets, which let a card pick the preset made for
 * them.
 *
 * The url is the ClickthroughUrl child (or attribute). The conditions are the OverrideCondition
 * children (directly or inside an OverrideConditions element) and the comma separated
 * OverrideConditions attribute.
 */
public class CardData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An item that carries card options.
     */
    public interface CardDataProvider {
        CardData getCardData();
    }

    private String clickthroughURL;
    private final HashSet<String> overrideConditions = new HashSet<String>();

    public CardData(Node node) {
        if (node == null) {
            clickthroughURL = "";
            return;
        }

        // Child text wins over attributes, and the Url spelling over URL; when all four are empty
        // the url is the empty string, never null.
        clickthroughURL = first(node.getTextForChild("ClickthroughUrl"), node.getTextForChild("ClickthroughURL"),
                node.getAttributeWithName("ClickthroughUrl"), node.getAttributeWithName("ClickthroughURL"));

        // Direct OverrideCondition children are read first, then those inside an
        // OverrideConditions wrapper; both feed the same set.
        addConditions(node);
        if (node.hasChildWithName("OverrideConditions")) {
            addConditions(node.getChildWithName("OverrideConditions"));
        }
        // An attribute of "a, b,,c" adds a, b and c; blank pieces are skipped.
        for (String condition : node.getAttributeWithName("OverrideConditions").split(",")) {
            if (!TextUtils.isEmpty(condition.trim())) {
                overrideConditions.add(condition.trim());
            }
        }
    }

    private void addConditions(Node parent) {
        for (Node condition : parent.getChildrenWithName("OverrideCondition")) {
            // The element's text wins; the Value attribute is used only when the text is empty.
            String value = !TextUtils.isEmpty(condition.text) ? condition.text : condition.getAttributeWithName("Value");
            if (!TextUtils.isEmpty(value)) {
                overrideConditions.add(value.trim());
            }
        }
    }

    private static String first(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) return value;
        }
        return "";
    }

    /**
     * @return the url opened by a tap on the item's card; empty when there is none
     */
    public String getClickthroughURL() {
        return clickthroughURL;
    }

    /**
     * @return the override conditions the item meets; empty when none
     */
    public Set<String> getOverrideConditions() {
        // Returns the set itself, not a copy, so a caller's changes show in this object.
        return overrideConditions;
    }
}
