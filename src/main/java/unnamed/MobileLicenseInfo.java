/*
 * Holds an immutable license record: the key, the install and device ids, plan and expiry details,
 * a signed authorization payload with its key id and time limits, and clock values used to judge
 * the current time. Every check runs against trustedNowMillis, which is at least the wall clock,
 * the stored server and highest-observed times, and the anchored monotonic clock, so moving the
 * device clock backwards cannot make it earlier. isLicenseActive needs both isLicensedAt and
 * isAuthorizationValid at that instant, and getStatusMessage picks a user-facing message from the
 * same checks. copy$default makes new states and always keeps the uid, key and clock anchor.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Base64;

import java.util.Objects;

import org.json.JSONObject;

public final class MobileLicenseInfo {
    public final LicenseKind kind;
    public final String uid;
    public final String licenseKey;
    public final String installId;
    public final String planName;
    public final String billingCycle;
    public final String expirationText;
    /**
     * Expiry for Temporary licenses. It is compared against the trusted time and must equal the
     * payload's license_expires_at seconds times 1000.
     */
    public final long expirationUnixMillis;
    public final boolean isCancelled;
    public final long lastValidatedUnixMillis;
    public final String authorizationPayload;
    public final String authorizationSignature;
    public final String authorizationKeyId;
    /**
     * Both must equal the payload's revalidate_after and grace_expires_at seconds times 1000. The
     * grace time must also lie strictly after the trusted now for the authorization to count.
     */
    public final long authorizationRevalidateUnixMillis;
    public final long authorizationGraceUnixMillis;
    /**
     * Both act as lower bounds for trustedNowMillis; a value of 0 leaves the result to the other
     * sources.
     */
    public final long trustedServerTimeUnixMillis;
    public final long highestObservedTimeUnixMillis;
    /**
     * A wall-clock reading and an elapsed-realtime reading taken together. The elapsed time since
     * the second is added to the first, giving a clock that changing the device time setting
     * cannot move.
     */
    public final long clockAnchorUnixMillis;
    public final long clockAnchorElapsedMillis;

    // Empty license whose clock anchor is taken from the current wall clock and elapsed realtime.
    public MobileLicenseInfo(int defaultsMask, String uid, String licenseKey) {
        // Bit 2 of the mask blanks the uid and bit 4 blanks the key, so mask 6 blanks both and
        // mask 0 keeps both. Every other field is empty, zero, false or None.
        this(LicenseKind.None, (defaultsMask & 2) != 0 ? "" : uid, (defaultsMask & 4) != 0 ? "" : licenseKey, "", "", "", "", 0L, false, 0L, "", "", "", 0L, 0L, 0L, 0L, System.currentTimeMillis(), SystemClock.elapsedRealtime());
    }

    public MobileLicenseInfo(LicenseKind licenseKind, String uid, String licenseKey, String installId, String planName, String billingCycle, String expirationText, long expirationUnixMillis, boolean isCancelled, long lastValidatedUnixMillis, String authorizationPayload, String authorizationSignature, String authorizationKeyId, long authorizationRevalidateUnixMillis, long authorizationGraceUnixMillis, long trustedServerTimeUnixMillis, long highestObservedTimeUnixMillis, long clockAnchorUnixMillis, long clockAnchorElapsedMillis) {
        this.kind = licenseKind;
        this.uid = uid;
        this.licenseKey = licenseKey;
        this.installId = installId;
        this.planName = planName;
        this.billingCycle = billingCycle;
        this.expirationText = expirationText;
        this.expirationUnixMillis = expirationUnixMillis;
        this.isCancelled = isCancelled;
        this.lastValidatedUnixMillis = lastValidatedUnixMillis;
        this.authorizationPayload = authorizationPayload;
        this.authorizationSignature = authorizationSignature;
        this.authorizationKeyId = authorizationKeyId;
        this.authorizationRevalidateUnixMillis = authorizationRevalidateUnixMillis;
        this.authorizationGraceUnixMillis = authorizationGraceUnixMillis;
        this.trustedServerTimeUnixMillis = trustedServerTimeUnixMillis;
        this.highestObservedTimeUnixMillis = highestObservedTimeUnixMillis;
        this.clockAnchorUnixMillis = clockAnchorUnixMillis;
        this.clockAnchorElapsedMillis = clockAnchorElapsedMillis;
    }

    // Fields whose bit is set in the mask are taken from the source; uid, license key and clock anchor always are.
    public static MobileLicenseInfo copy$default(MobileLicenseInfo mobileLicenseInfo, LicenseKind licenseKind, String newInstallId, String newPlanName, String newBillingCycle, String newExpirationText, long newExpirationUnixMillis, boolean newIsCancelled, long newLastValidatedUnixMillis, String newAuthorizationPayload, String newAuthorizationSignature, String newAuthorizationKeyId, long newAuthorizationRevalidateUnixMillis, long newAuthorizationGraceUnixMillis, long newTrustedServerTimeUnixMillis, long newHighestObservedTimeUnixMillis, int mask) {
        // Bit 1 keeps kind, and bits 8 through 65536 keep installId through
        // highestObservedTimeUnixMillis in declaration order. For example, mask 9 keeps kind and
        // installId and takes every other maskable field from the arguments.
        LicenseKind kind = (mask & 1) != 0 ? mobileLicenseInfo.kind : licenseKind;
        String uid = mobileLicenseInfo.uid;
        String licenseKey = mobileLicenseInfo.licenseKey;
        String installId = (mask & 8) != 0 ? mobileLicenseInfo.installId : newInstallId;
        String planName = (mask & 16) != 0 ? mobileLicenseInfo.planName : newPlanName;
        String billingCycle = (mask & 32) != 0 ? mobileLicenseInfo.billingCycle : newBillingCycle;
        String expirationText = (mask & 64) != 0 ? mobileLicenseInfo.expirationText : newExpirationText;
        long expirationUnixMillis = (mask & 128) != 0 ? mobileLicenseInfo.expirationUnixMillis : newExpirationUnixMillis;
        // isCancelled is taken from the argument whatever the mask holds.
        boolean isCancelled = newIsCancelled;
        long lastValidatedUnixMillis = (mask & 512) != 0 ? mobileLicenseInfo.lastValidatedUnixMillis : newLastValidatedUnixMillis;
        String authorizationPayload = (mask & 1024) != 0 ? mobileLicenseInfo.authorizationPayload : newAuthorizationPayload;
        String authorizationSignature = (mask & 2048) != 0 ? mobileLicenseInfo.authorizationSignature : newAuthorizationSignature;
        String authorizationKeyId = (mask & 4096) != 0 ? mobileLicenseInfo.authorizationKeyId : newAuthorizationKeyId;
        long authorizationRevalidateUnixMillis = (mask & 8192) != 0 ? mobileLicenseInfo.authorizationRevalidateUnixMillis : newAuthorizationRevalidateUnixMillis;
        long authorizationGraceUnixMillis = (mask & 16384) != 0 ? mobileLicenseInfo.authorizationGraceUnixMillis : newAuthorizationGraceUnixMillis;
        long trustedServerTimeUnixMillis = (mask & 32768) != 0 ? mobileLicenseInfo.trustedServerTimeUnixMillis : newTrustedServerTimeUnixMillis;
        long highestObservedTimeUnixMillis = (mask & 65536) != 0 ? mobileLicenseInfo.highestObservedTimeUnixMillis : newHighestObservedTimeUnixMillis;
        long clockAnchorUnixMillis = mobileLicenseInfo.clockAnchorUnixMillis;
        long clockAnchorElapsedMillis = mobileLicenseInfo.clockAnchorElapsedMillis;
        return new MobileLicenseInfo(kind, uid, licenseKey, installId, planName, billingCycle, expirationText, expirationUnixMillis, isCancelled, lastValidatedUnixMillis, authorizationPayload, authorizationSignature, authorizationKeyId, authorizationRevalidateUnixMillis, authorizationGraceUnixMillis, trustedServerTimeUnixMillis, highestObservedTimeUnixMillis, clockAnchorUnixMillis, clockAnchorElapsedMillis);
    }

    public static String getStatusMessage(MobileLicenseInfo info) {
        // Read once so that every branch of the message judges the same instant.
        long nowUnixMillis = trustedNowMillis(info);
        String planLabel = info.planName;
        LicenseKind licenseKind = info.kind;
        // Branches are tried in order: active Lifetime, then active Temporary with its expiry text
        // or "unknown", then no saved key, cancelled, and expired Temporary. Of what remains, a
        // licensed record whose grace time is set (at least 1) and not after now reports the ended
        // grace period. Any other licensed record needs online validation, and anything else has
        // no valid license. Blank plan names fall back to "Lifetime" or "Licensed".
        return (info.isLicensedAt(nowUnixMillis) && info.isAuthorizationValid(nowUnixMillis) && licenseKind == LicenseKind.Lifetime) ? "License is active. Plan: " + (TextChecks.isBlank(planLabel) ? "Lifetime" : planLabel) + "." : (info.isLicensedAt(nowUnixMillis) && info.isAuthorizationValid(nowUnixMillis)) ? "License is active. Plan: " + (TextChecks.isBlank(planLabel) ? "Licensed" : planLabel) + ". Expires: " + (TextChecks.isBlank(info.expirationText) ? "unknown" : info.expirationText) + "." : TextChecks.isBlank(info.licenseKey) ? "No license key is saved." : info.isCancelled ? "This license is cancelled." : (licenseKind == LicenseKind.Temporary && info.expirationUnixMillis <= nowUnixMillis) ? "This license has expired." : (!info.isLicensedAt(nowUnixMillis) || 1 > info.authorizationGraceUnixMillis || info.authorizationGraceUnixMillis > nowUnixMillis) ? info.isLicensedAt(nowUnixMillis) ? "The license must be securely validated online before saving is enabled." : "No valid license is active." : "The offline license grace period has ended. Connect to the internet and revalidate the license.";
    }

    // Latest of the wall clock, the trusted server time, the highest observed time and the anchored monotonic clock.
    public static long trustedNowMillis(MobileLicenseInfo info) {
        long nowUnixMillis = System.currentTimeMillis();
        // A negative elapsed time, as when elapsed realtime restarts below the anchor reading, is
        // clamped to 0, so the anchor itself is used. Example: an anchor of 1,000,000 taken at
        // elapsed 500, read again at elapsed 800, gives 1,000,300. With the wall clock at 900,000
        // and both stored times at 0, the result is 1,000,300.
        long elapsedSinceAnchor = SystemClock.elapsedRealtime() - info.clockAnchorElapsedMillis;
        long anchoredUnixMillis = info.clockAnchorUnixMillis + (elapsedSinceAnchor < 0L ? 0L : elapsedSinceAnchor);
        long[] candidates = {info.trustedServerTimeUnixMillis, info.highestObservedTimeUnixMillis, anchoredUnixMillis};
        for (long candidate : candidates) {
            nowUnixMillis = Math.max(nowUnixMillis, candidate);
        }
        return nowUnixMillis;
    }

    public static boolean isLicenseActive(MobileLicenseInfo info) {
        // One instant serves both checks, so they cannot disagree across a clock tick.
        long nowUnixMillis = trustedNowMillis(info);
        return info.isLicensedAt(nowUnixMillis) && info.isAuthorizationValid(nowUnixMillis);
    }

    public final boolean isLicensedAt(long nowUnixMillis) {
        // Needs a non-blank key and install id and no cancellation. Lifetime then passes,
        // Temporary passes only while its expiry is strictly after now, and None or any other kind
        // fails.
        return (!TextChecks.isBlank(this.licenseKey) && !TextChecks.isBlank(this.installId) && !this.isCancelled) && (this.kind == LicenseKind.Lifetime || (this.kind == LicenseKind.Temporary && this.expirationUnixMillis > nowUnixMillis));
    }

    public final boolean isAuthorizationValid(long nowUnixMillis) {
        String authorizationPayload = this.authorizationPayload;
        String authorizationSignature = this.authorizationSignature;
        String authorizationKeyId = this.authorizationKeyId;
        // Cheap field checks run before any signature work. The payload and signature must be
        // non-blank, the stored key id must match the fixed value, and the grace time must be
        // strictly after now.
        if (TextChecks.isBlank(authorizationPayload) || TextChecks.isBlank(authorizationSignature) || !ValueChecks.valuesEqual(authorizationKeyId, "mobile-license-2026-01") || this.authorizationGraceUnixMillis <= nowUnixMillis) {
            return false;
        }
        LazyTagList lazyTagList = PhotoCaptionUtils.preservedExifTags;
        String installId = this.installId;
        String uid = this.uid;
        String licenseKey = this.licenseKey;
        try {
            LicenseKind licenseKind = this.kind;
            // The signature is checked over the encoded payload text before that text is decoded
            // or parsed.
            if (!PhotoCaptionUtils.verifySignature(authorizationPayload, authorizationSignature)) {
                return false;
            }
            // 11 = URL-safe, unpadded and unwrapped Base64
            JSONObject jSONObject = new JSONObject(new String(Objects.requireNonNull(Base64.decode(authorizationPayload, 11)), TextEncoding.CHARSET));
            // Absent fields read as empty strings or 0 and then fail the comparisons below; for
            // example, a missing schema_version reads 0 and the result is false.
            String licenseKindValue = jSONObject.optString("license_kind", "");
            int schemaVersion = jSONObject.optInt("schema_version", 0);
            String keyId = jSONObject.optString("key_id", "");
            String productId = jSONObject.optString("product_id", "");
            String payloadInstallId = jSONObject.optString("install_id", "");
            String deviceId = jSONObject.optString("device_id", "");
            String licenseKeyHash = jSONObject.optString("license_key_sha256", "");
            String status = jSONObject.optString("status", "");
            // Payload times are in seconds and are scaled by 1000 to compare with stored
            // milliseconds, so revalidate_after 1,700 must match a stored 1,700,000.
            long revalidateAfterMillis = jSONObject.optLong("revalidate_after", 0L) * 1000;
            long graceExpiresAt = jSONObject.optLong("grace_expires_at", 0L);
            long millisPerSecond = 1000;
            // Every condition must hold. The payload's key id, install id and device id must equal
            // the stored key id, installId and uid, and the key hash must equal sha256Hex of the
            // stored key. Status must be active, and license_kind must agree with kind; for
            // Temporary the expiry must also match.
            return schemaVersion == 1 && ValueChecks.valuesEqual(keyId, authorizationKeyId) && ValueChecks.valuesEqual(productId, "39389") && ValueChecks.valuesEqual(payloadInstallId, installId) && ValueChecks.valuesEqual(deviceId, uid) && ValueChecks.valuesEqual(licenseKeyHash, PhotoCaptionUtils.sha256Hex(licenseKey)) && ValueChecks.valuesEqual(status, "active") && revalidateAfterMillis == this.authorizationRevalidateUnixMillis && graceExpiresAt * millisPerSecond == this.authorizationGraceUnixMillis && ((ValueChecks.valuesEqual(licenseKindValue, "lifetime") && licenseKind == LicenseKind.Lifetime) || (ValueChecks.valuesEqual(licenseKindValue, "temporary") && licenseKind == LicenseKind.Temporary && jSONObject.optLong("license_expires_at", 0L) * millisPerSecond == this.expirationUnixMillis));
        } catch (Exception ignored) {
            return false;
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MobileLicenseInfo)) {
            return false;
        }
        MobileLicenseInfo mobileLicenseInfo = (MobileLicenseInfo) other;
        // All nineteen fields are compared in declaration order: strings through valuesEqual, and
        // the enum, numbers and flag directly. Any added field has to appear here, in hashCode and
        // in toString.
        if (this.kind != mobileLicenseInfo.kind) {
            return false;
        }
        if (!ValueChecks.valuesEqual(this.uid, mobileLicenseInfo.uid)) {
            return false;
        }
        if (!ValueChecks.valuesEqual(this.licenseKey, mobileLicenseInfo.licenseKey)) {
            return false;
        }
        if (!ValueChecks.valuesEqual(this.installId, mobileLicenseInfo.installId)) {
            return false;
        }
        if (!ValueChecks.valuesEqual(this.planName, mobileLicenseInfo.planName) || !ValueChecks.valuesEqual(this.billingCycle, mobileLicenseInfo.billingCycle) || !ValueChecks.valuesEqual(this.expirationText, mobileLicenseInfo.expirationText) || this.expirationUnixMillis != mobileLicenseInfo.expirationUnixMillis || this.isCancelled != mobileLicenseInfo.isCancelled || this.lastValidatedUnixMillis != mobileLicenseInfo.lastValidatedUnixMillis || !ValueChecks.valuesEqual(this.authorizationPayload, mobileLicenseInfo.authorizationPayload) || !ValueChecks.valuesEqual(this.authorizationSignature, mobileLicenseInfo.authorizationSignature) || !ValueChecks.valuesEqual(this.authorizationKeyId, mobileLicenseInfo.authorizationKeyId) || this.authorizationRevalidateUnixMillis != mobileLicenseInfo.authorizationRevalidateUnixMillis || this.authorizationGraceUnixMillis != mobileLicenseInfo.authorizationGraceUnixMillis || this.trustedServerTimeUnixMillis != mobileLicenseInfo.trustedServerTimeUnixMillis || this.highestObservedTimeUnixMillis != mobileLicenseInfo.highestObservedTimeUnixMillis || this.clockAnchorUnixMillis != mobileLicenseInfo.clockAnchorUnixMillis || this.clockAnchorElapsedMillis != mobileLicenseInfo.clockAnchorElapsedMillis) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order with multiplier 31, starting from kind's hash
        // times 31, and adds the last field's hash at the end. Instances that are equal under
        // equals therefore hash the same.
        int hash = HashCombiner.combineLong(HashCombiner.combineLong(HashCombiner.combineLong(HashCombiner.combineLong(HashCombiner.combineLong(HashCombiner.combineString(HashCombiner.combineString(HashCombiner.combineString(HashCombiner.combineLong(HashCombiner.combineBoolean(HashCombiner.combineLong(HashCombiner.combineString(HashCombiner.combineString(HashCombiner.combineString(HashCombiner.combineString(HashCombiner.combineString(HashCombiner.combineString(this.kind.hashCode() * 31, 31, this.uid), 31, this.licenseKey), 31, this.installId), 31, this.planName), 31, this.billingCycle), 31, this.expirationText), 31, this.expirationUnixMillis), 31, this.isCancelled), 31, this.lastValidatedUnixMillis), 31, this.authorizationPayload), 31, this.authorizationSignature), 31, this.authorizationKeyId), 31, this.authorizationRevalidateUnixMillis), 31, this.authorizationGraceUnixMillis), 31, this.trustedServerTimeUnixMillis), 31, this.highestObservedTimeUnixMillis), 31, this.clockAnchorUnixMillis);
        return Long.hashCode(this.clockAnchorElapsedMillis) + hash;
    }

    @Override
    public final String toString() {
        // Writes every field in declaration order as name=value pairs; appendAll writes several
        // pieces in one call.
        StringBuilder sb = new StringBuilder("MobileLicenseInfo(kind=");
        sb.append(this.kind);
        sb.append(", uid=");
        sb.append(this.uid);
        sb.append(", licenseKey=");
        sb.append(this.licenseKey);
        sb.append(", installId=");
        sb.append(this.installId);
        sb.append(", planName=");
        sb.append(this.planName);
        sb.append(", billingCycle=");
        HashCombiner.appendAll(sb, this.billingCycle, ", expirationText=", this.expirationText, ", expirationUnixMillis=");
        sb.append(this.expirationUnixMillis);
        sb.append(", isCancelled=");
        sb.append(this.isCancelled);
        sb.append(", lastValidatedUnixMillis=");
        sb.append(this.lastValidatedUnixMillis);
        sb.append(", authorizationPayload=");
        sb.append(this.authorizationPayload);
        HashCombiner.appendAll(sb, ", authorizationSignature=", this.authorizationSignature, ", authorizationKeyId=", this.authorizationKeyId);
        sb.append(", authorizationRevalidateUnixMillis=");
        sb.append(this.authorizationRevalidateUnixMillis);
        sb.append(", authorizationGraceUnixMillis=");
        sb.append(this.authorizationGraceUnixMillis);
        sb.append(", trustedServerTimeUnixMillis=");
        sb.append(this.trustedServerTimeUnixMillis);
        sb.append(", highestObservedTimeUnixMillis=");
        sb.append(this.highestObservedTimeUnixMillis);
        sb.append(", clockAnchorUnixMillis=");
        sb.append(this.clockAnchorUnixMillis);
        sb.append(", clockAnchorElapsedMillis=");
        sb.append(this.clockAnchorElapsedMillis);
        sb.append(")");
        return sb.toString();
    }
}
