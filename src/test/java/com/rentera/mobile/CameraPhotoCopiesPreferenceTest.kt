/*
 * Checks how CameraPhotoCopiesPreference.folderDescription turns its folder setting into a label,
 * with no folder set and with two document-tree URIs.
 */
package com.rentera.mobile

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CameraPhotoCopiesPreferenceTest {
    @Test
    fun folderDescriptionNamesTheCameraRollOrTheChosenVolumeAndPath() {
        val tree = "content://com.android.externalstorage.documents/tree/"
        assertEquals("Camera roll: /storage/emulated/0/DCIM/Camera", CameraPhotoCopiesPreference().folderDescription())
        assertEquals(
            "Internal storage/Pictures/Trip",
            CameraPhotoCopiesPreference(folderUri = tree + "primary%3APictures%2FTrip").folderDescription()
        )
        assertEquals("SD card 1234-5678/DCIM", CameraPhotoCopiesPreference(folderUri = tree + "1234-5678%3ADCIM").folderDescription())
    }
}
