/*
 * Holds the stored state of a Google Play purchase license and decides from it whether the user is
 * entitled and whether the license must be checked with the server again. Both static checks first
 * take a time from currentTrustedTime, which is never earlier than any stored or observed time,
 * and pass it to verifyPayload. verifyPayload checks a signed Base64 JSON payload, field by field,
 * against this object. Entitlement also needs a non-empty token, no revocation, and either a
 * lifetime kind or an unexpired subscription. The remaining methods give value equality, hashing
 * and printing over all seventeen fields.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Base64;

import java.util.Objects;

import org.json.JSONObject;

public final class GooglePlayAuthorization {
    public final String deviceId;
    public final String purchaseToken;
    public final String productId;
    public final String basePlanId;
    public final LicenseKind kind;
    public final String billingCycle;
    /**
     * Epoch milliseconds, checked against the payload's license_expires_at seconds times 1000 for
     * subscriptions.
     */
    public final long expirationMillis;
    public final String payload;
    public final String signature;
    public final String keyId;
    /**
     * Epoch milliseconds at or after which needsRevalidation reports true. It must equal
     * revalidate_after times 1000 in the payload.
     */
    public final long revalidateMillis;
    /**
     * Epoch milliseconds. verifyPayload fails once the trusted time reaches this value, and it
     * must equal grace_expires_at times 1000.
     */
    public final long graceMillis;
    public final long trustedServerMillis;
    public final long highestObservedMillis;
    public final boolean revoked;
    /**
     * A wall-clock time kept as a pair with clockAnchorElapsed, an elapsedRealtime reading.
     * Together they let currentTrustedTime advance with the monotonic clock even if the wall clock
     * is set back.
     */
    public final long clockAnchorMillis;
    public final long clockAnchorElapsed;

    public GooglePlayAuthorization(String deviceId, String purchaseToken, String productId, String basePlanId, LicenseKind kind, String billingCycle, long expirationMillis, String payload, String signature, String keyId, long revalidateMillis, long graceMillis, long trustedServerMillis, long highestObservedMillis, boolean revoked, long clockAnchorMillis, long clockAnchorElapsed) {
        this.deviceId = deviceId;
        this.purchaseToken = purchaseToken;
        this.productId = productId;
        this.basePlanId = basePlanId;
        this.kind = kind;
        this.billingCycle = billingCycle;
        this.expirationMillis = expirationMillis;
        this.payload = payload;
        this.signature = signature;
        this.keyId = keyId;
        this.revalidateMillis = revalidateMillis;
        this.graceMillis = graceMillis;
        this.trustedServerMillis = trustedServerMillis;
        this.highestObservedMillis = highestObservedMillis;
        this.revoked = revoked;
        this.clockAnchorMillis = clockAnchorMillis;
        this.clockAnchorElapsed = clockAnchorElapsed;
    }

    public static boolean isEntitled(GooglePlayAuthorization googlePlayAuthorization) {
        // The time is read once and reused, so the expiry check and the grace check inside
        // verifyPayload see the same instant.
        long now = googlePlayAuthorization.currentTrustedTime();
        if (!StringUtils.isEmpty(googlePlayAuthorization.purchaseToken) && !googlePlayAuthorization.revoked) {
            LicenseKind licenseKind = googlePlayAuthorization.kind;
            // A subscription that expires exactly at now counts as expired. Any kind other than
            // Lifetime or Subscription is never entitled.
            if ((licenseKind == LicenseKind.Lifetime || (licenseKind == LicenseKind.Subscription && googlePlayAuthorization.expirationMillis > now)) && googlePlayAuthorization.verifyPayload(now)) {
                return true;
            }
        }
        return false;
    }

    public static boolean needsRevalidation(GooglePlayAuthorization googlePlayAuthorization) {
        long now = googlePlayAuthorization.currentTrustedTime();
        // An empty token never needs revalidation. Otherwise the result is true when the payload
        // fails to verify or the revalidate time has arrived. Example: revalidateMillis 1000 and
        // now 1000 gives true.
        return !StringUtils.isEmpty(googlePlayAuthorization.purchaseToken) && (!googlePlayAuthorization.verifyPayload(now) || googlePlayAuthorization.revalidateMillis <= now);
    }

    // The latest of the wall clock, known server times and the anchored monotonic clock.
    public final long currentTrustedTime() {
        // The elapsed time since the anchor is clamped at 0, so a smaller elapsedRealtime reading,
        // for example after a reboot, cannot pull the anchored value below clockAnchorMillis.
        // Example: wall 100, server 150, observed 120, and anchor 90 plus 40 elapsed gives 150.
        return Math.max(System.currentTimeMillis(), Math.max(this.trustedServerMillis, Math.max(this.highestObservedMillis, this.clockAnchorMillis + Math.max(SystemClock.elapsedRealtime() - this.clockAnchorElapsed, 0L))));
    }

    // Checks the signed license payload against the fields of this authorization.
    public final boolean verifyPayload(long now) {
        // The cheap field checks run before the signature check. An empty payload or signature, a
        // different key id, or a grace time not after now fails at once.
        if (!StringUtils.isEmpty(payload) && !StringUtils.isEmpty(signature) && ObjectsUtils.equal(keyId, "mobile-license-2026-01") && graceMillis > now) {
            try {
                LicenseKind licenseKind = kind;
                // The payload is decoded and parsed only after the signature verifies. Any decode
                // or parse exception is swallowed and the method returns false.
                if (LicenseUtils.verifySignature(payload, signature)) {
                    JSONObject jSONObject = new JSONObject(new String(Objects.requireNonNull(Base64.decode(payload, 11)), TextEncoding.charset));
                    // Absent keys give 0 or an empty value from the opt getters, so a missing
                    // field fails its comparison. JSON times are in seconds, hence the multiply by
                    // 1000. The purchase token is compared through its hash.
                    if (jSONObject.optInt("schema_version") == 1
                            && ObjectsUtils.equal(jSONObject.optString("key_id"), keyId)
                            && ObjectsUtils.equal(jSONObject.optString("license_source"), "google_play")
                            && ObjectsUtils.equal(jSONObject.optString("product_id"), productId)
                            && ObjectsUtils.equal(jSONObject.optString("purchase_token_sha256"), LicenseUtils.hashPurchaseToken(purchaseToken))
                            && ObjectsUtils.equal(jSONObject.optString("device_id"), deviceId)
                            && ObjectsUtils.equal(jSONObject.optString("status"), "active")
                            && jSONObject.optLong("revalidate_after") * 1000L == revalidateMillis
                            && jSONObject.optLong("grace_expires_at") * 1000L == graceMillis) {
                        // A lifetime payload on a Lifetime object returns true at once. Otherwise
                        // both sides must say subscription and the expiry must match to the
                        // millisecond. Any mixed pairing, such as a lifetime payload on a
                        // Subscription object, returns false.
                        if (!ObjectsUtils.equal(jSONObject.optString("license_kind"), "lifetime") || licenseKind != LicenseKind.Lifetime) {
                            if (!ObjectsUtils.equal(jSONObject.optString("license_kind"), "subscription") || licenseKind != LicenseKind.Subscription) {
                                return false;
                            }
                            if (jSONObject.optLong("license_expires_at") * 1000L != expirationMillis) {
                                return false;
                            }
                        }
                        return true;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof GooglePlayAuthorization) {
            GooglePlayAuthorization googlePlayAuthorization = (GooglePlayAuthorization) obj;
            // Every field takes part. All strings except keyId call equals on this object's own
            // value, so a null in one of them throws here.
            if (this.deviceId.equals(googlePlayAuthorization.deviceId) && this.purchaseToken.equals(googlePlayAuthorization.purchaseToken) && this.productId.equals(googlePlayAuthorization.productId) && this.basePlanId.equals(googlePlayAuthorization.basePlanId) && this.kind == googlePlayAuthorization.kind && this.billingCycle.equals(googlePlayAuthorization.billingCycle) && this.expirationMillis == googlePlayAuthorization.expirationMillis && this.payload.equals(googlePlayAuthorization.payload) && this.signature.equals(googlePlayAuthorization.signature) && ObjectsUtils.equal(this.keyId, googlePlayAuthorization.keyId) && this.revalidateMillis == googlePlayAuthorization.revalidateMillis && this.graceMillis == googlePlayAuthorization.graceMillis && this.trustedServerMillis == googlePlayAuthorization.trustedServerMillis && this.highestObservedMillis == googlePlayAuthorization.highestObservedMillis && this.revoked == googlePlayAuthorization.revoked && this.clockAnchorMillis == googlePlayAuthorization.clockAnchorMillis && this.clockAnchorElapsed == googlePlayAuthorization.clockAnchorElapsed) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds in the same seventeen fields that equals compares, in declaration order, with
        // multiplier 31, so equal objects get equal hashes.
        int result = DataClassHelpers.hashString(deviceId.hashCode() * 31, 31, purchaseToken);
        result = DataClassHelpers.hashString(result, 31, productId);
        result = DataClassHelpers.hashString(result, 31, basePlanId);
        result = DataClassHelpers.hashString((kind.hashCode() + result) * 31, 31, billingCycle);
        result = DataClassHelpers.hashLong(result, 31, expirationMillis);
        result = DataClassHelpers.hashString(result, 31, payload);
        result = DataClassHelpers.hashString(result, 31, signature);
        result = DataClassHelpers.hashString(result, 31, keyId);
        result = DataClassHelpers.hashLong(result, 31, revalidateMillis);
        result = DataClassHelpers.hashLong(result, 31, graceMillis);
        result = DataClassHelpers.hashLong(result, 31, trustedServerMillis);
        result = DataClassHelpers.hashLong(result, 31, highestObservedMillis);
        result = DataClassHelpers.hashBoolean(result, 31, revoked);
        result = DataClassHelpers.hashLong(result, 31, clockAnchorMillis);
        return Long.hashCode(clockAnchorElapsed) + result;
    }

    @Override
    public final String toString() {
        // Prints every field as name=value in declaration order, in the data-class style.
        StringBuilder builder = new StringBuilder("GooglePlayAuthorization(deviceId=");
        builder.append(deviceId);
        builder.append(", purchaseToken=");
        builder.append(purchaseToken);
        builder.append(", productId=");
        DataClassHelpers.appendAll(builder, productId, ", basePlanId=", basePlanId, ", kind=");
        builder.append(kind);
        builder.append(", billingCycle=");
        builder.append(billingCycle);
        builder.append(", expirationMillis=");
        builder.append(expirationMillis);
        builder.append(", payload=");
        builder.append(payload);
        DataClassHelpers.appendAll(builder, ", signature=", signature, ", keyId=", keyId);
        return builder.append(", revalidateMillis=").append(revalidateMillis).append(", graceMillis=").append(graceMillis)
                .append(", trustedServerMillis=").append(trustedServerMillis).append(", highestObservedMillis=").append(highestObservedMillis)
                .append(", revoked=").append(revoked).append(", clockAnchorMillis=").append(clockAnchorMillis).append(", clockAnchorElapsed=")
                .append(clockAnchorElapsed).append(")").toString();
    }
}
