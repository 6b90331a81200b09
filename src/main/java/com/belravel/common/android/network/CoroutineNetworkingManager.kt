/*
 * Builds a one-off GET request and turns its response into a value in coroutines. The Builder
 * collects the url, the two parameter flags and the headers. fetchBytes does the request on the IO
 * dispatcher. fetchNode and fetchDataFromUrl both go through fetchBytes and then parse on the
 * Default dispatcher. A failed request or a failed parse gives null, never an exception.
 */
package com.belravel.common.android.network

import com.belravel.common.android.util.DLog
import com.belravel.common.android.xml.Node
import com.belravel.common.android.xml.NodeFactory
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches a feed in a coroutine and turns it into a data object. The request runs on the IO
 * dispatcher through ConnectionFactory. An XML body is parsed into a Node and handed to the
 * class's Node constructor; a JSON body is read with Gson. Any failure gives null.
 *
 * CoroutineNetworkingManager.Builder(url).setDefaultParamaters(true).setGeoParamaters(true).build()
 *     .fetchDataFromUrl(PlayerData::class.java)
 */
class CoroutineNetworkingManager private constructor(
        private val url: String,
        private val defaultParameters: Boolean,
        private val geoParameters: Boolean,
        private val headers: Map<String, String>?
) {

    /**
     * Both parameter flags default to false and the headers to null, so a bare
     * Builder(url).build() sends a plain GET with none of them.
     */
    class Builder(private val url: String) {
        private var defaultParameters = false
        private var geoParameters = false
        private var headers: Map<String, String>? = null

        fun setDefaultParamaters(enabled: Boolean): Builder {
            defaultParameters = enabled
            return this
        }

        fun setGeoParamaters(enabled: Boolean): Builder {
            geoParameters = enabled
            return this
        }

        fun setHeaders(headers: Map<String, String>?): Builder {
            this.headers = headers
            return this
        }

        fun build(): CoroutineNetworkingManager =
                CoroutineNetworkingManager(url, defaultParameters, geoParameters, headers)
    }

    /** The response body, or null when the request failed. */
    suspend fun fetchBytes(): ByteArray? = withContext(Dispatchers.IO) {
        // Only the url, the headers and the two flags vary per instance; every other argument of
        // the GET is fixed here.
        val connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null,
                headers, null, defaultParameters, true, geoParameters)
        // A response that is not successful is logged with its status code and turned into null,
        // so callers never see an error body.
        if (connection.successfulResponse()) connection.data else {
            DLog.v(TAG, "Fetch failed [" + connection.code + "] " + url)
            null
        }
    }

    /** The response parsed into a Node, or null when the request failed. */
    suspend fun fetchNode(): Node? {
        val bytes = fetchBytes() ?: return null
        // Only the parsing moves to the Default dispatcher; the request itself has already
        // finished on IO in fetchBytes.
        return withContext(Dispatchers.Default) { NodeFactory.nodeFromBytes(bytes) }
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun <T> fetchDataFromUrl(clazz: Class<T>): T {
        // The unchecked cast lets a failed request come back as null, so callers must be ready for
        // null even though the declared return type is T.
        val bytes = fetchBytes() ?: return null as T
        return withContext(Dispatchers.Default) {
            try {
                val text = String(bytes, Charsets.UTF_8).trim()
                // The trimmed text picks the parser. Text starting with "{" or "[" goes to Gson.
                // Anything else, such as "<Radio ...>", is handed to the class's public
                // constructor that takes a Node.
                if (text.startsWith("{") || text.startsWith("[")) {
                    Gson().fromJson(text, clazz)
                } else {
                    clazz.getConstructor(Node::class.java).newInstance(NodeFactory.nodeFromBytes(bytes))
                }
            } catch (e: Exception) {
                // Malformed JSON and a class without a public Node constructor both end here, get
                // logged and give null.
                DLog.e(TAG, "Could not read " + clazz.simpleName + " from " + url, e)
                null as T
            }
        }
    }

    companion object {
        private const val TAG = "CoroutineNetworking"
    }
}
