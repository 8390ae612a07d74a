package com.rentera.mobile

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Builds a caption field value with the cursor at the given index, for Java callers that cannot
 * reach TextFieldValue's constructors.
 */
fun captionTextFieldValue(text: String, cursor: Int): TextFieldValue = TextFieldValue(text, TextRange(cursor))
