/*
 * Reuses the fenced camera page but lets the intent supply a path for the load URL and shows an
 * optional HeaderText value from the loaded data in a header view. The buildIntent variants create
 * an intent with no extras, with the path, or with replay id and title extras.
 */
package com.belravel.nba.mobile.live.cameras;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belravel.common.android.xml.Node;
import com.belravel.nba2kleague.R;

/**
 * Fenced camera page that allows for the camera feed url to be overridden. 
 */
public class CustomFencedCameraSelectionActivity extends FencedCameraSelectionActivity {
    private static final String KEY_PATH = "key_path";

    @Override
    protected void loadWithNode(Node rootNode) {
        // Parent loading runs first; the header is shown only when a HeaderText child exists with
        // non-empty text.
        super.loadWithNode(rootNode);

        if (rootNode.hasChildWithName("HeaderText")) {
            final String headerText = rootNode.getTextForChild("HeaderText");

            if (headerText != null && !headerText.isEmpty()) {
                addHeaderText(headerText);
            }
        }
    }

    @Override
    protected String getLoadingUrl() {
        Intent intent = getIntent();

        // The path is appended with no separator, so base_url plus "/cams" yields base_url
        // followed directly by "/cams"; without the extra the parent's URL is used.
        if (intent != null && intent.hasExtra(KEY_PATH)) {
            final String path = intent.getStringExtra(KEY_PATH);
            return getString(R.string.base_url) + path;
        } else {
            return super.getLoadingUrl();
        }
    }

    private void addHeaderText(final String text) {
        // Posted with runOnUiThread so the view changes run on the main thread whichever thread
        // loadWithNode is called on.
        runOnUiThread(new Runnable() {
            public void run() {
                View headerView = findViewById(R.id.header_view);
                headerView.setVisibility(View.VISIBLE);

                TextView headerText = (TextView) headerView.findViewById(R.id.header_text_view);
                headerText.setText(text);
            }
        });
    }

    public static Intent buildIntent(Context context) {
        return new Intent(context, CustomFencedCameraSelectionActivity.class);
    }

    public static Intent buildIntent(Context context, String path) {
        Intent intent = new Intent(context, CustomFencedCameraSelectionActivity.class);
        intent.putExtra(KEY_PATH, path);
        return intent;
    }

    public static Intent buildIntent(Context context, String replayId, String replayTitle) {
        Intent intent = new Intent(context, CustomFencedCameraSelectionActivity.class);
        intent.putExtra("Camera selection extra replay id", replayId);
        intent.putExtra("Camera selection extra replay title", replayTitle);
        return intent;
    }

    @Override
    public boolean getLockToPortrait() {
        // Portrait lock is turned off, so this page may rotate.
        return false;
    }
}
