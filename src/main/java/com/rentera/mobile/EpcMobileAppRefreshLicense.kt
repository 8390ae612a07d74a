/*
 * Binds an activity and a license snapshot to refreshSignedLicenseAuthorization and returns
 * whatever that call returns.
 */
package com.rentera.mobile

import androidx.activity.ComponentActivity

internal class EpcMobileAppRefreshLicense(private val activity: ComponentActivity, private val snapshot: MobileLicenseInfo) {
    suspend operator fun invoke() = refreshSignedLicenseAuthorization(activity, snapshot)
}
