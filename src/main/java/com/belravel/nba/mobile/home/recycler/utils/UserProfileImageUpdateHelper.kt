/*
 * Walks the profile picture through its steps in this order: photoSelectionOptionsPopup offers the
 * choice, requestPhotoPermissions opens the camera, and the picked or captured result goes through
 * consumeUpdatedImage, convertBitmapToFile, uploadImage and then saveProfileImage with the
 * returned address. The helper keeps no state of its own. The two network calls are suspend
 * functions that move to Dispatchers.IO, so they must be called from a coroutine. They report
 * failure as "" or null instead of throwing, while consumeUpdatedImage does throw. Both requests
 * are built by requestBuilder, which supplies the base address, default parameters, headers and
 * ticket.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.belravel.common.android.bus.events.UserCaptureImageEvent
import com.belravel.common.android.network.ConnectionFactory
import com.belravel.common.android.network.OkConnectionFactory
import com.belravel.common.android.util.KeyValuePair
import com.belravel.common.android.util.RxBus
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.util.config.Config
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File
import java.io.FileOutputStream

/**
 * The profile picture of the profile card: choosing or taking a picture (the result comes back to
 * the card list fragment, which posts it on the bus), reading it, and uploading it and saving its
 * address in the user's profile on the configuration server:
 * - POST profile/{segment}/image (multipart "image") : {"url": "..."}
 * - PUT  profile/{segment} (JSON object of the values)
 */
class UserProfileImageUpdateHelper {

    /**
     * Asks whether to take a picture or choose one. Choosing opens the picture picker from the
     * fragment; taking one is announced on the bus (the card then asks for the camera).
     */
    fun photoSelectionOptionsPopup(fragment: Fragment?) {
        // Returns silently when there is no fragment or it is no longer attached, since an
        // unattached fragment has no context to build the dialog with.
        val f = fragment ?: return
        val context = f.context ?: return
        AlertDialog.Builder(context)
            .setTitle("Profile picture")
            .setItems(arrayOf("Take a picture", "Choose a picture")) { _, which ->
                if (which == 0) {
                    // Index 0 is the first item, "Take a picture". The fragment travels inside the
                    // event so that whoever receives it has a fragment to start the camera from.
                    RxBus.getInstance().post(UserCaptureImageEvent(f))
                } else {
                    val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    // When no app can handle the intent, startActivityForResult throws; the error
                    // is only logged, and no result ever arrives.
                    try {
                        f.startActivityForResult(Intent.createChooser(intent, "Choose a picture"), REQUEST_PICK_IMAGE)
                    } catch (e: Exception) {
                        Log.w(TAG, "No picture picker", e)
                    }
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Opens the camera from the fragment, asking for the camera permission first when needed.
     */
    fun requestPhotoPermissions(fragment: Fragment?) {
        val f = fragment ?: return
        val context = f.context ?: return
        // Without the permission this call only asks for it and returns without opening the
        // camera, so once the permission is granted this method has to be called again.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            f.requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION)
            return
        }
        try {
            // No output location is passed, so the camera hands back its picture inside the
            // result's extras rather than as a content URI; consumeUpdatedImage reads it from
            // there.
            f.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE_IMAGE)
        } catch (e: Exception) {
            Log.w(TAG, "No camera", e)
        }
    }

    /**
     * The picture the picker or camera returned: the picked image, or the camera's picture.
     * Throws IllegalStateException when the result holds no readable picture.
     */
    fun consumeUpdatedImage(imageData: Intent?, activity: Activity): Bitmap {
        val data = imageData ?: throw IllegalStateException("No picture returned")
        // A picker result carries a content URI, while a camera result started as above carries
        // none, which is how the two sources are told apart.
        val uri = data.data
        val bitmap = if (uri != null) {
            // The value becomes null when the stream cannot be opened or the bytes do not decode
            // as an image; either case ends in the exception below.
            activity.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } else {
            data.extras?.get("data") as? Bitmap
        }
        return bitmap ?: throw IllegalStateException("The picture could not be read")
    }

    fun convertBitmapToFile(context: Context, bitmap: Bitmap): File {
        // The file name is fixed and lives in the cache directory, so each call overwrites the
        // previous picture.
        val file = File(context.cacheDir, "profile_image.jpg")
        // JPEG at quality 90 out of 100; use closes the stream even if compressing throws.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    /**
     * Uploads the picture; the address it got, or "" when the upload failed.
     */
    suspend fun uploadImage(file: File, profileSegment: String): String = withContext(Dispatchers.IO) {
        // Every failure comes back as "", so callers must check for an empty result. For example,
        // an HTTP 500 leaves text null, which yields "".
        try {
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("image", file.name, RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build()
            val request = requestBuilder("profile/$profileSegment/image").post(body).build()
            OkConnectionFactory.getCachedClient().newCall(request).execute().use { response ->
                val text = if (response.isSuccessful) response.body()?.string() else null
                if (text.isNullOrEmpty()) "" else {
                    // A body that is not valid JSON, or is JSON but not an object, throws here and
                    // is caught below, so it also yields "".
                    val json: JsonObject = JsonParser.parseString(text).asJsonObject
                    json.get("url")?.asString ?: ""
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "Upload failed", e)
            ""
        }
    }

    /**
     * Saves the values (the picture's address) in the profile segment; null when that failed.
     */
    suspend fun saveProfileImage(values: ArrayList<KeyValuePair<String>>, profileSegment: String): Boolean? = withContext(Dispatchers.IO) {
        try {
            val json = JsonObject()
            // Each pair becomes a string property. When a key appears twice, the later value
            // replaces the earlier one in the JsonObject.
            values.forEach { json.addProperty(it.key, it.value) }
            val request = requestBuilder("profile/$profileSegment")
                .put(RequestBody.create(MediaType.parse("application/json"), json.toString()))
                .build()
            // Yields true on a 2xx response and null otherwise; it never returns false, so callers
            // have to treat null as the failure case.
            OkConnectionFactory.getCachedClient().newCall(request).execute().use { if (it.isSuccessful) true else null }
        } catch (e: Exception) {
            Log.w(TAG, "Saving the profile failed", e)
            null
        }
    }

    private fun requestBuilder(path: String): Request.Builder {
        // A missing base address becomes "". The join adds a slash only when the base lacks one,
        // so a base ending in "api" or in "api/" both give "api/profile/x" for the path
        // "profile/x".
        val base = Config.BASE_CONFIG_URL ?: ""
        // The default parameters and headers are handed over as fresh LinkedHashMap copies, not as
        // the shared maps themselves.
        val url = ConnectionFactory.addQueryParameters(if (base.endsWith("/")) base + path else "$base/$path", LinkedHashMap(ConnectionFactory.DEFAULT_PARAMETERS))
        val builder = Request.Builder().headers(Headers.of(LinkedHashMap(ConnectionFactory.DEFAULT_HEADERS))).url(url)
        // The ticket header is added only when a ticket is cached; otherwise the request goes out
        // without it.
        BelravelAccountManager.getCachedAccessTicket()?.let { builder.addHeader("X-BelraVel-Ticket", it) }
        return builder
    }

    /**
     * The three request codes are distinct, so the fragment's result handler can tell the picker,
     * camera and permission results apart.
     */
    companion object {
        private const val TAG = "ProfileImageHelper"
        const val REQUEST_PICK_IMAGE = 4701
        const val REQUEST_CAPTURE_IMAGE = 4702
        const val REQUEST_CAMERA_PERMISSION = 4703
    }
}
