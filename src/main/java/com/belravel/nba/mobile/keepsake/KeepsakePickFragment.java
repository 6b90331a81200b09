/*
 * Shows the keepsakes from its arguments as a two-column grid of thumbnails and starts the edit
 * step when one is tapped. The keepsake list survives recreation through the saved bundle. The
 * view maps and frame are rebuilt by populateViews and dropped in onPause, so thumbnail callbacks
 * that arrive later are ignored. A tap looks up the keepsake for the view, asks whether to pick or
 * take a photo, and then asks KeepsakeActivity for the edit fragment with that keepsake and mode.
 * When the edit step reports back, the fragment relays the result to the activity as a pick
 * result, which sends the activity to the result fragment.
 */
package com.belravel.nba.mobile.keepsake;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belravel.common.android.fragment.YinzFragment;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.WallpaperCache;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.HashMap;

public class KeepsakePickFragment extends YinzFragment implements View.OnClickListener {

    public static final String ARG_KEEPSAKE_DATA = "Keepsake Pick Activity extra keepsake data";
    public static final String ARG_KEEPSAKE_SELECTED = "Keepsake Pick Activity extra selected keepsake";
    private static final String TAG = KeepsakePickFragment.class.getSimpleName();
    /**
     * paused is set in onPause so the next onResume rebuilds the grid that onPause tore down.
     */
    private boolean paused, resumed;
    private ArrayList<Keepsake> keepsakes;

    public static KeepsakePickFragment newInstance(Bundle args) {
        KeepsakePickFragment frag = new KeepsakePickFragment();
        if (args != null) {
            frag.setArguments(args);
        }
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state takes precedence over arguments. If neither holds the list, keepsakes stays
        // null and populateViews draws nothing.
        if (savedInstanceState != null) {
            keepsakes = (ArrayList<Keepsake>) savedInstanceState.getSerializable(ARG_KEEPSAKE_DATA);
        } else {
            Bundle args = getArguments();
            if (args != null) {
                keepsakes = (ArrayList<Keepsake>) args.getSerializable(ARG_KEEPSAKE_DATA);
            }
        }
        super.onCreate(savedInstanceState);
    }


    private LinearLayout frame;

    /**
     * thumbMap finds the ImageView for a loaded thumbnail, and buttonMap finds the keepsake for a
     * clicked view; onPause sets both to null.
     */
    private HashMap<Keepsake, ImageView> thumbMap = new HashMap<Keepsake, ImageView>();
    private HashMap<View, Keepsake> buttonMap = new HashMap<View, Keepsake>();
    private Keepsake selectedKeepsake;
    private View rootView;
    private boolean loading;

    @Override
    protected int getLayoutId() {
        return R.layout.keepsake_pick_fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the keepsake list is saved; the view maps are rebuilt from it.
        if (keepsakes != null) {
            outState.putSerializable(ARG_KEEPSAKE_DATA, keepsakes);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.keepsake_pick_fragment, container, false);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        KeepsakeActivity activity = (KeepsakeActivity) getActivity();
        if (activity != null) {
            // The titlebar submit button stays hidden while the user is choosing a keepsake.
            activity.showSubmitButton(false);
        }

        if (paused) {
            populateViews();
        }

        resumed = true;
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing the maps frees the thumbnails' views, and a null thumbMap tells pending image
        // callbacks to discard their bitmaps.
        thumbMap = null;
        buttonMap = null;
        frame = null;
        System.gc();

        resumed = false;
        paused = true;
    }

    @Override
    protected void populateViews() {
        if (keepsakes == null) {
            return;
        }
        thumbMap = new HashMap<Keepsake, ImageView>();
        buttonMap = new HashMap<View, Keepsake>();

        frame = (LinearLayout) rootView.findViewById(R.id.keepsake_pick_activity_frame);

        // Clearing the frame first stops repeated calls from stacking duplicate rows.
        frame.removeAllViews();
        View row;
        Keepsake ks;
        ImageView thumb;
        // Each row holds two keepsakes. Example: five keepsakes give rows at i = 0, 2 and 4, and
        // the last row fills only its left thumbnail.
        for (int i = 0; i < keepsakes.size(); i += 2) {
            row = inflate.inflate(R.layout.keepsake_selection_row, null);
            frame.addView(row);

            //add left keepsake
            ks = keepsakes.get(i);
            thumb = (ImageView) row.findViewById(R.id.keepsake_selection_row_thumb_left);
            thumbMap.put(ks, thumb);
            thumb.setOnClickListener(this);
            buttonMap.put(thumb, ks);
            //add right keepsake, if present
            if (i + 1 < keepsakes.size()) {
                ks = keepsakes.get(i + 1);
                thumb = (ImageView) row.findViewById(R.id.keepsake_selection_row_thumb_right);
                thumbMap.put(ks, thumb);
                thumb.setOnClickListener(this);
                buttonMap.put(thumb, ks);
            }
        }
        loadImages();

    }

