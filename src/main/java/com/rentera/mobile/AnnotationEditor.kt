/*
 * Shows a bitmap with its annotation strokes in a zoomable canvas, with colour, width, Undo,
 * Clear, Done and Exit controls below it. The committed strokes, the stroke in progress, zoom and
 * pan live in remembered states. AnnotationEditorPointerHandler receives those states along with
 * the chosen colour and width. The Canvas reads the same states through annotationEditorTransform
 * to map bitmap pixels onto the screen, so gestures and painting meet only through shared state:
 * what the handler leaves in these holders is what the next frame draws.
 */
package com.rentera.mobile

import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.rentera.mobile.ComposableSingletons.MainActivityKt as Labels
import kotlin.math.roundToInt

/** The editor's colours; the first, Red, is the default. */
private val annotationColors = listOf(
    AnnotationColorChoice("Red", android.graphics.Color.RED, Color.Red),
    AnnotationColorChoice("Black", android.graphics.Color.BLACK, Color.Black),
    AnnotationColorChoice("Blue", android.graphics.Color.BLUE, Color.Blue),
    AnnotationColorChoice("White", android.graphics.Color.WHITE, Color.White)
)

/** Stroke widths in dp; index 1 (8) is the default. */
private val strokeWidths = listOf(4f, 8f, 14f, 22f)

/**
 * Full-screen annotation editor. It works on its own copy of [strokes], in bitmap pixel
 * coordinates: Done hands that copy to [onDone], Exit drops it. Zoom and pan are local to this
 * screen and reset for another bitmap; the colour and width choices apply to strokes begun after.
 */
