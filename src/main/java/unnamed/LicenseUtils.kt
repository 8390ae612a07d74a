/*
 * Stores a Google Play purchase license for this device in private shared preferences and
 * refreshes it through a signed check against a license server. loadLicense rebuilds a
 * LicenseState from stored keys. On first use it creates a device id, and on each call it ratchets
 * a stored highest-seen clock value. saveLicense writes the same keys back.
 * verifyGooglePlayPurchase loads the current state, posts a request carrying a fresh nonce via
 * postLicenseRequest, checks the reply with verifySignature and field-by-field matching, and then
 * saves either a revoked or a newly verified state. Every other outcome returns the loaded state
 * unchanged with a message.
 */
package unnamed

import android.content.Context
import android.os.SystemClock
import android.util.Base64
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.UUID
import kotlin.math.max

object LicenseUtils {
    /**
     * loadLicense reads every key under this file name and saveLicense writes it, so a key renamed
     * in only one of them reads back as its default.
     */
    private const val PREFS_NAME = "easy_photo_caption_mobile_license"

    @JvmStatic
    fun loadLicense(context: Context): LicenseState {
        val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val deviceId = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        var id = deviceId.getString("google_play_device_id", "").orEmpty()
        // A random UUID with hyphens removed is 32 hex characters. Any stored id of another
        // length, including the empty default, is replaced and persisted. Later calls reuse it as
        // the device_id sent to the server.
        if (id.length != 32) {
            id = UUID.randomUUID().toString().replace("-", "")
            deviceId.edit().putString("google_play_device_id", id).apply()
        }

        // Takes the larger of the wall clock and the highest value stored before, so setting the
        // clock back does not lower it. For example, stored 5000 and a clock reading of 4000 give
        // 5000, which is written back below.
        val trustedTimeMillis = max(
            System.currentTimeMillis(),
            preferences.getLong("google_play_highest_time_millis", 0L)
        )
        preferences.edit()
            .putLong("google_play_highest_time_millis", trustedTimeMillis)
            .apply()

        return LicenseState(
            id,
            preferences.getString("google_play_purchase_token", "").orEmpty(),
            preferences.getString("google_play_product_id", "").orEmpty(),
            preferences.getString("google_play_base_plan_id", "").orEmpty(),
            when (preferences.getString("google_play_license_kind", "")) {
                "lifetime" -> LicenseKind.Lifetime
                "subscription" -> LicenseKind.Subscription
                else -> LicenseKind.None
            },
            preferences.getString("google_play_billing_cycle", "").orEmpty(),
            preferences.getLong("google_play_expiration_millis", 0L),
            preferences.getString("google_play_authorization_payload", "").orEmpty(),
            preferences.getString("google_play_authorization_signature", "").orEmpty(),
            preferences.getString("google_play_authorization_key_id", "").orEmpty(),
            preferences.getLong("google_play_revalidate_millis", 0L),
            preferences.getLong("google_play_grace_millis", 0L),
            preferences.getLong("google_play_trusted_time_millis", 0L),
            trustedTimeMillis,
            preferences.getBoolean("google_play_revoked", false),
            trustedTimeMillis,
            SystemClock.elapsedRealtime()
        )
    }

