/*
 * Reads one Preset element: its trimmed text as the value, its OverrideCondition attribute and an
 * integer Priority. compareTo orders by priority alone. Sorting therefore puts lower numbers first
 * and leaves presets without a usable priority, held at Integer.MAX_VALUE, at the end.
 */
package com.belravel.nba.mobile.home.cards;

import android.text.TextUtils;

import com.belravel.common.android.xml.Node;

/**
 * One conditional preset of a card style: the preset value used when the card data reports the
 * override condition. Presets sort by their Priority attribute (lower first); presets without one
 * come last.
 */
public class CardPreset implements Comparable<CardPreset> {
    private final String value;
    private final String overrideCondition;
    private final int priority;

    public CardPreset(Node presetNode) {
        this.value = presetNode.text == null ? "" : presetNode.text.trim();
        this.overrideCondition = presetNode.getAttributeWithName("OverrideCondition");
        // A missing, empty or non-numeric Priority all give Integer.MAX_VALUE; " 2 " trims and
        // parses to 2.
        int p = Integer.MAX_VALUE;
        String priorityText = presetNode.getAttributeWithName("Priority");
        if (!TextUtils.isEmpty(priorityText)) {
            try {
                p = Integer.parseInt(priorityText.trim());
            } catch (NumberFormatException e) {
                p = Integer.MAX_VALUE;
            }
        }
        this.priority = p;
    }

    public String getValue() {
        return value;
    }

    public String getOverrideCondition() {
        return overrideCondition;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public int compareTo(CardPreset other) {
        // Integer.compare avoids the overflow a subtraction would hit near MAX_VALUE. Equal
        // priorities compare as 0, so a stable sort keeps their document order.
        return Integer.compare(priority, other.priority);
    }

    @Override
    public String toString() {
        return value + "(" + overrideCondition + ")";
    }
}
