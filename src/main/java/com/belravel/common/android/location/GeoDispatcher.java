package com.belravel.common.android.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.belravel.common.android.util.DLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is the client facing interface to the BetterGeoLocationManager when using GeoProfiles. This
 * class only facilitates completion of the logic when using the GeoProfiles.
 *
 * Use this class for a more formulaic and cleaner workflow that serves most situations. When defining new
 * GeoProfiles, be sure to make the appropriate changes to this class (as well as the BetterLocation parents)
 * to enable automatic parameters lookup.
 *
 * This class also enables background monitoring functionality, for that purpose at which it is recommended you
 * setup and accommodate a background UI call back service to notify your client via its UI. The listener may
 * still be available. Use it the monitor method as necessary.
 *
 * When using monitor requests, be sure to cancel the monitor via the cancel method, while passing in the
 * record id supplied when using the request method. In general there should be a reference to that record id
 * as there is risk of memory leaks, especially if its  handled outside the Activity bring called.
 *
 */
@Deprecated
public class GeoDispatcher implements BetterGeoLocationManager.GeoPositionFixDispatchListener {

    public static BetterGeoLocationManager.Params DEFAULT_RADIO_PARAMS, DEFAULT_LIVE_VIDEO_PARAMS, DEFAULT_CHECKIN_PARAMS,
            DEFAULT_GEOFENCE_LOW_ACC_PARAMS, DEFAULT_GEOFENCE_MED_ACC_PARAMS, DEFAULT_GEOFENCE_HIGH_ACC_PARAMS;

    /**
     * The three accuracy levels step down by a factor of ten: 10000, 1000, 100.
     */
    public static final int DEFAULT_LOW_ACC_VALUE = 10000;

    public static final int DEFAULT_MED_ACC_VALUE = 1000;

    public static final int DEFAULT_HIGH_ACC_VALUE = 100;

    /**
     * 1 * 60 * 60 * 1000 = 3,600,000 ms, so a default monitor re-registers once an hour.
     */
    private static final long DEFAULT_MONITOR_PERIOD = 1*60*60*1000;

    public enum UseType {
        RADIO,
        LIVE_VIDEO,
        CHECKIN,
        GEOFENCE_LOW,
        GEOFENCE_MED,
        GEOFENCE_HIGH,
    }

    public enum FixRequestType {
        SINGLE_FIX,
        MONITOR
    }

    /**
     * Static initialisers run in textual order, so this runs while instance is still null and
     * getInstance builds the single instance during class loading.
     */
    private static GeoDispatcher instance = GeoDispatcher.getInstance();

    private Map<String, BetterGeoLocationManager.GeoFixRequest> request_map;

    private Map<BetterGeoLocationManager.GeoFixRequest, Timer> active_monitors;

    private static Handler mainThreadHandler;

    private Map<String, BetterGeoLocationManager.GeoFixRequest> request_lookup;


    /**
     * Protected so subclasses can extend it; callers normally go through getInstance.
     */
    protected GeoDispatcher() {
        request_map = new HashMap<String, BetterGeoLocationManager.GeoFixRequest>();
        active_monitors = new HashMap<BetterGeoLocationManager.GeoFixRequest, Timer>();
        request_lookup = new HashMap<String, BetterGeoLocationManager.GeoFixRequest>();
    }

    /**
     * Must be called before any default-params overload or requestMonitor, otherwise the defaults
     * and the main-thread handler are still null.
     */
    public static void init(Context context){
        DEFAULT_RADIO_PARAMS = new BetterGeoLocationManager.Params(DEFAULT_MED_ACC_VALUE, 15000L);
        DEFAULT_RADIO_PARAMS.out_of_date = 900000;
        // Live video asks for about 150 accuracy with a 1000 ms out_of_date, so only a very recent
        // fix qualifies.
        DEFAULT_LIVE_VIDEO_PARAMS = new BetterGeoLocationManager.Params(150,
                30000L);
        DEFAULT_LIVE_VIDEO_PARAMS.out_of_date = 1000;
        // Check-in shares the very same Params object as radio, so a field changed on one is seen
        // by both.
        DEFAULT_CHECKIN_PARAMS = DEFAULT_RADIO_PARAMS;
        DEFAULT_GEOFENCE_LOW_ACC_PARAMS = new BetterGeoLocationManager.Params(DEFAULT_LOW_ACC_VALUE,
                86400000L);
        DEFAULT_GEOFENCE_LOW_ACC_PARAMS.out_of_date = 86400000L;
        DEFAULT_GEOFENCE_MED_ACC_PARAMS = new BetterGeoLocationManager.Params(DEFAULT_MED_ACC_VALUE,
                86400000L);
        DEFAULT_GEOFENCE_MED_ACC_PARAMS.out_of_date = 86400000L;
        DEFAULT_GEOFENCE_HIGH_ACC_PARAMS = new BetterGeoLocationManager.Params(DEFAULT_HIGH_ACC_VALUE,
                86400000L);
        DEFAULT_GEOFENCE_HIGH_ACC_PARAMS.out_of_date = 86400000L;

        mainThreadHandler = new Handler(context.getMainLooper());
    }

