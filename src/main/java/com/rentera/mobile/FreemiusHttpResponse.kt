/*
 * Wraps a raw license-server HTTP reply and turns it into an error message a user can read.
 * isSuccess accepts any 2xx status. errorMessage maps known error codes to fixed text, and
 * otherwise searches the JSON body for a message.
 */
package com.rentera.mobile

import org.json.JSONObject

internal data class FreemiusHttpResponse(val statusCode: Int, val body: String) {
    val isSuccess: Boolean get() = statusCode in 200..299

    fun errorMessage(): String {
        // A body that is not valid JSON yields an empty code, so none of the known-code branches
        // below match.
        val code = try {
            JSONObject(body).optString("code")
        } catch (_: Exception) {
            ""
        }
        if (code == "license_error") {
            // The body reaches this line only after parsing above succeeded, so parsing it again
            // here does not throw.
            return deepOptString(JSONObject(body), "message")
                ?.takeIf { it.isNotBlank() }
                ?: "Freemius could not authorize this license. Check the license and its activation settings, then try again."
        }
        if (code == "license_activated") return "This license is already activated on another saved install record."
        if (code == "invalid_license_key") return "This license key is invalid. Check the key and try again."
        if (code == "license_utilized") return "This license is already active on the maximum number of devices."
        if (code == "license_expired") return "This license has expired. Renew the license, then try again."
        return try {
            val root = JSONObject(body)
            // Fields are tried in the order message, error, error_description, then
            // developer_message, and blank values are skipped.
            deepOptString(root, "message")
                ?.ifBlank { null }
                ?: deepOptString(root, "error")?.ifBlank { null }
                ?: deepOptString(root, "error_description")?.ifBlank { null }
                ?: deepOptString(root, "developer_message")
        } catch (_: Exception) {
            // A body that is not JSON is shown raw, trimmed and cut to 240 characters.
            body.trim().take(240)
        }.ifBlank {
            if (statusCode >= 500) {
                "The license server is temporarily unavailable. Please try again later."
            } else {
                "Freemius returned HTTP status $statusCode."
            }
        }
    }
}
