/*
 * Static helpers that append optional children to an XML request body, shared by the request
 * builders. None of them adds a child for a null value except addEntries, which writes an empty
 * Value.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOCredentials;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.RegistrationData;

import java.util.Map;

/**
 * Builds the parts of request bodies that several SSO methods share.
 */
final class SSOBodies {

    private SSOBodies() {
    }

    /**
     * A null value adds no child at all, so optional fields disappear from the body rather than
     * being sent empty.
     */
    static void addText(Node parent, String name, String value) {
        if (value != null) {
            parent.addChild(new Node(name, value));
        }
    }

    /**
     * Type, and the user name/password, token/secret or registration email/password that the
     * credentials hold.
     */
    static void addCredentials(Node parent, AuthenticationType type, SSOCredentials credentials) {
        // An explicit type wins; the credentials' own type is used only when none is given.
        if (type == null && credentials != null) {
            type = credentials.getAuthenticationType();
        }
        if (type != null) {
            addText(parent, "Type", AuthenticationType.toString(type));
        }
        // Only these two credential classes add fields; any other SSOCredentials gets just the
        // Type child.
        if (credentials instanceof AccountCredentials) {
            AccountCredentials c = (AccountCredentials) credentials;
            addText(parent, "Username", c.accountId);
            addText(parent, "Password", c.accountPass);
            addText(parent, "Token", c.token);
            addText(parent, "Secret", c.secret);
        } else if (credentials instanceof RegistrationData) {
            RegistrationData r = (RegistrationData) credentials;
            addText(parent, "Username", r.getEmail());
            addText(parent, "Password", r.getPassword());
        }
    }

    /**
     * One Entry (Key, Value) per field, the form the profile requests use.
     */
    static void addEntries(Node parent, Map<String, String> fields) {
        if (fields == null) {
            return;
        }
        for (Map.Entry<String, String> field : fields.entrySet()) {
            Node entry = new Node("Entry");
            entry.addChild(new Node("Key", field.getKey()));
            // Unlike addText, a null value is kept as an empty Value, so the Key is still sent:
            // {"city": null} gives Entry(Key city, Value "").
            entry.addChild(new Node("Value", field.getValue() != null ? field.getValue() : ""));
            parent.addChild(entry);
        }
    }
}
