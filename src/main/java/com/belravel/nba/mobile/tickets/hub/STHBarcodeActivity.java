/*
 * Shows a barcode image loaded with Picasso over an OkHttp client that adds the cached access
 * ticket to every request. The user can drag the barcode's container, and it springs back when
 * released. onCreate reads the title and an optional URL before super.onCreate. If no URL was
 * given, populateViews builds one from the sign-on server URL, a loading path and query
 * parameters, then creates a new Picasso instance and starts the load. The load callback either
 * shows the image or opens an error dialog whose OK button closes the screen. The current Picasso
 * instance is shut down before it is replaced and again in onDestroy.
 */
package com.belravel.nba.mobile.tickets.hub;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class STHBarcodeActivity extends YinzMenuActivity implements ImageCache.ImageCacheListener, View.OnTouchListener {

    public static final String BARCODE_URL = "barcode url for item";
    private String title;
    String barCodeBaseUrl;
    private ImageView barcode;
    private FrameLayout barcodeContainer;
    private Picasso picasso;

    protected void onCreate(Bundle savedInstanceState) {

        // The title extra is read under a literal key; if it is missing, populateTitlebar shows an
        // empty title instead of null.
        title = getIntent().getStringExtra("Ticket hub home activity title");

        if (getIntent().hasExtra(BARCODE_URL)) {
            barCodeBaseUrl = getIntent().getStringExtra(BARCODE_URL);
        }

        super.onCreate(savedInstanceState);

    }

    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle(title == null ? "" : title);
        DLog.v("SET PAGE TITLE: Discount Barcode");
    }

    @Override
    public void onImageRetreived(String url, Bitmap bitmap, Object context) {
        // The bitmap is applied only when the context object is an ImageView, but the spinner is
        // hidden in every case.
        if (context instanceof ImageView) {
            ImageView imageView = (ImageView) context;
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
            DLog.v("SSO|Ticketmaster", "returned with barcode, setting now");
        }
        hideSpinner();
    }

    public String getAnalyticsMajorString() {
        return "STH_CARD";
    }

    @Override
    protected void onDestroy() {
        if (picasso != null) {
            picasso.shutdown();
        }
        super.onDestroy();
    }

    protected void populateViews() {
        super.populateViews();
        setContentView(R.layout.activity_sthbarcode);
        barcode = (ImageView) findViewById(R.id.barcode);
        barcodeContainer = (FrameLayout) findViewById(R.id.barcode_frame);
        barcodeContainer.setOnTouchListener(this);
        String requestUrl = barCodeBaseUrl;
        // Without a passed-in URL, the request becomes the base URL plus the path with query
        // parameters application=APP_ID, height=300 and width=300, and tmacctid only when an
        // account id exists.
        if (requestUrl == null) {
            barCodeBaseUrl = resources.getString(ResourceCache.retrieveStringResourceId(this, "signon_server_url"));
            barCodeBaseUrl += resources.getString(R.string.LOADING_PATH_BARCODE);
            Uri.Builder builder = Uri.parse(barCodeBaseUrl).buildUpon();
            builder.appendQueryParameter("application", Config.APP_ID);
            builder.appendQueryParameter("height", "300");
            builder.appendQueryParameter("width", "300");
            // TextUtils.isEmpty treats a null id and an empty id alike, so tmacctid is left out in
            // both cases.
            if (!TextUtils.isEmpty(TicketmasterManager.getAccountId())) {
                builder.appendQueryParameter("tmacctid", TicketmasterManager.getAccountId());
            }
            requestUrl = builder.build().toString();
        }
        DLog.v("SSO|BARCODE", "requesting bar code from: " + requestUrl);
        // create an OkHttp3Downloader instance that uses our instance of the OkHttpClient
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        // Every Picasso request made through this client carries the cached access
                        // ticket in the X-BelraVel-Ticket header. A new client is built each time
                        // the views are populated.
                        Request newrequest = chain.request().newBuilder()
                                .addHeader("X-BelraVel-Ticket", BelravelAccountManager.getCachedAccessTicket())
                                .build();
                        return chain.proceed(newrequest);
                    }
                })
                .build();
        // The earlier Picasso instance is shut down before it is replaced, so repeated calls do
        // not leave older instances running.
        if (picasso != null) {
            picasso.shutdown();
        }
        picasso = new Picasso.Builder(this)
                .downloader(new OkHttp3Downloader(client))
                .build();

        // The barcode becomes visible only through onSuccess; onError shows a dialog and also
        // hides the spinner.
        picasso.load(requestUrl).into(barcode, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                barcode.setVisibility(View.VISIBLE);
                hideSpinner();
            }

            @Override
            public void onError(Exception ex) {
                new AlertDialog.Builder(STHBarcodeActivity.this)
                        .setTitle(R.string.error)
                        .setMessage("There was an issue retrieving your card. Please try again later.")
                        .setPositiveButton(com.belravel.nbamoji.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Dismissing the error dialog also finishes the activity, so a
                                // failed load never leaves the empty screen open.
                                dialog.cancel();
                                STHBarcodeActivity.this.finish();
                            }
                        })
                        .create()
                        .show();

                hideSpinner();
            }
        });
    }

    /**
     * dX and dY hold the offset between the view's position and the finger, taken on ACTION_DOWN.
     * For example, a view at x=50 touched at rawX=200 gives dX=-150, and moving the finger to
     * rawX=260 then places the view at x=110.
     */
    float dX;
    float dY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Masking removes the pointer index bits, so the switch sees the base action codes.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                dX = view.getX() - event.getRawX();
                dY = view.getY() - event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                view.animate()
                        .x(event.getRawX() + dX)
                        .y(event.getRawY() + dY)
                        .setDuration(0)
                        .start();
                break;

            case MotionEvent.ACTION_UP:
                // Reset position of image to default values
                view.animate()
                        .x(0)
                        .y(0)
                        .setDuration(100)
                        .start();
                break;
            default:
                break;
        }
        // Every event is consumed, including ACTION_DOWN, so the view keeps receiving the MOVE and
        // UP events that drive the drag.
        return true;
    }
}