    private void loadImages() {
        for (final Keepsake ks : keepsakes) {

            // The keepsake is passed as the request's data and read back in the callback, so each
            // bitmap is matched to its own thumbnail.
            ThumbnailCache.retreiveImage(handler, ks.thumb_url, new ImageCache.ImageCacheListener() {

                @Override
                public void onImageRetreived(String url, final Bitmap bitmap, Object data) {
                    Keepsake tmpKs = (Keepsake) data;

                    // No maps exist between onPause and the next populateViews.
                    if (thumbMap == null) {
                        return;
                    }

                    final ImageView thumb = thumbMap.get(tmpKs);

                    postOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // A null bitmap leaves the thumbnail as inflated.
                            if (bitmap != null) {
                                format.formatImageView(thumb, bitmap);
                            }
                        }
                    });

                }
            }, ks);
        }
        // The hide request is posted as soon as all image requests are issued, not when the images
        // arrive.
        postHideSpinner();

    }

    /**
     * loading is true only for the length of this synchronous call, and both spinner changes are
     * posted rather than run immediately.
     */
    public void refresh() {
        loading = true;
        postShowSpinner();
        loadImages();
        postHideSpinner();
        loading = false;

    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onClick(View v) {
        Keepsake selected;
        // A view that is not a registered thumbnail is only logged.
        if (buttonMap.containsKey(v)) {
            selected = buttonMap.get(v);
            DLog.v("Keepsake", "Selected keepsake: " + selected.type.name());
            selectedKeepsake = selected;

            Activity activity = getActivity();
            if (activity != null) {
                getUserPhoto(activity, selectedKeepsake);
            }

        } else {
            DLog.v("Keepsake", "View not in thumb map.  Thumb map size: " + thumbMap.size());
        }
    }


    /**
     * Static, so it needs only an activity, which must be a KeepsakeActivity because of the cast.
     * The literal keys carry the keepsake and photo mode to the edit fragment through its
     * arguments.
     */
    public static void getUserPhoto(final Activity activity, final Keepsake selected_keepsake) {
        Popup.actionPopup(activity, "Choose an image", "Would you like to take a new picture or select one from your photo library?",
                new Runnable() {
                    @Override
                    public void run() {
                        Bundle args = new Bundle();

                        args.putSerializable("Keepsake Edit Activity extra selected keepsake", selected_keepsake);
                        Log.d(TAG, "Saving keepsake: + " + selected_keepsake);
                        args.putString("Keepsake Edit Activity extra photo mode", KeepsakeEditFragment.SelectMode.PICK_PHOTO.name());

                        ((KeepsakeActivity) activity).requestFragmentForResult(KeepsakeActivity.REQUEST_EDIT_KEEPSAKE, args);
                    }
                },
                "Pick Image",
                new Runnable() {
                    @Override
                    public void run() {
                        Bundle args = new Bundle();

                        args.putSerializable("Keepsake Edit Activity extra selected keepsake", selected_keepsake);
                        Log.d(TAG, "Saving keepsake: + " + selected_keepsake);
                        args.putString("Keepsake Edit Activity extra photo mode", KeepsakeEditFragment.SelectMode.TAKE_PHOTO.name());

                        ((KeepsakeActivity) activity).requestFragmentForResult(KeepsakeActivity.REQUEST_EDIT_KEEPSAKE, args);

                    }
                },
                "Take image",
                new Runnable() {
                    // The cancel action does nothing, so the grid stays as it is.
                    @Override
                    public void run() {


                    }
                },
                "Cancel");
    }


    /**
     * Only edit results are handled. The wallpaper cache is cleared, then the result is passed up
     * as REQUEST_PICK_KEEPSAKE so the activity selects the result fragment and forwards the codes
     * there.
     */
    protected void onResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case (KeepsakeActivity.REQUEST_EDIT_KEEPSAKE): {
                WallpaperCache.clearCache();
                KeepsakeActivity activity = (KeepsakeActivity) getActivity();
                if (activity != null) {
                    DLog.v("Keepsake", "found activity for PickFragment and calling onFragmentResult");
                    activity.onFragmentResult(KeepsakeActivity.REQUEST_PICK_KEEPSAKE, resultCode, data);
                }
                break;
            }
        }
    }

    private void showSpinner() {
        YinzMenuActivity activity = (YinzMenuActivity) getActivity();
        if (activity != null) {
            activity.showSpinner();
        }

    }

    private void hideSpinner() {
        YinzMenuActivity activity = (YinzMenuActivity) getActivity();
        if (activity != null) {
            activity.hideSpinner();
        }
    }

    private void postShowSpinner() {

        // The activity is captured when the runnable is posted and null-checked when it runs.
        final YinzMenuActivity host = (YinzMenuActivity) getActivity();
        postOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (host != null) {
                    host.showSpinner();
                }
            }
        });
    }

    private void postHideSpinner() {
        final YinzMenuActivity host = (YinzMenuActivity) getActivity();
        postOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (host != null) {
                    host.hideSpinner();
                }
            }
        });

    }

}
