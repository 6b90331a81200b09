/*
 * Collects analytics records from the whole app as field maps and sends each one through report to
 * three sinks: the log, a batched XML report and Adobe. One-shot records go through record, which
 * drops everything when ANALYTICS_ENABLED is off; timed records wait in timedRecords between start
 * and finish. report adds the session, account and device ids, then queueReport turns the fields
 * into a Record node. Under a lock, it schedules one delayed sendReport per batch on a single
 * daemon thread, and sendReport drains the queue and posts it with the install id from getUserId.
 */
package com.belravel.common.android.analytics

import android.content.Context
import android.os.AsyncTask
import com.adobe.mobile.Analytics
import com.belravel.common.android.bus.events.AdvertisingIdAvailableEvent
import com.belravel.common.android.network.ConnectionFactory
import com.belravel.common.android.xml.Node
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.RxBus
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Records what the user does in the app: page views and loads, requests, ad impressions and
 * clicks, card and media events and actions. Every record is written to the log when LOGGING is
 * on, posted to the report url (RES_STRING_URL_REPORT) a moment later together with the records
 * made meanwhile, and, when Adobe analytics is enabled, sent to Adobe as an action with the
 * record's fields as context data.
 *
 * Timed records (page views, page loads, requests, full page ad views) are started with a call
 * that returns a key and finished with the key, which adds the time in between.
 */
object AnalyticsManager {

    private const val TAG = "Analytics"
    /**
     * The install id, the account id and its ticket all live in this one private preferences file
     * under these keys; changing a key means values stored earlier are no longer found.
     */
    private const val PREFS_FILE = "Analytics Manager Preferences"
    private const val PREF_USER_ID = "Analytics Manager install id"
    private const val PREF_YINZ_ID = "Analytics Manager yinz id"
    private const val PREF_YINZ_TICKET = "Analytics Manager yinz ticket"

    /** Write every record to the log. */
    @JvmField
    var LOGGING = false

    /** Whether records are made at all. */
    @JvmField
    var ANALYTICS_ENABLED = true

    @JvmField
    var RES_STRING_APP_ID = 0
    /**
     * Resource ids of strings, where 0 means unset. With no report url nothing is queued, and with
     * no app id the report's app attribute is empty.
     */
    @JvmField
    var RES_STRING_URL_REPORT = 0
    @JvmField
    var RES_STRING_GAN_ID = 0
    @JvmField
    var REPORT_VERSION: String? = null
    @JvmField
    var CLIENT_ANALYTICS_VERSION: String? = null

    /** The device's advertising id, null until GetAdvertisingIdTask has found it. */
    @JvmField
    @Volatile
    var advertisingId: String? = null

    @JvmField
    var advertisingIdTask: AsyncTask<Context, Void, String>? = null

    /** The session actions are recorded in. */
    @JvmField
    var currentSession: Session = Session()

    /** The application, set when it starts; the report url and install id are read through it. */
    @JvmField
    @Volatile
    var appContext: Context? = null

    /** Seconds a record waits for others before the report is posted. */
    private const val REPORT_DELAY_SECONDS = 1L

