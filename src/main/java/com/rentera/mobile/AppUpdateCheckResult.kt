/*
 * Outcome of an update check; downloadUrl stays null unless the caller supplies one.
 */
package com.rentera.mobile

data class AppUpdateCheckResult(
    val updateAvailable: Boolean,
    val title: String,
    val message: String,
    val downloadUrl: String? = null,
)
