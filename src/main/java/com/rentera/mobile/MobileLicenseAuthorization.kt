/*
 * Checks a stored signed licence authorization locally, without any network call.
 * PhotoCaptionUtils.verifySignature vets the payload first, then its JSON claims are compared with
 * MobileLicenseInfo. The product id is shared with the licence URLs built in MobileLicenseService.
 */
package com.rentera.mobile

import android.util.Base64
import org.json.JSONObject
import unnamed.PhotoCaptionUtils

/**
 * Product id the signed authorization must name; revalidateLicense sends and expects the same one.
 */
internal const val MOBILE_LICENSE_PRODUCT_ID: String = "39389"

/**
 * The signature is checked before the payload is decoded, so unsigned content is never read. Then
 * every claim must equal the stored licence: schema 1, key id, product, install id, device uid,
 * the SHA-256 hex of the key, status "active", the revalidate and grace times (seconds in the
 * payload, milliseconds stored), and the kind, with a temporary licence's expiry as well. Any
 * decoding error returns false.
 */
internal fun verifyStoredMobileLicenseAuthorization(info: MobileLicenseInfo): Boolean = try {
    if (!PhotoCaptionUtils.verifySignature(info.authorizationPayload, info.authorizationSignature)) {
        false
    } else {
        // 11 = URL-safe, unpadded and unwrapped Base64.
        val payload = JSONObject(String(Base64.decode(info.authorizationPayload, 11), Charsets.UTF_8))
        // Read once, so both kind branches below test the same value.
        val licenseKind = payload.optString("license_kind", "")
        // The claims are joined with &&, so the first mismatch ends the check. Times are seconds
        // in the payload and milliseconds in storage, so revalidate_after 90 must match a stored
        // 90000. Any license_kind other than lifetime or temporary fails, and only temporary also
        // compares the expiry.
        payload.optInt("schema_version", 0) == 1 &&
            payload.optString("key_id", "") == info.authorizationKeyId &&
            payload.optString("product_id", "") == MOBILE_LICENSE_PRODUCT_ID &&
            payload.optString("install_id", "") == info.installId &&
            payload.optString("device_id", "") == info.uid &&
            payload.optString("license_key_sha256", "") == PhotoCaptionUtils.sha256Hex(info.licenseKey) &&
            payload.optString("status", "") == "active" &&
            payload.optLong("revalidate_after", 0L) * 1000L == info.authorizationRevalidateUnixMillis &&
            payload.optLong("grace_expires_at", 0L) * 1000L == info.authorizationGraceUnixMillis &&
            ((licenseKind == "lifetime" && info.kind == MobileLicenseKind.Lifetime) ||
                (licenseKind == "temporary" && info.kind == MobileLicenseKind.Temporary &&
                    payload.optLong("license_expires_at", 0L) * 1000L == info.expirationUnixMillis))
    }
} catch (_: Exception) {
    // Any exception, such as malformed Base64 or JSON, counts as a failed check instead of
    // reaching the caller.
    false
}

/**
 * Depth-first search for a non-blank string value; "" when nothing is found.
 */
internal fun deepOptString(json: JSONObject, key: String): String = PhotoCaptionUtils.findJsonString(json, key)
