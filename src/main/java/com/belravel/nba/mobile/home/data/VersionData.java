/*
 * Reads the version check's flags and message from child element text, not from attributes.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

/**
 * The answer of the app version check:
 * {@code <Version><UpdateAvailable>true</UpdateAvailable><UpdateRequired>false</UpdateRequired>
 * <Message>...</Message></Version>}.
 */
public class VersionData {

    public final boolean updateAvailable;
    public final boolean updateRequired;
    public final String message;

    public VersionData(Node n) {
        updateAvailable = n.getBooleanChildWithName("UpdateAvailable");
        updateRequired = n.getBooleanChildWithName("UpdateRequired");
        message = n.getTextForChild("Message");
    }
}