@Composable
internal fun AnnotationEditor(bitmap: Bitmap, strokes: List<AnnotationStroke>, onDone: (List<AnnotationStroke>) -> Unit, onExit: () -> Unit) {
    // Seeded from strokes on the first composition only, because remember has no key, so a later
    // strokes argument is not picked up. Drawing, Undo and Clear each replace this list with a new
    // one, and Done hands over whichever list it holds at that moment.
    val currentStrokes = remember { mutableStateOf(strokes) }
    // Null while no stroke is in progress. When set, it is painted after the committed strokes, so
    // the stroke being drawn always lies on top of them.
    val activeStroke = remember { mutableStateOf<AnnotationStroke?>(null) }
    // Zoom 1 shows the plain fit from annotationScale. For example, a 4000x3000 bitmap in a
    // 1000x1000 canvas draws at 0.25: 1000x750, with 125 px bands above and below.
    val zoom = remember(bitmap) { mutableStateOf(1f) }
    val pan = remember(bitmap) { mutableStateOf(Offset.Zero) }
    // These hold indexes into annotationColors and strokeWidths, not the values themselves. They
    // have no bitmap key, so a chosen colour and width carry over when another bitmap is shown.
    val colorIndex = remember { mutableStateOf(0) }
    val widthIndex = remember { mutableStateOf(1) }
    val colorMenuOpen = remember { mutableStateOf(false) }
    val widthMenuOpen = remember { mutableStateOf(false) }
    // Converted once per bitmap instead of on every draw.
    val image = remember(bitmap) { bitmap.asImageBitmap() }
    val density = LocalDensity.current
    // Both lookups throw on an out-of-range index. The menus only store indexes produced by
    // forEachIndexed over these same lists, so the indexes stay valid.
    val color = annotationColors[colorIndex.value]
    val width = strokeWidths[widthIndex.value]
    // Rebuilt when the bitmap, colour, density or width changes, so strokes begun afterwards get
    // the current choices. The stroke list, active stroke, zoom and pan are passed as state
    // holders, so their current values stay reachable from the handler without rebuilding it when
    // they change.
    val handler = remember(bitmap, color, density, width) {
        AnnotationEditorPointerHandler(bitmap, color, density, { currentStrokes.value = it }, currentStrokes, activeStroke, zoom, pan, width)
    }

    // The black background is applied before safeDrawingPadding, so it also fills the area under
    // the system bars while the content stays inside the insets.
    Column(
        modifier = Modifier.fillMaxSize().background(Color.Black).safeDrawingPadding().padding(6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Text("Pinch to zoom/pan \u2022 one finger draws", color = Color.White, style = MaterialTheme.typography.bodySmall)
        // weight(1f) gives the canvas all the height that the hint and the controls leave.
        // clipToBounds keeps a zoomed or panned image and its strokes from painting over the
        // controls.
        Box(modifier = Modifier.fillMaxWidth().weight(1f).clipToBounds().background(MaterialTheme.colorScheme.surface)) {
            // pointerInput restarts its gesture block when one of its keys changes. Keying on the
            // two indexes, rather than the values, makes any colour or width pick restart it with
            // the newly remembered handler.
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .clipToBounds()
                    .testTag("annotationCanvas")
                    .pointerInput(bitmap, colorIndex.value, widthIndex.value, block = handler)
            ) {
                // Computed on every draw from the canvas size in pixels, so changes to zoom, pan
                // or size all show in the next frame.
                val transform = annotationEditorTransform(bitmap, zoom, pan, size.width.toInt(), size.height.toInt())
                // drawImage needs whole-pixel offsets and sizes, so the float transform is
                // rounded: a left of -500.4 draws at -500.
                drawImage(
                    image,
                    dstOffset = IntOffset(transform.left.roundToInt(), transform.top.roundToInt()),
                    dstSize = IntSize(transform.drawWidth.roundToInt(), transform.drawHeight.roundToInt())
                )
                // Image pixels to screen: point * scale + offset; the width scales with the image.
                (currentStrokes.value + listOfNotNull(activeStroke.value)).forEach { stroke ->
                    stroke.points.zipWithNext { start, end ->
                        drawLine(
                            Color(stroke.color),
                            Offset(start.x * transform.scale + transform.left, start.y * transform.scale + transform.top),
                            Offset(end.x * transform.scale + transform.left, end.y * transform.scale + transform.top),
                            strokeWidth = stroke.width * transform.scale,
                            cap = StrokeCap.Round
                        )
                    }
                }
            }
        }
        // The controls scroll vertically, so on a short screen every button stays reachable while
        // the canvas keeps its weighted share.
        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                // The Box holds the button and its menu together, so the DropdownMenu opens
                // anchored at the button. weight(1f) on both boxes splits the row evenly.
                Box(modifier = Modifier.weight(1f)) {
                    Button(onClick = { colorMenuOpen.value = true }, modifier = Modifier.fillMaxWidth().height(44.dp), contentPadding = PaddingValues(6.dp)) {
                        Box(modifier = Modifier.size(16.dp).background(color.composeColor))
                        Text(color.label, modifier = Modifier.padding(start = 8.dp), maxLines = 1)
                    }
                    // Dismissing only closes the menu; colorIndex keeps its value.
                    DropdownMenu(expanded = colorMenuOpen.value, onDismissRequest = { colorMenuOpen.value = false }) {
                        annotationColors.forEachIndexed { index, choice ->
                            DropdownMenuItem(
                                text = { Text(choice.label) },
                                onClick = { colorIndex.value = index; colorMenuOpen.value = false },
                                leadingIcon = { Box(modifier = Modifier.size(16.dp).background(choice.composeColor)) }
                            )
                        }
                    }
                }
                Box(modifier = Modifier.weight(1f)) {
                    Button(onClick = { widthMenuOpen.value = true }, modifier = Modifier.fillMaxWidth().height(44.dp), contentPadding = PaddingValues(6.dp)) {
                        // The width is rounded for the label, so 14f reads as Width 14.
                        Text("Width ${width.roundToInt()}", maxLines = 1)
                    }
                    DropdownMenu(expanded = widthMenuOpen.value, onDismissRequest = { widthMenuOpen.value = false }) {
                        strokeWidths.forEachIndexed { index, strokeWidth ->
                            DropdownMenuItem(
                                text = { Text("Width ${strokeWidth.roundToInt()}") },
                                onClick = { widthIndex.value = index; widthMenuOpen.value = false }
                            )
                        }
                    }
                }
            }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                // One shared modifier gives the four action buttons equal width and a height of 40
                // dp.
                val buttonModifier = Modifier.weight(1f).height(40.dp)
                // Undo and Clear are disabled while there are no strokes.
                Button(
                    onClick = { currentStrokes.value = currentStrokes.value.dropLast(1) },
                    modifier = buttonModifier,
                    enabled = currentStrokes.value.isNotEmpty(),
                    contentPadding = PaddingValues(4.dp),
                    content = Labels.undoText
                )
                // Clear swaps in an empty list. Like Undo, it changes only the local copy until
                // Done is pressed.
                Button(
                    onClick = { currentStrokes.value = emptyList() },
                    modifier = buttonModifier,
                    enabled = currentStrokes.value.isNotEmpty(),
                    contentPadding = PaddingValues(4.dp),
                    content = Labels.clearButtonText
                )
                // Done passes the local list as it stands, including an empty list after Clear. A
                // stroke still held in activeStroke is not part of that list.
                Button(onClick = { onDone(currentStrokes.value) }, modifier = buttonModifier, contentPadding = PaddingValues(4.dp), content = Labels.doneButtonText)
                // Exit calls onExit with no arguments, so nothing from the local list leaves this
                // screen.
                Button(onClick = onExit, modifier = buttonModifier, contentPadding = PaddingValues(4.dp), content = Labels.exitText)
            }
        }
    }
}
