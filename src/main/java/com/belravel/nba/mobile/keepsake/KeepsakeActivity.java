/*
 * Runs the keepsake flow in one activity that swaps three fragments (result, pick, edit) in a
 * single frame, keeping each on the back stack under its own tag. Callers move forward with
 * requestFragmentForResult and report back with onFragmentResult. The activity then brings back
 * the earlier fragment and forwards the codes to it. currentFragType records which fragment is
 * showing and is restored from the saved bundle on recreation. The titlebar submit button is
 * created here, but fragments decide when it is visible. Static helpers build a file, and a
 * FileProvider URI for it, in a media directory on external storage.
 */
package com.belravel.nba.mobile.keepsake;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.belravel.common.android.fragment.YinzFragment;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.ImageCache;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.io.File;

public class KeepsakeActivity extends YinzMenuActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    public static final String TAG = KeepsakeActivity.class.getSimpleName();

    /**
     * Selects which fragment selectFragment shows; it is also saved as the current fragment across
     * recreation.
     */
    public enum FragmentType {
        RESULT,
        EDIT,
        PICK;
    }

    public enum State {
        NEED_PREVIEW,
        S0_NEED_PHOTO,
        S1_EDIT,
        S2_SUBMITTING,
        S3_WAIT_SAVE,
        S4_SAVING,
    }

    public static final int RESULT_MEMORY_ERROR = 291;
    public static final int RESULT_WRITE_ERROR = 292;


    //fragment tags
    private static final String RESULT_FRAG_TAG = "RESULT_FRAG_TAG";
    private static final String EDIT_FRAG_TAG = "EDIT_FRAG_TAG";
    private static final String PICK_FRAG_TAG = "PICK_FRAG_TAG";


    //request codes
    public static final int REQUEST_PICK_KEEPSAKE = 1;
    public static final int REQUEST_EDIT_KEEPSAKE = 2;

    private static final String BUNDLE_CURRENT_FRAGMENT = "BUNDLE_CURRENT_FRAGMENT";
    private static final String BUNDLE_KEEPSAKE_STATE = "BUNDLE_KEEPSAKE_STATE";

    public static final String EXTRA_TITLE = "Keepsake Activity title";
    private String title;

    /**
     * Results for this code are forwarded to the result fragment in onFragmentResult.
     */
    public static final int TWEET_COMPOSER_REQUEST_CODE = 100;

    private FragmentType currentFragType;

    private KeepsakeResultFragment resultFragment;
    private KeepsakeEditFragment editFragment;
    private KeepsakePickFragment pickFragment;
    /**
     * Decides where an edit result goes: true returns to the result fragment, false (the default)
     * returns to the pick fragment.
     */
    private boolean single_keepsake;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // On first launch the image cache is cleared and the result fragment is pushed. On
        // recreation the fragment manager restores the fragments itself, so only the type is read
        // back.
        if (savedInstanceState == null) {
            ImageCache.clearCache();

            currentFragType = FragmentType.RESULT;
            selectFragment(currentFragType, null);
        } else {
            currentFragType = (FragmentType) savedInstanceState.getSerializable(BUNDLE_CURRENT_FRAGMENT);
        }

        // A title passed as an extra is only stored in the field; setTitle is called only with the
        // default string resource.
        if (getIntent().hasExtra(EXTRA_TITLE)) {
            title = getIntent().getStringExtra(EXTRA_TITLE);
        }
        //default to the keepsake titlebar
        else {
            title = getResources().getString(R.string.keepsake_titlebar_title);
            if (title != null) {
                setTitle(title);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(BUNDLE_CURRENT_FRAGMENT, currentFragType);

    }


    @Override
    protected void populateViews() {
        setContentView(R.layout.keepsake_activity);
    }


    private View submitButton;

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();

        // The button starts hidden and becomes visible only when a fragment calls
        // showSubmitButton(true).
        submitButton = titlebar.setRightIconButton(R.drawable.icon_check, R.layout.button_icon_titlebar, R.id.view_button_titlebar_icon, null, Config.RESOURCE_VERSION);
        submitButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_submit));
        submitButton.setVisibility(View.GONE);
    }

    /**
     * Passes the overriding league, if any, to the fragment through its arguments.
     */
    private void addLeagueToFragmentArgs(YinzFragment fragment) {
        // Does nothing when there is no override league. Otherwise it writes into the fragment's
        // existing arguments bundle, or attaches a new one only when the fragment has none.
        if (overrideLeague != null) {
            Bundle args = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
            args.putString("loading fragment league param", overrideLeague);
            if (fragment.getArguments() == null) {
                fragment.setArguments(args);
            }
        }
    }

    //add and remove fragments
    private void selectFragment(FragmentType fragType, Bundle args) {
        currentFragType = fragType;

        String selectedTag = "";

        // Existing fragments are found by tag so one already on the back stack is reused rather
        // than duplicated; the three fields are refreshed on every call.
        resultFragment = (KeepsakeResultFragment) getFragmentManager().findFragmentByTag(RESULT_FRAG_TAG);
        editFragment = (KeepsakeEditFragment) getFragmentManager().findFragmentByTag(EDIT_FRAG_TAG);
        pickFragment = (KeepsakePickFragment) getFragmentManager().findFragmentByTag(PICK_FRAG_TAG);

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Log.d(TAG, "Selecting fragment type: " + currentFragType);

        switch (fragType) {
            case RESULT: {
                // A result fragment already in the manager means it sits under other entries.
                // popBackStack() removes only the top entry (for example [RESULT, PICK] becomes
                // [RESULT]), and the method returns without committing ft.
                if (resultFragment == null) {
                    resultFragment = KeepsakeResultFragment.newInstance();

                    addLeagueToFragmentArgs(resultFragment);

                    selectedTag = RESULT_FRAG_TAG;
                    ft.replace(R.id.keepsake_activity_frame, resultFragment, RESULT_FRAG_TAG);
                    Log.d(TAG, "Adding Fragment to back stack: " + RESULT_FRAG_TAG);
                } else {
                    Log.d(TAG, "Found frag already on back stack and popping to: " + RESULT_FRAG_TAG);
                    getFragmentManager().popBackStack();

                    // The delayed runnable only logs the back stack count one second after the
                    // pop.
                    mainHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Log.d(TAG, "Back stack count after popping: " + getFragmentManager().getBackStackEntryCount());

                        }
                    }, 1000);
                    return;
                }

                break;
            }
            case PICK: {
                if (pickFragment == null) {
                    Log.d(TAG, "Pick was null: " + PICK_FRAG_TAG);
                    pickFragment = KeepsakePickFragment.newInstance(args);

                    addLeagueToFragmentArgs(pickFragment);

                    selectedTag = PICK_FRAG_TAG;
                    ft.replace(R.id.keepsake_activity_frame, pickFragment, PICK_FRAG_TAG);
                    Log.d(TAG, "Adding Fragment to back stack: " + PICK_FRAG_TAG);
                } else {
                    Log.d(TAG, "Found frag already on back stack and popping to: " + PICK_FRAG_TAG);
                    // Pops every entry above the one named PICK_FRAG_TAG but keeps that entry, so
                    // [RESULT, PICK, EDIT] becomes [RESULT, PICK]; args are not used on this path.
                    getFragmentManager().popBackStack(PICK_FRAG_TAG, 0);

                    mainHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Log.d(TAG, "Back stack count after popping: " + getFragmentManager().getBackStackEntryCount());

                        }
                    }, 1000);
                    return;
                }

                break;
            }
            case EDIT: {
                // Unlike the other cases, EDIT always replaces and pushes, even when the fragment
                // already exists; args reach only a newly created instance.
                if (editFragment == null) {
                    Log.d(TAG, "Added a new KeepsakeEditFragment.");
                    // Prints the current call stack to the log each time a new edit fragment is
                    // created.
                    Thread.dumpStack();
                    editFragment = KeepsakeEditFragment.newInstance(args);
                    addLeagueToFragmentArgs(editFragment);
                }

                selectedTag = EDIT_FRAG_TAG;
                ft.replace(R.id.keepsake_activity_frame, editFragment, EDIT_FRAG_TAG);
                Log.d(TAG, "Adding Fragment to back stack: " + EDIT_FRAG_TAG);

                break;
            }

            default: {
                break;
            }

        }
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The back stack entry is named with the fragment tag, which is what lets
        // popBackStack(PICK_FRAG_TAG, 0) find the pick entry.
        ft.addToBackStack(selectedTag);

        ft.commit();
    }

    /**
     * Has no effect before populateTitlebar has created the button.
     */
    public void showSubmitButton(boolean bShow) {
        if (submitButton != null) {
            submitButton.setVisibility(bShow ? View.VISIBLE : View.GONE);
        }
    }

    public View getSubmitButton() {
        return submitButton;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "CALLING ON DESTROY IN RESULT ACTIVITY");
    }


    /**
     * Only the pick and edit request codes switch fragments; any other code is ignored.
     */
    public void requestFragmentForResult(int requestCode, Bundle args) {
        switch (requestCode) {
            case (REQUEST_PICK_KEEPSAKE) :
            {
                currentFragType = FragmentType.PICK;
                selectFragment(currentFragType, args);
                break;
            }
            case (REQUEST_EDIT_KEEPSAKE) :
            {
                currentFragType = FragmentType.EDIT;
                selectFragment(currentFragType, args);
                break;
            }
        }
    }

    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "Calling on Fragment result: " + currentFragType);
        switch (requestCode) {
            //back from pick
            case (REQUEST_PICK_KEEPSAKE) : {
                currentFragType = FragmentType.RESULT;
                // selectFragment refreshes resultFragment from its tag lookup, so the call below
                // reaches the instance held by the fragment manager.
                selectFragment(currentFragType, null);
                resultFragment.onResult(requestCode, resultCode, data);
                break;
            }
            //back from edit
            case (REQUEST_EDIT_KEEPSAKE) : {
                // The flag set through setSingleKeepsake picks the destination. Example: with
                // false, an edit result goes back to the pick fragment, which relays it here as a
                // pick result and so ends at the result fragment.
                if (single_keepsake) {
                    currentFragType = FragmentType.RESULT;
                    selectFragment(currentFragType, null);
                    resultFragment.onResult(requestCode, resultCode, data);
                } else {
                    Log.d(TAG, "Calling PickFragment onResult for request code: " + requestCode + " resultCOde: " + resultCode);
                    currentFragType = FragmentType.PICK;
                    selectFragment(currentFragType, null);
                    pickFragment.onResult(requestCode, resultCode, data);
                }
                break;
            }

            //back from tweet composer
            case (TWEET_COMPOSER_REQUEST_CODE) : {
                // Looks up the result fragment only if the field is empty, and drops the result
                // silently when none is found.
                if (resultFragment == null) {
                    resultFragment = (KeepsakeResultFragment) getFragmentManager().findFragmentByTag(RESULT_FRAG_TAG);
                }
                if (resultFragment != null) {
                    resultFragment.onResult(requestCode, resultCode, data);
                }
                break;
            }
        }
    }

    public void setSingleKeepsake(boolean single) {
        this.single_keepsake = single;
    }


    /**
     * Returns null when the media directory cannot be created. The authority is the package name
     * plus ".fileprovider" and must match a FileProvider declared for this app.
     */
    public static Uri getOutputMediaFileUri(Context context, String fileName) {
        File mediaFile = getOutputMediaFile(context, fileName);
        if (mediaFile == null) {
            return null;
        }
        return FileProvider.getUriForFile(
                context,
                context.getApplicationContext().getPackageName() + ".fileprovider",
                mediaFile);
    }


    /**
     * Only the parent directory is created; the file itself is not. The returned path may point to
     * a file that already exists.
     */
    public static File getOutputMediaFile(Context context, String fileName) {

        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.media_directory_name));

        File mediaFile = new File(mediaStorageDir, fileName);

        /* Create the storage directory if it does not exist */
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        return mediaFile;
    }

    @Override
    public int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_keepsake;
    }
}
