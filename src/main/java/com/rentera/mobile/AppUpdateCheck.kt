/*
 * Asks the update endpoint for the newest release and turns the reply into an AppUpdateCheckResult
 * ready for a dialog. The request goes through PhotoCaptionUtils.sendLicenseApiRequest. A
 * non-success status is turned into an IOException, so it takes the same failure path as network
 * and JSON errors.
 */
package com.rentera.mobile

import androidx.activity.ComponentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import unnamed.PhotoCaptionUtils
import java.io.IOException

/**
 * Address of the update information on the app's site; the system property epc.updateInfoUrl
 * points it elsewhere (tests point it at a local stand-in).
 */
private fun updateInfoUrl(): String =
    System.getProperty("epc.updateInfoUrl", "https://app-site.example/mobile-update.json")

/**
 * Reads the newest release (versionCode, versionName, downloadUrl, message) from the app's site
 * and compares it with this build; the download link is offered only for a newer release. The
 * request runs on the IO dispatcher.
 */
suspend fun checkForMobileAppUpdate(activity: ComponentActivity): AppUpdateCheckResult = withContext(Dispatchers.IO) {
    try {
        val response = PhotoCaptionUtils.sendLicenseApiRequest("GET", updateInfoUrl(), null)
        // Raising here lets a refused request share updateCheckFailed with network errors.
        if (!response.isSuccess) throw IOException("HTTP status ${response.statusCode}")
        val update = JSONObject(response.body)
        // getString and getInt throw JSONException when a field is absent or has the wrong type,
        // which ends in updateCheckFailed. The message and downloadUrl fields are optional.
        val versionName = update.getString("versionName")
        // Only a strictly higher versionCode counts as an update; an equal one reports No Update
        // Available.
        if (update.getInt("versionCode") > BuildConfig.VERSION_CODE) {
            AppUpdateCheckResult(
                updateAvailable = true,
                title = "Update Available",
                message = listOf(
                    "Easy Photo Caption Mobile $versionName is available. This is version ${BuildConfig.VERSION_NAME}.",
                    update.optString("message")
                ).filter { it.isNotBlank() }.joinToString("\n\n"),
                downloadUrl = update.optString("downloadUrl").ifBlank { null }
            )
        } else {
            AppUpdateCheckResult(
                updateAvailable = false,
                title = "No Update Available",
                message = "Easy Photo Caption Mobile ${BuildConfig.VERSION_NAME} is the latest version."
            )
        }
    } catch (_: IOException) {
        // Exception types other than these two are not caught here and reach the caller.
        updateCheckFailed()
    } catch (_: JSONException) {
        updateCheckFailed()
    }
}

private fun updateCheckFailed() = AppUpdateCheckResult(
    updateAvailable = false,
    title = "Update Check Failed",
    message = "Could not check for updates. Check the network connection and try again."
)
