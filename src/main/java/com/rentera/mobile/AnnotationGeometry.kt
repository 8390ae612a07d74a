/*
 * Provides the editor's geometry: point helpers, the fit-and-zoom scale, a pan clamp and the
 * bitmap-to-canvas transform. annotationScale feeds both constrainAnnotationPan and
 * annotationEditorTransform. Because of that, a pan clamped by the first and then passed to the
 * second never pulls an image edge inside the area.
 */
package com.rentera.mobile

import android.graphics.Bitmap
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import kotlin.math.min

/**
 * Straight-line distance; for example, (0,0) to (3,4) is 5.
 */
fun distanceBetween(a: Offset, b: Offset): Float = (a - b).getDistance()

fun midpointBetween(a: Offset, b: Offset): Offset = Offset((a.x + b.x) / 2f, (a.y + b.y) / 2f)

/**
 * Scale that fits the bitmap inside width x height times the zoom, never below 0.001 so drawn
 * sizes stay positive and screen-to-image conversions never divide by zero.
 */
private fun annotationScale(bitmap: Bitmap, width: Int, height: Int, zoom: Float): Float =
    (min(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height) * zoom).coerceAtLeast(0.001f)

/**
 * Keeps the zoomed image over its area: content no larger than the area stays centred (pan 0),
 * larger content may move by half its overflow, e.g. area 100 and width 200 allow -50 to 50. A
 * zero-sized area or bitmap resets the pan.
 */
fun constrainAnnotationPan(bitmap: Bitmap, width: Int, height: Int, zoom: Float, pan: Offset): Offset {
    // Checked first, so annotationScale is never reached with a zero bitmap size as the divisor.
    if (width <= 0 || height <= 0 || bitmap.width <= 0 || bitmap.height <= 0) return Offset.Zero
    val scale = annotationScale(bitmap, width, height, zoom)
    val drawWidth = bitmap.width * scale
    val drawHeight = bitmap.height * scale
    // With 4000x3000 in 1000x1000 at zoom 2, the drawn size is 2000x1500. Pan x may then range
    // from -500 to 500 and pan y from -250 to 250, so a requested (700, -100) becomes (500, -100).
    val halfOverflowX = (drawWidth - width) / 2f
    val halfOverflowY = (drawHeight - height) / 2f
    return Offset(
        if (drawWidth <= width) 0f else pan.x.coerceIn(-halfOverflowX, halfOverflowX),
        if (drawHeight <= height) 0f else pan.y.coerceIn(-halfOverflowY, halfOverflowY)
    )
}

/**
 * Fits the bitmap inside width x height keeping its aspect ratio, applies the zoom, centres it and
 * adds the pan. Example: 4000x3000 in 1000x1000 with zoom 2 gives scale 0.5, drawn size
 * 2000x1500, and left/top -500/-250 plus the pan.
 */
internal fun annotationEditorTransform(
    bitmap: Bitmap,
    zoomState: State<Float>,
    panState: State<Offset>,
    width: Int,
    height: Int
): ImageTransform {
    val scale = annotationScale(bitmap, width, height, zoomState.value)
    val drawWidth = bitmap.width * scale
    val drawHeight = bitmap.height * scale
    val pan = panState.value
    // At the clamp limit, with pan.x 500 and a drawn width of 2000 in 1000, left is 500 - 500 = 0.
    // The image's left edge then sits exactly on the area's left edge.
    return ImageTransform(
        left = pan.x + (width - drawWidth) / 2f,
        top = pan.y + (height - drawHeight) / 2f,
        scale = scale,
        drawWidth = drawWidth,
        drawHeight = drawHeight
    )
}
