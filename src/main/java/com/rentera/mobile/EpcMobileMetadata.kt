/*
 * Fixed identifiers for embedded metadata: namespace, schema version, source app, platform,
 * version and the XMP APP1 segment header.
 */
package com.rentera.mobile

object EpcMobileMetadata {
    const val namespace: String = "http://ns.sample-vendor.example/"
    const val schemaVersion: String = "1"
    const val sourceApp: String = "Easy Photo Caption Mobile"
    const val sourcePlatform: String = "Android"
    const val xmpApp1Header: String = "http://ns.adobe.com/xap/1.0/\u0000"

    val appVersion: String
        get() = "0.3.0"
}
