/*
 * Unit-tests license handling: error text built from license-service HTTP replies, the validity
 * and status text of MobileLicenseInfo, the signature check on a stored authorization, and the
 * save path refusing to save without a valid license. The license helper fills MobileLicenseInfo
 * with fixed ids, so each test changes only the fields it examines. All times are measured against
 * the fixed now.
 */
package com.rentera.mobile

import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.PhotoCaptionUtils
import unnamed.SaveCaptionTask

@RunWith(RobolectricTestRunner::class)
class LicenseRulesTest {
    /**
     * A fixed instant in Unix milliseconds, so results never depend on the wall clock.
     */
    private val now = 1_800_000_000_000L

    /**
     * The defaults give a Temporary license expiring one day (86,400,000 ms) after now, not
     * cancelled and without a signed authorization. The key id is set only when a payload is
     * given, and grace fills both the revalidate time and the grace time.
     */
    private fun license(
        kind: MobileLicenseKind = MobileLicenseKind.Temporary,
        expiration: Long = now + 86_400_000L,
        cancelled: Boolean = false,
        grace: Long = 0L,
        payload: String = "",
        signature: String = ""
    ) = MobileLicenseInfo(
        kind = kind, uid = "0123456789abcdef0123456789abcdef", licenseKey = "sk_key", installId = "42",
        expirationUnixMillis = expiration, isCancelled = cancelled, authorizationPayload = payload,
        authorizationSignature = signature, authorizationKeyId = if (payload.isEmpty()) "" else "mobile-license-2026-01",
        authorizationRevalidateUnixMillis = grace, authorizationGraceUnixMillis = grace,
        clockAnchorUnixMillis = 0L, clockAnchorElapsedMillis = Long.MAX_VALUE
    )

    @Test
    fun errorMessageBranches() {
        // Wraps a status code and body in the response type and returns its errorMessage.
        fun message(code: Int, body: String) = FreemiusHttpResponse(code, body).errorMessage()
        assertEquals("Key revoked", message(403, """{"code":"license_error","error":{"message":"Key revoked"}}"""))
        // A license_error without a nested message falls back to a generic authorization text.
        assertTrue(message(403, """{"code":"license_error"}""").startsWith("Freemius could not authorize"))
        assertEquals("This license has expired. Renew the license, then try again.", message(403, """{"code":"license_expired"}"""))
        // A blank message is passed over in favour of error_description.
        assertEquals("Bad input", message(400, """{"code":"other","message":" ","error_description":"Bad input"}"""))
        // A body that is not JSON is trimmed and cut to 240 characters: 302 characters go in, the
        // two leading spaces are dropped, and 240 of the 300 x's come out.
        assertEquals("x".repeat(240), message(400, "  " + "x".repeat(300)))
        assertEquals("The license server is temporarily unavailable. Please try again later.", message(502, ""))
        // A 404 with an empty object and no known code names the status number.
        assertEquals("Freemius returned HTTP status 404.", message(404, "{}"))
    }

    @Test
    fun licenseRulesRefuseExpiredCancelledGraceEndedAndNeverValidated() {
        // An expiry equal to now already counts as expired.
        val expired = license(expiration = now)
        assertFalse(expired.isCurrentlyValid(now))
        assertEquals("This license has expired.", expired.displayStatus(now))
        assertEquals("This license is cancelled.", license(cancelled = true).displayStatus(now))
        assertEquals(
            "The offline license grace period has ended. Connect to the internet and revalidate the license.",
            license(grace = now - 1, payload = "p", signature = "s").displayStatus(now)
        )
        // A Lifetime license that has not expired but has no signed authorization is still not
        // valid.
        val neverValidated = license(kind = MobileLicenseKind.Lifetime)
        assertFalse(neverValidated.isCurrentlyValid(now))
        assertEquals("The license must be securely validated online before saving is enabled.", neverValidated.displayStatus(now))
    }

    @Test
    fun signedAuthorizationWithABadSignatureIsRefused() {
        // The claims match the helper's license field for field: device_id is the uid, install_id
        // is 42, and the key appears as its SHA-256 hex. Times are in seconds, so (now + 1000) /
        // 1000 is 1,800,000,001, one second after now.
        val claims = JSONObject()
            .put("schema_version", 1).put("key_id", "mobile-license-2026-01").put("product_id", "39389")
            .put("install_id", "42").put("device_id", "0123456789abcdef0123456789abcdef")
            .put("license_key_sha256", PhotoCaptionUtils.sha256Hex("sk_key")).put("status", "active")
            .put("revalidate_after", (now + 1000) / 1000).put("grace_expires_at", (now + 1000) / 1000)
            .put("license_kind", "lifetime")
        val payload = Base64.encodeToString(claims.toString().toByteArray(), 11)
        // Only the signature is wrong: 64 bytes all set to 1, encoded with the same flags as the
        // payload. The refusal must therefore come from the signature check itself.
        val forged = license(kind = MobileLicenseKind.Lifetime, grace = now + 1000, payload = payload, signature = Base64.encodeToString(ByteArray(64) { 1 }, 11))
        assertFalse(verifyStoredMobileLicenseAuthorization(forged))
        // A failed signature also makes isCurrentlyValid false, even though the grace time lies
        // after now.
        assertFalse(forged.isCurrentlyValid(now))
    }

    @Test
    fun saveCopyWithoutAValidLicenseSavesNothingAndOpensLicensing() {
        // SaveCaptionTask runs directly against a plain ComponentActivity, with every piece of
        // screen state passed in positionally as mutable state.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val info = license(kind = MobileLicenseKind.Lifetime)
        val status = mutableStateOf("")
        val showLicensing = mutableStateOf(false)
        val preview = mutableStateOf<Bitmap?>(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        val source = mutableStateOf<Uri?>(Uri.parse("content://media/external/images/media/1"))
        SaveCaptionTask(
            activity, preview.value, false, null, true, mutableStateOf(info), status, showLicensing, preview, source,
            mutableStateOf(CameraPhotoCopiesPreference()), mutableStateOf(null), mutableStateOf(captionTextFieldValue("Hi", 2)),
            mutableStateOf(DefaultSaveLocation), mutableStateOf("2024:01:31 14:05:09"), mutableStateOf(false),
            mutableStateOf(false), mutableStateOf(AfterSaveBehavior.ClearImageAndCaption), mutableStateOf(preview.value),
            mutableStateOf(0), mutableStateOf(null), mutableStateOf(GpsMetadataStatus.Present), mutableStateOf(emptyList()),
            mutableStateOf(false)
        ).invoke()
        // The status line takes the license's own status text, and the licensing dialog is asked
        // for.
        assertEquals(info.displayStatus(), status.value)
        assertTrue(showLicensing.value)
        // The photo and its source uri stay loaded, so nothing was cleared even though the
        // after-save behaviour is ClearImageAndCaption.
        assertTrue(preview.value != null && source.value != null)
    }
}