    /**
     * Records waiting for the next post. They are guarded by this list's own monitor together with
     * reportScheduled, since records come from any thread.
     */
    private val unsentRecords = ArrayList<Node>()
    /**
     * True while a send is pending, so a burst of records schedules one send instead of one each.
     */
    private var reportScheduled = false
    /**
     * One thread runs the sends one at a time, and as a daemon it does not keep the JVM from
     * exiting.
     */
    private val reportExecutor = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, TAG).apply { isDaemon = true } }

    /**
     * Volatile because setYinzId and clearYinzId may run on a different thread from report, which
     * reads it.
     */
    @Volatile
    private var yinzId: String? = null

    /**
     * Maps each key handed out by start to its record. It is concurrent because start and finish
     * may run on different threads.
     */
    private val timedRecords = ConcurrentHashMap<String, TimedRecord>()

    private class TimedRecord(val kind: String, val fields: LinkedHashMap<String, String>) {
        val start: Long = System.currentTimeMillis()
    }

    /**
     * A run of the app during which actions are recorded; actions carry its id.
     */
    class Session {
        /**
         * Each Session gets a fresh random id, so replacing currentSession puts a new id on every
         * later record.
         */
        val id: String = UUID.randomUUID().toString()
        val startTime: Long = System.currentTimeMillis()

        /**
         * The action carries this session's id, though report overwrites session_id with the
         * current session's id when the action is registered.
         */
        fun getEvent(
            type: AnalyticsAction.ActionType?,
            resourceMajor: String?,
            resourceMinor: String?,
            typeMinor: String?,
            teamId: String?
        ): AnalyticsAction = AnalyticsAction(type, resourceMajor, resourceMinor, typeMinor, teamId, id)
    }

    /**
     * Finds the advertising id off the main thread, falling back to the install id when Play
     * services cannot give one, and posts an AdvertisingIdAvailableEvent once it is known.
     */
    class GetAdvertisingIdTask : AsyncTask<Context, Void, String>() {
        override fun doInBackground(vararg params: Context?): String? {
            // Without a context the result is null and onPostExecute does nothing.
            val context = params.firstOrNull() ?: return null
            return try {
                // A null id from Play services also ends in a null result, so no event is posted
                // and advertisingId stays null.
                AdvertisingIdClient.getAdvertisingIdInfo(context).id
            } catch (e: Exception) {
                DLog.v(TAG, "No advertising id (" + e + "), using the install id")
                getUserId(context)
            } catch (e: Error) {
                // Errors as well as exceptions fall back to the install id, so a failure of the
                // Play services call does not escape the task.
                getUserId(context)
            }
        }

        /**
         * Runs on the main thread. advertisingId is set before the event is posted, so subscribers
         * already read the new value.
         */
        override fun onPostExecute(result: String?) {
            if (result != null) {
                advertisingId = result
                RxBus.getInstance().post(AdvertisingIdAvailableEvent(result))
            }
        }
    }

    // ------------------------------------------------------------------ session and user

    @JvmStatic
    fun hasCurrentSession(): Boolean = ANALYTICS_ENABLED

    /**
     * The id of this installation, made once and kept in the preferences.
     */
    @JvmStatic
    fun getUserId(context: Context?): String {
        // Without a context there is no id, and "" is returned without touching the preferences.
        if (context == null) return ""
        val prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
        var id = prefs.getString(PREF_USER_ID, null)
        // The first call makes a random id and stores it with apply. SharedPreferences updates its
        // in-memory copy at once, so the next call returns the same id even before the write
        // reaches disk.
        if (id == null) {
            id = UUID.randomUUID().toString()
            prefs.edit().putString(PREF_USER_ID, id).apply()
        }
        return id
    }

    /**
     * Remembers the signed-in user's account id (and ticket); later records carry the id.
     */
    @JvmStatic
    fun setYinzId(context: Context?, id: String?, ticket: String?) {
        // Set in memory first, so the next record carries yinz_id even when context is null and
        // nothing is saved. A null id puts null, which SharedPreferences treats as removing the
        // key.
        yinzId = id
        context?.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)?.edit()
            ?.putString(PREF_YINZ_ID, id)
            ?.putString(PREF_YINZ_TICKET, ticket)
            ?.apply()
    }

    @JvmStatic
    fun clearYinzId(context: Context?) {
        // Later records stop carrying yinz_id at once; the stored values are removed only when a
        // context is given.
        yinzId = null
        context?.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)?.edit()
            ?.remove(PREF_YINZ_ID)
            ?.remove(PREF_YINZ_TICKET)
            ?.apply()
    }

    // ------------------------------------------------------------------ events and actions

    @JvmStatic
    fun registerEvent(resourceMajor: String?, resourceMinor: String?, eventMinor: String?) =
        registerEvent(resourceMajor, resourceMinor, eventMinor, null)

    @JvmStatic
    fun registerEvent(resourceMajor: String?, resourceMinor: String?, eventMinor: String?, teamId: String?) {
        record("EVENT", eventMinor, resourceMajor, resourceMinor, teamId)
    }

    @JvmStatic
    fun registerAction(typeMajor: String?, typeMinor: String?, resourceMajor: String?, resourceMinor: String?) {
        record(typeMajor ?: "ACTION", typeMinor, resourceMajor, resourceMinor, null)
    }

    @JvmStatic
    fun registerAction(action: AnalyticsAction?) {
        // Checks ANALYTICS_ENABLED itself because it goes straight to report rather than through
        // record.
        if (action == null || !ANALYTICS_ENABLED) return
        // The action's own map is copied, so its type_major and timestamp stay among the fields; a
        // null type is reported as ACTION.
        report(action.type?.name ?: "ACTION", LinkedHashMap(action.toMap()))
    }

    @JvmStatic
    fun registerMenuOpened() {
        record("MENU_OPEN", null, null, null, null)
    }

    // ------------------------------------------------------------------ page views and loads

    @JvmStatic
    fun startPageView(resourceMajor: String?, resourceMinor: String?, ganName: String?, teamId: String?): String {
        val fields = fields(null, resourceMajor, resourceMinor, teamId)
        ganName?.let { fields["gan"] = it }
        return start("PAGE_VIEW", fields)
    }

    @JvmStatic
    fun endPageView(key: String?) {
        // With no extras, the PAGE_VIEW record gets only duration_ms added to its start fields.
        finish(key, null)
    }

    @JvmStatic
    fun startPageLoad(resourceMajor: String?, resourceMinor: String?, teamId: String?): String =
        start("PAGE_LOAD", fields(null, resourceMajor, resourceMinor, teamId))

    /**
     * The page's content has loaded; the record notes whether the user was in the venue.
     */
    @JvmStatic
    fun loadedPageLoad(key: String?, inVenue: Boolean) {
        // The first finishing call for a key removes its record, so a later endPageLoad or
        // errorPageLoad with the same key reports nothing. in_venue is "true" or "false".
        finish(key, mapOf("result" to "LOADED", "in_venue" to inVenue.toString()))
    }

    @JvmStatic
    fun errorPageLoad(key: String?, errorCode: String?) {
        // A null error code is reported as an empty error_code.
        finish(key, mapOf("result" to "ERROR", "error_code" to (errorCode ?: "")))
    }

    @JvmStatic
    fun endPageLoad(key: String?) {
        finish(key, mapOf("result" to "ENDED"))
    }

    // ------------------------------------------------------------------ requests

    @JvmStatic
    fun startRequest(resourceMajor: String?, resourceMinor: String?, request: String?): String =
        start("REQUEST", fields(request, resourceMajor, resourceMinor, null))

    @JvmStatic
    fun endRequest(key: String?) {
        finish(key, mapOf("result" to "SUCCESS"))
    }

    @JvmStatic
    fun errorRequest(key: String?, errorCode: Int) {
        finish(key, mapOf("result" to "ERROR", "error_code" to errorCode.toString()))
    }

    // ------------------------------------------------------------------ ads

    @JvmStatic
    fun registerBannerImpressionEvent(resourceMajor: String?, resourceMinor: String?, adId: String?, teamId: String?) {
        // Ad records put the ad id in type_minor, while the kind names the ad form and the action.
        record("AD_BANNER_IMPRESSION", adId, resourceMajor, resourceMinor, teamId)
    }

    @JvmStatic
    fun registerBannerClickEvent(resourceMajor: String?, resourceMinor: String?, adId: String?, teamId: String?) {
        record("AD_BANNER_CLICK", adId, resourceMajor, resourceMinor, teamId)
    }

    @JvmStatic
    fun registerSponsorBarImpressionEvent(resourceMajor: String?, resourceMinor: String?, adId: String?, teamId: String?) {
        record("AD_SPONSOR_IMPRESSION", adId, resourceMajor, resourceMinor, teamId)
    }

    @JvmStatic
    fun startFullPageAdView(resourceMajor: String?, resourceMinor: String?, adId: String?, teamId: String?): String =
        start("AD_FULL_PAGE_VIEW", fields(adId, resourceMajor, resourceMinor, teamId))

    @JvmStatic
    fun endFullPageAdView(key: String?) {
        finish(key, null)
    }

    @JvmStatic
    fun registerFullPageAdClickEvent(resourceMajor: String?, resourceMinor: String?, adId: String?, teamId: String?) {
        record("AD_FULL_PAGE_CLICK", adId, resourceMajor, resourceMinor, teamId)
    }

    @JvmStatic
    fun registerInlineClickEvent(resourceMajor: String?, resourceMinor: String?, adId: String?, teamId: String?) {
        record("AD_INLINE_CLICK", adId, resourceMajor, resourceMinor, teamId)
    }

    @JvmStatic
    fun registerInlineAdOnScreenEvent(
        resourceMajor: String?,
        resourceMinor: String?,
        typeMinor: String?,
        teamId: String?,
        position: String?,
        isDFPAd: Boolean
    ) {
        // position and dfp are added after the usual fields, and a null position becomes "".
        record(
            "AD_INLINE_ON_SCREEN", typeMinor, resourceMajor, resourceMinor, teamId,
            mapOf("position" to (position ?: ""), "dfp" to isDFPAd.toString())
        )
    }

    @JvmStatic
    fun registerParallaxAdImpression(resourceMajor: String?, articleId: String?, adId: String?, teamId: String?) {
        record("AD_PARALLAX_IMPRESSION", adId, resourceMajor, articleId, teamId)
    }

    @JvmStatic
    fun registerParallaxAdClick(resourceMajor: String?, articleId: String?, adId: String?, teamId: String?) {
        record("AD_PARALLAX_CLICK", adId, resourceMajor, articleId, teamId)
    }

    // ------------------------------------------------------------------ cards and media

    @JvmStatic
    fun registerCardViewOnScreenEvent(resourceMajor: String?, resourceMinor: String?, typeMinor: String?, teamId: String?) {
        record("CARD_VIEW_ON_SCREEN", typeMinor, resourceMajor, resourceMinor, teamId)
    }

    @JvmStatic
    fun registerCardViewOffScreenEvent(resourceMajor: String?, resourceMinor: String?, typeMinor: String?, teamId: String?) {
        record("CARD_VIEW_OFF_SCREEN", typeMinor, resourceMajor, resourceMinor, teamId)
    }

    @JvmStatic
    fun registerCardOnScreenEvent(resourceMajor: String?, resourceMinor: String?, typeMinor: String?, teamId: String?) {
        record("CARD_ON_SCREEN", typeMinor, resourceMajor, resourceMinor, teamId)
    }

    @JvmStatic
    fun registerCardOffScreenEvent(resourceMajor: String?, resourceMinor: String?, typeMinor: String?, teamId: String?) {
        record("CARD_OFF_SCREEN", typeMinor, resourceMajor, resourceMinor, teamId)
    }

    @JvmStatic
    fun registerCardViewClickEvent(resourceMajor: String?, resourceMinor: String?, typeMinor: String?, teamId: String?) {
        record("CARD_VIEW_CLICK", typeMinor, resourceMajor, resourceMinor, teamId)
    }

    @JvmStatic
    fun registerCardButtonClickEvent(resourceMajor: String?, resourceMinor: String?, buttonId: String?, teamId: String?) {
        record("CARD_BUTTON_CLICK", buttonId, resourceMajor, resourceMinor, teamId)
    }

    @JvmStatic
    fun registerTopCategoriesCardActionEvent(action: String?, minorAction: String?, optionsSelected: String?, teamId: String?) {
        // A null action is reported as TOP_CATEGORIES. No resource fields are set, and a null
        // optionsSelected becomes "".
        record(action ?: "TOP_CATEGORIES", minorAction, null, null, teamId, mapOf("options_selected" to (optionsSelected ?: "")))
    }

    @JvmStatic
    fun registerMediaItemClickEvent(resourceMajor: String?, resourceMinor: String?, mediaId: String?, teamId: String?) {
        record("MEDIA_CLICK", mediaId, resourceMajor, resourceMinor, teamId)
    }

    // ------------------------------------------------------------------ favorites

    @JvmStatic
    fun registerPlayerFavorite(resourceMajor: String?, resourceMinor: String?, playerId: String?) {
        record("PLAYER_FAVORITE", playerId, resourceMajor, resourceMinor, null)
    }

    @JvmStatic
    fun registerPlayerUnFavorite(resourceMajor: String?, resourceMinor: String?, playerId: String?) {
        record("PLAYER_UNFAVORITE", playerId, resourceMajor, resourceMinor, null)
    }

    @JvmStatic
    fun registerTeamFavorite(resourceMajor: String?, resourceMinor: String?, teamId: String?) {
        record("TEAM_FAVORITE", teamId, resourceMajor, resourceMinor, teamId)
    }

    @JvmStatic
    fun registerTeamUnFavorite(resourceMajor: String?, resourceMinor: String?, teamId: String?) {
        record("TEAM_UNFAVORITE", teamId, resourceMajor, resourceMinor, teamId)
    }

    // ------------------------------------------------------------------ internals

    private fun fields(typeMinor: String?, resourceMajor: String?, resourceMinor: String?, teamId: String?): LinkedHashMap<String, String> {
        // Null arguments are left out, and the keys keep this order in the map.
        val map = LinkedHashMap<String, String>()
        typeMinor?.let { map["type_minor"] = it }
        resourceMajor?.let { map["res_major"] = it }
        resourceMinor?.let { map["res_minor"] = it }
        teamId?.let { map["team_id"] = it }
        return map
    }

    private fun record(
        typeMajor: String,
        typeMinor: String?,
        resourceMajor: String?,
        resourceMinor: String?,
        teamId: String?,
        extras: Map<String, String>? = null
    ) {
        if (!ANALYTICS_ENABLED) return
        val map = fields(typeMinor, resourceMajor, resourceMinor, teamId)
        // extras are added last, so an extra using the key of a standard field replaces that
        // field.
        extras?.let { map.putAll(it) }
        report(typeMajor, map)
    }

    private fun start(kind: String, fields: LinkedHashMap<String, String>): String {
        // A random key lets several records of one kind run at once without clashing.
        val key = UUID.randomUUID().toString()
        // When disabled, the key is still returned but nothing is stored, so the matching finish
        // finds nothing and reports nothing. Callers need no check of their own.
        if (ANALYTICS_ENABLED) {
            timedRecords[key] = TimedRecord(kind, fields)
        }
        return key
    }

    private fun finish(key: String?, extras: Map<String, String>?) {
        if (key == null) return
        // An unknown, already finished or null key is ignored. finish does not check
        // ANALYTICS_ENABLED, so a record started while enabled is still reported.
        val timed = timedRecords.remove(key) ?: return
        val map = LinkedHashMap(timed.fields)
        // A record started at 1000 ms and finished at 3500 ms gets duration_ms "2500"; extras go
        // in after it.
        map["duration_ms"] = (System.currentTimeMillis() - timed.start).toString()
        extras?.let { map.putAll(it) }
        report(timed.kind, map)
    }

    private fun report(typeMajor: String, fields: LinkedHashMap<String, String>) {
        // These ids are written after the caller's fields, so they replace any field with the same
        // name. device_id is absent until the advertising id is known.
        fields["session_id"] = currentSession.id
        yinzId?.let { fields["yinz_id"] = it }
        advertisingId?.let { fields["device_id"] = it }
        if (LOGGING) {
            DLog.v(TAG, "$typeMajor $fields")
        }
        // The record is queued before Adobe is tried, so an Adobe failure, which is only logged,
        // never keeps a record out of the report.
        queueReport(typeMajor, fields)
        if (AdobeManager.ADOBE_ENABLED) {
            try {
                val contextData = HashMap<String, Any>()
                for ((k, v) in fields) {
                    // Every field key gets the yc. prefix, so res_major becomes yc.res_major in
                    // Adobe context data.
                    contextData["yc.$k"] = v
                }
                Analytics.trackAction(typeMajor, contextData)
            } catch (e: Exception) {
                DLog.v(TAG, "Adobe tracking failed: $e")
            }
        }
    }

    private fun queueReport(typeMajor: String, fields: Map<String, String>) {
        // Without a context or a report url the record is dropped here, not held for later.
        if (appContext == null || RES_STRING_URL_REPORT == 0) return
        val record = Node("Record")
        record.addAttribute("type", typeMajor)
        record.addAttribute("time", System.currentTimeMillis().toString())
        for ((k, v) in fields) {
            record.addAttribute(k, v)
        }
        synchronized(unsentRecords) {
            unsentRecords.add(record)
            // Records queued at 0, 200 and 800 ms share the send scheduled by the first one, about
            // 1000 ms in. A record queued once that send has taken the queue schedules the next
            // send.
            if (!reportScheduled) {
                reportScheduled = true
                reportExecutor.schedule({ sendReport() }, REPORT_DELAY_SECONDS, TimeUnit.SECONDS)
            }
        }
    }

    /**
     * Posts the unsent records as one report.
     */
    private fun sendReport() {
        val context = appContext ?: return
        val records: List<Node>
        synchronized(unsentRecords) {
            // The queue is copied and cleared under the lock, so the network post runs outside it.
            // The flag is reset here as well, so records queued during the post schedule their own
            // send.
            records = ArrayList(unsentRecords)
            unsentRecords.clear()
            reportScheduled = false
        }
        val report = Node("Report")
        report.addAttribute("app", if (RES_STRING_APP_ID != 0) context.getString(RES_STRING_APP_ID) else "")
        report.addAttribute("version", REPORT_VERSION ?: "")
        report.addAttribute("client_version", CLIENT_ANALYTICS_VERSION ?: "")
        report.addAttribute("install_id", getUserId(context))
        records.forEach { report.addChild(it) }
        val body = report.toNetworkString().toByteArray()
        val connection = ConnectionFactory.getConnection(
            context.getString(RES_STRING_URL_REPORT), ConnectionFactory.RequestMethod.POST, body,
            mapOf("Content-Type" to "text/xml"), null, false, false, false
        )
        // The records were already taken off the queue, so a failed post is only logged with its
        // count and status code; nothing is sent again.
        if (!connection.successfulResponse()) {
            DLog.v(TAG, "Report of " + records.size + " records failed: " + connection.code)
        }
    }
}
