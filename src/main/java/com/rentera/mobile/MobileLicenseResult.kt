/*
 * Pairs a message with license info, which defaults to an empty None-kind record.
 */
package com.rentera.mobile

internal data class MobileLicenseResult(
    val info: MobileLicenseInfo = MobileLicenseInfo(),
    val message: String
)
