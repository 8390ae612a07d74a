/*
 * Turns touch gestures over a bitmap into either pinch zoom and pan or a freehand annotation
 * stroke. Each gesture runs one event loop. Two or more pressed pointers update the shared zoom
 * and pan states and cancel any stroke in progress. A single moving pointer is mapped through
 * annotationEditorTransform into bitmap coordinates and grows the preview held in activeStroke.
 * When every pointer lifts, a stroke with more than one point is appended to currentStrokes and
 * passed to onStrokesChange, and the preview is cleared.
 */
package com.rentera.mobile

import android.graphics.Bitmap
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

internal class AnnotationEditorPointerHandler(
    private val bitmap: Bitmap,
    private val selectedColor: AnnotationColorChoice,
    private val density: Density,
    private val onStrokesChange: (List<AnnotationStroke>) -> Unit,
    private val currentStrokes: State<List<AnnotationStroke>>,
    private val activeStroke: MutableState<AnnotationStroke?>,
    private val zoom: MutableState<Float>,
    private val pan: MutableState<Offset>,
    private val selectedWeight: Float
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitEachGesture {
            // requireUnconsumed = false lets a down that another handler already consumed still
            // start a gesture here.
            awaitFirstDown(requireUnconsumed = false)
            var localStroke: AnnotationStroke? = null
            // Once a single pointer has moved, later events keep drawing even without movement.
            var drawingStarted = false
            // The last pinch distance and midpoint are the baseline for the next two-finger event;
            // while they are null, that event only records a baseline and leaves zoom and pan
            // unchanged.
            var lastPinchDistance: Float? = null
            var lastPinchMidpoint: Offset? = null
            var pinchActive = false

            while (true) {
                val event = awaitPointerEvent()
                val activeChanges = event.changes.filter { it.pressed }
                // The gesture ends as soon as no pointer is pressed.
                if (activeChanges.isEmpty()) break
                if (activeChanges.size >= 2) {
                    // A second finger discards the stroke in progress, so it is never committed.
                    localStroke = null
                    activeStroke.value = null
                    val first = activeChanges[0].position
                    val second = activeChanges[1].position
                    // The floor of 1 px keeps the later division by previousDistance from reaching
                    // zero when both fingers sit on the same spot.
                    val distance = distanceBetween(first, second).coerceAtLeast(1f)
                    val midpoint = midpointBetween(first, second)
                    val previousDistance = lastPinchDistance
                    val previousMidpoint = lastPinchMidpoint
                    if (previousDistance != null && previousMidpoint != null) {
                        val oldZoom = zoom.value
                        // For example, zoom 2 with the finger gap growing from 100 to 150 px gives
                        // 3; the result is clamped to the range 0.5 to 12.
                        val nextZoom = (oldZoom * (distance / previousDistance)).coerceIn(0.5f, 12f)
                        // The ratio is taken from the clamped zoom, so at a limit the pan stops
                        // scaling along with it.
                        val zoomRatio = nextZoom / oldZoom
                        val currentPan = pan.value
                        // Scale the pan around the pinch midpoint so the content under the fingers stays put;
                        // the pan is measured from the centred position, so both midpoints are taken from the centre.
                        val centre = Offset(size.width / 2f, size.height / 2f)
                        // The point under the old midpoint is moved under the new one. With the
                        // midpoint fixed at the centre and zoom doubling, a pan of (10, 0) becomes
                        // (20, 0).
                        pan.value = (midpoint - centre) + (currentPan - (previousMidpoint - centre)) * zoomRatio
                        zoom.value = nextZoom
                        // The new pan is only stored after passing through constrainAnnotationPan
                        // with the new zoom and the view size.
                        pan.value = constrainAnnotationPan(
                            bitmap,
                            size.width,
                            size.height,
                            zoom.value,
                            pan.value
                        )
                    }
                    lastPinchDistance = distance
                    lastPinchMidpoint = midpoint
                    pinchActive = true
                    drawingStarted = false
                    event.changes.forEach { it.consume() }
                } else {
                    // Once a pinch has happened, the remaining single-finger events of this
                    // gesture are swallowed and draw nothing.
                    if (pinchActive) {
                        event.changes.forEach { it.consume() }
                        continue
                    }
                    val change = activeChanges.first()
                    // A first single-pointer event with no movement is skipped, so a stationary
                    // press adds no point. After that, every event adds one.
                    if (drawingStarted || change.positionChange() != Offset.Zero) {
                        val transform = annotationEditorTransform(
                            bitmap,
                            zoom,
                            pan,
                            size.width,
                            size.height
                        )
                        val position = change.position
                        // Positions outside the drawn image rectangle add no point, but the change
                        // is still consumed and drawing still counts as started.
                        if (position.x in transform.left..(transform.left + transform.drawWidth) &&
                            position.y in transform.top..(transform.top + transform.drawHeight)
                        ) {
                            // Screen to bitmap: with left 20 and scale 2, x = 120 maps to 50,
                            // clamped to the bitmap bounds.
                            val nextImagePoint = ImagePoint(
                                x = ((position.x - transform.left) / transform.scale).coerceIn(0f, bitmap.width.toFloat()),
                                y = ((position.y - transform.top) / transform.scale).coerceIn(0f, bitmap.height.toFloat())
                            )
                            localStroke = if (localStroke == null) {
                                // The stroke width is the selected weight converted from dp to
                                // pixels with the current density.
                                AnnotationStroke(
                                    color = selectedColor.androidColor,
                                    width = with(density) { selectedWeight.dp.toPx() },
                                    points = listOf(nextImagePoint)
                                )
                            } else {
                                // Appending builds a new list, so the value written to
                                // activeStroke differs from the previous one.
                                localStroke.copy(points = localStroke.points + nextImagePoint)
                            }
                            activeStroke.value = localStroke
                        }
                        change.consume()
                        drawingStarted = true
                    }
                    lastPinchDistance = null
                    lastPinchMidpoint = null
                }
            }

            // A stroke with a single point is dropped.
            if (localStroke != null && localStroke.points.size > 1) {
                onStrokesChange(currentStrokes.value + localStroke)
            }
            // The preview is cleared whether or not a stroke was committed.
            activeStroke.value = null
        }
    }
}