    /**
     * Performs a blocking network round trip, so it must run off Android's main thread. Only two
     * paths write preferences: a 403 or 410 reply saves a revoked state, and a reply that passes
     * the signature, field and date checks saves the new state. Every other outcome returns the
     * state loaded at entry.
     */
    @JvmStatic
    fun verifyGooglePlayPurchase(
        context: Context,
        purchaseToken: String,
        productId: String
    ): LicenseCheckResult {
        val current = loadLicense(context)
        val deviceId = current.deviceId
        return try {
            // The nonce must come back inside the signed payload, so a signed reply captured from
            // an earlier request fails the match below.
            val nonce = UUID.randomUUID().toString()
            val requestPayload = JSONObject()
                .put("schema_version", 1)
                .put("package_name", context.packageName)
                .put("product_id", productId)
                .put("purchase_token", purchaseToken)
                .put("device_id", deviceId)
                .put("app_version", "0.3.4")
                .put("nonce", nonce)
                .toString()

            val response = postLicenseRequest(requestPayload)

            // These codes mark the purchase as gone. Payload, signature and key id are cleared,
            // revalidate and grace times are set to zero and revoked is set to true, while
            // identity, kind and expiry carry over from the stored state.
            if (response.first == 403 || response.first == 410) {
                val revoked = LicenseState(
                    deviceId,
                    purchaseToken,
                    productId,
                    current.basePlanId,
                    current.licenseKind,
                    current.billingCycle,
                    current.licenseExpiresAtMillis,
                    "",
                    "",
                    "",
                    0L,
                    0L,
                    current.currentTrustedMillis,
                    current.highestObservedMillis,
                    true,
                    current.monotonicSnapshotMillis,
                    current.elapsedSnapshotMillis
                )
                // Persisted so the revoked flag survives restarts through loadLicense.
                saveLicense(context, revoked)

                return LicenseCheckResult(
                    revoked,
                    "Google Play no longer reports this purchase as active. " +
                            "Saving is disabled unless another license is active."
                )
            }

            // Other non-2xx codes leave storage untouched. The server's JSON message is shown when
            // the body parses and the message is non-blank; otherwise a generic text is shown.
            if (response.first !in 200..299) {
                val message = runCatching {
                    JSONObject(response.second).optString("message")
                }.getOrDefault("")
                    .ifBlank { "The Google Play license server is temporarily unavailable." }
                return LicenseCheckResult(current, message)
            }

            val envelope = JSONObject(response.second)
            val signedPayload = envelope.optString("payload")
            val signature = envelope.optString("signature")
            val keyId = envelope.optString("key_id")

            // The envelope's key id and an ECDSA check over the still-encoded payload must both
            // pass before the payload is parsed or trusted.
            if (keyId != "mobile-license-2026-01" || !verifySignature(signedPayload, signature)) {
                return LicenseCheckResult(
                    current,
                    "The Google Play license response could not be verified."
                )
            }

            // A payload that is not base64url-encoded UTF-8 JSON goes to fallbackResult without
            // saving, the same result the outer catch would give.
            val verified = try {
                JSONObject(
                    String(
                        Base64.decode(signedPayload, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING),
                        Charsets.UTF_8
                    )
                )
            } catch (_: Exception) {
                return fallbackResult(current)
            }

            // The raw token is compared only through its lowercase hex SHA-256, which the signed
            // payload must carry.
            val purchaseHash = sha256Hex(purchaseToken)
            // optString and optInt return empty or zero for absent fields, so a missing field
            // fails its equality check instead of throwing.
            val valid = verified.optInt("schema_version") == 1 &&
                    verified.optString("key_id") == "mobile-license-2026-01" &&
                    verified.optString("license_source") == "google_play" &&
                    verified.optString("package_name") == context.packageName &&
                    verified.optString("product_id") == productId &&
                    verified.optString("purchase_token_sha256") == purchaseHash &&
                    verified.optString("device_id") == deviceId &&
                    verified.optString("nonce") == nonce &&
                    verified.optString("status") == "active"

            if (!valid) {
                return LicenseCheckResult(
                    current,
                    "The Google Play license response did not match this phone or purchase."
                )
            }

            // Times arrive in seconds and are scaled to milliseconds. A missing field reads as 0,
            // which fails the plausibility test.
            val serverTrustedMillis = verified.optLong("server_time") * 1000L
            val revalidateAtMillis = verified.optLong("revalidate_after") * 1000L
            val graceExpiresAtMillis = verified.optLong("grace_expires_at") * 1000L
            val expirationAtMillis = verified.optLong("license_expires_at") * 1000L
            val licenseKind = when (verified.optString("license_kind")) {
                "lifetime" -> LicenseKind.Lifetime
                "subscription" -> LicenseKind.Subscription
                else -> LicenseKind.None
            }

            // The grace period may end at most 120 days after the server time.
            val timePlausible = serverTrustedMillis > 0L &&
                    revalidateAtMillis > serverTrustedMillis &&
                    graceExpiresAtMillis >= revalidateAtMillis &&
                    graceExpiresAtMillis <= serverTrustedMillis + 120L * 24L * 60L * 60L * 1000L &&
                    licenseKind != LicenseKind.None &&
                    (
                            licenseKind != LicenseKind.Subscription ||
                                    expirationAtMillis > serverTrustedMillis
                            )

            // Example in seconds: server_time 1000, revalidate_after 2000 and grace_expires_at
            // 3000 pass, since 2000 > 1000, 3000 >= 2000 and 3,000,000 ms is within 1,000,000 plus
            // the 10,368,000,000 ms of 120 days. A kind of None, or a subscription whose expiry is
            // not after the server time, fails.
            if (!timePlausible) {
                return LicenseCheckResult(
                    current,
                    "The Google Play license server returned invalid authorization dates."
                )
            }

            // The trusted and highest-seen times only move forward, by taking the max with the
            // server time. The wall clock and elapsed realtime at this moment are recorded with
            // them.
            val updated = LicenseState(
                deviceId,
                purchaseToken,
                productId,
                verified.optString("base_plan_id"),
                licenseKind,
                verified.optString("billing_cycle"),
                if (licenseKind == LicenseKind.Lifetime) {
                    // Lifetime licenses keep no expiry and store 0.
                    0L
                } else {
                    expirationAtMillis
                },
                signedPayload,
                signature,
                keyId,
                revalidateAtMillis,
                graceExpiresAtMillis,
                max(
                    current.currentTrustedMillis,
                    serverTrustedMillis
                ),
                max(
                    current.highestObservedMillis,
                    serverTrustedMillis
                ),
                false,
                System.currentTimeMillis(),
                SystemClock.elapsedRealtime()
            )
            // Saved before returning so the next loadLicense sees the verified payload and times.
            saveLicense(context, updated)

            LicenseCheckResult(
                updated,
                "Google Play license securely verified. Saving is enabled."
            )
        } catch (_: Exception) {
            // Network, I/O and JSON errors from anywhere above land here without touching storage.
            fallbackResult(current)
        }
    }

