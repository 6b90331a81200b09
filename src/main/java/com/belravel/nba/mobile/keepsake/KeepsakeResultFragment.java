/*
 * Loads the keepsake list through a DataLoader and keeps it in keepsakes. On the create button it
 * either goes straight to the photo for a lone keepsake or opens the pick screen with the whole
 * list. The activity routes the finished image back through onResult, which stores its uri in
 * resultUri and shows it with a share button. resultUri survives recreation as a string in the
 * saved state, so the last result stays on screen.
 */
package com.belravel.nba.mobile.keepsake;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.common.android.fragment.DataLoader;
import com.belravel.common.android.fragment.LoadingFragment;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

/**
 * First screen of the keepsake feature: loads the keepsakes the team offers and starts making
 * one (the pick screen, or straight to the photo when there is only one). When a keepsake has
 * been made it shows the result with buttons to share it or make another.
 */
public class KeepsakeResultFragment extends LoadingFragment implements View.OnClickListener {

    private static final String STATE_RESULT_URI = "Keepsake result uri";
    private static final int LOADER_KEEPSAKES = 0;

    private DataLoader loader;
    private ArrayList<Keepsake> keepsakes;
    private Uri resultUri;

    private ImageView resultImage;
    private TextView message;
    private View createButton;
    private View shareButton;

    public static KeepsakeResultFragment newInstance() {
        KeepsakeResultFragment fragment = new KeepsakeResultFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The uri is kept in its string form and parsed back here, before super.onCreate, so
        // resultUri is already set by the time the base class's onCreate runs.
        if (savedInstanceState != null && savedInstanceState.getString(STATE_RESULT_URI) != null) {
            resultUri = Uri.parse(savedInstanceState.getString(STATE_RESULT_URI));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (resultUri != null) {
            outState.putString(STATE_RESULT_URI, resultUri.toString());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.keepsake_result_fragment;
    }

    @Override
    protected void initLoaders() {
        // The id LOADER_KEEPSAKES is what loadWithNode and populate receive as loaderType.
        loader = new DataLoader(LOADER_KEEPSAKES, this) {
            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_KEEPSAKE;
            }
        };
    }

    @Override
    protected void populateViews() {
        View root = getView();
        resultImage = (ImageView) root.findViewById(R.id.keepsake_result_image);
        message = (TextView) root.findViewById(R.id.keepsake_result_message);
        createButton = root.findViewById(R.id.keepsake_result_create_button);
        shareButton = root.findViewById(R.id.keepsake_result_share_button);
        createButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // Disabled until populate finds at least one keepsake, so a click made before the list
        // arrives does nothing.
        createButton.setEnabled(false);
        showResult();
    }

    @Override
    protected void dispatchLoaders() {
        super.dispatchLoaders();
        // The list is fetched only while none is held. Once it is, for example when returning from
        // the pick or edit screen, the views are refilled from it without a new load.
        if (keepsakes == null) {
            loader.dispatchLoad(true);
        } else {
            populate(LOADER_KEEPSAKES);
        }
    }

    @Override
    public boolean isLoading() {
        return loader != null && loader.isLoading();
    }

    @Override
    protected void loadWithNode(int loaderType, Node node) {
        // Replaces any earlier list; an empty feed gives an empty list, which populate treats as
        // "none".
        keepsakes = Keepsake.listFromNode(node);
    }

    @Override
    protected void populate(int loaderType) {
        super.populate(loaderType);
        // populate can run before populateViews has found the views; in that case there is nothing
        // to update yet.
        if (createButton == null) {
            return;
        }
        boolean any = keepsakes != null && !keepsakes.isEmpty();
        createButton.setEnabled(any);
        // A shown result keeps its "saved" message; the prompt or the "none" text appears only
        // while there is no result.
        if (resultUri == null) {
            message.setText(any ? getString(R.string.keepsake_result_prompt) : getString(R.string.keepsake_result_none));
        }
        Activity activity = getActivity();
        // Tells the activity whether the lone-keepsake shortcut applies: a list of 1 gives true,
        // while a list of 0 or 3, or no list at all, gives false.
        if (activity instanceof KeepsakeActivity) {
            ((KeepsakeActivity) activity).setSingleKeepsake(keepsakes != null && keepsakes.size() == 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        if (activity instanceof KeepsakeActivity) {
            ((KeepsakeActivity) activity).showSubmitButton(false);
        }
    }

    private void showResult() {
        // Before populateViews the views are not found yet, so this returns early; populateViews
        // calls it again once they exist.
        if (resultImage == null) {
            return;
        }
        if (resultUri != null) {
            resultImage.setImageURI(resultUri);
            resultImage.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            message.setText(R.string.keepsake_result_saved);
        } else {
            resultImage.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        if (!(activity instanceof KeepsakeActivity)) {
            return;
        }
        KeepsakeActivity keepsakeActivity = (KeepsakeActivity) activity;
        if (v == createButton) {
            // Checked again, even though the button is disabled when the list is empty.
            if (keepsakes == null || keepsakes.isEmpty()) {
                return;
            }
            // With one keepsake there is no choice to make, so the pick screen is skipped and the
            // photo is asked for at once.
            if (keepsakes.size() == 1) {
                keepsakeActivity.setSingleKeepsake(true);
                KeepsakePickFragment.getUserPhoto(activity, keepsakes.get(0));
            } else {
                keepsakeActivity.setSingleKeepsake(false);
                Bundle args = new Bundle();
                // The whole list travels as one Serializable extra; this works because Keepsake is
                // Serializable.
                args.putSerializable(KeepsakePickFragment.ARG_KEEPSAKE_DATA, keepsakes);
                keepsakeActivity.requestFragmentForResult(KeepsakeActivity.REQUEST_PICK_KEEPSAKE, args);
            }
        } else if (v == shareButton && resultUri != null) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            share.putExtra(Intent.EXTRA_STREAM, resultUri);
            // The read grant lets the app the user shares with open the image's uri.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, getString(R.string.keepsake_share_title)));
        }
    }

    /**
     * The outcome of the pick and edit screens (or of the tweet composer): a made keepsake comes
     * back as RESULT_OK with the image's uri as the intent data.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        DLog.v("Keepsake", "Result fragment onResult request: " + requestCode + " result: " + resultCode);
        // Tweet composer results carry no keepsake and change nothing here.
        if (requestCode == KeepsakeActivity.TWEET_COMPOSER_REQUEST_CODE) {
            return;
        }
        // Any other result code, including RESULT_CANCELED, leaves the screen as it is and shows
        // no message.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            resultUri = data.getData();
            showResult();
        } else if (resultCode == KeepsakeActivity.RESULT_MEMORY_ERROR) {
            Popup.popup(getActivity(), "Keepsake", "There is not enough memory to make this keepsake.");
        } else if (resultCode == KeepsakeActivity.RESULT_WRITE_ERROR) {
            Popup.popup(getActivity(), "Keepsake", "The keepsake could not be saved.");
        }
    }
}
