/*
 * Checks annotationEditorTransform and constrainAnnotationPan with plain numbers, a 400x300 bitmap
 * in a 100x100 area, and no UI.
 */
package com.rentera.mobile

import android.graphics.Bitmap
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnnotationGeometryTest {
    @Test
    fun zoomedImageIsCentredPannedAndKeptOverItsArea() {
        // 400x300 in 100x100: base scale 0.25, zoom 2 gives 0.5 and a 200x150 drawing.
        val bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        val transform = annotationEditorTransform(bitmap, mutableStateOf(2f), mutableStateOf(Offset(10f, 5f)), 100, 100)
        // Left is (100 - 200) / 2 + 10 = -40 and top is (100 - 150) / 2 + 5 = -20, so the pan adds
        // directly to the centring offset.
        assertEquals(ImageTransform(left = -40f, top = -20f, scale = 0.5f, drawWidth = 200f, drawHeight = 150f), transform)
        // Half the overflow either way: x within -50..50, y within -25..25; fitted content stays centred.
        assertEquals(Offset(50f, -25f), constrainAnnotationPan(bitmap, 100, 100, 2f, Offset(80f, -60f)))
        // At zoom 1 the image is 100x75, which fits inside the area, so any pan becomes zero.
        assertEquals(Offset.Zero, constrainAnnotationPan(bitmap, 100, 100, 1f, Offset(30f, 30f)))
    }
}
