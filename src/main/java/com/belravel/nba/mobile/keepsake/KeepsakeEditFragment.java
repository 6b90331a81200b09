/*
 * Drives one keepsake edit through a fixed sequence. onCreate reads the keepsake and photo mode
 * from the arguments and restores the photo flags. populateViews starts the overlay download and
 * then either redraws a photo already chosen or launches the camera or picker once.
 * onActivityResult loads the returned photo into the PanZoomOverlayImageView and turns on the
 * activity's submit button, and submit renders the view to a JPEG file. Every exit, whether it
 * succeeds or fails, goes through finishWithResult, which hides the submit button and posts the
 * outcome to KeepsakeActivity.onFragmentResult.
 */
package com.belravel.nba.mobile.keepsake;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.fragment.YinzFragment;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.nba2kleague.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes one keepsake: gets the user's photo (from the camera or the photo library, as the
 * arguments say), lays the keepsake's overlay on it for the user to move, scale and turn, and on
 * the title bar's submit button saves the picture as shown. The result goes back to the activity
 * as REQUEST_EDIT_KEEPSAKE with the saved image's uri (RESULT_OK), RESULT_CANCELED when the user
 * gave no photo, or RESULT_MEMORY_ERROR / RESULT_WRITE_ERROR.
 */
public class KeepsakeEditFragment extends YinzFragment {

    /**
     * ARG_SELECTED_KEEPSAKE holds a Serializable Keepsake; ARG_PHOTO_MODE holds the name of a
     * SelectMode constant, such as "TAKE_PHOTO".
     */
    public static final String ARG_SELECTED_KEEPSAKE = "Keepsake Edit Activity extra selected keepsake";
    public static final String ARG_PHOTO_MODE = "Keepsake Edit Activity extra photo mode";

    /**
     * These three saved values let a recreated fragment skip asking for a photo again and redraw
     * the one already chosen.
     */
    private static final String STATE_PHOTO_REQUESTED = "Keepsake edit photo requested";
    private static final String STATE_PHOTO_READY = "Keepsake edit photo ready";
    private static final String STATE_PHOTO_URI = "Keepsake edit photo uri";
    /**
     * A fixed name, so each camera capture overwrites the previous capture file; the finished
     * keepsake is saved under its own timestamped name in submit.
     */
    private static final String CAPTURE_FILE_NAME = "keepsake_capture.jpg";
    /**
     * onActivityResult checks this code to tell its own photo request apart from other results.
     */
    private static final int REQUEST_PHOTO = 301;

    public enum SelectMode {
        PICK_PHOTO,
        TAKE_PHOTO
    }

    private Keepsake keepsake;
    /**
     * Used when the arguments give no mode or a name that is not a SelectMode.
     */
    private SelectMode mode = SelectMode.PICK_PHOTO;
    /**
     * Set before the photo app starts, so a fragment recreated while the camera or picker is open
     * does not launch it a second time.
     */
    private boolean photoRequested;
    /**
     * True only once a photo has been drawn into keepsakeView; it gates both the submit button and
     * submit().
     */
    private boolean photoReady;
    /**
     * Only set in PICK_PHOTO mode; a camera photo is found again through CAPTURE_FILE_NAME
     * instead.
     */
    private Uri photoUri;
    private PanZoomOverlayImageView keepsakeView;

    public static KeepsakeEditFragment newInstance(Bundle args) {
        KeepsakeEditFragment fragment = new KeepsakeEditFragment();
        // Guarantees getArguments is never null for fragments made here.
        fragment.setArguments(args != null ? args : new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            keepsake = (Keepsake) args.getSerializable(ARG_SELECTED_KEEPSAKE);
            String m = args.getString(ARG_PHOTO_MODE);
            if (m != null) {
                try {
                    // An unknown name, such as "GALLERY", would throw here; it falls back to
                    // PICK_PHOTO instead of crashing.
                    mode = SelectMode.valueOf(m);
                } catch (IllegalArgumentException e) {
                    mode = SelectMode.PICK_PHOTO;
                }
            }
        }
        if (savedInstanceState != null) {
            photoRequested = savedInstanceState.getBoolean(STATE_PHOTO_REQUESTED);
            photoReady = savedInstanceState.getBoolean(STATE_PHOTO_READY);
            photoUri = savedInstanceState.getParcelable(STATE_PHOTO_URI);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_PHOTO_REQUESTED, photoRequested);
        outState.putBoolean(STATE_PHOTO_READY, photoReady);
        outState.putParcelable(STATE_PHOTO_URI, photoUri);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.keepsake_edit_fragment;
    }

