/*
 * Drives the annotation editor end to end through MainActivity under Robolectric with native
 * graphics, so that drawn pixels can be read back. Each test loads the two-colour JPEG with
 * loadPhoto and opens the editor with openEditor. It then gestures on the node tagged
 * annotationCanvas and reads the result back through drawNode. Order matters: start dialogs must
 * be closed before Choose Photo, and Annotate shows a warning dialog until its box has been
 * ticked. Red pixels show annotation ink, since the photo itself is only green and blue.
 */
package com.rentera.mobile

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The annotation editor as reached from the main screen: a photo (left half green, right half
 * blue, so any red on it is an annotation) is loaded through Choose Photo, then edited.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AnnotationEditorTest {
    /**
     * Launches MainActivity for each test; every helper below acts on its Compose tree.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The start dialogs are closed first because they would otherwise cover Choose Photo.
     */
    private fun loadPhoto() {
        rule.dismissStartDialogs()
        rule.choosePhoto(writeTestJpeg(rule.activity))
    }

    /** Opens the editor through the warning dialog, optionally ticking "Do not show this warning again". */
    private fun openEditor(checkBox: Boolean = false) {
        // Annotate may lie below the visible part of the scrolling main screen, so it is scrolled
        // into view first. The Annotate Photo check proves the warning dialog is in the way before
        // Continue is pressed.
        rule.onNodeWithText("Annotate").performScrollTo().performClick()
        rule.onNodeWithText("Annotate Photo").assertExists()
        // Finds the checkbox by its toggleable semantics rather than by label, so it relies on the
        // checkbox being the only toggleable node showing.
        if (checkBox) rule.onNode(isToggleable()).performClick()
        rule.onNodeWithText("Continue").performClick()
    }

    /** A one-finger stroke across the canvas at the given height (fraction of the canvas). */
    private fun drag(y: Float) = rule.onNodeWithTag("annotationCanvas").performTouchInput {
        // Starts at 20% of the width and moves in four steps to 80%. The stroke spans 60% of the
        // canvas at one height and is a real drag, not a tap.
        down(percentOffset(0.2f, y))
        listOf(0.35f, 0.5f, 0.65f, 0.8f).forEach { moveTo(percentOffset(it, y)) }
        up()
    }

    /**
     * Scrolls the shown photo into view and snapshots it, so the pixels reflect what Done or Exit
     * left on screen.
     */
    private fun photoPixels(): Bitmap = rule.drawNode(rule.onNodeWithContentDescription("Loaded photo").performScrollTo())

    /** Red pixels in the given rows of the shown photo; the photo itself has none. */
    private fun Bitmap.redPixels(rows: IntRange = 0 until height): Int = rows.sumOf { y ->
        (0 until width).count { x -> getPixel(x, y).let { Color.red(it) > 200 && Color.green(it) < 80 && Color.blue(it) < 80 } }
    }

    @Test
    fun oneFingerDragDrawsIntoThePhotoAndATapDrawsNothing() {
        loadPhoto()
        openEditor()
        // A tap (down and up at one point) must leave no stroke, which the disabled Undo then
        // shows.
        rule.onNodeWithTag("annotationCanvas").performTouchInput { down(center); up() }
        // Undo is enabled only while there are strokes.
        rule.onNodeWithText("Undo").assertIsNotEnabled()
        drag(0.5f)
        rule.onNodeWithText("Done").performClick()
        // Canvas and shown photo both centre the image, so the stroke runs through the middle rows.
        val annotated = photoPixels()
        // The band is five rows around mid-height; for a shown photo 300 pixels tall that is rows
        // 148 to 152. More than 20 red pixels there, and none in the top third, place the stroke
        // where it was drawn.
        assertTrue(annotated.redPixels(annotated.height / 2 - 2..annotated.height / 2 + 2) > 20)
        assertEquals(0, annotated.redPixels(0 until annotated.height / 3))
    }

    @Test
    fun undoRemovesTheLastStrokeAndExitDropsUnsavedStrokes() {
        loadPhoto()
        openEditor()
        drag(0.5f)
        rule.onNodeWithText("Done").performClick()
        // The photo with one committed stroke is the baseline that later edits are compared
        // against with sameAs.
        val oneStroke = photoPixels()
        assertTrue(oneStroke.redPixels() > 0)

        openEditor()
        drag(0.6f)
        // Undo removes the second, unsaved stroke, so Done must give back exactly the baseline.
        rule.onNodeWithText("Undo").performClick()
        rule.onNodeWithText("Done").performClick()
        assertTrue(oneStroke.sameAs(photoPixels()))

        openEditor()
        drag(0.6f)
        // Exit leaves without applying the new stroke.
        rule.onNodeWithText("Exit").performClick()
        assertTrue(oneStroke.sameAs(photoPixels()))
    }

    @Test
    fun twoFingerSpreadZoomsWithoutDrawing() {
        loadPhoto()
        openEditor()
        val canvas = rule.onNodeWithTag("annotationCanvas")
        val before = rule.drawNode(canvas)
        // Pointers 0 and 1 start 20% of the width apart around the centre and spread in two steps
        // to 60% apart, which is a spread centred on the canvas.
        canvas.performTouchInput {
            down(0, percentOffset(0.4f, 0.5f))
            down(1, percentOffset(0.6f, 0.5f))
            moveTo(0, percentOffset(0.3f, 0.5f))
            moveTo(1, percentOffset(0.7f, 0.5f))
            moveTo(0, percentOffset(0.2f, 0.5f))
            moveTo(1, percentOffset(0.8f, 0.5f))
            up(0)
            up(1)
        }
        val after = rule.drawNode(canvas)
        assertFalse(before.sameAs(after))
        // A spread centred on the canvas zooms into the photo's centre: green just left, blue just right.
        val left = after.getPixel(after.width * 9 / 20, after.height / 2)
        // Samples 45% and 55% of the width at mid-height, just either side of the line where green
        // meets blue.
        val right = after.getPixel(after.width * 11 / 20, after.height / 2)
        assertTrue(Color.green(left) > 150 && Color.blue(left) < 100)
        assertTrue(Color.blue(right) > 150 && Color.green(right) < 100)
        // A two-finger gesture must not count as a stroke.
        rule.onNodeWithText("Undo").assertIsNotEnabled()
    }

    @Test
    fun warningIsSkippedOnceItsBoxWasChecked() {
        loadPhoto()
        openEditor(checkBox = true)
        // The warning was passed with its box ticked, so the next Annotate must open the canvas
        // directly.
        rule.onNodeWithText("Exit").performClick()
        rule.onNodeWithText("Annotate").performScrollTo().performClick()
        rule.onNodeWithText("Annotate Photo").assertDoesNotExist()
        rule.onNodeWithTag("annotationCanvas").assertExists()
    }
}
