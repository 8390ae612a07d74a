/*
 * Covers the main screen through MainActivity: loading a photo, the date and GPS text, caption
 * helpers, rotation with preview, camera capture, dictation, a cancelled pick and a menu link
 * copy. Photos come from writeTestJpeg and enter through choosePhoto or a faked camera result.
 * Robolectric shadows play the system's part for permissions, started activities and results.
 * Drawn output is judged by colour: the photo is green and blue, and the caption bar is white.
 */
package com.rentera.mobile

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The main screen's jobs, through MainActivity as the app starts it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnTheTitleAndTheFirstStatusLine() {
        rule.dismissStartDialogs()
        rule.onNodeWithText("Easy Photo Caption Mobile").assertExists()
        rule.onNodeWithText("Choose or take a photo to begin.").assertExists()
    }

    @Test
    fun choosePhotoFillsTheDateFieldAndTheGpsLine() {
        // Granted before loading, so the GPS tags in the test JPEG can be read rather than
        // reported as needing permission.
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.ACCESS_MEDIA_LOCATION)
        rule.dismissStartDialogs()
        rule.choosePhoto(writeTestJpeg(rule.activity))
        // The EXIF original date written by writeTestJpeg fills the date field.
        rule.onNodeWithText("2024:01:31 14:05:09").assertExists()
        rule.onNodeWithText("GPS metadata: Present").assertExists()
    }

    @Test
    fun addCreationAndAddCurrentAppendToTheCaption() {
        rule.dismissStartDialogs()
        rule.choosePhoto(writeTestJpeg(rule.activity))
        // Add Creation appends the photo's date and Add Current appends the present date, one
        // after the other on separate lines.
        rule.onNodeWithText("Add Creation").performScrollTo().performClick()
        rule.onNodeWithText("Add Current").performClick()
        // Only the date part is matched, in the same yyyy:MM:dd form, so the time of day cannot
        // upset the check.
        val today = SimpleDateFormat("yyyy:MM:dd", Locale.US).format(Date())
        rule.onNodeWithText("2024:01:31 14:05:09\n$today", substring = true).assertExists()
    }

    @Test
    fun rotateThenPreviewGivesACaptionedPreviewThatFollowsTheRotation() {
        rule.dismissStartDialogs()
        rule.choosePhoto(writeTestJpeg(rule.activity))
        rule.onNodeWithText("Preview").performScrollTo().performClick()
        // The 400x300 photo must show wider than tall before rotation.
        val before = previewPhotoBounds()
        assertTrue("landscape photo: $before", before.first > before.second)
        rule.onNodeWithText("Rotate").performScrollTo().performClick()
        rule.onNodeWithText("Preview").performScrollTo().performClick()
        val after = previewPhotoBounds()
        // After one Rotate the photo part of the preview is taller than wide, so the preview
        // follows the rotation.
        assertTrue("rotated to portrait: $after", after.first < after.second)
    }

    @Test
    fun takePhotoCapturesIntoTheAppsFileThenLoadsIt() {
        // CAMERA is granted so that Take Photo starts the capture instead of asking for the
        // permission.
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.CAMERA)
        rule.dismissStartDialogs()
        rule.onNodeWithText("Take Photo").performClick()
        // Peeking leaves the intent queued, so answerStartedActivity can still take and answer it.
        val capture = shadowOf(rule.activity).peekNextStartedActivityForResult().intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        @Suppress("DEPRECATION")
        val target = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Writes a JPEG into the uri the app supplied, as a camera would. The result then comes
        // with no data, so the app must load from its own file.
        rule.activity.contentResolver.openOutputStream(target)!!.use { it.write(writeTestJpeg(rule.activity).readBytes()) }
        rule.answerStartedActivity(Activity.RESULT_OK, null)
        rule.onNodeWithText("2024:01:31 14:05:09").assertExists()
        rule.onNodeWithContentDescription("Loaded photo").assertExists()
    }

    @Test
    fun dictationWithoutARecognizerSaysSo() {
        rule.dismissStartDialogs()
        rule.onNodeWithContentDescription("Dictate caption").performClick()
        // No speech recognizer is available under Robolectric, so the app shows the unavailable
        // message.
        rule.onNodeWithText("Speech recognition is not available on this device.").assertExists()
    }

    @Test
    fun aCancelledPhotoPickChangesNothing() {
        rule.dismissStartDialogs()
        rule.onNodeWithText("Choose Photo").performClick()
        // RESULT_CANCELED with no data must leave the start status and no photo.
        rule.answerStartedActivity(Activity.RESULT_CANCELED, null)
        rule.onNodeWithText("Choose or take a photo to begin.").assertExists()
        rule.onNodeWithContentDescription("Loaded photo").assertDoesNotExist()
    }

    @Test
    fun windowsDesktopVersionCopyPutsTheLinkOnTheClipboard() {
        rule.dismissStartDialogs()
        rule.openMenuEntry("Windows Desktop Version")
        rule.onNodeWithText("Copy").performClick()
        val clipboard = rule.activity.getSystemService(ClipboardManager::class.java)
        // The clipboard's first item must be exactly the site link.
        assertEquals("https://app-site.example/", clipboard!!.primaryClip?.getItemAt(0)?.text)
    }

    /** Width and height of the green and blue (photo) pixels in the shown preview; the caption bar is white. */
    private fun previewPhotoBounds(): Pair<Int, Int> {
        val shown: Bitmap = rule.drawNode(rule.onNodeWithContentDescription("Captioned preview").performScrollTo())
        // Starts from an empty box, with left past the right edge and right at -1, and widens it
        // for each matching pixel.
        var left = shown.width; var right = -1; var top = shown.height; var bottom = -1
        for (y in 0 until shown.height) for (x in 0 until shown.width) {
            val pixel = shown.getPixel(x, y)
            // Photo pixels have low red and strong green or blue; white has high red, so the
            // caption bar never matches.
            if (Color.red(pixel) < 80 && (Color.green(pixel) > 150 || Color.blue(pixel) > 150)) {
                left = minOf(left, x); right = maxOf(right, x); top = minOf(top, y); bottom = maxOf(bottom, y)
            }
        }
        // These are differences of extreme coordinates, so columns 10 to 109 give 99, one less
        // than the pixel count. That is enough for comparing width with height.
        return (right - left) to (bottom - top)
    }
}
