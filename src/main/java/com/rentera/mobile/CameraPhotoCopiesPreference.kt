/*
 * Records which copies of a camera photo to save and the folder to save them in. It also turns
 * both settings into human-readable text for display.
 */
package com.rentera.mobile

data class CameraPhotoCopiesPreference(
    val mode: CameraPhotoSaveMode = CameraPhotoSaveMode.OriginalAndFinal,
    val folderUri: String? = null
) {
    fun displayDescription(): String = when (mode) {
        CameraPhotoSaveMode.FinalOnly -> "Final captioned photo only"
        CameraPhotoSaveMode.OriginalAndFinal -> "Original + final captioned photo"
        CameraPhotoSaveMode.OriginalCaptionedAndFinal -> "Original + captioned without annotations + final annotated photo"
    }

    /**
     * A null or blank folderUri falls back to the default camera-roll text; any other value is
     * formatted by describeAndroidTreeUri.
     */
    fun folderDescription(): String = folderUri
        ?.takeIf { it.isNotBlank() }
        ?.let(::describeAndroidTreeUri)
        ?: "Camera roll: /storage/emulated/0/DCIM/Camera"
}
