package com.rentera.mobile

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun deactivateLicenseAndUpdateState(
    activity: ComponentActivity,
    licenseInfo: MutableState<MobileLicenseInfo>,
    licenseDeactivationInProgress: MutableState<Boolean>,
    licenseDialogMessage: MutableState<String>,
    status: MutableState<String>,
    licenseKey: MutableState<String>
) {
    // The deactivation call runs on the IO dispatcher; the state writes after it run back on the
    // caller's context.
    val result = withContext(Dispatchers.IO) {
        deactivateFreemiusLicense(activity, licenseInfo.value)
    }
    licenseDeactivationInProgress.value = false
    licenseDialogMessage.value = result.message
    status.value = result.message

    // Local license state and the entered key are cleared only when the result shows no license or
    // a blank key; otherwise they are kept as they were, though the message is still shown.
    if (result.info.kind == MobileLicenseKind.None || result.info.licenseKey.isBlank()) {
        licenseInfo.value = result.info
        licenseKey.value = ""
    }
}

private suspend fun checkForUpdateAndUpdateState(
    activity: ComponentActivity,
    updateCheckInProgress: MutableState<Boolean>,
    updateCheckResult: MutableState<AppUpdateCheckResult?>,
    status: MutableState<String>
) {
    val result = checkForMobileAppUpdate(activity)
    // The in-progress flag is cleared before the result is published.
    updateCheckInProgress.value = false
    updateCheckResult.value = result
    status.value = if (result.updateAvailable) {
        "An Easy Photo Caption Mobile update is available."
    } else {
        result.message
    }
}
