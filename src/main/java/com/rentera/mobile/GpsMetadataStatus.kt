/*
 * Possible results of checking a photo for GPS metadata, each paired with a status label and the
 * colour used to show it.
 */
package com.rentera.mobile

import androidx.compose.ui.graphics.Color

enum class GpsMetadataStatus(val label: String, val color: Color) {
    NotChecked("GPS metadata: \u2014", Color.Gray),
    Present("GPS metadata: Present", Color(0xFF1B7F2A)),
    NotPresent("GPS metadata: Not present", Color.Red),
    MissingPermission("GPS metadata: Missing permission to read", Color.Black);
}
