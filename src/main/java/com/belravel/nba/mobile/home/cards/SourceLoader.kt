/*
 * Loads the data behind a home-screen card on the IO dispatcher and hands it to DataConverter to
 * become a flat item list. The public entry sends the two sign-in types to their own paths: the
 * profile through an account API call, the form through an authenticated OkHttp JSON request
 * parsed with Gson. Every other type is an XML GET whose base URL depends on the content type.
 * Non-success responses and exceptions are logged and become an empty list instead of being
 * thrown.
 */
package com.belravel.nba.mobile.home.cards

import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belravel.common.android.ads.AdService
import com.belravel.common.android.network.ConnectionFactory
import com.belravel.common.android.network.OkConnectionFactory
import com.belravel.common.android.util.DLog
import com.belravel.common.android.xml.NodeFactory
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.api.CombinedProfileGETMethod
import com.belravel.nba.mobile.accounts.data.ProfileData
import com.belravel.nba.mobile.infogate.data.InfoGateData
import com.belravel.nba.mobile.settings.application.HiddenSettingsActivity
import com.belravel.nba.mobile.util.config.Config

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.Headers
import okhttp3.Request

private const val LOG_TAG = "SourceLoader"

class SourceLoader(private val dataConverter: DataConverter)
{
    /**
     * The URL is a content-type base URL, then path, then an optional suffix; a TopCategory card
     * in preview mode requests BASE_CARDS_URL + path + "/preview". Any failure returns an empty
     * list, so callers cannot tell a failed load from a response with no items.
     */
    suspend fun fetchDataFromNetwork(path: String, contentType: Card.ContentType): List<Any>
    {
        // Auth-gated types return before the IO block because their helpers switch dispatchers
        // themselves.
        if(isAuthGatedCard(contentType))
        {
            return getAuthGatedData(path, contentType)
        }
        else
        {
            return withContext(Dispatchers.IO)
            {
                try
                {
                    val dataPath =
                        getBaseUrlByContentType(contentType) + path + handlePreviewMode(contentType)

                    Log.d(LOG_TAG, "Loading data from:" + dataPath)
                    val conn = ConnectionFactory.getConnection(
                        dataPath,
                        ConnectionFactory.RequestMethod.GET,
                        null, null, null,
                        true, true, true
                    )

                    if (conn.successfulResponse())
                    {
                        // The raw bytes are parsed into a Node tree; a parse error lands in the
                        // catch below and yields the empty list.
                        val responseNode = NodeFactory.nodeFromBytes(conn.data)
                        // The response can hold multiple objects (to support multiple data points) so
                        // extract all the objects from it
                        return@withContext dataConverter.flattenResponse(responseNode, contentType)
                    } else
                    {
                        Log.w(LOG_TAG, "Failed to fetch data from: $dataPath")
                    }

                } catch (e: Exception)
                {
                    e.printStackTrace()
                    Log.w(LOG_TAG, e)
                }
                // If we reached this point then we were not able to fetch the data. Return an empty list
                return@withContext emptyList()
            }
        }
    }
    /**
     * getInfoGateData also uses this mapping for SSOForm, so changing that base URL changes the
     * form request too.
     */
    private fun getBaseUrlByContentType(contentType: Card.ContentType): String = when(contentType){
        Card.ContentType.TopCategory -> Config.BASE_CARDS_URL
        Card.ContentType.SSOForm -> Config.BASE_CONFIG_URL
        else -> Config.getBaseUrl()
    }

    /**
     * Appends "/preview" only for TopCategory cards while the hidden-settings preview flag is on;
     * otherwise it appends nothing.
     */
    private fun handlePreviewMode(contentType: Card.ContentType) = if(contentType == Card.ContentType.TopCategory && HiddenSettingsActivity.isInPreviewMode) "/preview" else ""

    private suspend fun getAuthGatedData(path: String, contentType: Card.ContentType): List<Any>{
        return when(contentType)
        {
            Card.ContentType.SSOProfile -> getSSOProfileData(path, contentType)
            Card.ContentType.SSOForm -> getInfoGateData(path, contentType)
            else -> listOf()
        }
    }

    /**
     * Must match the branches in getAuthGatedData: a type added here without a branch there loads
     * nothing.
     */
    private fun isAuthGatedCard(contentType: Card.ContentType): Boolean{
        return contentType == Card.ContentType.SSOProfile || contentType == Card.ContentType.SSOForm
    }

