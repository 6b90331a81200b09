/*
 * Reads the kinds of account linked to the user out of a reply node, skipping names it does not
 * know and kinds it already holds.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;

import java.util.ArrayList;

/**
 * The accounts the server has linked to the user:
 * {@code <Accounts><Account Type="FACEBOOK"/>...</Accounts>} (the type may also be the text of
 * the Account element or of its Type child). Unknown kinds are left out.
 */
public class LinkedAccounts extends ArrayList<AuthenticationType> {

    private static final long serialVersionUID = -6120963398785423651L;

    public LinkedAccounts() {
    }

    public LinkedAccounts(Node n) {
        // Accepts either a node holding an Accounts child or the Accounts node itself.
        Node list = n.hasChildWithName("Accounts") ? n.getChildWithName("Accounts") : n;
        for (Node account : list.getChildrenWithName("Account")) {
            // The Type attribute is tried first, then a Type child, then the element's own trimmed
            // text; each fallback runs only when the one before gave empty text.
            String name = account.getAttributeWithName("Type");
            if (name.length() == 0) {
                name = account.getTextForChild("Type");
            }
            if (name.length() == 0 && account.text != null) {
                name = account.text.trim();
            }
            AuthenticationType type = AuthenticationType.fromString(name);
            // Names that fromString maps to NONE are skipped, and a kind listed twice is added
            // once. Example: two Account elements with Type FACEBOOK give a single FACEBOOK entry.
            if (type != AuthenticationType.NONE && !contains(type)) {
                add(type);
            }
        }
    }
}
