/*
 * Tests Save Copy in two ways. Through MainActivity's Compose screen it checks the licence refusal
 * and the settings kept across a restart. By building SaveCaptionTask directly with hand-made
 * state, it covers each camera-copies mode, save location and after-save behaviour. Before each
 * test two Robolectric content providers are registered for the "media" and external-storage
 * documents authorities, so every saved image lands as a plain file under one of their roots.
 * savedFiles can then list it, and each copy is checked for its caption bar, XMP fields and
 * folder.
 */
package com.rentera.mobile

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.text.input.TextFieldValue
import com.rentera.mobile.stubs.DocumentTreeStandIn
import com.rentera.mobile.stubs.MediaStoreStandIn
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import unnamed.PhotoCaptionUtils
import unnamed.SaveCaptionTask
import java.io.File

/** Save Copy: the licence check through the screen, then the save behind it with each setting. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SaveCopyTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var mediaStore: File
    private lateinit var documents: File

    @Before
    fun registerStandIns() {
        // setupContentProvider returns the created provider, whose root is kept to find what the
        // save wrote.
        mediaStore = Robolectric.setupContentProvider(MediaStoreStandIn::class.java, "media").root
        documents = Robolectric.setupContentProvider(DocumentTreeStandIn::class.java, "com.android.externalstorage.documents").root
    }

    /**
     * Walks the whole tree and sorts by file name alone, so the order does not depend on folders
     * or creation order.
     */
    private fun savedFiles(root: File): List<File> = root.walk().filter { it.isFile }.sortedBy { it.name }.toList()

    @Test
    fun saveCopyWithoutAValidLicenseSavesNothingAndOpensLicensing() {
        rule.dismissStartDialogs()
        rule.choosePhoto(writeTestJpeg(rule.activity))
        rule.onNodeWithText("Preview").performScrollTo().performClick()
        // With no licence key stored, Save Copy must stop before writing and open licensing, where
        // the refusal text is shown in exactly two places.
        rule.onNodeWithText("Save Copy").performClick()
        rule.onNodeWithText("Activate").assertExists()
        rule.onAllNodesWithText("No license key is saved.").assertCountEquals(2)
        assertTrue(savedFiles(mediaStore).isEmpty())
    }

    /** The Save Copy action as EpcMobileApp builds it, for a photo with a preview made from it. */
    private inner class Screen(source: File, val camera: Boolean, mode: CameraPhotoSaveMode, location: SaveLocation, after: AfterSaveBehavior, originalsFolder: String? = null) {
        /**
         * Each value is a Compose state holder, so after save() the test can read what the task
         * changed.
         */
        val activity: ComponentActivity = rule.activity
        val photo: Bitmap = BitmapFactory.decodeFile(source.path)
        val status = mutableStateOf("")
        /**
         * Built from the photo so that save() has a preview; saveWithoutAPreviewAsksForOne sets it
         * back to null.
         */
        val preview = mutableStateOf<Bitmap?>(PhotoCaptionUtils.appendCaptionBar(photo, "Trip"))
        val uri = mutableStateOf<Uri?>(Uri.fromFile(source))
        val caption = mutableStateOf(TextFieldValue("Trip"))
        val sourceBitmap = mutableStateOf<Bitmap?>(photo)
        /**
         * Arguments are positional in the task's constructor order. The blank MobileLicenseInfo
         * does not stop save(), since the tests below get files written with it, so the licence
         * refusal is seen only through the screen.
         */
        val task = SaveCaptionTask(
            activity, photo, false, photo, camera, mutableStateOf(MobileLicenseInfo()), status, mutableStateOf(false),
            preview, uri, mutableStateOf(CameraPhotoCopiesPreference(mode, originalsFolder)), mutableStateOf<EpcXmpMetadata?>(null),
            caption, mutableStateOf(location), mutableStateOf("2024:01:31 14:05:09"), mutableStateOf(false), mutableStateOf(false),
            mutableStateOf(after), sourceBitmap, mutableStateOf(90), mutableStateOf<String?>("2024:01:31 14:05:09"),
            mutableStateOf(GpsMetadataStatus.Present), mutableStateOf(emptyList<AnnotationStroke>()), mutableStateOf(false)
        )
    }

    private fun assertCaptioned(file: File, photoHeight: Int) {
        val bytes = file.readBytes()
        // Being taller than the photo means the caption bar was added; the XMP values are the
        // Screen's caption and date.
        assertTrue(file.name, BitmapFactory.decodeByteArray(bytes, 0, bytes.size).height > photoHeight)
        assertEquals("Trip", PhotoCaptionUtils.readXmpField(PhotoCaptionUtils.extractXmpPacket(bytes), "Caption"))
        assertEquals("2024:01:31 14:05:09", PhotoCaptionUtils.readXmpField(PhotoCaptionUtils.extractXmpPacket(bytes), "Creation_Date"))
    }

    @Test
    fun aCameraPhotoGetsTheCopiesItsModeNames() {
        val source = writeTestJpeg(rule.activity)
        // Each mode maps to the file-name suffixes it should produce, sorted to match the sorted
        // names below.
        val expected = mapOf(
            CameraPhotoSaveMode.FinalOnly to listOf("annotated"),
            CameraPhotoSaveMode.OriginalAndFinal to listOf("annotated", "original"),
            CameraPhotoSaveMode.OriginalCaptionedAndFinal to listOf("annotated", "captioned", "original")
        )
        for ((mode, kinds) in expected) {
            // Emptying the store between modes means each pass counts only its own files.
            mediaStore.deleteRecursively()
            Screen(source, camera = true, mode = mode, location = DefaultSaveLocation, after = AfterSaveBehavior.RetainImageAndCaption).task.save()
            val files = savedFiles(mediaStore)
            // The kind is the text after the last underscore of the name, so a name ending
            // "_original.jpg" gives "original".
            assertEquals(mode.name, kinds, files.map { it.nameWithoutExtension.substringAfterLast('_') }.sorted())
            for (file in files) {
                if (file.name.contains("original")) {
                    // The original copy goes to the camera folder byte for byte, with no caption
                    // or metadata rewrite.
                    assertEquals("DCIM/Camera", file.parentFile!!.relativeTo(mediaStore).path)
                    assertArrayEquals(source.readBytes(), file.readBytes())
                } else {
                    assertEquals("Pictures/Easy Photo Caption", file.parentFile!!.relativeTo(mediaStore).path)
                    assertCaptioned(file, 300)
                }
            }
        }
    }

    @Test
    fun aChosenPhotoGetsTheFinalCopyInEachSaveLocation() {
        val source = writeTestJpeg(rule.activity)
        val tree = "content://com.android.externalstorage.documents/tree/primary%3APictures%2FTrip"
        // With camera false, even the mode naming three copies yields only the final copy in each
        // location, as single() below requires.
        Screen(source, false, CameraPhotoSaveMode.OriginalCaptionedAndFinal, CameraFolderLocation, AfterSaveBehavior.RetainImageAndCaption).task.save()
        Screen(source, false, CameraPhotoSaveMode.OriginalCaptionedAndFinal, CustomFolderLocation(tree), AfterSaveBehavior.RetainImageAndCaption).task.save()
        val inCamera = savedFiles(mediaStore).single()
        // CameraFolderLocation puts the final copy in a subfolder of DCIM/Camera rather than in
        // the camera folder itself.
        assertEquals("DCIM/Camera/EPC_Captioned_Images", inCamera.parentFile!!.relativeTo(mediaStore).path)
        assertCaptioned(inCamera, 300)
        val inTree = savedFiles(documents).single()
        assertEquals("primary/Pictures/Trip", inTree.parentFile!!.relativeTo(documents).path)
        assertCaptioned(inTree, 300)
    }

    @Test
    fun clearResetsTheScreenAfterASaveAndRetainKeepsIt() {
        val source = writeTestJpeg(rule.activity)
        val retained = Screen(source, true, CameraPhotoSaveMode.FinalOnly, DefaultSaveLocation, AfterSaveBehavior.RetainImageAndCaption)
        retained.task.save()
        assertNotNull(retained.sourceBitmap.value)
        assertEquals("Trip", retained.caption.value.text)
        val cleared = Screen(source, true, CameraPhotoSaveMode.FinalOnly, DefaultSaveLocation, AfterSaveBehavior.ClearImageAndCaption)
        cleared.task.save()
        // Clear empties the source, preview and caption, and ends the status with the ready
        // message.
        assertNull(cleared.sourceBitmap.value)
        assertNull(cleared.preview.value)
        assertEquals("", cleared.caption.value.text)
        assertTrue(cleared.status.value, cleared.status.value.endsWith("Ready for another photo."))
    }

    @Test
    fun saveWithoutAPreviewAsksForOne() {
        val screen = Screen(writeTestJpeg(rule.activity), true, CameraPhotoSaveMode.FinalOnly, DefaultSaveLocation, AfterSaveBehavior.RetainImageAndCaption)
        screen.preview.value = null
        screen.task.save()
        assertEquals("Generate a preview before saving.", screen.status.value)
        assertTrue(savedFiles(mediaStore).isEmpty())
    }

    @Test
    fun eachSettingSurvivesARestart() {
        rule.dismissStartDialogs()
        rule.openMenuEntry("Save Location")
        rule.onNodeWithText("Camera Folder Subfolder").performClick()
        rule.openMenuEntry("Camera Photo Copies")
        rule.onNodeWithText("Final Photo Only").performClick()
        rule.onNodeWithText("Close").performClick()
        rule.openMenuEntry("After Save Behavior")
        rule.onNodeWithText("Clear").performClick()
        // recreate() destroys and rebuilds the activity, so what follows sees only the settings
        // that were persisted.
        rule.activityRule.scenario.recreate()
        rule.dismissStartDialogs()
        // The save location is read back straight from storage; the other two settings are checked
        // through the text their dialogs show.
        assertEquals(CameraFolderLocation, PhotoCaptionUtils.loadSaveLocation(rule.activity))
        rule.openMenuEntry("Camera Photo Copies")
        rule.onNodeWithText("Final captioned photo only").assertExists()
        rule.onNodeWithText("Close").performClick()
        rule.openMenuEntry("After Save Behavior")
        rule.onNodeWithText("Current setting: Clear image and caption after save", substring = true).assertExists()
    }
}
