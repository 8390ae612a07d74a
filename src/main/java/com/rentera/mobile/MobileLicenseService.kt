package com.rentera.mobile

import androidx.activity.ComponentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import unnamed.PhotoCaptionUtils
import java.io.IOException

/**
 * Freemius product id of Easy Photo Caption Mobile, the same id the signed authorization names.
 */
private const val freemiusProductId = "39389"

/**
 * Freemius license API base address; the system property epc.freemiusApiBaseUrl points it
 * elsewhere (tests point it at a local stand-in).
 */
private fun freemiusLicensesUrl(action: String): String =
    System.getProperty("epc.freemiusApiBaseUrl", "https://api.freemius.com/v1") +
        "/products/$freemiusProductId/licenses/$action.json"

private const val licenseServerUnreachableMessage =
    "Unable to reach the license server. Check the network connection and try again."

/**
 * Fetches a fresh signed authorization for the stored install; the network call runs on the IO
 * dispatcher.
 */
internal suspend fun refreshSignedLicenseAuthorization(activity: ComponentActivity, info: MobileLicenseInfo): MobileLicenseResult =
    withContext(Dispatchers.IO) { PhotoCaptionUtils.revalidateLicense(activity, info) }

/**
 * Activates the key for this device's uid with Freemius, stores the activated license, then
 * revalidates it to obtain the signed authorization saving needs. A refused or failed call
 * returns the stored license unchanged. Blocking: callers run it on the IO dispatcher.
 */
internal fun activateFreemiusLicense(activity: ComponentActivity, key: String): MobileLicenseResult {
    val licenseKey = key.trim()
    val stored = PhotoCaptionUtils.loadLicenseState(activity)
    if (licenseKey.isBlank()) return MobileLicenseResult(stored, "Enter a license key to activate.")
    return try {
        val uid = PhotoCaptionUtils.getOrCreateLicenseUid(activity)
        val request = JSONObject().put("uid", uid).put("license_key", licenseKey).toString()
        val response = PhotoCaptionUtils.sendLicenseApiRequest("POST", freemiusLicensesUrl("activate"), request)
        if (!response.isSuccess) return MobileLicenseResult(stored, response.errorMessage())
        // A new activation starts from a blank license, so nothing of a previous key carries over.
        val activated = PhotoCaptionUtils.mergeLicenseResponse(
            JSONObject(response.body),
            MobileLicenseInfo(uid = uid, licenseKey = licenseKey)
        )
        PhotoCaptionUtils.storeLicense(activity, activated)
        PhotoCaptionUtils.revalidateLicense(activity, activated)
    } catch (_: IOException) {
        MobileLicenseResult(stored, licenseServerUnreachableMessage)
    } catch (_: JSONException) {
        MobileLicenseResult(stored, "The license server reply could not be read.")
    }
}

/**
 * Releases this device's install from the license with Freemius and clears the stored license;
 * a refusal keeps it. Blocking: callers run it on the IO dispatcher.
 */
internal fun deactivateFreemiusLicense(activity: ComponentActivity, info: MobileLicenseInfo): MobileLicenseResult {
    if (!info.hasActivatedInstall()) return MobileLicenseResult(info, "No activated license is saved on this device.")
    return try {
        val request = JSONObject()
            .put("uid", info.uid.ifBlank { PhotoCaptionUtils.getOrCreateLicenseUid(activity) })
            // Freemius expects the install id as a number.
            .put("install_id", info.installId.toLongOrNull() ?: info.installId)
            .put("license_key", info.licenseKey)
            .toString()
        val response = PhotoCaptionUtils.sendLicenseApiRequest("POST", freemiusLicensesUrl("deactivate"), request)
        if (response.isSuccess) {
            MobileLicenseResult(PhotoCaptionUtils.resetLicense(activity), "License deactivated on this device.")
        } else {
            MobileLicenseResult(info, response.errorMessage())
        }
    } catch (_: IOException) {
        MobileLicenseResult(info, licenseServerUnreachableMessage)
    }
}