    @Override
    protected void populateViews() {
        keepsakeView = (PanZoomOverlayImageView) getView().findViewById(R.id.keepsake_edit_view);
        // Without a keepsake there is nothing to overlay, so the edit ends at once as cancelled.
        if (keepsake == null) {
            finishWithResult(Activity.RESULT_CANCELED, null);
            return;
        }
        loadOverlay();
        // After recreation the view is new and empty, so a photo that was already loaded is read
        // again from its source.
        if (photoReady) {
            reloadPhoto();
        }
        if (!photoRequested) {
            requestPhoto();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        KeepsakeActivity activity = (KeepsakeActivity) getActivity();
        if (activity != null) {
            // Submit is shown only while a photo is loaded. The listener is attached on every
            // resume because the button belongs to the activity, and the result screen also
            // changes it on its own resume.
            activity.showSubmitButton(photoReady);
            View submit = activity.getSubmitButton();
            if (submit != null) {
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submit();
                    }
                });
            }
        }
    }

    private void requestPhoto() {
        // Set before launching, even if the launch then fails, since every failure path below ends
        // the edit anyway.
        photoRequested = true;
        Activity activity = getActivity();
        Intent intent;
        if (mode == SelectMode.TAKE_PHOTO) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                // The camera app writes the full-size photo to this uri; without EXTRA_OUTPUT it
                // would return only a small thumbnail. The write grant lets the camera app write
                // there.
                Uri output = KeepsakeActivity.getOutputMediaFileUri(activity, CAPTURE_FILE_NAME);
                // A null uri is turned into an exception so that it shares the write-error exit
                // with a lookup that throws.
                if (output == null) throw new java.io.IOException("No media directory");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (Exception e) {
                DLog.e("Keepsake", "No place to save the camera photo", e);
                finishWithResult(KeepsakeActivity.RESULT_WRITE_ERROR, null);
                return;
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        try {
            // This throws when no installed app handles the intent; the user is told, and the edit
            // ends as cancelled.
            startActivityForResult(intent, REQUEST_PHOTO);
        } catch (Exception e) {
            DLog.e("Keepsake", "No app to get a photo from", e);
            Popup.popup(activity, "Keepsake", "No app is available to get a photo.");
            finishWithResult(Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are passed on to the base class untouched.
        if (requestCode != REQUEST_PHOTO) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // A cancelled or failed camera or picker ends the edit as RESULT_CANCELED, which
        // KeepsakeResultFragment.onResult passes over without a popup.
        if (resultCode != Activity.RESULT_OK) {
            finishWithResult(Activity.RESULT_CANCELED, null);
            return;
        }
        try {
            if (mode == SelectMode.TAKE_PHOTO) {
                // The camera's result intent is not used; the photo is read back from the capture
                // file the camera was told to write.
                File file = KeepsakeActivity.getOutputMediaFile(getActivity(), CAPTURE_FILE_NAME);
                keepsakeView.setBackgroundFromPath(file.getPath());
            } else {
                Uri uri = data != null ? data.getData() : null;
                if (uri == null) {
                    finishWithResult(Activity.RESULT_CANCELED, null);
                    return;
                }
                // Kept so that reloadPhoto can reopen the same content after the fragment is
                // recreated.
                photoUri = uri;
                InputStream in = getActivity().getContentResolver().openInputStream(uri);
                try {
                    keepsakeView.setBackgroundFromInputStream(in);
                } finally {
                    // The stream is closed even if decoding throws.
                    if (in != null) in.close();
                }
            }
            // Reached only after the photo has been decoded into the view.
            photoReady = true;
            KeepsakeActivity activity = (KeepsakeActivity) getActivity();
            if (activity != null) {
                activity.showSubmitButton(true);
            }
        } catch (OutOfMemoryError e) {
            finishWithResult(KeepsakeActivity.RESULT_MEMORY_ERROR, null);
        } catch (Exception e) {
            DLog.e("Keepsake", "Could not read the photo", e);
            finishWithResult(KeepsakeActivity.RESULT_WRITE_ERROR, null);
        }
    }

    private void reloadPhoto() {
        try {
            if (mode == SelectMode.TAKE_PHOTO) {
                File file = KeepsakeActivity.getOutputMediaFile(getActivity(), CAPTURE_FILE_NAME);
                keepsakeView.setBackgroundFromPath(file.getPath());
            } else {
                InputStream in = getActivity().getContentResolver().openInputStream(photoUri);
                try {
                    keepsakeView.setBackgroundFromInputStream(in);
                } finally {
                    if (in != null) in.close();
                }
            }
        } catch (OutOfMemoryError e) {
            // photoReady is cleared so the saved state does not claim a photo that is not shown.
            photoReady = false;
            finishWithResult(KeepsakeActivity.RESULT_MEMORY_ERROR, null);
        } catch (Exception e) {
            DLog.e("Keepsake", "Could not read the photo", e);
            photoReady = false;
            finishWithResult(KeepsakeActivity.RESULT_WRITE_ERROR, null);
        }
    }

    private void loadOverlay() {
        final String url = keepsake.overlay_url;
        // With no overlay url, the view shows the photo alone and submit still works.
        if (url == null || url.length() == 0) {
            return;
        }
        // Picasso's get() blocks while it downloads, and Picasso refuses to run it on the main
        // thread, so the download runs on a plain background thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    final Bitmap overlay = Picasso.get().load(url).get();
                    // setOverlay changes a view, so it is posted back to the UI thread.
                    postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (overlay != null && keepsakeView != null) {
                                keepsakeView.setOverlay(overlay);
                            }
                        }
                    });
                } catch (Exception e) {
                    // A failed download is only logged; the user can still place the photo and
                    // submit it without an overlay.
                    DLog.e("Keepsake", "Could not load the keepsake overlay " + url, e);
                }
            }
        }.start();
    }

    /**
     * Saves the picture as the view shows it (photo and placed overlay) and hands it back.
     */
    private void submit() {
        // Ignored until a photo is loaded and the view has been laid out. A width of 0 means the
        // view has not been measured yet, and createBitmap rejects a zero size.
        if (!photoReady || keepsakeView == null || keepsakeView.getWidth() == 0) {
            return;
        }
        Activity activity = getActivity();
        Bitmap result;
        try {
            // ARGB_8888 takes 4 bytes per pixel, so a 1080 x 1440 view needs 1080 * 1440 * 4 =
            // 6,220,800 bytes, about 6.2 MB; this is why OutOfMemoryError is caught.
            result = Bitmap.createBitmap(keepsakeView.getWidth(), keepsakeView.getHeight(), Bitmap.Config.ARGB_8888);
            // Drawing the view renders exactly what the user sees: the photo with the overlay at
            // its current place, scale and turn.
            keepsakeView.draw(new Canvas(result));
        } catch (OutOfMemoryError e) {
            finishWithResult(KeepsakeActivity.RESULT_MEMORY_ERROR, null);
            return;
        }
        // A millisecond timestamp gives each saved keepsake a new file, so earlier keepsakes are
        // not overwritten.
        String name = "keepsake_" + System.currentTimeMillis() + ".jpg";
        File file = KeepsakeActivity.getOutputMediaFile(activity, name);
        if (file == null) {
            finishWithResult(KeepsakeActivity.RESULT_WRITE_ERROR, null);
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 90 out of 100.
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            DLog.e("Keepsake", "Could not save the keepsake", e);
            finishWithResult(KeepsakeActivity.RESULT_WRITE_ERROR, null);
            return;
        } finally {
            // The stream is closed on every path, and an exception from close does not change the
            // result.
            try {
                if (out != null) out.close();
            } catch (Exception ignored) {
                // nothing more to do
            }
        }
        Uri uri;
        try {
            // If the uri lookup throws, a plain file uri for the same file is returned instead.
            uri = KeepsakeActivity.getOutputMediaFileUri(activity, name);
        } catch (Exception e) {
            uri = Uri.fromFile(file);
        }
        Intent data = new Intent();
        data.setData(uri);
        finishWithResult(Activity.RESULT_OK, data);
    }

    /**
     * The single exit for every outcome, so the activity always hears from this fragment through
     * onFragmentResult with REQUEST_EDIT_KEEPSAKE.
     */
    private void finishWithResult(final int resultCode, final Intent data) {
        final KeepsakeActivity activity = (KeepsakeActivity) getActivity();
        // When the fragment is detached there is no activity to report to, and the result is
        // dropped.
        if (activity == null) {
            return;
        }
        // Hidden at once so the user cannot submit again while the result is pending.
        activity.showSubmitButton(false);
        // Posted rather than called directly, so onFragmentResult runs after the current callback,
        // such as a click or onActivityResult, has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                activity.onFragmentResult(KeepsakeActivity.REQUEST_EDIT_KEEPSAKE, resultCode, data);
            }
        });
    }
}