    /************PUBLIC API*********************/

    /**
     * The API for requesting a Fix Without cancelling monitors. For use with Geo Use types.
     * By default entry point for using the dispatcher class as it abstracts away BetterGeoLocationManager.
     * If you pass null listener, the behaviour is as requestSingleFix (e.g. you need to handle the location via a
     * location broadcast. If there is is no broadcast based callback then nothing will happen)
     * @param type
     * @param params
     * @param listener
     * @param provider
     */
    public void requestFix(final UseType type,
                           final BetterGeoLocationManager.Params params,
                           final BetterGeoLocationManager.GeoPositionFixClientListener listener,
                           final BetterGeoLocationManager.Provider provider){

        BetterGeoLocationManager.GeoFixRequest request = new BetterGeoLocationManager.GeoFixRequest(type, listener, provider, params, FixRequestType.SINGLE_FIX);
        // Every record reports back to the shared instance, not to this, so callbacks always reach
        // the singleton's request_map.
        BetterGeoLocationManager.GeoFixRecord record = new BetterGeoLocationManager.GeoFixRecord(request, this.instance);
        // The request is stored under the record id so that onAcceptiblePositionFix can find its
        // listener when the fix arrives.
        this.request_map.put(record.id, request);
        DLog.v("GeoCheck", "Registering Fix request with BetterGeo for record id: "+record.id+" request id: "+request.id);
        BetterGeoLocationManager.registerRecord(record);

    }

    /**
     *  A single - per request basis method that operates with default UseTypes.
     *  The default preset params are used accordingly
     * @param type
     * @param listener
     * @param provider
     */
    public void requestFix(final UseType type,
                           final BetterGeoLocationManager.GeoPositionFixClientListener listener,
                           final BetterGeoLocationManager.Provider provider){
        this.requestFix(type, this.getDefaultParams(type), listener, provider);
    }

    /**
     * The default API to use when you need a single triggered new GetLocation request -
     * This registers the request using
     * BetterGeoLocationManager.registerSingleFixRecord, this ensures that your
     * GeoFixRequest is handled with respect to Monitor requests. If under these circumstances
     * theres a monitor in place, using this method will notblock it or otherwise alter
     * it in anyway (since the request lookup is accomplished by record id).
     * NOTE: Maintaining a reference to the recordId is important to be able
     * to cancel the subsequent fix request.
     * @param type
     * @param params
     * @param listener
     * @param provider
     * @param force_update
     * @return recordId
     */
    public String requestSingleFix(final UseType type,
                                   final BetterGeoLocationManager.Params params,
                                   final BetterGeoLocationManager.GeoPositionFixClientListener listener,
                                   final BetterGeoLocationManager.Provider provider,
                                   boolean force_update){

        BetterGeoLocationManager.GeoFixRequest request = new BetterGeoLocationManager.GeoFixRequest(type, listener, provider, params, FixRequestType.SINGLE_FIX);
        // With force_update set, the request is marked to ask for a new fix rather than accept an
        // earlier one.
        request.force_update = force_update;
        BetterGeoLocationManager.GeoFixRecord record = new BetterGeoLocationManager.GeoFixRecord(request, this.instance);
        this.request_map.put(record.id, request);
        DLog.v("GeoCheck", "Registering SINGLE Fix request with BetterGeo for record id: "+record.id+" request id: "+request.id);
        // This goes through the single-fix path, so the fix can later be cancelled with the
        // returned record id without touching any running monitor.
        BetterGeoLocationManager.registerSingleFixRecord(record);
        return record.id;
    }

