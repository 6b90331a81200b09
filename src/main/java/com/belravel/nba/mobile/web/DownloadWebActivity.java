/*
 * Adds a save action to the web page screen. The titlebar button opens a confirmation popup; a
 * confirmed save fetches the bytes on a worker thread while a spinner shows. The bytes are then
 * written as a new jpg in the pictures folder and handed to the media scanner. downloadUrl, set in
 * populateViews, is the state these steps share.
 */
package com.belravel.nba.mobile.web;

import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageSaver;
import com.belravel.common.android.util.MediaFileScanner;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba2kleague.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * A web page showing an image, with a titlebar button that saves the downloadable version of it
 * (EXTRA_DOWNLOAD_URL, else the page url) into the device's pictures.
 */
public class DownloadWebActivity extends WebActivity implements ImageSaver, View.OnClickListener {
    public static final String EXTRA_DOWNLOAD_URL = "Web activity extra download url";

    private String downloadUrl;
    private View downloadButton;

    @Override
    protected void populateViews() {
        Intent intent = getIntent();
        downloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
        // The url is resolved before super.populateViews runs, so downloadUrl is already set for
        // every base class step. An empty extra falls back to the url the page was opened with.
        if (TextUtils.isEmpty(downloadUrl)) {
            downloadUrl = url;
        }
        super.populateViews();
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        // With no titlebar there is no download button, so onClick never matches.
        if (titlebar != null) {
            downloadButton = titlebar.setRightIconButton(R.drawable.icon_web_download, this, BaseConfig.RESOURCE_VERSION);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the download button is handled, and the Cancel action does nothing.
        if (view != null && view == downloadButton) {
            Popup.actionPopup(this, "Save Image", "Would you like to save this image to your device?", new Runnable() {
                @Override
                public void run() {
                    saveImage();
                }
            }, "OK", new Runnable() {
                @Override
                public void run() {
                }
            }, "Cancel");
        }
    }

    @Override
    public void saveImage() {
        // When neither the extra nor the page url was given there is nothing to fetch, and no
        // spinner is shown.
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        postShowSpinner();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This blocking fetch runs on its own thread, off the main thread. The spinner is
                // hidden after success and failure alike.
                Connection connection = ConnectionFactory.getConnection(downloadUrl, ConnectionFactory.RequestMethod.GET,
                        null, null, null, false, false, false);
                if (connection.successfulResponse()) {
                    saveImageSync(connection.data);
                } else {
                    Popup.popup(DownloadWebActivity.this, "Problem Downloading Image", "There was a problem downloading the image.  Please try again.");
                }
                postHideSpinner();
            }
        }).start();
    }

    private void saveImageSync(byte[] data) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Popup.popup(this, "Unable to Save Image", "Device storage media is currently unavailable.  Please check your removable media card and try again.");
            return;
        }
        // The public pictures folder is used when it is available. Otherwise a pictures folder
        // inside the app's files directory is used, and mkdirs creates it if needed.
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (directory == null) {
            directory = new File(getFilesDir(), "pictures");
        }
        directory.mkdirs();
        // The current time in milliseconds gives each save its own name. The extension is always
        // jpg, whatever format the bytes are in.
        File imageFile = new File(directory, "image" + System.currentTimeMillis() + ".jpg");
        try (OutputStream output = new FileOutputStream(imageFile)) {
            output.write(data);
        } catch (Exception e) {
            DLog.e("Error saving image " + imageFile, e);
            Popup.popup(this, "Unable to Save Image", "There was a problem saving the image.  Please try again.");
            return;
        }
        // Scanning makes the new file visible to gallery apps. It runs only after the write has
        // succeeded.
        new MediaFileScanner(this, imageFile).scanFile();
        Popup.popup(this, "Image Saved", "The image has been saved to your device.");
    }
}
