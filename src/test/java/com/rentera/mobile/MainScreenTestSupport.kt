/*
 * Shared helpers for the MainActivity Compose tests: a known test photo, closing start-up dialogs,
 * answering started activities, capturing drawn nodes and opening menu entries. Most are
 * extensions on MainScreenRule and act on the rule's running activity, so they apply only once
 * that activity has started.
 */
package com.rentera.mobile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.exifinterface.media.ExifInterface
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The star projection accepts any compose rule for MainActivity, whatever kind of activity rule it
 * wraps.
 */
internal typealias MainScreenRule = AndroidComposeTestRule<*, MainActivity>

/** A JPEG in the app's cache: left half green, right half blue, with an EXIF date and, if asked, GPS tags. */
internal fun writeTestJpeg(activity: Activity, width: Int = 400, height: Int = 300, gps: Boolean = true): File {
    val photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    // Fills green, clips to the right half, then fills blue; at width 400 the colours meet at
    // column 200.
    Canvas(photo).apply { drawColor(Color.GREEN); clipRect(width / 2, 0, width, height); drawColor(Color.BLUE) }
    // Always the same file name, so each call overwrites the previous photo.
    val file = File(activity.cacheDir, "photo.jpg")
    file.outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 95, it) }
    // The EXIF tags are added after compression; saveAttributes rewrites the finished JPEG in
    // place.
    ExifInterface(file).apply {
        setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2024:01:31 14:05:09")
        if (gps) setLatLong(48.858370, 2.294481)
        saveAttributes()
    }
    return file
}

/** Closes whichever start-up dialogs are showing (GPS Metadata Access, GPS and Location Setup). */
internal fun MainScreenRule.dismissStartDialogs() {
    // Two passes, because one start-up dialog can follow another. Each pass clicks the first Not
    // Now it finds, and a pass that finds none does nothing.
    repeat(2) {
        val notNow = onAllNodesWithText("Not Now")
        if (notNow.fetchSemanticsNodes().isNotEmpty()) notNow[0].performClick()
    }
}

/** Answers the activity's last started activity (picker, camera...) with a result. */
internal fun MainScreenRule.answerStartedActivity(resultCode: Int, data: Intent?) {
    val shadow = shadowOf(activity)
    // Taking the next started activity removes it from the queue, so each request is answered
    // once.
    val request = shadow.nextStartedActivityForResult.intent
    // The result is delivered on the UI thread, and waitForIdle lets Compose settle before the
    // caller asserts.
    runOnUiThread { shadow.receiveResult(request, resultCode, data) }
    waitForIdle()
}

/** Choose Photo, answered by the photo picker with the given file. */
internal fun MainScreenRule.choosePhoto(file: File) {
    onNodeWithText("Choose Photo").performClick()
    answerStartedActivity(Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
}

/**
 * What the node shows, drawn from the window's views (Compose's captureToImage waits for a frame
 * that Robolectric never signals).
 */
internal fun MainScreenRule.drawNode(node: SemanticsNodeInteraction): Bitmap {
    val bounds = node.fetchSemanticsNode().boundsInWindow
    // Draws the whole decor view into a window-sized bitmap, then crops it to the node's bounds,
    // truncated to whole pixels.
    val window = Bitmap.createBitmap(activity.window.decorView.width, activity.window.decorView.height, Bitmap.Config.ARGB_8888)
    runOnUiThread { activity.window.decorView.draw(Canvas(window)) }
    return Bitmap.createBitmap(window, bounds.left.toInt(), bounds.top.toInt(), bounds.width.toInt(), bounds.height.toInt())
}

/** Opens the ⋮ menu and picks an entry. */
internal fun MainScreenRule.openMenuEntry(label: String) {
    onNodeWithText("⋮").performClick()
    // The entry is scrolled into view first, in case the menu is taller than the screen.
    onNodeWithText(label).performScrollTo().performClick()
}