    public String requestSingleFix(final UseType type,
                                  final BetterGeoLocationManager.GeoPositionFixClientListener listener,
                                  final BetterGeoLocationManager.Provider provider) {
        return this.requestSingleFix(type, this.getDefaultParams(type), listener, provider, false);
    }

    public String requestSingleFix(final UseType type,
            final BetterGeoLocationManager.GeoPositionFixClientListener listener,
            final BetterGeoLocationManager.Provider provider, boolean forceUpdate) {
        return this.requestSingleFix(type, this.getDefaultParams(type), listener, provider, forceUpdate);
    }


    /**
     * Cancels a single fix using appropriate params.
     * @param recordId
     * @return
     */
    public boolean cancelSingleFixRequest(String recordId){
        // Only the manager's record is cancelled; the entry in request_map stays until a fix
        // arrives for that record id.
        return BetterGeoLocationManager.cancelSingleFixRequest(recordId);
    }

    /**
     * Registers an already created Fix Request with BetterGeoLocationManager.
     * Null requests are ignored.
     * @param request
     */
    public void requestFix(BetterGeoLocationManager.GeoFixRequest request){
        // A null request is ignored without registering anything or adding a map entry.
        if(request==null) return;

        BetterGeoLocationManager.GeoFixRecord record = new BetterGeoLocationManager.GeoFixRecord(request, this.instance);
        this.request_map.put(record.id, request);
        DLog.v("GeoCheck","Registering FIx request with BEtterGEo for record id: "+ record.id+" request id: "+request.id);
        BetterGeoLocationManager.registerRecord(record);
    }

    /**
     * This form is the same as requestFix(GeoFixRequest), however the record is registered
     * as a Single Fix record. Null requests are ignored.
     * @param request
     */
    public void requestSingleFix(BetterGeoLocationManager.GeoFixRequest request){
        if(request==null) return;

        BetterGeoLocationManager.GeoFixRecord record = new BetterGeoLocationManager.GeoFixRecord(request, this.instance);
        this.request_map.put(record.id, request);
        DLog.v("GeoCheck","Registering FIx request with BEtterGEo for record id: "+ record.id+" request id: "+request.id);
        BetterGeoLocationManager.registerSingleFixRecord(record);
    }


    /**
     * Use case defined API - the appropriate record ID is returned as a result which can be used
     * later to cancel the monitor.
     */
    public String requestMonitor(UseType type,
                               final BetterGeoLocationManager.Params params,
                               BetterGeoLocationManager.GeoPositionFixClientListener listener,
                               BetterGeoLocationManager.Provider provider,
                               long monitorPeriod){

        BetterGeoLocationManager.GeoFixRequest request = new BetterGeoLocationManager.GeoFixRequest(type, listener, provider, params, FixRequestType.MONITOR);
        request.monitorPeriod = monitorPeriod;

        BetterGeoLocationManager.GeoFixRecord record = new BetterGeoLocationManager.GeoFixRecord(request, this.instance);
        this.request_map.put(record.id, request);

        // The Timer is a daemon thread, so a pending monitor never keeps the process alive. The
        // first tick comes one full period after this call, not immediately.
        Timer monitor = new Timer(true);
        // The timer is keyed by the request object, not the record id; cancelMonitor has to go
        // through request_map to find it.
        this.active_monitors.put(request, monitor);
        // No fix is requested at the moment of the call; each tick re-registers the same record,
        // so every monitor callback carries the same record id.
        monitor.schedule(new MonitorTimerTask(record, GeoDispatcher.mainThreadHandler), request.monitorPeriod, request.monitorPeriod);

        return record.id;

    }

    public String requestMonitor(UseType type,
                                 BetterGeoLocationManager.GeoPositionFixClientListener listener,
                                 BetterGeoLocationManager.Provider provider){
        return this.requestMonitor(type, this.getDefaultParams(type), listener, provider, GeoDispatcher.DEFAULT_MONITOR_PERIOD);
    }