    private suspend fun getSSOProfileData(path: String, contentType: Card.ContentType): List<Any>
    {
        return withContext(Dispatchers.IO) {
            // Unlike the failure paths below, the signed-out case returns a one-item list holding
            // a default ProfileData, not an empty list.
            if (!BelravelAccountManager.isUserAuthenticated()) {
                Log.d(
                    LOG_TAG,
                    "User not authenticated, User Profile data fetch cancelled"
                )
                //notify not authenticated
                return@withContext dataConverter.flattenResponse(ProfileData(), contentType)
            }

            try {
                Log.d(LOG_TAG, "Fetching user profile data for segment : $path")
                val result = CombinedProfileGETMethod(
                    path
                ).execute()
                // Only HTTP 200 counts as success; any other code is logged and falls through to
                // the empty list.
                if (result.ssoResponse.httpResponseCode == 200) {
                    // If resource is not a ProfileData the cast throws, and the catch below turns
                    // that into an empty list.
                    @Suppress("UNCHECKED_CAST")
                    return@withContext dataConverter.flattenResponse(result.resource as ProfileData, contentType)
                } else {
                    Log.d(
                        LOG_TAG,
                        "User Profile data fetch failed with response code : ${result.ssoResponse.httpResponseCode}"
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d(LOG_TAG, "User Profile data fetch failed")
            }
            return@withContext emptyList()
        }
    }

    private suspend fun getInfoGateData(path: String, contentType: Card.ContentType): List<Any>
    {
        // Signed-out users get an empty list with no network request, since the request carries
        // the cached access ticket.
        if(BelravelAccountManager.isUserAuthenticated())
        {
            return withContext(Dispatchers.IO) {
                try
                {
                    val dataPath = ConnectionFactory.addQueryParameters(
                            getBaseUrlByContentType(contentType) + path,
                            ConnectionFactory.DEFAULT_PARAMETERS
                    )

                    Log.d(LOG_TAG, "Loading data from:" + dataPath)
                    // The default header set is applied first, then the ticket and the JSON Accept
                    // and Content-Type headers are added on top; execute() blocks, which is why
                    // this runs on the IO dispatcher.
                    val response =
                            OkConnectionFactory.getCachedClient()
                                    .newCall(
                                            Request.Builder()
                                                    .headers(
                                                            Headers.of(
                                                                    ConnectionFactory.DEFAULT_HEADERS
                                                            )
                                                    )
                                                    .addHeader(
                                                            "X-BelraVel-Ticket",
                                                            BelravelAccountManager.getCachedAccessTicket()
                                                    )
                                                    .addHeader(
                                                            "Accept",
                                                            "application/json"
                                                    )
                                                    .addHeader(
                                                            "Content-Type",
                                                            "application/json"
                                                    )
                                                    .url(dataPath)
                                                    .build()
                                    )
                                    .execute()
                    if (response.isSuccessful && response.body() != null)
                    {
                        // If the body parses to null, the let below skips conversion and the empty
                        // list is returned.
                        val type = object :
                                TypeToken<InfoGateData?>() {}.type
                        val json: String? = response.body()!!.string()
                        DLog.v(LOG_TAG,"H16 response "+json)
                        val formData: InfoGateData? = Gson().fromJson(json, type)
                        formData?.let{
                            return@withContext dataConverter.flattenResponse(formData, contentType)
                        }
                    } else
                    {
                        Log.w(LOG_TAG, "Failed to fetch data from: " + dataPath)
                    }
                } catch (e: Exception)
                {
                    e.printStackTrace()
                    Log.w(LOG_TAG, e)
                }
                return@withContext emptyList()
            }

        }else{
            return emptyList()
        }
    }

    /**
     * Repeats the fetched ad set to fill numItems slots; a null or empty ad set yields an empty
     * list.
     */
    suspend fun fetchInlineAdsData(path: String, numItems: Int): List<Any>
    {
        return withContext(Dispatchers.IO) {
            AdService.getInlineAdsData(path)?.let { ads ->
                if (!ads.isEmpty) {
                    return@withContext dataConverter.flattenInlineAdsResponse(
                        ads,
                        numItems
                    )
                }
            }
            return@withContext emptyList()
        }
    }



}
