/*
 * Wraps a license server reply as its status code and raw body, and turns it into a user-facing
 * message. getMessage first maps known JSON code values to fixed texts, then tries several message
 * keys. When the text is not JSON it falls back to a cut body, and finally to a status-based
 * sentence. isSuccessful accepts only the 2xx range.
 */
package unnamed;

import org.json.JSONObject;

public final class FreemiusHttpResponse {
    public final int statusCode;
    public final String body;

    public FreemiusHttpResponse(String body, int statusCode) {
        this.statusCode = statusCode;
        this.body = body;
    }

    /**
     * Every branch yields a String; a code outside the five listed ones leaves the switch and goes
     * on to the key search.
     */
    public final String getMessage() {
        String message;
        try {
            JSONObject json = new JSONObject(this.body);
            String code = json.optString("code");
            if (code != null) {
                switch (code) {
                    case "invalid_license_key":
                        return "This license key is invalid. Check the key and try again.";
                    case "license_error":
                        message = JsonUtils.findJsonString(json, "message");
                        // Only license_error reads the server's own message here, falling back to
                        // a fixed text when ea1.B is true for it.
                        if (ea1.B(message)) {
                            message = "Freemius could not authorize this license. Check the license and its activation settings, then try again.";
                        }
                        return message;
                    case "license_expired":
                        return "This license has expired. Renew the license, then try again.";
                    case "license_activated":
                        return "This license is already activated on another saved install record.";
                    case "license_utilized":
                        return "This license is already active on the maximum number of devices.";
                    default:
                        break;
                }
            }
            // Keys are tried in the order message, error, error_description, developer_message,
            // each only while ea1.B is still true for the last result.
            message = JsonUtils.findJsonString(json, "message");
            if (ea1.B(message)) {
                message = JsonUtils.findJsonString(json, "error");
            }
            if (ea1.B(message)) {
                message = JsonUtils.findJsonString(json, "error_description");
            }
            if (ea1.B(message)) {
                message = JsonUtils.findJsonString(json, "developer_message");
            }
        } catch (Exception e) {
            // Not a JSON body: use the trimmed text, cut to at most 240 characters.
            String trimmed = ea1.F(this.body).toString();
            int length = trimmed.length();
            // A 300-character body keeps its first 240 characters; shorter text is kept whole.
            if (240 <= length) {
                length = 240;
            }
            message = trimmed.substring(0, length);
        }
        // Status 500 and above gives the temporary-outage text; any other status, e.g. 404, gives
        // the sentence ending in 404.
        if (ea1.B(message)) {
            int i = this.statusCode;
            message = i >= 500 ? "The license server is temporarily unavailable. Please try again later." : "Freemius returned HTTP status " + i + '.';
        }
        return message;
    }

    public final boolean isSuccessful() {
        int i = this.statusCode;
        // 200 through 299 pass; 199 and 300 do not.
        return 200 <= i && i < 300;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FreemiusHttpResponse)) {
            return false;
        }
        FreemiusHttpResponse other = (FreemiusHttpResponse) obj;
        return this.statusCode == other.statusCode && this.body.equals(other.body);
    }

    @Override
    public final int hashCode() {
        return this.body.hashCode() + (Integer.hashCode(this.statusCode) * 31);
    }

    @Override
    public final String toString() {
        return "FreemiusHttpResponse(statusCode=" + this.statusCode + ", body=" + this.body + ')';
    }
}
