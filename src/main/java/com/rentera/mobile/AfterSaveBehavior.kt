/*
 * Chooses whether the image and caption stay loaded after saving, with matching settings text.
 */
package com.rentera.mobile

enum class AfterSaveBehavior {
    RetainImageAndCaption,
    ClearImageAndCaption;

    fun displayDescription(): String = when (this) {
        RetainImageAndCaption -> "Retain image and caption after save"
        ClearImageAndCaption -> "Clear image and caption after save"
    }
}
