/*
 * populateViews sets the header according to TEXT_REPORTING, rebuilds the issue list from config
 * and shows the list only while text reporting is on. A tap maps the row position back into
 * issues. report then builds an SMS intent, or shows a popup when reporting is off, no number is
 * set, or no app can send the message. The three static fields are read at each call, so their
 * values at tap time decide the outcome.
 */
package com.belravel.nba.mobile.reporting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

/**
 * Lets a fan notify the venue staff of a problem (a spill, a broken seat, ...). The kinds of
 * problem come from the "issues" config (Issue children, their Name attribute or text); with text
 * reporting on, choosing one opens a text message to TEXT_NUMBER that starts with TEXT_KEYWORD.
 */
public class NotificationActivity extends YinzMenuActivity implements AdapterView.OnItemClickListener {

    public static boolean TEXT_REPORTING = false;
    public static String TEXT_NUMBER;
    public static String TEXT_KEYWORD;

    private final ArrayList<String> issues = new ArrayList<>();

    @Override
    protected void populateViews() {
        setContentView(R.layout.notification_report_activity);

        TextView header = (TextView) findViewById(R.id.notification_report_header);
        header.setText(TEXT_REPORTING ? R.string.notification_report_header : R.string.notification_report_unavailable);

        // Cleared first so that a repeated populateViews does not list every issue twice.
        issues.clear();
        Node root = ConfigLoader.retrieveConfig("issues");
        for (Node n : root.getChildrenWithName("Issue")) {
            String name = n.getAttributeWithName("Name");
            // An Issue with an empty Name falls back to its trimmed text, so an Issue whose text
            // is "  Spill " gives "Spill". Issues with neither a name nor text are dropped.
            if (name.length() == 0 && n.text != null) {
                name = n.text.trim();
            }
            if (name.length() > 0) {
                issues.add(name);
            }
        }

        ListView list = (ListView) findViewById(R.id.notification_report_list);
        // The adapter is given the issues list itself, so the position passed to onItemClick
        // indexes issues directly.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, issues));
        list.setOnItemClickListener(this);
        list.setVisibility(TEXT_REPORTING ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the current list are ignored rather than read.
        if (position < 0 || position >= issues.size()) {
            return;
        }
        report(issues.get(position));
    }

    private void report(String issue) {
        if (!TEXT_REPORTING || TextUtils.isEmpty(TEXT_NUMBER)) {
            Popup.popup(this, getString(R.string.notification_report_title), getString(R.string.notification_report_unavailable));
            return;
        }
        // With keyword "FIX" and issue "Spill" the body is "FIX Spill"; without a keyword it is
        // just "Spill".
        String body = (TextUtils.isEmpty(TEXT_KEYWORD) ? "" : TEXT_KEYWORD + " ") + issue;
        // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to TEXT_NUMBER, with
        // the body prefilled from the sms_body extra.
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TEXT_NUMBER));
        sms.putExtra("sms_body", body);
        try {
            startActivity(sms);
        } catch (ActivityNotFoundException e) {
            Popup.popup(this, getString(R.string.notification_report_title),
                    getString(R.string.notification_report_no_sms, TEXT_NUMBER, body));
        }
    }
}
