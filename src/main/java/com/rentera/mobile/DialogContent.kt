/*
 * Text for a dialog, with an optional URL to open and optional text to copy.
 */
package com.rentera.mobile

internal data class DialogContent(
    val title: String,
    val message: String,
    val openUrl: String? = null,
    val copyText: String? = null
)
