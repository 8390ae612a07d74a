/*
 * Pairs the two names that identify an EXIF tag: fieldName and name.
 */
package com.rentera.mobile

data class ExifTagRef(
    val fieldName: String,
    val name: String
)
