/*
 * Fetches and saves the signed-in user's profile values and loads the country and state lists for
 * the profile form. Each public call switches to Dispatchers.IO, so the blocking network work
 * never runs on the caller's thread. All four calls go through get or send. These build the
 * request with requestBuilder and url: the configured base plus the path, the default query
 * parameters and headers, a JSON Accept header and, when one is cached, the access ticket. Every
 * failure (a thrown error, a non-2xx status or unparsable JSON) comes back as null, false or a
 * skipped segment, never as an exception to the caller.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.belravel.common.android.network.ConnectionFactory
import com.belravel.common.android.network.OkConnectionFactory
import com.belravel.common.android.util.KeyValuePair
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData
import com.belravel.nba.mobile.util.config.Config
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

/**
 * The profile form's calls to the configuration server, made for the signed-in user (with the
 * user's access ticket), off the main thread:
 * - GET  profile/{segment}?keys=k1,k2 : the user's values of a profile segment (a JSON object)
 * - PUT  profile/{segment}            : saves values of a segment (a JSON object)
 * - GET  geo/countries                : {"countries":[{"country":{"countryID":..,"countryName":..}}]}
 * - GET  geo/countries/{id}/states    : {"states":[{"stateAbbreviation":..,"stateName":..}]}
 */
class CardSSOFormH16NetworkHelper(private val scope: CoroutineScope) {

    /**
     * Gson fills these classes by field name, so each property name must match the server's JSON
     * key exactly; a property whose name differs is simply not filled.
     */
    class CountryListResponse(val countries: List<CountryEntry>? = null)
    class CountryEntry(val country: Country)
    class Country(val countryID: String = "", val countryName: String = "")
    class StateListResponse(val states: List<State>? = null)
    class State(val stateAbbreviation: String = "", val stateName: String? = null)

    /**
     * One Gson instance serves both list parsers; Gson keeps no per-call state.
     */
    private val gson = Gson()

    /**
     * The stored values of the fields, keyed by profile key, read segment by segment. Values the
     * server does not have are left out.
     */
    suspend fun getProfile(fields: List<InfoGateFieldData>, readSegmentMap: Map<String, List<String>>): MutableMap<String, String> =
        withContext(Dispatchers.IO) {
            /**
             * Segments are read one after another, so a key that appears in two segments keeps the
             * value from the later one.
             */
            val values = mutableMapOf<String, String>()
            for ((segment, keys) in readSegmentMap) {
                // A blank segment name is skipped rather than requesting profile/ itself; a failed
                // request gives a null body and skips only that segment.
                if (segment.isEmpty()) continue
                val body = get("profile/$segment", mapOf("keys" to keys.joinToString(","))) ?: continue
                try {
                    // A body that is not a JSON object throws here and is logged below; values
                    // already gathered from other segments are kept.
                    val json: JsonObject = JsonParser.parseString(body).asJsonObject
                    for (key in keys) {
                        val element = json.get(key)
                        // Keys the server left out or sent as JSON null are not put. Example: body
                        // {"a":"x","b":5,"c":null} with keys a,b,c,d gives only a=x and b=5.
                        if (element != null && !element.isJsonNull) {
                            // Strings and numbers come out as plain text, so 5 becomes "5"; an
                            // object or array keeps its JSON text.
                            values[key] = if (element.isJsonPrimitive) element.asString else element.toString()
                        }
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "Bad profile response for $segment", e)
                }
            }
            values
        }

    /**
     * Saves the edited values of one profile segment. True when the server accepted them.
     */
    suspend fun saveProfile(segment: String, values: ArrayList<KeyValuePair<*>>): Boolean =
        withContext(Dispatchers.IO) {
            val json = JsonObject()
            // Each pair becomes one property; a null value becomes JSON null and any other value
            // is sent as its toString text.
            values.forEach { pair -> json.addProperty(pair.key, pair.value?.toString()) }
            // The result is only whether the server answered 2xx; the response body is not read.
            send("PUT", "profile/$segment", json.toString())
        }

    /**
     * Null when the request fails or the body does not parse as CountryListResponse.
     */
    suspend fun getCountryList(context: Context): CountryListResponse? = withContext(Dispatchers.IO) {
        get("geo/countries", emptyMap())?.let {
            try {
                gson.fromJson(it, CountryListResponse::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * countryId is put into the path as it stands; any failure gives null, as for the country
     * list.
     */
    suspend fun getStateList(countryId: String, context: Context): StateListResponse? = withContext(Dispatchers.IO) {
        get("geo/countries/$countryId/states", emptyMap())?.let {
            try {
                gson.fromJson(it, StateListResponse::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }

    private fun url(path: String, query: Map<String, String>): String {
        // With no configured base, the path alone is the address; the slash test avoids both a
        // doubled and a missing slash between base and path.
        val base = Config.BASE_CONFIG_URL ?: ""
        val full = if (base.endsWith("/")) base + path else "$base/$path"
        // The defaults are copied first, so the call's own query, put on top, replaces any default
        // of the same name without changing the shared defaults.
        val parameters = LinkedHashMap<String, String>(ConnectionFactory.DEFAULT_PARAMETERS)
        parameters.putAll(query)
        return ConnectionFactory.addQueryParameters(full, parameters)
    }

    private fun requestBuilder(path: String, query: Map<String, String>): Request.Builder {
        // Default headers come first; addHeader then adds Accept and the ticket next to them
        // rather than replacing headers of the same name.
        val builder = Request.Builder()
            .headers(Headers.of(LinkedHashMap(ConnectionFactory.DEFAULT_HEADERS)))
            .addHeader("Accept", "application/json")
            .url(url(path, query))
        // With no cached ticket, the request goes out without the ticket header instead of failing
        // here.
        BelravelAccountManager.getCachedAccessTicket()?.let { builder.addHeader("X-BelraVel-Ticket", it) }
        return builder
    }

    private fun get(path: String, query: Map<String, String>): String? {
        return try {
            // execute blocks, which is why only the withContext(Dispatchers.IO) callers reach it.
            val response = OkConnectionFactory.getCachedClient().newCall(requestBuilder(path, query).build()).execute()
            // use closes the response on every path; the whole body is read as one string only for
            // a 2xx answer.
            response.use { if (it.isSuccessful) it.body()?.string() else null }
        } catch (e: Exception) {
            Log.w(TAG, "Request failed: $path", e)
            null
        }
    }

    private fun send(method: String, path: String, json: String): Boolean {
        return try {
            val body = RequestBody.create(MediaType.parse("application/json"), json)
            val request = requestBuilder(path, emptyMap()).method(method, body).build()
            // Success means a 2xx status; a thrown error is logged and counts as false.
            OkConnectionFactory.getCachedClient().newCall(request).execute().use { it.isSuccessful }
        } catch (e: Exception) {
            Log.w(TAG, "Request failed: $path", e)
            false
        }
    }

    companion object {
        private const val TAG = "CardSSOFormH16Network"
    }
}
