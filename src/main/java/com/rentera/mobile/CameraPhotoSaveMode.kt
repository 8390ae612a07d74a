/*
 * Selects which versions of a camera photo are saved, from the final photo alone up to three
 * copies.
 */
package com.rentera.mobile

enum class CameraPhotoSaveMode {
    FinalOnly,
    OriginalAndFinal,
    OriginalCaptionedAndFinal
}
