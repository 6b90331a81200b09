package com.belravel.common.android.ui.menu;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.util.Log;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import com.belravel.common.android.R;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.events.AnalyticsInMarketStatus;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.bus.events.RadioListenStartedEvent;
import com.belravel.common.android.loading.YinzNodeListener;
import com.belravel.common.android.location.CheckLocationThread;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.location.YinzGeoDispatcher;
import com.belravel.common.android.location.YinzLocationManager;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.radio.RadioButtonListener;
import com.belravel.common.android.radio.RadioData;
import com.belravel.common.android.radio.RadioService;
import com.belravel.common.android.radio.Stream;
import com.belravel.common.android.ui.tabs.YinzBottomTabBar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.util.URLResolver;
import java.util.ArrayList;
import java.util.Calendar;

@SuppressWarnings("deprecation")
public abstract class YinzMenuActivity extends YinzActivity implements NavigationMenu.NavigationMenuListener, View.OnClickListener, YinzNodeListener, YinzBottomTabBar.BottomTabListener {

    /** The menu. */
    protected NavigationMenu menu;

    /**
     * These static fields are shared by every menu activity instance, so the radio and market
     * state survive moving between screens.
     */
    private static Intent radio_intent;
    private static BaseConfig.MarketMode RADIO_MARKET = BaseConfig.MarketMode.UNKNOWN;
    private static BaseConfig.MarketMode MARKET = BaseConfig.MarketMode.UNKNOWN;
    private static RadioData radioData;
    private static Stream currentRadioStream;
    /**
     * Listeners are only added to RadioService when it starts or stops, and a listener that is
     * already registered is not added twice.
     */
    private ArrayList<RadioButtonListener> radioButtonListeners = new ArrayList<>();

    private boolean previouslyOutOfRadioMarket = false;

    protected static YinzLocationManager.GeoFixRequest latest_request;
    private boolean userDismissedGeoCheck;
    private boolean geoDialogShowing = false;

