/*
 * Holds fixed Compose UI fragments, mostly single Text labels plus one icon and one empty slot, as
 * lambda values that screens pass straight into composable slot parameters. Each lambda is a val
 * inside an object, so it is created once on first access and the same instance is handed over on
 * every recomposition; callers never allocate a fresh lambda for these static labels. Fields typed
 * RowScope.() -> Unit match row-scoped content slots such as Material3 button content, while plain
 * () -> Unit fields match title, text or icon slots such as those of dialogs. No field holds
 * mutable state, and styled entries read MaterialTheme.typography only when invoked, so they
 * follow whatever theme surrounds the call site.
 */
package com.rentera.mobile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.rentera.mobile.R

/**
 * Namespaces the shared content lambdas; every lookup goes through the nested MainActivityKt
 * object.
 */
object ComposableSingletons {
    /**
     * Internal visibility keeps these fragments usable anywhere in this module but hidden from
     * other modules.
     */
    internal object MainActivityKt {
        /**
         * The overflow trigger is a single text glyph rather than a drawable, so it inherits the
         * surrounding text style and content color.
         */
        internal val overflowMenuText: @Composable RowScope.() -> Unit = { Text("⋮") }
        /**
         * Plain no-receiver lambdas like this one suit title slots, where the host decides the
         * layout and typography around the Text.
         */
        internal val instructionsTitle: @Composable () -> Unit = { Text("Instructions") }
        internal val aboutTitle: @Composable () -> Unit = { Text("About") }
        internal val windowsDesktopVersionTitle: @Composable () -> Unit = { Text("Windows Desktop Version") }
        internal val privacyAndPermissionsTitle: @Composable () -> Unit = { Text("Privacy and Permissions") }
        internal val enableGpsMetadataAccessTitle: @Composable () -> Unit = { Text("Enable GPS Metadata Access") }
        internal val gpsAndLocationSetupTitle: @Composable () -> Unit = { Text("GPS and Location Setup") }
        internal val licensingTitle: @Composable () -> Unit = { Text("Licensing") }
        internal val saveLocationTitle: @Composable () -> Unit = { Text("Save Location") }
        internal val cameraPhotoCopiesTitle: @Composable () -> Unit = { Text("Camera Photo Copies") }
        internal val cameraOriginalLocationTitle: @Composable () -> Unit = { Text("Camera Original Location") }
        internal val afterSaveBehaviorTitle: @Composable () -> Unit = { Text("After Save Behavior") }
        internal val transferToDesktopTitle: @Composable () -> Unit = { Text("Transfer to Desktop") }
        /**
         * The RowScope receiver lets this be passed directly as button content, where the label is
         * laid out inside the button's Row alongside any other row children.
         */
        internal val choosePhotoText: @Composable RowScope.() -> Unit = { Text("Choose Photo") }
        internal val takePhotoText: @Composable RowScope.() -> Unit = { Text("Take Photo") }
        internal val rotateText: @Composable RowScope.() -> Unit = { Text("Rotate") }
        internal val annotateText: @Composable RowScope.() -> Unit = { Text("Annotate") }
        internal val captionTitle: @Composable () -> Unit = { Text("Caption") }
        /**
         * painterResource resolves the drawable during composition, and the contentDescription
         * gives screen readers a label because the icon shows no visible text.
         */
        internal val dictateCaptionIcon: @Composable () -> Unit = { Icon(painterResource(R.drawable.ic_mic_24), contentDescription = "Dictate caption") }
        /**
         * maxLines = 1 with the default overflow clips the hint rather than wrapping it, and
         * labelSmall keeps it compact beside its field.
         */
        internal val dateFormatHint: @Composable () -> Unit = { Text("Date: YYYY:MM:DD HH:MM:SS", maxLines = 1, style = MaterialTheme.typography.labelSmall) }
        internal val addCreationText: @Composable RowScope.() -> Unit = { Text("Add Creation") }
        internal val addCurrentText: @Composable RowScope.() -> Unit = { Text("Add Current") }
        internal val previewText: @Composable RowScope.() -> Unit = { Text("Preview") }
        internal val saveCopyText: @Composable RowScope.() -> Unit = { Text("Save Copy") }
        internal val openText: @Composable RowScope.() -> Unit = { Text("Open") }
        internal val copyText: @Composable RowScope.() -> Unit = { Text("Copy") }
        internal val closeText: @Composable RowScope.() -> Unit = { Text("Close") }
        internal val downloadUpdateText: @Composable RowScope.() -> Unit = { Text("Download Update") }
        internal val okText: @Composable RowScope.() -> Unit = { Text("OK") }
        internal val laterText: @Composable RowScope.() -> Unit = { Text("Later") }
        internal val allowText: @Composable RowScope.() -> Unit = { Text("Allow") }
        internal val gpsMetadataAccessTitle: @Composable () -> Unit = { Text("GPS Metadata Access") }
        /**
         * The two newline characters render as a blank line, splitting this single Text into two
         * paragraphs without a second composable.
         */
        internal val gpsMetadataAccessDescription: @Composable () -> Unit = { Text("Easy Photo Caption can read standard GPS metadata from photos when Android grants photo-location metadata access.\n\nThis helps EPC preserve photo location when you save captioned copies. Images and metadata stay on this device unless you choose to share or sync them.") }
        internal val notNowText: @Composable RowScope.() -> Unit = { Text("Not Now") }
        internal val gpsAndLocationSetupDialogTitle: @Composable () -> Unit = { Text("GPS and Location Setup") }
        internal val openLocationSettingsText: @Composable RowScope.() -> Unit = { Text("Open Location Settings") }
        internal val doneText: @Composable RowScope.() -> Unit = { Text("Done") }
        /**
         * Several fields carry identical wording, such as "Not Now", "Close", "Cancel" and "Choose
         * Folder"; each is a distinct lambda, so rewording one leaves the others unchanged and
         * every copy must be edited separately.
         */
        internal val notNowButtonText: @Composable RowScope.() -> Unit = { Text("Not Now") }
        internal val activateText: @Composable RowScope.() -> Unit = { Text("Activate") }
        internal val deactivateText: @Composable RowScope.() -> Unit = { Text("Deactivate") }
        internal val closeButtonText: @Composable RowScope.() -> Unit = { Text("Close") }
        internal val licensingDialogTitle: @Composable () -> Unit = { Text("Licensing") }
        internal val licenseKeyTitle: @Composable () -> Unit = { Text("License key") }
        /**
         * Emits nothing at all; it fills a slot that requires a non-null lambda while leaving that
         * area visually empty.
         */
        internal val placeholderSlot: @Composable () -> Unit = {  }
        internal val saveLocationDialogTitle: @Composable () -> Unit = { Text("Save Location") }
        internal val picturesFolderTitle: @Composable RowScope.() -> Unit = { Text("Pictures Folder") }
        internal val cameraFolderSubfolderTitle: @Composable RowScope.() -> Unit = { Text("Camera Folder Subfolder") }
        internal val chooseFolderText: @Composable RowScope.() -> Unit = { Text("Choose Folder") }
        internal val cancelText: @Composable RowScope.() -> Unit = { Text("Cancel") }
        internal val cameraPhotoCopiesDialogTitle: @Composable () -> Unit = { Text("Camera Photo Copies") }
        internal val finalPhotoOnlyText: @Composable RowScope.() -> Unit = { Text("Final Photo Only") }
        internal val originalPlusFinalText: @Composable RowScope.() -> Unit = { Text("Original + Final") }
        internal val originalCaptionedFinalText: @Composable RowScope.() -> Unit = { Text("Original + Captioned + Final") }
        internal val closeCameraCopiesText: @Composable RowScope.() -> Unit = { Text("Close") }
        internal val cameraFolderTitle: @Composable RowScope.() -> Unit = { Text("Camera Folder") }
        internal val chooseFolderDialogText: @Composable RowScope.() -> Unit = { Text("Choose Folder") }
        internal val cancelDialogText: @Composable RowScope.() -> Unit = { Text("Cancel") }
        internal val cameraOriginalLocationDialogTitle: @Composable () -> Unit = { Text("Camera Original Location") }
        internal val retainText: @Composable RowScope.() -> Unit = { Text("Retain") }
        internal val clearText: @Composable RowScope.() -> Unit = { Text("Clear") }
        internal val cancelSaveText: @Composable RowScope.() -> Unit = { Text("Cancel") }
        internal val afterSaveBehaviorDialogTitle: @Composable () -> Unit = { Text("After Save Behavior") }
        internal val continueText: @Composable RowScope.() -> Unit = { Text("Continue") }
        internal val cancelContinueText: @Composable RowScope.() -> Unit = { Text("Cancel") }
        internal val annotatePhotoTitle: @Composable () -> Unit = { Text("Annotate Photo") }
        /**
         * This entry and the three after it share labelMedium and a one-line limit, so the labels
         * stay the same size and never wrap even when their buttons are narrow.
         */
        internal val undoText: @Composable RowScope.() -> Unit = { Text("Undo", maxLines = 1, style = MaterialTheme.typography.labelMedium) }
        internal val clearButtonText: @Composable RowScope.() -> Unit = { Text("Clear", maxLines = 1, style = MaterialTheme.typography.labelMedium) }
        internal val doneButtonText: @Composable RowScope.() -> Unit = { Text("Done", maxLines = 1, style = MaterialTheme.typography.labelMedium) }
        internal val exitText: @Composable RowScope.() -> Unit = { Text("Exit", maxLines = 1, style = MaterialTheme.typography.labelMedium) }
        /**
         * Like every other label here, the app name is a literal string rather than a string
         * resource, so it reads the same under every device locale.
         */
        internal val appTitle: @Composable () -> Unit = { Text("Easy Photo Caption Mobile") }
    }
}
