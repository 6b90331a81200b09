/*
 * The constructor fills each field through read(), which checks the attribute, then the child
 * element's text, then a fallback. Only the fallbacks differ between fields. LoyaltyConfigData
 * reuses read() for its own two texts.
 */
package com.belravel.nba.mobile.rewards;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * The terms a user has to accept before joining the loyalty program, read from an
 * AccountDisclaimer element: Title, Description, AcceptLabel, TermsLabel and TermsUrl, each as an
 * attribute or a child element.
 */
public class TermsDialogConfigData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String description;
    public String acceptLabel;
    public String termsLabel;
    public String termsUrl;

    public TermsDialogConfigData(Node node) {
        title = read(node, "Title", "Terms and Conditions");
        description = read(node, "Description", "");
        acceptLabel = read(node, "AcceptLabel", "Accept");
        termsLabel = read(node, "TermsLabel", "View Terms");
        termsUrl = read(node, "TermsUrl", "");
    }

    /**
     * Package-private so LoyaltyConfigData can share it. An empty attribute counts as missing:
     * Title="" with a Title child holding "Rules" gives "Rules", and with neither the fallback is
     * returned.
     */
    static String read(Node node, String name, String fallback) {
        String value = node.getAttributeWithName(name);
        if (value.length() == 0) {
            value = node.getTextForChild(name);
        }
        return value.length() > 0 ? value : fallback;
    }
}
