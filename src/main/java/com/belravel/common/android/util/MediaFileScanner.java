/*
 * Connects to the system media scanner, scans one file once connected and disconnects when the
 * scan reports back. scanFile starts this chain, and the callbacks finish it asynchronously.
 */
package com.belravel.common.android.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Asks the media scanner to add a newly saved file, so it shows in the gallery apps at once.
 */
public class MediaFileScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private final File file;
    private final MediaScannerConnection connection;

    public MediaFileScanner(Context context, File file) {
        this.file = file;
        // Uses the application context, so the connection does not keep the caller's activity
        // while the scan runs.
        this.connection = new MediaScannerConnection(context.getApplicationContext(), this);
    }

    /**
     * Starts the scan; it runs in the background and the connection closes when it is done.
     */
    public void scanFile() {
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        DLog.v("MediaFileScanner", "Scanned " + path + " as " + uri);
        connection.disconnect();
    }
}
