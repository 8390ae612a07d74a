/*
 * Pairs an authorization with a message as a value: equals and hashCode use both fields, and
 * toString prints them.
 */
package unnamed;

public final class GooglePlayAuthorizationResult {
    public final GooglePlayAuthorization authorization;
    public final String message;

    public GooglePlayAuthorizationResult(GooglePlayAuthorization authorization, String message) {
        this.authorization = authorization;
        this.message = message;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GooglePlayAuthorizationResult)) {
            return false;
        }
        GooglePlayAuthorizationResult other = (GooglePlayAuthorizationResult) obj;
        // Both fields are compared with equals, so neither may be null when equals or hashCode
        // runs.
        return this.authorization.equals(other.authorization) && this.message.equals(other.message);
    }

    @Override
    public final int hashCode() {
        // Combines 31 times the authorization hash with the message hash, matching the fields that
        // equals compares.
        return this.message.hashCode() + (this.authorization.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "GooglePlayAuthorizationResult(authorization=" + this.authorization + ", message=" + this.message + ')';
    }
}
