package com.rentera.mobile

/**
 * One freehand mark: its colour, its stroke width, and the points it passes through.
 */
data class AnnotationStroke(
    val colorArgb: Int,
    val strokeWidthPx: Float,
    val points: List<ImagePoint>
)
