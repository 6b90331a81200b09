/*
 * Builds an ACTION_DIAL intent for a PHONE_CALL link, so the dialer opens with the number filled
 * in rather than placing the call. The number is the link's url field with the tel: scheme in
 * front.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba2kleague.R;

public class PhoneCallActionResolver extends AbstractYcUrlResolver {
    @Override
    public String[] getFeatures() {
        return new String[]{"PHONE_CALL"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        // Runs before this.url is read for the dial number.
        parseYCUrl(ycUrl);

        Intent callIntent = null;
        try {

            callIntent = new Intent(Intent.ACTION_DIAL);
            // For a url of 5551234 the data becomes tel:5551234. The text is not checked or
            // reformatted before parsing.
            callIntent.setData(Uri.parse("tel:" + this.url));

        } catch (ActivityNotFoundException e) {
            DLog.v("Caught error invoking the phone app");

            if(context instanceof Activity)
                Popup.popup((Activity) context, context.getString(R.string.call_error_title), context.getString(R.string.call_error_msg, this.url));
        }

        return callIntent;
    }
}
