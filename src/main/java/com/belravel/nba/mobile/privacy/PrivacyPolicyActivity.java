/*
 * Shows the built-in privacy policy: the text comes from a string resource and is rendered as HTML
 * in a single TextView. The title comes from another resource.
 */
package com.belravel.nba.mobile.privacy;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba2kleague.R;

/**
 * The app's built-in privacy policy, shown from the settings when no privacy url is configured.
 */
public class PrivacyPolicyActivity extends YinzMenuActivity {

    @Override
    protected void populateViews() {
        setContentView(R.layout.privacy_policy_activity);
        TextView text = (TextView) findViewById(R.id.privacy_policy_text);
        // The string is parsed as HTML, so its markup and anchor tags become styled text and link
        // spans.
        text.setText(Html.fromHtml(getString(R.string.privacy_policy_text)));
        // LinkMovementMethod makes the link spans respond to taps. Without it, the links would
        // show but not open.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle(getString(R.string.privacy_policy_title));
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_privacy;
    }
}