    /**
     * Never changes the state; it only picks the message, by whether the current state reports a
     * valid license at its own trusted time.
     */
    private fun fallbackResult(current: LicenseState): LicenseCheckResult =
        LicenseCheckResult(
            current,
            if (current.hasValidLicenseAt(current.trustedNowMillis()))
                "Online verification is temporarily unavailable. The signed offline grace period remains active."
            else
                "Unable to verify the Google Play purchase. Check the network connection and try again."
        )

    /**
     * Returns the HTTP status and the body read as UTF-8, using the error stream for non-2xx
     * codes; a null error stream gives an empty body. Timeouts of 15 s to connect and 20 s to read
     * bound the wait, exceptions propagate to the caller, and disconnect runs in every case.
     */
    @JvmStatic
    fun postLicenseRequest(requestPayload: String): Pair<Int, String> {
        val connection = URL(
            "https://licenses.vendor.example/api/google-play-license-authorization.php"
        ).openConnection() as HttpURLConnection
        try {
            connection.apply {
                requestMethod = "POST"
                connectTimeout = 15_000
                readTimeout = 20_000
                doOutput = true
                setRequestProperty(
                    "Content-Type",
                    "application/json; charset=utf-8"
                )
                setRequestProperty("Accept", "application/json")
            }

            // Closing the stream completes the request body before responseCode makes the
            // connection read the reply.
            connection.outputStream.use {
                it.write(requestPayload.toByteArray(Charsets.UTF_8))
            }

            val code = connection.responseCode
            val stream =
                if (code in 200..299) connection.inputStream else connection.errorStream
            val text = stream?.bufferedReader(Charsets.UTF_8)
                ?.use { it.readText() }
                .orEmpty()

            return Pair(code, text)
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Checks a SHA256withECDSA signature over the base64url-decoded payload bytes against an
     * embedded X.509-encoded EC public key; the signature is base64url without padding too. Any
     * decoding, key or format error returns false instead of throwing.
     */
    @JvmStatic
    fun verifySignature(
        signedPayload: String,
        signatureB64: String
    ): Boolean {
        return try {
            val publicKeyBytes = Base64.decode(
                "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE" +
                        "1NkAfanZzdnGy4JA5F0jTbC/" +
                        "UlcmNXg+IlWMRuHBXuo5CYYHwyYWk6zfT6hnKi1E" +
                        "8/JO26psBUkuVOTps7dr6w==",
                Base64.DEFAULT
            )
            val publicKey = KeyFactory
                .getInstance("EC")
                .generatePublic(X509EncodedKeySpec(publicKeyBytes))

            Signature.getInstance("SHA256withECDSA").run {
                initVerify(publicKey)
                update(
                    Base64.decode(
                        signedPayload,
                        Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
                    )
                )
                verify(
                    Base64.decode(
                        signatureB64,
                        Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
                    )
                )
            }
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Each of the 32 digest bytes becomes two lowercase hex digits, giving 64 characters; a byte
     * of -1 formats as ff.
     */
    @JvmStatic
    fun sha256Hex(value: String): String =
        MessageDigest
            .getInstance("SHA-256")
            .digest(value.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }

    /**
     * Writes every key loadLicense reads. apply updates the in-memory preferences at once and
     * queues the disk write.
     */
    @JvmStatic
    fun saveLicense(context: Context, state: LicenseState) {
        // These strings must match those parsed in loadLicense; "none" reads back as None through
        // its else branch.
        val kind = when (state.licenseKind) {
            LicenseKind.None -> "none"
            LicenseKind.Subscription -> "subscription"
            LicenseKind.Lifetime -> "lifetime"
        }

        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString("google_play_device_id", state.deviceId)
            .putString("google_play_purchase_token", state.purchaseToken)
            .putString("google_play_product_id", state.productId)
            .putString("google_play_base_plan_id", state.basePlanId)
            .putString("google_play_license_kind", kind)
            .putString("google_play_billing_cycle", state.billingCycle)
            .putLong("google_play_expiration_millis", state.licenseExpiresAtMillis)
            .putString("google_play_authorization_payload", state.signedPayload)
            .putString("google_play_authorization_signature", state.signatureB64)
            .putString("google_play_authorization_key_id", state.keyId)
            .putLong("google_play_revalidate_millis", state.signedRevalidateAtMillis)
            .putLong("google_play_grace_millis", state.signedGraceExpiresAtMillis)
            .putLong("google_play_trusted_time_millis", state.currentTrustedMillis)
            .putLong(
                "google_play_highest_time_millis",
                max(state.highestObservedMillis, state.trustedNowMillis())
            )
            .putBoolean("google_play_revoked", state.revoked)
            .apply()
    }
}
