/*
 * Activates a license key off the main thread and writes the outcome into Compose state holders.
 * invoke runs activateFreemiusLicense on Dispatchers.IO. It then clears the in-progress flag and
 * shows the result message in both the dialog and the status text. The license info and key input
 * change only when the returned info is currently valid.
 */
package com.rentera.mobile

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class EpcMobileAppLicenseActivation(
    private val activity: ComponentActivity,
    private val key: String,
    private val licenseActivationInProgressDelegate: MutableState<Boolean>,
    private val licenseDialogMessageDelegate: MutableState<String>,
    private val statusTextDelegate: MutableState<String>,
    private val licenseInfoDelegate: MutableState<MobileLicenseInfo>,
    private val licenseKeyInputDelegate: MutableState<String>
) {
    suspend operator fun invoke() {
        // withContext returns to the caller's dispatcher, so the state writes below happen there.
        val result = withContext(Dispatchers.IO) { activateFreemiusLicense(activity, key) }
        licenseActivationInProgressDelegate.value = false
        licenseDialogMessageDelegate.value = result.message
        statusTextDelegate.value = result.message
        // An invalid result leaves the previously stored license info and key input unchanged.
        if (result.info.isCurrentlyValid()) {
            licenseInfoDelegate.value = result.info
            licenseKeyInputDelegate.value = result.info.licenseKey
        }
    }
}