    /**
     * Order matters. A running service is always stopped first. With more than one enabled stream
     * a picker is shown. With none, an error dialog appears. With exactly one, that stream plays
     * directly. The menu and button states are refreshed on every path, including a stop.
     */
    protected void toggleRadio() {
        DLog.v("Calling toggle radio");
        // Nothing happens until the radio data has been set.
        if (radioData == null) {
            return;
        }

        DLog.v("Calling toggle radio and currentRadioStream not null");
        if (RadioService.RUNNING) {
            stopRadioService(radio_intent, currentRadioStream);
        } else if (radioData.getEnabledStreamCount() > 1) {
            setCurrentRadioStream();
        } else if (radioData.getFirstEnabledStream() == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getAppCustomizations().getRadioErrorTitle());
            builder.setMessage(getAppCustomizations().getGamedayRadioErrorMessage());
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            }).create().show();
        } else {
            currentRadioStream = radioData.getFirstEnabledStream();
            initiateRadio();
        }

        //updating nav drawer to reflect change in radio status
        if (menu != null) {
            menu.populateEntries();
        }
        updateRadioButtonStates();
    }

    /**
     * Fenced streams need the NETWORK location setting to be enabled before the service is tried.
     * A disabled stream shows the game-day message for GAME streams and the general radio message
     * otherwise.
     */
    private void initiateRadio() {

        if (currentRadioStream == null) {
            Log.w("YinzMenuActivity", "current radio stream is null");
            return;
        }

        DLog.v("After setCurrentRadioStream stream = " + currentRadioStream.label);

        if (currentRadioStream.is_enabled) {
            if (currentRadioStream.is_fenced) {
                if (checkLbsSettings(YinzLocationManager.Provider.NETWORK, true)) {
                    initiateRadioService(radio_intent, currentRadioStream);
                }
            } else {
                initiateRadioService(radio_intent, currentRadioStream);
            }
        } else {
            if (currentRadioStream.type == Stream.Type.GAME) {
                Popup.popup(this, getAppCustomizations().getRadioErrorTitle(), getAppCustomizations().getGamedayRadioErrorMessage());
            } else {
                Popup.popup(this, getAppCustomizations().getRadioErrorTitle(), getAppCustomizations().getRadioErrorMessage());
            }
        }
    }

    private void setCurrentRadioStream() {

        // Same letter mapping as radioMarketStatus. An empty code counts as UNKNOWN so that a
        // fenced stream still goes through a location check.
        if (radioData.getInHomeMarket().equals("I")) {
            RADIO_MARKET = BaseConfig.MarketMode.IN_MARKET;
        } else if (radioData.getInHomeMarket().equals("U")) {
            RADIO_MARKET = BaseConfig.MarketMode.UNKNOWN;
        } else if (radioData.getInHomeMarket().equals("O")) {
            RADIO_MARKET = BaseConfig.MarketMode.OUT_OF_MARKET;
        } else if (radioData.getInHomeMarket().equals("")) {
            //default to unknown to ensure that fenced radio streams will update market authorization status
            RADIO_MARKET = BaseConfig.MarketMode.UNKNOWN;
        }

        DLog.v("RADIO", "In setCurrentRadioStream");
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

        // The label array is sized from getEnabledStreamCount and filled from getEnabledStreams.
        // The dialog's "which" index maps straight back into the streams list.
        CharSequence[] names = new CharSequence[radioData.getEnabledStreamCount()];

        final ArrayList<Stream> streams = radioData.getEnabledStreams();
        for (int i = 0; i < streams.size(); i++) {
            names[i] = streams.get(i).label;
        }
        builder.setTitle("Pick a Stream").setItems(names, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                currentRadioStream = streams.get(which);
                DLog.v("RADIO", "which = " + which + " stream = " + currentRadioStream.label);
                initiateRadio();
            }
        });
        builder.show();

    }

    /**
     * userDismissedGeoCheck is a one-shot flag: one call clears it and returns without starting
     * anything. Every other path also clears it at the end.
     */
    protected void initiateRadioService(Intent radio_intent, Stream radioStream) {

        DLog.v("Checking Market Mode in initiateRadioService(): " + radioMarketStatus().toString());
        if (userDismissedGeoCheck) {
            userDismissedGeoCheck = false;
            DLog.v("Found user dismissed GeoCheck and returning");
            return;
        }

        if (radioStream.is_fenced) {
            // SERVER fences play immediately when already IN_MARKET. Otherwise an asynchronous
            // check starts, and this call does not start playback itself.
            if (radioStream.fence_type == Stream.FenceType.SERVER) {
                if (inRadioMarket()) {
                    // we're fine
                    DLog.v("Authorized, starting radio");
                    postHideGeoFixingSpinner();
                    startRadioService(radio_intent, radioStream);
                    return;
                } else {
                    // either out of market, or market status unknown
                    initiateRadioCheck(true, previouslyOutOfRadioMarket);
                }
            } else if (radioStream.fence_type == Stream.FenceType.CLIENT) {
            } // Case: Client fence - nothing to do here
        } else {
            postHideGeoFixingSpinner();
            DLog.v("Unfenced stream, starting radio");
            startRadioService(radio_intent, radioStream);
        }

        userDismissedGeoCheck = false;
    }

    private void initiateRadioCheck(boolean showSpinner, boolean forceUpdate) {
        if (showSpinner) {
            postShowGeoFixingSpinner();
        }
        requestSingleRadioFix(new YinzLocationManager.Params(MARKET_MAX_AGE_OF_FIX_MILLIS, MARKET_MIN_ACCURACY), forceUpdate);
    }

    private void requestSingleRadioFix(YinzLocationManager.Params params, boolean forceUpdate) {

        // 1000 * 60 * 5 = 300,000 ms (five minutes).
        int timeout = 1000 * 60 * 5;
        final String requestId = YinzGeoDispatcher.getInstance().requestSingleFix(
                YinzGeoDispatcher.UseType.RADIO, params, geoRadioCallback, YinzLocationManager.Provider.NETWORK, forceUpdate);

        // Add a timeout failsafe for when callbacks don't work
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cancelling returns true only while the request is still pending, so the failure
                // runs only when no callback finished the request first.
                if (YinzGeoDispatcher.getInstance().cancelSingleFixRequest(requestId)) {
                    onRadioMarketUpdateFailure(true);
                }
            }
        }, timeout);
    }

    /**
     * Used for retries of an existing request, so the provider and force flag come from that
     * request rather than defaults.
     */
    private void requestSingleRadioFix(YinzLocationManager.GeoFixRequest request, boolean forceUpdate) {
        int timeout = 1000 * 60 * 5;
        final String requestId = YinzGeoDispatcher.getInstance().requestSingleFix(request, forceUpdate);
        // Add a timeout failsafe for when callbacks don't work
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (YinzGeoDispatcher.getInstance().cancelSingleFixRequest(requestId)) {
                    onRadioMarketUpdateFailure(true);
                }
            }
        }, timeout);
    }

    public boolean hasFineLocationPermission() {
        boolean hasFineLoc = getPackageManager().checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, YinzMenuActivity.this.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        DLog.v("GeoCheck", "APP HAS FINE LOC: " + hasFineLoc);
        return hasFineLoc;
    }

    public static String LOC_CHECK_URL;
    public static int RESOURCE_STRING_RESOURCE_MAJOR_LIVE_EVENT_AUDIO;
    public static int RESOURCE_STRING_RESOURCE_MAJOR_RADIO_STREAM;

    /**
     * Checks the location with the location check server. If the server cannot determine the market,
     * the request is retried with either the network or the GPS provider.
     * @param geoCheckRequest the request to retry if the server result is not conclusive
     * @param currentLoc the current location we have (if we have one)
     */
    private void checkExistingLocationForRadio(final YinzLocationManager.GeoFixRequest geoCheckRequest, Location currentLoc) {
        DLog.v("GeoCheck", "GEOFENCED: Checking existing location for radio in YinzMenuActivity");

        String checkURL = ConnectionFactory.urlToHttps(LOC_CHECK_URL);
        CheckLocationThread checkLoc = new CheckLocationThread(checkURL, currentLoc, new GeoFencedVenueActivity.CheckLocationCallback() {
            @Override
            public void onCheckLocationComplete(int responseCode, Node yinzNode, double latitude, double longitude, double accuracy, Calendar timestamp) {

                // A null node returns here without calling success or failure, so only the pending
                // timeout, if any, ends the spinner.
                if (yinzNode == null) {
                    DLog.v("GeoCheck", "RESPONSE FROM RADIO LOC CHECK WAS NULL");
                    return;
                } else {
                    if (responseCode == 200 && yinzNode.hasChildWithName("YinzNode")) {
                        updateRadioMarketFromNode(yinzNode.getChildWithName("YinzNode"));
                    } else if (responseCode == CheckLocationThread.RESPONSE_CODE_NULL_LOCATION) {
                        DLog.v("GeoCheck", "RADIO LOCATION WAS NULL");
                    }
                }

                DLog.v("GeoCheck", "GEOFENCED: BelraVel server returned code " + responseCode + " status = " + radioMarketStatus().name());
                // The best known location is only stored when the server gave a definite IN or OUT
                // answer.
                if (radioMarketStatusKnown()) {
                    BaseConfig.updateBestLocation(latitude, longitude, (float) accuracy, timestamp);
                    DLog.v("GeoCheck", "Received known market status: " + RADIO_MARKET.name());
                    onRadioMarketUpdateSuccess();
                } else {
                    DLog.v("GeoCheck", "GEOFENCED: BelraVel server says location accuracy insufficient");
                    // Retry ladder when the server cannot decide. An unforced NETWORK request
                    // moves to unforced GPS with fine permission, otherwise to forced NETWORK. An
                    // unforced GPS request falls back to forced NETWORK. A forced NETWORK request
                    // moves to forced GPS with permission, otherwise it fails. Anything else,
                    // including forced GPS, fails. Each path forces at most one step further, so
                    // the chain ends.
                    if (geoCheckRequest != null) {
                        if (geoCheckRequest.provider == YinzLocationManager.Provider.NETWORK && !geoCheckRequest.force_update) {
                            DLog.v("GeoCheck", "GEOFENCED: Found a stale network provider location time, trying network again");
                            if (hasFineLocationPermission()) {
                                // The same request object is changed in place and sent again, so
                                // its provider and later its force_update carry the retry state
                                // between rounds.
                                geoCheckRequest.provider = YinzLocationManager.Provider.GPS;
                                requestSingleRadioFix(geoCheckRequest, false);
                            } else {
                                requestSingleRadioFix(geoCheckRequest, true);
                            }
                        } else if (geoCheckRequest.provider == YinzLocationManager.Provider.GPS && !geoCheckRequest.force_update) {
                            DLog.v("GeoCheck", "GEOFENCED: Found a stale network provider location time, trying network again");
                            geoCheckRequest.provider = YinzLocationManager.Provider.NETWORK;
                            requestSingleRadioFix(geoCheckRequest, true);
                        } else if (geoCheckRequest.provider == YinzLocationManager.Provider.NETWORK) {
                            DLog.v("GeoCheck", "GEOFENCED: Have exhausted network provider attempts, requesting GPS fix");
                            if (hasFineLocationPermission()) {
                                geoCheckRequest.provider = YinzLocationManager.Provider.GPS;
                                requestSingleRadioFix(geoCheckRequest, true);
                            } else {
                                onRadioMarketUpdateFailure(true);
                            }
                        } else {
                            onRadioMarketUpdateFailure(true);
                        }
                    }
                }
            }
        });
        checkLoc.start();
    }

    /**
     * Runs on the location-check thread's callback. radio_launch_pending_refresh becomes true only
     * when the market is IN_MARKET. previouslyOutOfRadioMarket is stored as the inverse and passed
     * as forceUpdate by the next initiateRadioCheck, so a user who was out of market gets a fresh
     * fix instead of a cached one.
     */
    protected void onRadioMarketUpdateSuccess() {
        DLog.v("GeoCheck", "onRadioMarketUpdateSuccess()");
        radio_launch_pending_refresh = inRadioMarket();
        previouslyOutOfRadioMarket = !inRadioMarket();
        postHideGeoFixingSpinner();
        geoDialogShowing = false;
        postHideGeoFixingSpinner();
        // An OUT_OF_MARKET result still reaches the radio callback as an unauthorized location, so
        // the listener is told even though the update counts as a success.
        if (!inRadioMarket()) {
            geoRadioCallback.onUnauthorizedLocation(latest_request);
        }
        // Cancel the failsafe fix request in the dispatcher
        if (latest_request != null) {
            YinzGeoDispatcher.getInstance().cancelSingleFixRequest(latest_request.id);
            latest_request = null;
        }
    }

    /**
     * Treats any failure as out of market: the pending refresh is dropped and the next radio check
     * forces a fresh fix. isLocationTimeout is not read here. The request is always marked as a
     * TIMEOUT before it is handed to the callback.
     */
    protected void onRadioMarketUpdateFailure(boolean isLocationTimeout) {
        DLog.v("GeoCheck", "Market update failed");
        radio_launch_pending_refresh = false;
        previouslyOutOfRadioMarket = true;
        postHideGeoFixingSpinner();
        geoDialogShowing = false;
        postHideGeoFixingSpinner();
        geoDialogShowing = false;
        if (latest_request != null) {
            latest_request.reason = YinzLocationManager.GeoFixRequest.AcceptanceReason.TIMEOUT;
            geoRadioCallback.onUnauthorizedLocation(latest_request);
            YinzGeoDispatcher.getInstance().cancelSingleFixRequest(latest_request.id);
            latest_request = null;
        }
        checkWifiSettings();
    }

    private static boolean radio_launch_pending_refresh = false;

    private void setRadioListeners(){
        for(RadioButtonListener listener : radioButtonListeners){
            if(listener != null){
                if(!RadioService.isRegisteredListener(listener)){
                    RadioService.addRadioListener(listener);
                }
            }
        }
    }

    /**
     * Start the background radio service
     *
     * @param radio_intent the intent used to launch the background radio service.
     * @param stream the radio stream to play
     */
    protected void startRadioService(Intent radio_intent, final Stream stream) {

        // Both checks come before any RadioService state is written, so a bad stream leaves the
        // previous url and name in place.
        if (stream == null) {
            Popup.popup(this, "Radio Load Error",
                    "There's a problem loading the radio stream.  Try refreshing or restarting the app.  If the problem persists, please report this error to support@app.example.");
            return;
        }

        if (stream.url == null || stream.url.length() == 0) {
            Popup.popup(this, "Radio Stream Error",
                    "There's a problem retrieving the radio stream data from the server.  Try refreshing or restarting the app.  If the problem persists, please report this error to support@app.example.");
            return;
        }

        //Ensure the appropriate listeners are set
        setRadioListeners();

        // These are static fields on the service and must be set before it is started, because the
        // service reads them rather than the intent.
        RadioService.url = stream.url;
        RadioService.streamName = stream.label;

        if (stream != null) {
            DLog.v("START!!! Attempting to START radio service: is_fenced: " + stream.is_fenced + " url: " + stream.url);
        }

        // Special case: Launch URL instead of opening stream in radio service
        if (stream.streamType.equals(Stream.StreamType.YCURL)) {
            Intent intent = BaseApplication.urlResolver.intentForUrl(stream.url, this, URLResolver.LaunchType.DO_NOT_LAUNCH);
            startActivity(intent);
        }
        else {
            // Start the service in the foreground
            ContextCompat.startForegroundService(this, radio_intent);
            startRadioAnimations();
        }

        // The monitor is registered only for fenced streams. stopRadioService cancels it under the
        // same condition.
        if(stream.is_fenced) {
            registerGeoFenceMonitor();
        }

        onRadioStarted(stream);

    }

    protected void onRadioStarted(Stream stream) {
        RxBus.getInstance().post(new RadioListenStartedEvent(stream));
    }

    /**
     * A null stream still stops the service. The url and monitor updates are skipped.
     */
    protected void stopRadioService(Intent radio_intent, Stream stream) {

        //Ensure the appropriate listeners are set
        setRadioListeners();

        if(stream != null) {
            RadioService.url = stream.url;
            DLog.v("STOP!!! STOPPING radio service: is_fenced: " + stream.is_fenced + " url: " + stream.url);
        }

        stopService(radio_intent);

        if (stream != null && stream.is_fenced) {
            DLog.v("Made it to cancelGeoFenceMonitor");
            cancelGeoFenceMonitor();
        }
    }

    private void startRadioAnimations(){
        for(RadioButtonListener listener : radioButtonListeners){
            if(listener != null){
                listener.startRadioAnimation();
            }
        }
    }

    /**
     * A service still buffering, for example after this activity is recreated, gets its listeners
     * re-attached and its spinner animation restarted.
     */
    private void resumeRadioAnimationIfBuffering(){
        if(RadioService.BUFFERING){
            setRadioListeners();
            startRadioAnimations();
        }
    }


    /**
     * Maps the radio data's one-letter code: "I" to IN_MARKET, "U" or "" to UNKNOWN, "O" to
     * OUT_OF_MARKET. Any other value, or a null code, leaves RADIO_MARKET as it was. Calling this
     * overwrites a market that was set from a server node, so callers that just logged this value
     * also reset the market.
     */
    public static BaseConfig.MarketMode radioMarketStatus() {

        if (radioData.getInHomeMarket() != null) {
            if (radioData.getInHomeMarket().equals("I")) {
                RADIO_MARKET = BaseConfig.MarketMode.IN_MARKET;
            } else if (radioData.getInHomeMarket().equals("U")) {
                RADIO_MARKET = BaseConfig.MarketMode.UNKNOWN;
            } else if (radioData.getInHomeMarket().equals("O")) {
                RADIO_MARKET = BaseConfig.MarketMode.OUT_OF_MARKET;
            } else if (radioData.getInHomeMarket().equals("")) {
                RADIO_MARKET = BaseConfig.MarketMode.UNKNOWN;
            }
        }
        return RADIO_MARKET;
    }

    public static boolean inRadioMarket() {
        return RADIO_MARKET == BaseConfig.MarketMode.IN_MARKET;
    }

    public static boolean radioMarketStatusKnown() {
        return RADIO_MARKET != BaseConfig.MarketMode.UNKNOWN;
    }

    public static void setRadioMarket(String inHomeMarket) {
        RADIO_MARKET = BaseConfig.MarketMode.fromString(inHomeMarket);
    }

    public static void updateRadioMarketFromNode(Node node) {
        String radioMarketString = node.getAttributeWithName("InHomeMarket");
        setRadioMarket(radioMarketString);

    }

    /**
     * With no current stream, the radio stream label is used. EVENT streams use the live event
     * audio label. Other types not listed give an empty string.
     */
    private String getRadioStreamAnalyticsMajorString(){
        if(currentRadioStream == null){
            return getResources().getString(RESOURCE_STRING_RESOURCE_MAJOR_RADIO_STREAM);
        }

        switch (currentRadioStream.type){
            case EVENT:
                return getResources().getString(RESOURCE_STRING_RESOURCE_MAJOR_LIVE_EVENT_AUDIO);
            case ALWAYS:
            case GAME:
                return getResources().getString(RESOURCE_STRING_RESOURCE_MAJOR_RADIO_STREAM);
            default:
                return "";
        }
    }

    /**
     * 1000 * 60 * 30 = 1,800,000 ms: a cached fix older than thirty minutes is not accepted.
     */
    public static long MARKET_MAX_AGE_OF_FIX_MILLIS = 1000 * 60 * 30;
    /**
     * Minimum accuracy handed to the location request, as a float with the same meaning
     * YinzLocationManager.Params gives it.
     */
    public static float MARKET_MIN_ACCURACY = 1000.0f;

    public static BaseConfig.MarketMode marketStatus() {
        return MARKET;
    }

    public static boolean inMarket() {
        return MARKET == BaseConfig.MarketMode.IN_MARKET;
    }

    public static boolean marketStatusKnown() {
        return MARKET != BaseConfig.MarketMode.UNKNOWN;
    }

    /**
     * Unlike setRadioMarket, every call posts the market status to analytics, even when the value
     * has not changed.
     */
    public static void setMarket(String inHomeMarket) {
        MARKET = BaseConfig.MarketMode.fromString(inHomeMarket);
        RxBus.getInstance().post(new AnalyticsInMarketStatus(MARKET));
    }

    public static void updateMarketFromNode(Node node) {
        String marketString = node.getAttributeWithName("InHomeMarket");
        setMarket(marketString);
    }

    /**
     * Only a mandatory check shows the spinner. The first fix is never forced.
     */
    protected void initiateMarketCheck(final Context context, boolean mandatory, int num_retries) {

        DLog.v("MarketCheck", "Intiating market check");
        if (mandatory) {
            // Show the fixing spinner while the market check runs
            postShowGeoFixingSpinner();
        }

        // Request a single location fix
        requestSingleMarketFix(new YinzLocationManager.Params(MARKET_MAX_AGE_OF_FIX_MILLIS, MARKET_MIN_ACCURACY), false);
    }

    private void requestSingleMarketFix(YinzLocationManager.Params params, boolean forceUpdate) {

        DLog.v("MarketCheck", "requesting market fix: force:" + forceUpdate);

        int timeout = 1000 * 60 * 5;
        final String requestId = YinzGeoDispatcher.getInstance().requestSingleFix(
                YinzGeoDispatcher.UseType.MARKET_CHECK, params, marketCheckCallback, YinzLocationManager.Provider.NETWORK, forceUpdate);

        // Add a timeout failsafe for when callbacks don't work
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (YinzGeoDispatcher.getInstance().cancelSingleFixRequest(requestId)) {
                    onMarketUpdateFailure(null, true);
                }
            }
        }, timeout);
    }

    /**
     * Retry variant that reuses the given request. A timeout reports failure with a null request.
     */
    private void requestSingleMarketFix(YinzLocationManager.GeoFixRequest request, boolean forceUpdate) {
        DLog.v("MarketCheck", "requesting market fix (2): force:" + forceUpdate);
        int timeout = 1000 * 60 * 5;
        final String requestId = YinzGeoDispatcher.getInstance().requestSingleFix(request, forceUpdate);
        // Add a timeout failsafe for when callbacks don't work
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (YinzGeoDispatcher.getInstance().cancelSingleFixRequest(requestId)) {
                    onMarketUpdateFailure(null, true);
                }
            }
        }, timeout);
    }

}
