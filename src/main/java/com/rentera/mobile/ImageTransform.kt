/*
 * Immutable value grouping a left/top offset, a scale and a drawn width and height.
 */
package com.rentera.mobile

internal data class ImageTransform(
    val left: Float,
    val top: Float,
    val scale: Float,
    val drawWidth: Float,
    val drawHeight: Float,
)
