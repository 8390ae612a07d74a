/*
 * Holds the metadata fields for one captioned photo, with defaults for a record nothing has filled
 * in yet. `withSaveDetails` returns a copy that takes the schema, app and platform values from
 * `EpcMobileMetadata` plus the device, caption, size, date and GPS values passed in. It leaves
 * every other field as it was, such as `epcVersion`, `captionState`, `subjects` or
 * `identifications`. `hasRenderedCaption` then judges from these fields whether a caption bar is
 * present.
 */
package com.rentera.mobile

/**
 * Most text fields default to empty, while `number`, the colours and `fontDirection` default to
 * "0", `position` to "Bottom" and `font` to "Sans". `photoLocationGps` is the one nullable field.
 */
internal data class EpcXmpMetadata(
    val epcVersion: String = "",
    val metadataSchemaVersion: String = "",
    val sourceApp: String = "",
    val sourcePlatform: String = "",
    val sourceAppVersion: String = "",
    val sourceDevice: String = "",
    val sourceOsVersion: String = "",
    val number: String = "0",
    val position: String = "Bottom",
    val font: String = "Sans",
    val fontSize: Int = 0,
    val fontColor: String = "0",
    val backgroundColor: String = "0",
    val fontDirection: String = "0",
    val captionState: String = "",
    val caption: String = "",
    val captionWidth: Int = 0,
    val captionHeight: Int = 0,
    val imageWidth: Int = 0,
    val imageHeight: Int = 0,
    val metadataCreated: String = "",
    val metadataLastUpdated: String = "",
    val creationDate: String = "",
    val photoLocationGps: String? = null,
    val photoLocationPlusCode: String = "",
    val photoLocationCommonName: String = "",
    val subjects: String = "",
    val places: String = "",
    val event: String = "",
    val approximateDate: String = "",
    val dateCertainty: String = "",
    val captionSource: String = "",
    val captionConfidence: String = "",
    val identifications: String = "",
    val identificationNotes: String = "",
) {
    /**
     * A copy carrying this save's details: the app's fixed values, device, OS, caption, the caption
     * bar's width (the photo width) and height, the saved size, and the dates.
     */
    fun withSaveDetails(
        sourceDevice: String,
        sourceOsVersion: String,
        caption: String,
        captionWidth: Int,
        captionHeight: Int,
        imageWidth: Int,
        imageHeight: Int,
        metadataCreated: String,
        metadataLastUpdated: String,
        creationDate: String,
        photoLocationGps: String?
    ): EpcXmpMetadata = copy(
        metadataSchemaVersion = EpcMobileMetadata.schemaVersion,
        sourceApp = EpcMobileMetadata.sourceApp,
        sourcePlatform = EpcMobileMetadata.sourcePlatform,
        sourceAppVersion = EpcMobileMetadata.appVersion,
        sourceDevice = sourceDevice,
        sourceOsVersion = sourceOsVersion,
        caption = caption,
        captionWidth = captionWidth,
        captionHeight = captionHeight,
        imageWidth = imageWidth,
        imageHeight = imageHeight,
        metadataCreated = metadataCreated,
        metadataLastUpdated = metadataLastUpdated,
        creationDate = creationDate,
        photoLocationGps = photoLocationGps
    )

    /**
     * True when `captionState` equals "rendered_caption" in any letter case, or otherwise when the
     * caption is not blank and both caption sizes are positive. For example, a blank state with
     * caption "Beach", width 1200 and height 0 gives false, and "RENDERED_CAPTION" with an empty
     * caption gives true.
     */
    val hasRenderedCaption: Boolean
        get() = captionState.equals("rendered_caption", ignoreCase = true) || (
            caption.isNotBlank() &&
                captionWidth > 0 &&
                captionHeight > 0
            )
}
