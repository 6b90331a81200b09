/*
 * Holds two display texts. The Node constructor reads each one through TermsDialogConfigData.read,
 * which takes the attribute first, then the child element's text, and falls back to an empty
 * string.
 */
package com.belravel.nba.mobile.rewards;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * Texts of a loyalty program screen (such as password recovery): Title and Description, each as
 * an attribute or a child element.
 */
public class LoyaltyConfigData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String description;

    public LoyaltyConfigData(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public LoyaltyConfigData(Node node) {
        this(TermsDialogConfigData.read(node, "Title", ""), TermsDialogConfigData.read(node, "Description", ""));
    }
}
