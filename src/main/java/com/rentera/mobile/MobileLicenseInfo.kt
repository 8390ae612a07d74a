/*
 * Holds a saved mobile license and decides whether it is usable now. Use needs both a live license
 * term and a signed authorization still inside its grace window. needsOnlineRevalidation and
 * displayStatus are built on those two checks. Every check defaults its time to effectiveNow,
 * which starts from a monotonic anchor set by the default constructor arguments.
 */
package com.rentera.mobile

import android.os.SystemClock

internal data class MobileLicenseInfo(
    val kind: MobileLicenseKind = MobileLicenseKind.None,
    val uid: String = "",
    val licenseKey: String = "",
    val installId: String = "",
    val planName: String = "",
    val billingCycle: String = "",
    val expirationText: String = "",
    val expirationUnixMillis: Long = 0,
    val isCancelled: Boolean = false,
    val lastValidatedUnixMillis: Long = 0,
    val authorizationPayload: String = "",
    val authorizationSignature: String = "",
    val authorizationKeyId: String = "",
    val authorizationRevalidateUnixMillis: Long = 0,
    val authorizationGraceUnixMillis: Long = 0,
    val trustedServerTimeUnixMillis: Long = 0,
    val highestObservedTimeUnixMillis: Long = 0,
    val clockAnchorUnixMillis: Long = System.currentTimeMillis(),
    val clockAnchorElapsedMillis: Long = SystemClock.elapsedRealtime()
) {
    fun hasActivatedInstall(): Boolean =
        licenseKey.isNotBlank() && installId.isNotBlank()

    // Latest of the wall clock, known server/observed times and the anchored monotonic clock,
    // so that turning the device clock back does not extend the license.
    fun effectiveNow(nowMillis: Long = System.currentTimeMillis()): Long {
        // Elapsed time is clamped at zero, so if elapsedRealtime falls below the stored anchor, as
        // after a reboot, the estimate falls back to the anchored wall time.
        val elapsedSinceAnchor = (SystemClock.elapsedRealtime() - clockAnchorElapsedMillis).coerceAtLeast(0L)
        val monotonicNow = clockAnchorUnixMillis + elapsedSinceAnchor
        // Example: wall clock 1,000, server 5,000, observed 4,000, and anchor 3,000 plus 500
        // elapsed gives 3,500, so the result is 5,000.
        return maxOf(nowMillis, trustedServerTimeUnixMillis, highestObservedTimeUnixMillis, monotonicNow)
    }

    fun hasValidLicenseTerm(nowMillis: Long = effectiveNow()): Boolean =
        licenseKey.isNotBlank() &&
            installId.isNotBlank() &&
            !isCancelled &&
            when (kind) {
                MobileLicenseKind.Lifetime -> true
                // The expiry instant itself already counts as expired, and an unset expiration of
                // 0 fails for any positive time.
                MobileLicenseKind.Temporary -> expirationUnixMillis > nowMillis
                MobileLicenseKind.None -> false
            }

    /**
     * The cheap field checks run first, and because of short-circuiting the signature check, which
     * receives the whole record, runs only when all of them pass.
     */
    fun hasUsableSignedAuthorization(nowMillis: Long = effectiveNow()): Boolean =
        authorizationPayload.isNotBlank() &&
            authorizationSignature.isNotBlank() &&
            authorizationKeyId == "mobile-license-2026-01" &&
            authorizationGraceUnixMillis > nowMillis &&
            verifyStoredMobileLicenseAuthorization(this)

    fun needsOnlineRevalidation(nowMillis: Long = effectiveNow()): Boolean =
        !hasUsableSignedAuthorization(nowMillis) || authorizationRevalidateUnixMillis <= nowMillis

    fun isCurrentlyValid(nowMillis: Long = effectiveNow()): Boolean =
        hasValidLicenseTerm(nowMillis) && hasUsableSignedAuthorization(nowMillis)

    fun displayStatus(nowMillis: Long = effectiveNow()): String {
        val now = nowMillis
        return when {
            // Branch order decides the message, so a license that is both cancelled and expired
            // reports cancellation.
            isCurrentlyValid(now) && kind == MobileLicenseKind.Lifetime ->
                "License is active. Plan: ${planName.ifBlank { "Lifetime" }}."
            isCurrentlyValid(now) ->
                "License is active. Plan: ${planName.ifBlank { "Licensed" }}. Expires: ${expirationText.ifBlank { "unknown" }}."
            licenseKey.isBlank() -> "No license key is saved."
            isCancelled -> "This license is cancelled."
            kind == MobileLicenseKind.Temporary && expirationUnixMillis <= now -> "This license has expired."
            hasValidLicenseTerm(now) &&
                authorizationGraceUnixMillis in 1..now ->
                "The offline license grace period has ended. Connect to the internet and revalidate the license."
            hasValidLicenseTerm(now) -> "The license must be securely validated online before saving is enabled."
            else -> "No valid license is active."
        }
    }
}
