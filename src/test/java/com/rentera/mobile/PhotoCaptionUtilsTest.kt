/*
 * Checks the PhotoCaptionUtils image and storage helpers against real pixels and bytes. It covers
 * the caption bar appended under a photo, the XMP packet written into a JPEG and read back field
 * by field, and the captioned JPEG writer with its copied EXIF and GPS. It also covers licence
 * storage in shared preferences, including the one-time move of legacy keys. jpegFile writes test
 * JPEGs into the cache directory, and results are read straight from the files' bytes, so each
 * test sees what a later reader of the file would.
 */
package com.rentera.mobile

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import unnamed.PhotoCaptionUtils
import java.io.File

/**
 * NATIVE graphics makes Robolectric really draw and encode bitmaps; without it, getPixel and the
 * JPEG bytes inspected here would not reflect what the code drew.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoCaptionUtilsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun jpegFile(name: String, width: Int = 40, height: Int = 30): File {
        val file = File(context.cacheDir, name)
        // The bitmap is never drawn on, so the file is a plain single-colour JPEG; an existing
        // file of the same name is overwritten.
        file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    @Test
    fun captionBarKeepsWidthAndAddsABarEvenForABlankCaption() {
        val photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        val captioned = PhotoCaptionUtils.appendCaptionBar(photo, "Beach at noon")
        val blank = PhotoCaptionUtils.appendCaptionBar(photo, "   ")
        assertEquals(400, captioned.width)
        // 8 px padding above and below one line of 20 px text.
        assertTrue(captioned.height > 300 + 16 + 10)
        // A blank caption still gets a full one-line bar, the same height as a real caption.
        assertEquals(captioned.height, blank.height)
        // -1 is opaque white as an ARGB int, so the bottom of the blank bar is filled white.
        assertEquals(-1, blank.getPixel(200, blank.height - 2))
    }

    @Test
    fun xmpPacketRoundTripsEveryFieldAndASecondSaveReplacesIt() {
        // Mixes non-ASCII text with the XML-special characters &, < and > and both kinds of quote,
        // so the round trip checks escaping and UTF-8 encoding together.
        val caption = "Café ☕ 日本 & <b> \"quoted\" 'single'"
        // Expected text per XMP field name, matching the metadata below; numeric properties such
        // as fontSize 33 come back as the string "33".
        val fields = linkedMapOf(
            "Version" to "3", "Metadata_Schema_Version" to "1", "Source_App" to "App", "Source_Platform" to "Android",
            "Source_App_Version" to "0.3.0", "Source_Device" to "Maker Model", "Source_OS_Version" to "Android 15",
            "Number" to "7", "Position" to "Top", "Font" to "Serif", "FontSize" to "33", "FontColor" to "1",
            "BackgroundColor" to "2", "CaptionWidth" to "400", "CaptionHeight" to "60", "FontDirection" to "3",
            "Caption" to caption, "Caption_State" to "rendered_caption", "EPC_Metadata_Created" to "2024-01-01T00:00:00Z",
            "EPC_Metadata_Last_Updated" to "2024-02-02T00:00:00Z", "Creation_Date" to "2024:01:31 14:05:09",
            "Photo_Location_GPS" to "12.345678, -98.765432", "Photo_Location_Plus_Code" to "849VCWC8+R9",
            "Photo_Location_Common_Name" to "Pier", "Subjects" to "Ann", "Places" to "Harbour", "Event" to "Trip",
            "Approximate_Date" to "1990s", "Date_Certainty" to "low", "Caption_Source" to "user",
            "Caption_Confidence" to "high", "Identifications" to "Ann left", "Identification_Notes" to "from album"
        )
        val metadata = EpcXmpMetadata(
            epcVersion = "3", metadataSchemaVersion = "1", sourceApp = "App", sourcePlatform = "Android",
            sourceAppVersion = "0.3.0", sourceDevice = "Maker Model", sourceOsVersion = "Android 15", number = "7",
            position = "Top", font = "Serif", fontSize = 33, fontColor = "1", backgroundColor = "2",
            fontDirection = "3", captionState = "rendered_caption", caption = caption, captionWidth = 400,
            captionHeight = 60, metadataCreated = "2024-01-01T00:00:00Z", metadataLastUpdated = "2024-02-02T00:00:00Z",
            creationDate = "2024:01:31 14:05:09", photoLocationGps = "12.345678, -98.765432",
            photoLocationPlusCode = "849VCWC8+R9", photoLocationCommonName = "Pier", subjects = "Ann",
            places = "Harbour", event = "Trip", approximateDate = "1990s", dateCertainty = "low",
            captionSource = "user", captionConfidence = "high", identifications = "Ann left",
            identificationNotes = "from album"
        )
        val file = jpegFile("xmp.jpg")
        val uri = Uri.fromFile(file)
        PhotoCaptionUtils.embedXmpMetadata(context, uri, metadata)
        val xmp = PhotoCaptionUtils.extractXmpPacket(file.readBytes())
        // The field name is the assertion message, so a failure names the field that did not
        // survive.
        fields.forEach { (field, value) -> assertEquals(field, value, PhotoCaptionUtils.readXmpField(xmp, field)) }

        PhotoCaptionUtils.embedXmpMetadata(context, uri, metadata.copy(caption = "Second"))
        val bytes = file.readBytes()
        // ISO-8859-1 maps each byte to one char, so the escaped APP1 header can be counted as text
        // in the binary file; exactly one match means the second save replaced the first packet
        // instead of adding another.
        val headers = Regex.escape(EpcMobileMetadata.xmpApp1Header).toRegex().findAll(String(bytes, Charsets.ISO_8859_1)).count()
        assertEquals(1, headers)
        assertEquals("Second", PhotoCaptionUtils.readXmpField(PhotoCaptionUtils.extractXmpPacket(bytes), "Caption"))
        // Decoding still succeeds, so the rewrite kept the JPEG structure intact.
        assertTrue(android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size) != null)

        val text = File(context.cacheDir, "note.txt").apply { writeText("not a jpeg") }
        PhotoCaptionUtils.embedXmpMetadata(context, Uri.fromFile(text), metadata)
        // A file that is not a JPEG is left byte for byte as it was, and no exception escapes the
        // call.
        assertArrayEquals("not a jpeg".toByteArray(), text.readBytes())
    }

    /**
     * Robolectric stubs Os.dup, so ExifInterface(FileDescriptor) cannot open the target here and
     * the EXIF copy itself is not observable; the tag list it copies and the XMP that follows are.
     */
    @Test
    fun captionedJpegCarriesXmpWithSourceGpsAndCopiesOnlyNonLayoutTags() {
        // preservedExifTags is lazy, and .value forces the list. Camera, GPS and capture-time tags
        // are kept. Orientation and size tags, which would describe the source's pixels rather
        // than the captioned bitmap's, are left out.
        val tags = PhotoCaptionUtils.preservedExifTags.value.map { it.name }
        assertTrue(tags.containsAll(listOf(ExifInterface.TAG_MAKE, ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_DATETIME_ORIGINAL)))
        assertTrue(tags.none { it in listOf(ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_IMAGE_WIDTH, ExifInterface.TAG_PIXEL_X_DIMENSION) })

        val source = jpegFile("source.jpg")
        // Written through a file path, which Robolectric can open, to give the source the GPS
        // position that must reach the XMP.
        ExifInterface(source.absolutePath).apply {
            setLatLong(12.5, -98.25)
            saveAttributes()
        }
        val target = File(context.cacheDir, "target.jpg").apply { createNewFile() }
        val captioned = Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888)
        // Traced: the caption " Hi " is trimmed to "Hi". CaptionHeight is the bitmap's 50 rows
        // minus the 40 passed for the photo, giving 10. The source's latitude and longitude come
        // back with six decimals.
        assertTrue(
            PhotoCaptionUtils.writeCaptionedJpeg(
                context, Uri.fromFile(target), captioned, Uri.fromFile(source), "2024:01:31 14:05:09", " Hi ", 30, 40, null
            )
        )
        val xmp = PhotoCaptionUtils.extractXmpPacket(target.readBytes())
        assertEquals("Hi", PhotoCaptionUtils.readXmpField(xmp, "Caption"))
        assertEquals("10", PhotoCaptionUtils.readXmpField(xmp, "CaptionHeight"))
        assertEquals("2024:01:31 14:05:09", PhotoCaptionUtils.readXmpField(xmp, "Creation_Date"))
        assertEquals("12.500000, -98.250000", PhotoCaptionUtils.readXmpField(xmp, "Photo_Location_GPS"))
        assertEquals(EpcMobileMetadata.sourceApp, PhotoCaptionUtils.readXmpField(xmp, "Source_App"))
    }

    @Test
    fun storedLicenseLoadsBackAndLegacyKeysMoveOnceThenAreCleared() {
        val license = MobileLicenseInfo(
            kind = MobileLicenseKind.Temporary, uid = "0123456789abcdef0123456789abcdef", licenseKey = "sk_key",
            installId = "42", planName = "Pro", billingCycle = "annual", expirationText = "2030-01-01",
            expirationUnixMillis = 1_893_456_000_000, isCancelled = false, lastValidatedUnixMillis = 5,
            authorizationPayload = "payload", authorizationSignature = "signature", authorizationKeyId = "key",
            authorizationRevalidateUnixMillis = 6, authorizationGraceUnixMillis = 7, trustedServerTimeUnixMillis = 8,
            highestObservedTimeUnixMillis = 9
        )
        PhotoCaptionUtils.storeLicense(context, license)
        val loaded = PhotoCaptionUtils.loadLicenseState(context)
        // The highest observed time and the two clock anchors are taken from the other side before
        // comparing, so load may set them itself; every other field must match exactly.
        assertEquals(
            license.copy(highestObservedTimeUnixMillis = loaded.highestObservedTimeUnixMillis),
            loaded.copy(clockAnchorUnixMillis = license.clockAnchorUnixMillis, clockAnchorElapsedMillis = license.clockAnchorElapsedMillis)
        )

        PhotoCaptionUtils.resetLicense(context)
        // commit() writes synchronously; clearing the licence file leaves only the legacy keys
        // below to load from.
        context.getSharedPreferences("easy_photo_caption_mobile_license", 0).edit().clear().commit()
        val general = context.getSharedPreferences("easy_photo_caption_mobile_preferences", 0)
        general.edit().putString("freemius_license_key", "legacy").putString("freemius_install_id", "7")
            .putString("freemius_license_kind", "lifetime").commit()
        // Loading moves the legacy key into licence storage and removes every legacy key from the
        // general file.
        assertEquals("legacy", PhotoCaptionUtils.loadLicenseState(context).licenseKey)
        assertTrue(general.all.isEmpty())
        // A later stray legacy copy never overwrites the moved licence, but is still cleared.
        general.edit().putString("freemius_license_key", "stale").commit()
        val again = PhotoCaptionUtils.loadLicenseState(context)
        assertEquals("legacy", again.licenseKey)
        // The kind moved by the first load, "lifetime", is still Lifetime after the second.
        assertEquals(MobileLicenseKind.Lifetime, again.kind)
        assertTrue(general.all.isEmpty())
    }
}
