/*
 * One drawn annotation stroke: its colour, line width and ordered image points.
 */
package com.rentera.mobile

data class AnnotationStroke(
    val color: Int,
    val width: Float,
    val points: List<ImagePoint>
)
