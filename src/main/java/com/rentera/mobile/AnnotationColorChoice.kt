/*
 * One selectable annotation colour, held both as an Android colour int and as a Compose Color.
 */
package com.rentera.mobile

import androidx.compose.ui.graphics.Color

data class AnnotationColorChoice(
    val label: String,
    val androidColor: Int,
    val composeColor: Color
)
