/*
 * Turns a saved folder URI into a short label. Android external-storage tree URIs are split into
 * volume and path; any other URI is only percent-decoded.
 */
package com.rentera.mobile

import android.net.Uri

/**
 * Readable form of a storage-access folder: a tree on the primary volume reads as
 * "Internal storage/Pictures/Trip", one on another volume as "SD card 1234-5678/DCIM"; any
 * other URI is shown decoded.
 */
fun describeAndroidTreeUri(uri: String): String {
    val parsed = Uri.parse(uri)
    val segments = parsed.pathSegments
    if (parsed.authority == "com.android.externalstorage.documents" && segments.size >= 2 && segments[0] == "tree") {
        // The decoded tree id is "volume:path", e.g. "primary:Pictures/Trip".
        val volume = segments[1].substringBefore(':')
        // With no ':' the path is empty, so a tree id of primary alone reads as Internal storage.
        val path = segments[1].substringAfter(':', "")
        val label = if (volume == "primary") "Internal storage" else "SD card $volume"
        return if (path.isBlank()) label else "$label/$path"
    }
    return Uri.decode(uri)
}
