/*
 * Describes one onboarding page, built from a Page element. The constructor reads the attributes
 * and the Message child. It turns the Type text into a PageActionType, falling back to NONE. It
 * derives the id from the type when Id is missing. It puts the config base url before a relative
 * image path. All fields are final Strings or the enum, so a page can be serialized, for example
 * in an Intent extra.
 */
package com.belravel.common.android.onboarding;

import android.text.TextUtils;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.Locale;

/**
 * One page of the onboarding screens, read from a Page element of the onboarding config:
 * {@code <Page Id="location" Type="LOCATION" Title="..." Image="..." ButtonText="..." Url="...">
 * <Message>...</Message></Page>}. A page may ask the user for something (its action type).
 */
public class OnboardingPage implements Serializable {

    /** What a page's button does. */
    public enum PageActionType {
        /** Nothing; the page only informs. */
        NONE,
        /** Asks for the location permission. */
        LOCATION,
        /** Asks to turn on push notifications. */
        PUSH,
        /** Asks to turn on the proximity (beacon) service. */
        GIMBAL,
        /** Opens the page's url. */
        URL;

        /**
         * Null or empty text gives NONE, and " push " trims and upper-cases to PUSH. An unknown
         * word such as "video" makes valueOf throw, and that is turned into NONE.
         */
        public static PageActionType fromString(String type) {
            if (TextUtils.isEmpty(type)) return NONE;
            try {
                // Locale.US keeps the upper-casing the same on every device locale; in a Turkish
                // locale, for example, "gimbal" would not become GIMBAL.
                return valueOf(type.trim().toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                return NONE;
            }
        }
    }

    public final String id;
    public final PageActionType actionType;
    public final String title;
    public final String message;
    public final String imageUrl;
    public final String buttonText;
    public final String url;

    /**
     * @param n             the Page element
     * @param configBaseUrl put before an image path that is not a full url
     */
    public OnboardingPage(Node n, String configBaseUrl) {
        actionType = PageActionType.fromString(n.getAttributeWithName("Type"));
        String pageId = n.getAttributeWithName("Id");
        // Without an Id the page uses its type's name, so a Type="PUSH" page gets the id "PUSH",
        // and a page with neither gets "NONE".
        id = TextUtils.isEmpty(pageId) ? actionType.name() : pageId;
        title = n.getAttributeWithName("Title");
        message = n.getTextForChild("Message");
        buttonText = n.getAttributeWithName("ButtonText");
        url = n.getAttributeWithName("Url");

        String image = n.getAttributeWithName("Image");
        // The base is joined as it stands, with no separator added. A base of "cfg/" and an Image
        // of "a.png" give "cfg/a.png". An image that already contains "://" is left alone, and so
        // is any image when the base is null.
        if (!TextUtils.isEmpty(image) && !image.contains("://") && configBaseUrl != null) {
            image = configBaseUrl + image;
        }
        imageUrl = image;
    }

    public boolean hasButton() {
        // Pages without ButtonText, whether it is absent or empty, have no button.
        return !TextUtils.isEmpty(buttonText);
    }
}