    public void cancelMonitor(String recordId){
        // An unknown record id, or one whose single fix has already been delivered and removed,
        // returns without any effect.
        BetterGeoLocationManager.GeoFixRequest request = this.request_map.get(recordId);
        if(request==null){
            return;
        }
        Timer monitor = this.active_monitors.get(request);
        if(monitor==null)
            return;

        // purge clears cancelled tasks from the queue and cancel stops the timer thread; after
        // this the record is never re-registered by the timer.
        monitor.purge();
        monitor.cancel();

        // The request_map entry is kept, so a fix that is still pending for this record can still
        // reach its listener.
        this.active_monitors.remove(request);
    }


    /**
     * Lazy creation has no synchronisation; the static field initialiser has normally already
     * created the instance by the time this is called.
     */
    public static GeoDispatcher getInstance(){
        if(instance==null){
            instance = new GeoDispatcher();

        }

        return instance;
    }

    /**
     * @param type
     * @return the default params for the given use type
     */
    private static BetterGeoLocationManager.Params getDefaultParams(UseType type) {
        // A null type throws NullPointerException here, because switch on an enum dereferences it.
        switch (type){
            case RADIO:
                return GeoDispatcher.DEFAULT_RADIO_PARAMS;
            case LIVE_VIDEO:
                return GeoDispatcher.DEFAULT_LIVE_VIDEO_PARAMS;
            case CHECKIN:
                return GeoDispatcher.DEFAULT_CHECKIN_PARAMS;
            case GEOFENCE_LOW:
                return GeoDispatcher.DEFAULT_GEOFENCE_LOW_ACC_PARAMS;
            case GEOFENCE_MED:
                return GeoDispatcher.DEFAULT_GEOFENCE_MED_ACC_PARAMS;
            case GEOFENCE_HIGH:
                return GeoDispatcher.DEFAULT_GEOFENCE_HIGH_ACC_PARAMS;
            // Any type not listed above falls back to the live-video defaults.
            default:
                return GeoDispatcher.DEFAULT_LIVE_VIDEO_PARAMS;
        }

    }
    /*********************ON GEO POSITION FIX DISPATCH LISTENER ceOMPLETION hANDLER***********/

    @Override
    public void onAcceptiblePositionFix(Location location, String recordId) {

        // Fixes for record ids that were never registered here, or were already finished, are
        // dropped.
        BetterGeoLocationManager.GeoFixRequest request = this.request_map.get(recordId);
        if(request==null) return;
        DLog.v("GeoCheck","Trying calling back for record id: "+recordId);
        // A missing listener is only logged; cleanup below still runs.
        if(request.listener!=null){
            request.listener.onAcceptiblePositionFix(location, request);
        } else {
            DLog.v("GeoCheck","Found null listener");
        }
        // Single-fix entries are removed after their first callback, so a second fix for the same
        // id is ignored.
        if(request.type==FixRequestType.SINGLE_FIX){
            this.request_map.remove(recordId);

            return;

        } else if(request.listener==null){
            DLog.v("GeoCheck","Listener found null in Dispatcher callback, cnacelling monitor for: "+recordId);
            this.cancelMonitor(recordId);
        } else {
            DLog.v("GeoCheck","Resetting timer for geo monitor");
        }
    }

    /**************Monitor Timer Task******************************/
    class MonitorTimerTask extends TimerTask {

        private BetterGeoLocationManager.GeoFixRecord record;

        private Handler handler;

        /**
         *
         * TimerTask required for monitor request use cases - will register further geo POSITION Fix requests
         * if needed.
         *
         * @param record - The record to be instantiated
         * @param handler - This is used to ensure queue registration is on the main thread so as to not block
         *                the current one
         */
        public MonitorTimerTask(BetterGeoLocationManager.GeoFixRecord record, Handler handler) {
            this.record = record;
            this.handler = handler;
        }

        @Override
        public void run() {
            // A task whose record or request is missing cancels itself instead of re-registering.
            if((this.record==null) || (this.record.request==null)){
                this.cancel();
            } else {
                //replace the time with current time so it does not expire
                this.record.request.time_of_request = System.currentTimeMillis();
                DLog.v("Registering monitor check for: " + this.record.id);


                // Registration is posted to the main looper because Timer tasks run on the timer's
                // own background thread; this needs init to have run first, or the handler is
                // null.
                this.handler.post(new Runnable() {

                    @Override
                    public void run() {
                        BetterGeoLocationManager.registerRecord(MonitorTimerTask.this.record);
                    }
                });

            }

        }
    }


}
