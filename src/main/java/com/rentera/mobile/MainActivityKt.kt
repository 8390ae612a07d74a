/*
 * Runs the app's single photo-captioning screen, with every piece of UI state kept in remembered
 * MutableState holders inside EpcMobileApp. A photo arrives through the picker or camera launcher
 * and goes to loadPhoto, which hands all holders to PhotoCaptionUtils.loadSelectedPhoto. The
 * display is then derived in a chain: sourceBitmap is rotated into rotatedBitmap, strokes are
 * drawn into annotatedBitmap, and captionedPreview adds the caption bar for the preview. Dialogs
 * appear only while their flag or nullable holder is set, and the overflow menu does nothing but
 * set those flags. Slow license and update work runs from the composition's coroutine scope; the
 * caller sets an in-progress flag first, and the two suspend helpers clear it when their result
 * arrives.
 */
package com.rentera.mobile

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.provider.Settings
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.rentera.mobile.ComposableSingletons.MainActivityKt as Labels
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.PermissionAndFolderCallback
import unnamed.PhotoCaptionUtils
import unnamed.SaveCaptionTask

/**
 * Called from the license dialog's Deactivate button after that button has set
 * licenseDeactivationInProgress to true. The result message goes to both the dialog and the status
 * line. The stored license info and the key field are replaced only when the result reports no
 * license or a blank key, so a deactivation that leaves a key in place keeps the screen's previous
 * license info.
 */
private suspend fun deactivateLicenseAndUpdateState(
    activity: ComponentActivity,
    licenseInfo: MutableState<MobileLicenseInfo>,
    licenseDeactivationInProgress: MutableState<Boolean>,
    licenseDialogMessage: MutableState<String>,
    status: MutableState<String>,
    licenseKey: MutableState<String>
) {
    // The deactivation call runs on the IO dispatcher so that its work does not block composition.
    // The state writes below run after withContext returns, on the launching coroutine's
    // dispatcher.
    val result = withContext(Dispatchers.IO) {
        deactivateFreemiusLicense(activity, licenseInfo.value)
    }
    // Clearing this flag enables the dialog's Activate, Deactivate and Close buttons again and
    // lets the dialog be dismissed by tapping outside it.
    licenseDeactivationInProgress.value = false
    licenseDialogMessage.value = result.message
    status.value = result.message

    // Example: a result of kind None with a non-blank key still resets the stored info and empties
    // the typed key. A result of any other kind with a non-blank key leaves both holders
    // untouched.
    if (result.info.kind == MobileLicenseKind.None || result.info.licenseKey.isBlank()) {
        licenseInfo.value = result.info
        licenseKey.value = ""
    }
}

/**
 * Launched from the Check for Updates menu item, which sets updateCheckInProgress to true and
 * disables itself first, so only one check runs at a time. No dispatcher switch is made here;
 * checkForMobileAppUpdate is awaited in the launching scope's context.
 */
private suspend fun checkForUpdateAndUpdateState(
    activity: ComponentActivity,
    updateCheckInProgress: MutableState<Boolean>,
    updateCheckResult: MutableState<AppUpdateCheckResult?>,
    status: MutableState<String>
) {
    val result = checkForMobileAppUpdate(activity)
    // Setting updateCheckResult to a non-null value is what opens the update dialog further down.
    // The flag is cleared first so the menu item is enabled again.
    updateCheckInProgress.value = false
    updateCheckResult.value = result
    // When an update exists, the status line gets a fixed notice and the dialog carries the
    // result's own message. Otherwise the status line repeats that message.
    status.value = if (result.updateAvailable) {
        "An Easy Photo Caption Mobile update is available."
    } else {
        result.message
    }
}

/**
 * Name of the SharedPreferences file read here for suppress_annotation_warning and written for
 * device_location_permission_requested.
 */
private const val PREFERENCES = "easy_photo_caption_mobile_preferences"

/**
 * The main screen: photo, caption, preview and save, with the menu's dialogs. The state and the
 * dialogs follow the later version's MainScreen; the texts are this version's labels.
 */
@Composable
fun EpcMobileApp(activity: ComponentActivity) {
    // Tied to this composition, so its coroutines are cancelled when the screen leaves
    // composition. It runs the update check, license activation and license deactivation.
    val scope = rememberCoroutineScope()
    // Looked up once per composition rather than on every recomposition.
    val preferences = remember { activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE) }
    val selectedUri = remember { mutableStateOf<Uri?>(null) }
    // TakePicture reports only a success flag, so the URI handed to the camera is kept here for
    // the result callback to read back.
    val pendingCameraUri = remember { mutableStateOf<Uri?>(null) }
    // Set by the picker and camera callbacks after a load, and passed to SaveCaptionTask.
    val isCameraPhoto = remember { mutableStateOf(false) }
    val sourceBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val previewBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val captionText = remember { mutableStateOf(TextFieldValue("")) }
    // Starts at the current time in PhotoCaptionUtils' EXIF date format. The holder is also handed
    // to loadSelectedPhoto and SaveCaptionTask.
    val creationDate = remember { mutableStateOf(PhotoCaptionUtils.currentExifDateTime()) }
    val exifDate = remember { mutableStateOf<String?>(null) }
    // Drives the coloured label shown above the loaded photo. It is re-read when the
    // media-location permission result arrives.
    val gpsStatus = remember { mutableStateOf(GpsMetadataStatus.NotChecked) }
    val metadata = remember { mutableStateOf<EpcXmpMetadata?>(null) }
    val loadedAsCaptioned = remember { mutableStateOf(false) }
    // Only the Rotate button changes this, and it keeps the value at 0, 90, 180 or 270.
    val rotationDegrees = remember { mutableStateOf(0) }
    // Strokes are in the pixel coordinates of rotatedBitmap, which is why rotating clears them.
    val annotations = remember { mutableStateOf<List<AnnotationStroke>>(emptyList()) }
    val showAnnotator = remember { mutableStateOf(false) }
    val previewGenerated = remember { mutableStateOf(false) }
    val savedOnce = remember { mutableStateOf(false) }
    val originalOverwritten = remember { mutableStateOf(false) }
    val status = remember { mutableStateOf("Choose or take a photo to begin.") }
    val infoDialog = remember { mutableStateOf<InfoDialog?>(null) }
    val showMenu = remember { mutableStateOf(false) }
    // True at first composition when the media-location permission is missing, so that dialog
    // opens on launch.
    val showMediaLocationDialog = remember { mutableStateOf(PhotoCaptionUtils.isMediaLocationPermissionMissing(activity)) }
    // Starts true only when the media-location permission is already granted, so the two location
    // dialogs are never both requested at launch.
    val showLocationReminder = remember {
        mutableStateOf(!PhotoCaptionUtils.isMediaLocationPermissionMissing(activity) && PhotoCaptionUtils.shouldShowLocationSetupReminder(activity))
    }
    val showLicenseDialog = remember { mutableStateOf(false) }
    // License state is loaded from storage once. The typed key field below is seeded with the
    // stored key.
    val licenseInfo = remember { mutableStateOf(PhotoCaptionUtils.loadLicenseState(activity)) }
    val licenseKeyInput = remember { mutableStateOf(licenseInfo.value.licenseKey) }
    // Shared by activation and deactivation. While true, the license dialog's buttons and key
    // field are disabled and the dialog cannot be dismissed.
    val licenseRequestInProgress = remember { mutableStateOf(false) }
    val licenseMessage = remember { mutableStateOf("") }
    val showSaveLocationDialog = remember { mutableStateOf(false) }
    val saveLocation = remember { mutableStateOf(PhotoCaptionUtils.loadSaveLocation(activity)) }
    val showCameraCopiesDialog = remember { mutableStateOf(false) }
    val showCameraOriginalDialog = remember { mutableStateOf(false) }
    // Holds both the copy mode and an optional folder URI. Every change to it is saved straight
    // back through PhotoCaptionUtils.
    val cameraPhotoCopies = remember { mutableStateOf(PhotoCaptionUtils.loadCameraPhotoCopiesPreference(activity)) }
    val showAfterSaveDialog = remember { mutableStateOf(false) }
    val afterSaveBehavior = remember { mutableStateOf(PhotoCaptionUtils.loadAfterSaveBehavior(activity)) }
    val updateCheckInProgress = remember { mutableStateOf(false) }
    val updateCheckResult = remember { mutableStateOf<AppUpdateCheckResult?>(null) }
    val showAnnotationWarning = remember { mutableStateOf(false) }
    // Read once here. The Continue button of the warning keeps this holder and the stored
    // preference in step.
    val suppressAnnotationWarning = remember { mutableStateOf(preferences.getBoolean("suppress_annotation_warning", false)) }
    // Not reset when the warning is cancelled, so the checkbox keeps its tick if the warning is
    // reopened within the same composition.
    val annotationWarningChecked = remember { mutableStateOf(false) }

    // Recomputed on every recomposition. Null metadata counts as not captioned. When true,
    // rotation, caption editing, dictation and both date buttons are disabled.
    val previouslyCaptioned = metadata.value?.hasRenderedCaption == true
    // Recomputed only when the source bitmap or the rotation changes. A rotation of 0 yields the
    // source bitmap itself.
    val rotatedBitmap = remember(sourceBitmap.value, rotationDegrees.value) {
        sourceBitmap.value?.let { rotateBitmap(it, rotationDegrees.value) }
    }
    // Recomputed when either the rotated bitmap or the stroke list changes. An empty stroke list
    // yields rotatedBitmap unchanged.
    val annotatedBitmap = remember(rotatedBitmap, annotations.value) {
        rotatedBitmap?.let { drawAnnotations(it, annotations.value) }
    }
    // A photo captioned before keeps its caption bar; no second bar is added.
    val captionedPreview: (Bitmap) -> Bitmap = { annotated ->
        if (previouslyCaptioned) annotated else PhotoCaptionUtils.appendCaptionBar(annotated, captionText.value.text)
    }

    // At start, a stored install whose signed authorization is due is revalidated once online.
    LaunchedEffect(Unit) {
        // Takes a single snapshot of the license state, so later edits made during the refresh do
        // not change which info is revalidated.
        val snapshot = licenseInfo.value
        if (snapshot.hasActivatedInstall() && snapshot.needsOnlineRevalidation()) {
            // The result's info and message replace the stored ones whatever the outcome. This
            // runs once per composition because the effect key is Unit.
            val result = EpcMobileAppRefreshLicense(activity, snapshot)()
            licenseInfo.value = result.info
            licenseMessage.value = result.message
        }
    }

    // Shared by the picker and the camera. All resetting and reading of the new photo happens
    // inside loadSelectedPhoto through the holders passed in, and the callers set isCameraPhoto
    // only after it returns.
    val loadPhoto: (Uri) -> Unit = { uri ->
        PhotoCaptionUtils.loadSelectedPhoto(
            activity, selectedUri, sourceBitmap, previewBitmap, captionText, rotationDegrees, annotations,
            showAnnotator, previewGenerated, savedOnce, exifDate, creationDate, gpsStatus, metadata,
            loadedAsCaptioned, status, uri
        )
    }
    val pickLauncher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        // A cancelled pick returns null and leaves the screen as it was.
        if (uri != null) {
            loadPhoto(uri)
            // Cleared after loading so that a picked photo is never saved as a camera photo.
            isCameraPhoto.value = false
        }
    }
    // A cancelled or failed capture, or a missing pending URI, only posts a message; any photo
    // already loaded stays on screen.
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        val uri = pendingCameraUri.value
        if (taken && uri != null) {
            loadPhoto(uri)
            isCameraPhoto.value = true
        } else {
            status.value = "Photo capture was cancelled."
        }
    }
    // A fresh URI is created for each capture and stored before launching, because the result
    // callback reads it back. If creation returns null, the camera is not started.
    val launchCamera = {
        val uri = PhotoCaptionUtils.createCameraPhotoUri(activity)
        pendingCameraUri.value = uri
        if (uri == null) status.value = "Could not create a file for the camera photo." else cameraLauncher.launch(uri)
    }
    // Requested only when the Take Photo button finds the camera permission not yet granted. A
    // grant continues straight into the capture.
    val cameraPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) launchCamera() else status.value = "Camera permission was denied, so a photo cannot be taken."
    }
    // Only the first recognition alternative is used. A cancelled recognizer returns no data and
    // ends in the "No dictated text" message.
    val dictationLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val spoken = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
        if (spoken.isNullOrBlank()) {
            status.value = "No dictated text was received."
        } else {
            // The spoken text is added through appendCaptionText, so existing caption text is kept
            // rather than replaced.
            captionText.value = PhotoCaptionUtils.appendCaptionText(captionText.value, spoken)
            status.value = "Dictated text added to the caption."
        }
    }
    // The media-location dialog closes whatever the answer. The GPS label for the current photo is
    // then re-read so that it reflects the new permission state.
    val mediaLocationLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        showMediaLocationDialog.value = false
        status.value = if (granted) {
            "GPS metadata access enabled."
        } else {
            "GPS metadata access was not enabled. GPS metadata in photos cannot be read."
        }
        selectedUri.value?.let { gpsStatus.value = PhotoCaptionUtils.readGpsStatus(activity, it) }
        // Re-evaluated here because the reminder dialog is in the else-branch of the
        // media-location dialog; once that dialog closes, the reminder can follow at once.
        showLocationReminder.value = PhotoCaptionUtils.shouldShowLocationSetupReminder(activity)
    }
    // The location permission result is handled by PermissionAndFolderCallback, which receives the
    // reminder flag and the status holder.
    val locationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        PermissionAndFolderCallback(activity, showLocationReminder, status, 0.toByte())::invoke
    )
    // The chosen save folder is handled by PermissionAndFolderCallback, which receives the status
    // and saveLocation holders.
    val folderLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocumentTree(),
        PermissionAndFolderCallback(activity, status, saveLocation, 1.toByte())::invoke
    )
    // A null result, meaning the picker was cancelled, leaves the stored camera-original folder
    // unchanged.
    val cameraOriginalFolderLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri == null) {
            status.value = "Camera original location unchanged."
        } else {
            // A persistable grant keeps read and write access to the tree after the app restarts;
            // the stored URI string alone would not carry that access.
            activity.contentResolver.takePersistableUriPermission(
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
            // Only the folder changes; the copy mode is kept. The updated value is persisted
            // immediately.
            cameraPhotoCopies.value = cameraPhotoCopies.value.copy(folderUri = uri.toString())
            PhotoCaptionUtils.saveCameraPhotoCopiesPreference(activity, cameraPhotoCopies.value)
            status.value = "Camera originals will be saved to ${cameraPhotoCopies.value.folderDescription()}."
        }
    }

    // The editor replaces the whole screen while open and needs a rotated bitmap to draw on. Its
    // strokes are in that bitmap's coordinates.
    if (showAnnotator.value && rotatedBitmap != null) {
        // On Done, the preview is rebuilt only if one already exists, so no preview appears
        // unasked. Exit keeps the previous strokes.
        AnnotationEditor(
            bitmap = rotatedBitmap,
            strokes = annotations.value,
            onDone = { strokes ->
                annotations.value = strokes
                showAnnotator.value = false
                if (previewBitmap.value != null) previewBitmap.value = captionedPreview(drawAnnotations(rotatedBitmap, strokes))
                status.value = "Annotations applied to the photo."
            },
            onExit = {
                showAnnotator.value = false
                status.value = "Annotation editor closed without changes."
            }
        )
    } else {
        // The main screen is shown whenever the annotation editor is not.
        Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding ->
            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .padding(16.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(painterResource(R.drawable.epc_app_icon), contentDescription = "Easy Photo Caption logo", modifier = Modifier.size(42.dp))
                    // The weighted title box takes up the free width, which pushes the menu button
                    // to the far end of the row.
                    Box(modifier = Modifier.weight(1f)) {
                        ProvideTextStyle(MaterialTheme.typography.titleLarge) { Labels.appTitle() }
                    }
                    // The Box anchors the dropdown menu to the button that opens it.
                    Box {
                        TextButton(onClick = { showMenu.value = true }, content = Labels.overflowMenuText)
                        DropdownMenu(expanded = showMenu.value, onDismissRequest = { showMenu.value = false }) {
                            // Each menu entry closes the menu before running its action. The
                            // action only sets a flag or a dialog topic, and the matching dialog
                            // below renders from that value.
                            val entry: @Composable (@Composable () -> Unit, () -> Unit) -> Unit = { label, action ->
                                DropdownMenuItem(text = label, onClick = { showMenu.value = false; action() })
                            }
                            entry(Labels.instructionsTitle) { infoDialog.value = InfoDialog.Instructions }
                            entry(Labels.aboutTitle) { infoDialog.value = InfoDialog.About }
                            entry(Labels.windowsDesktopVersionTitle) { infoDialog.value = InfoDialog.WindowsDesktop }
                            entry(Labels.privacyAndPermissionsTitle) { infoDialog.value = InfoDialog.Privacy }
                            // Reopens the media-location dialog on demand, even after it was
                            // dismissed at launch.
                            entry(Labels.enableGpsMetadataAccessTitle) { showMediaLocationDialog.value = true }
                            // Opens the location reminder directly. The reminder still stays
                            // hidden while the media-location dialog is showing.
                            entry(Labels.gpsAndLocationSetupTitle) { showLocationReminder.value = true }
                            entry(Labels.licensingTitle) { showLicenseDialog.value = true }
                            entry(Labels.saveLocationTitle) { showSaveLocationDialog.value = true }
                            entry(Labels.cameraPhotoCopiesTitle) { showCameraCopiesDialog.value = true }
                            entry(Labels.cameraOriginalLocationTitle) { showCameraOriginalDialog.value = true }
                            entry(Labels.afterSaveBehaviorTitle) { showAfterSaveDialog.value = true }
                            entry(Labels.transferToDesktopTitle) { infoDialog.value = InfoDialog.TransferToDesktop }
                            // The in-progress flag is set before launching and disables this item,
                            // and checkForUpdateAndUpdateState clears it, so checks cannot
                            // overlap.
                            DropdownMenuItem(
                                text = { Text(if (updateCheckInProgress.value) "Checking for Updates\u2026" else "Check for Updates") },
                                enabled = !updateCheckInProgress.value,
                                onClick = {
                                    showMenu.value = false
                                    updateCheckInProgress.value = true
                                    scope.launch { checkForUpdateAndUpdateState(activity, updateCheckInProgress, updateCheckResult, status) }
                                }
                            )
                        }
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    Button(
                        onClick = { pickLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
                        content = Labels.choosePhotoText
                    )
                    // When the camera permission is already granted the capture starts directly;
                    // otherwise the permission request runs first and its callback starts the
                    // capture.
                    Button(
                        onClick = {
                            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                launchCamera()
                            } else {
                                cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                            }
                        },
                        content = Labels.takePhotoText
                    )
                }
                // Shows the rotated and annotated photo, not the captioned preview. Nothing is
                // shown until a bitmap has loaded.
                if (annotatedBitmap != null) {
                    Text(gpsStatus.value.label, color = gpsStatus.value.color)
                    Image(annotatedBitmap.asImageBitmap(), contentDescription = "Loaded photo", modifier = Modifier.fillMaxWidth().height(280.dp))
                }
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Example: 270 + 90 gives 360, and % 360 brings it back to 0. Strokes and the
                    // preview are cleared because both were made for the old orientation.
                    Button(
                        onClick = {
                            rotationDegrees.value = (rotationDegrees.value + 90) % 360
                            annotations.value = emptyList()
                            previewBitmap.value = null
                            status.value = "Photo rotated. Generate a new preview before saving."
                        },
                        modifier = Modifier.weight(1f),
                        enabled = rotatedBitmap != null && !previouslyCaptioned,
                        content = Labels.rotateText
                    )
                    // The warning dialog is skipped once the user has chosen to suppress it.
                    Button(
                        onClick = {
                            if (suppressAnnotationWarning.value) showAnnotator.value = true else showAnnotationWarning.value = true
                        },
                        modifier = Modifier.weight(1f),
                        enabled = rotatedBitmap != null,
                        content = Labels.annotateText
                    )
                }
                // Locked for a photo that already carries a rendered caption, because
                // captionedPreview does not add a new bar for such a photo.
                OutlinedTextField(
                    value = captionText.value,
                    onValueChange = { captionText.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !previouslyCaptioned,
                    label = Labels.captionTitle,
                    trailingIcon = {
                        IconButton(
                            onClick = {
                                if (SpeechRecognizer.isRecognitionAvailable(activity)) {
                                    dictationLauncher.launch(
                                        Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                                            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                                    )
                                } else {
                                    status.value = "Speech recognition is not available on this device."
                                }
                            },
                            enabled = !previouslyCaptioned,
                            content = Labels.dictateCaptionIcon
                        )
                    },
                    minLines = 2
                )
                // Free text that is not validated here. It is passed as typed to the Add creation
                // button and to SaveCaptionTask.
                OutlinedTextField(
                    value = creationDate.value,
                    onValueChange = { creationDate.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !previouslyCaptioned,
                    label = Labels.dateFormatHint,
                    singleLine = true
                )
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Adds the date from the field, not the photo's EXIF date. The two may differ
                    // if the user edited the field.
                    Button(
                        onClick = { captionText.value = PhotoCaptionUtils.appendCaptionText(captionText.value, creationDate.value) },
                        modifier = Modifier.weight(1f),
                        enabled = !previouslyCaptioned,
                        content = Labels.addCreationText
                    )
                    // Adds the time at the moment of the tap.
                    Button(
                        onClick = { captionText.value = PhotoCaptionUtils.appendCaptionText(captionText.value, PhotoCaptionUtils.currentExifDateTime()) },
                        modifier = Modifier.weight(1f),
                        enabled = !previouslyCaptioned,
                        content = Labels.addCurrentText
                    )
                }
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // return@Button leaves the click handler when there is no bitmap, though the
                    // button is also disabled in that case.
                    Button(
                        onClick = {
                            previewBitmap.value = captionedPreview(annotatedBitmap ?: return@Button)
                            previewGenerated.value = true
                            status.value = "Preview generated. Save a copy when it looks right."
                        },
                        modifier = Modifier.weight(1f),
                        enabled = annotatedBitmap != null,
                        content = Labels.previewText
                    )
                    // Runs on click with the current rotated bitmap, the captioned and camera
                    // flags, and the screen's state holders. Any changes it makes show up through
                    // those holders. Like Preview, it is enabled as soon as a photo is loaded.
                    Button(
                        onClick = {
                            SaveCaptionTask(
                                activity, rotatedBitmap, previouslyCaptioned, rotatedBitmap, isCameraPhoto.value, licenseInfo,
                                status, showLicenseDialog, previewBitmap, selectedUri, cameraPhotoCopies, metadata, captionText,
                                saveLocation, creationDate, originalOverwritten, savedOnce, afterSaveBehavior, sourceBitmap,
                                rotationDegrees, exifDate, gpsStatus, annotations, showAnnotator
                            ).invoke()
                        },
                        modifier = Modifier.weight(1f),
                        enabled = annotatedBitmap != null,
                        content = Labels.saveCopyText
                    )
                }
                // Shown under the action buttons only while a preview bitmap exists. Rotating
                // clears it.
                previewBitmap.value?.let {
                    Text("Captioned preview")
                    Image(it.asImageBitmap(), contentDescription = "Captioned preview", modifier = Modifier.fillMaxWidth().height(320.dp))
                }
                // Shows whichever message was written to status most recently, from any handler.
                Text(status.value, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }

    // A non-null topic opens the dialog. The Open and Copy buttons appear only when the content
    // provides a URL or copy text.
    infoDialog.value?.let { topic ->
        val content = infoDialogContent(topic)
        AlertDialog(
            onDismissRequest = { infoDialog.value = null },
            title = { Text(content.title) },
            text = { Text(content.message) },
            confirmButton = {
                content.openUrl?.let { url ->
                    TextButton(onClick = { openLink(activity, url) }, content = Labels.openText)
                }
            },
            dismissButton = {
                Row {
                    // The clip is labelled with the dialog title.
                    content.copyText?.let { text ->
                        TextButton(
                            onClick = {
                                val clipboard = activity.getSystemService(ClipboardManager::class.java)
                                clipboard?.setPrimaryClip(ClipData.newPlainText(content.title, text))
                                status.value = "Link copied to the clipboard."
                            },
                            content = Labels.copyText
                        )
                    }
                    TextButton(onClick = { infoDialog.value = null }, content = Labels.closeText)
                }
            }
        )
    }

    // Download opens the link only when a URL is present, and it closes the dialog either way.
    updateCheckResult.value?.let { result ->
        AlertDialog(
            onDismissRequest = { updateCheckResult.value = null },
            title = { Text(result.title) },
            text = { Text(result.message) },
            confirmButton = {
                if (result.updateAvailable) {
                    TextButton(
                        onClick = {
                            result.downloadUrl?.let { openLink(activity, it) }
                            updateCheckResult.value = null
                        },
                        content = Labels.downloadUpdateText
                    )
                } else {
                    TextButton(onClick = { updateCheckResult.value = null }, content = Labels.okText)
                }
            },
            dismissButton = {
                if (result.updateAvailable) {
                    TextButton(onClick = { updateCheckResult.value = null }, content = Labels.laterText)
                }
            }
        )
    }

    // Takes priority over the location reminder. Closing it recomputes the reminder flag, so the
    // reminder can appear next.
    if (showMediaLocationDialog.value) {
        val close = {
            showMediaLocationDialog.value = false
            showLocationReminder.value = PhotoCaptionUtils.shouldShowLocationSetupReminder(activity)
        }
        AlertDialog(
            onDismissRequest = close,
            title = Labels.gpsMetadataAccessTitle,
            text = Labels.gpsMetadataAccessDescription,
            confirmButton = {
                TextButton(onClick = { mediaLocationLauncher.launch(Manifest.permission.ACCESS_MEDIA_LOCATION) }, content = Labels.allowText)
            },
            dismissButton = { TextButton(onClick = close, content = Labels.notNowText) }
        )
    } else if (showLocationReminder.value) {
        // Both values are read on each recomposition while the reminder is shown, so they pick up
        // changes made in system settings.
        val permissionMissing = PhotoCaptionUtils.isLocationPermissionMissing(activity)
        val locationDisabled = !PhotoCaptionUtils.isLocationEnabled(activity)
        AlertDialog(
            onDismissRequest = { showLocationReminder.value = false },
            title = Labels.gpsAndLocationSetupDialogTitle,
            text = {
                Text(
                    when {
                        // The permission message is checked first. The "location off" message
                        // appears only once the permission is granted.
                        permissionMissing -> "Location permission is not granted, so photos taken here cannot record where they were taken. Open Location Settings to allow it."
                        locationDisabled -> "Location is switched off on this device. Turn it on so the camera can record where photos are taken."
                        else -> "Location permission is granted and location is switched on. Nothing more is needed."
                    }
                )
            },
            confirmButton = {
                Row {
                    TextButton(
                        onClick = {
                            when {
                                // When the permission is missing and reported as blocked, the app
                                // details settings screen opens instead of a permission request.
                                permissionMissing && PhotoCaptionUtils.isLocationPermissionBlocked(activity) ->
                                    activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
                                permissionMissing -> {
                                    // The preference is written before the permission request is
                                    // launched.
                                    preferences.edit().putBoolean("device_location_permission_requested", true).apply()
                                    locationPermissionLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
                                }
                                else -> activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                            }
                        },
                        content = Labels.openLocationSettingsText
                    )
                    // Done only closes the reminder. Not now also stores a suppression setting
                    // through PhotoCaptionUtils.
                    TextButton(onClick = { showLocationReminder.value = false }, content = Labels.doneText)
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        PhotoCaptionUtils.setSuppressLocationReminder(activity, true)
                        showLocationReminder.value = false
                    },
                    content = Labels.notNowButtonText
                )
            }
        )
    }

    // Tapping outside closes the dialog only when no activation or deactivation is running.
    if (showLicenseDialog.value) {
        AlertDialog(
            onDismissRequest = { if (!licenseRequestInProgress.value) showLicenseDialog.value = false },
            title = Labels.licensingDialogTitle,
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(licenseInfo.value.displayStatus())
                    OutlinedTextField(
                        value = licenseKeyInput.value,
                        onValueChange = { licenseKeyInput.value = it },
                        enabled = !licenseRequestInProgress.value,
                        label = Labels.licenseKeyTitle,
                        singleLine = true
                    )
                    if (licenseMessage.value.isNotBlank()) Text(licenseMessage.value)
                }
            },
            confirmButton = {
                Row {
                    // The flag is set before the coroutine starts, and the key is trimmed of
                    // surrounding spaces before activation.
                    TextButton(
                        onClick = {
                            licenseRequestInProgress.value = true
                            val activation = EpcMobileAppLicenseActivation(
                                activity, licenseKeyInput.value.trim(), licenseRequestInProgress, licenseMessage, status,
                                licenseInfo, licenseKeyInput
                            )
                            scope.launch { activation() }
                        },
                        enabled = !licenseRequestInProgress.value,
                        content = Labels.activateText
                    )
                    // The flag set here is cleared by deactivateLicenseAndUpdateState once the
                    // result arrives.
                    TextButton(
                        onClick = {
                            licenseRequestInProgress.value = true
                            scope.launch {
                                deactivateLicenseAndUpdateState(activity, licenseInfo, licenseRequestInProgress, licenseMessage, status, licenseKeyInput)
                            }
                        },
                        enabled = !licenseRequestInProgress.value,
                        content = Labels.deactivateText
                    )
                }
            },
            dismissButton = {
                TextButton(onClick = { showLicenseDialog.value = false }, enabled = !licenseRequestInProgress.value, content = Labels.closeButtonText)
            }
        )
    }

    // Each fixed choice is stored, confirmed in the status line, and closes the dialog.
    if (showSaveLocationDialog.value) {
        val choose: (SaveLocation, String) -> Unit = { location, message ->
            saveLocation.value = location
            PhotoCaptionUtils.saveLocationMode(activity, location)
            status.value = message
            showSaveLocationDialog.value = false
        }
        AlertDialog(
            onDismissRequest = { showSaveLocationDialog.value = false },
            title = Labels.saveLocationDialogTitle,
            text = {
                Column {
                    TextButton(onClick = { choose(DefaultSaveLocation, "Captioned copies will be saved to Pictures/Easy Photo Caption.") }, content = Labels.picturesFolderTitle)
                    TextButton(onClick = { choose(CameraFolderLocation, "Captioned copies will be saved to DCIM/Camera/EPC_Captioned_Images.") }, content = Labels.cameraFolderSubfolderTitle)
                    // The dialog closes before the folder picker opens. The chosen folder is
                    // handled by folderLauncher's callback.
                    TextButton(
                        onClick = {
                            showSaveLocationDialog.value = false
                            folderLauncher.launch(null)
                        },
                        content = Labels.chooseFolderText
                    )
                }
            },
            confirmButton = { TextButton(onClick = { showSaveLocationDialog.value = false }, content = Labels.cancelText) }
        )
    }

    // Unlike the other settings dialogs, choosing a mode keeps this dialog open, so the
    // description above the choices updates in place.
    if (showCameraCopiesDialog.value) {
        val choose: (CameraPhotoSaveMode) -> Unit = { mode ->
            cameraPhotoCopies.value = cameraPhotoCopies.value.copy(mode = mode)
            PhotoCaptionUtils.saveCameraPhotoCopiesPreference(activity, cameraPhotoCopies.value)
            status.value = "Camera photo copies: ${cameraPhotoCopies.value.displayDescription()}."
        }
        AlertDialog(
            onDismissRequest = { showCameraCopiesDialog.value = false },
            title = Labels.cameraPhotoCopiesDialogTitle,
            text = {
                Column {
                    Text(cameraPhotoCopies.value.displayDescription())
                    TextButton(onClick = { choose(CameraPhotoSaveMode.FinalOnly) }, content = Labels.finalPhotoOnlyText)
                    TextButton(onClick = { choose(CameraPhotoSaveMode.OriginalAndFinal) }, content = Labels.originalPlusFinalText)
                    TextButton(onClick = { choose(CameraPhotoSaveMode.OriginalCaptionedAndFinal) }, content = Labels.originalCaptionedFinalText)
                }
            },
            confirmButton = { TextButton(onClick = { showCameraCopiesDialog.value = false }, content = Labels.closeCameraCopiesText) }
        )
    }

    // Clearing folderUri stands for saving camera originals to the camera roll, as the status
    // message says.
    if (showCameraOriginalDialog.value) {
        AlertDialog(
            onDismissRequest = { showCameraOriginalDialog.value = false },
            title = Labels.cameraOriginalLocationDialogTitle,
            text = {
                Column {
                    Text(cameraPhotoCopies.value.folderDescription())
                    TextButton(
                        onClick = {
                            cameraPhotoCopies.value = cameraPhotoCopies.value.copy(folderUri = null)
                            PhotoCaptionUtils.saveCameraPhotoCopiesPreference(activity, cameraPhotoCopies.value)
                            status.value = "Camera originals will be saved to the camera roll."
                            showCameraOriginalDialog.value = false
                        },
                        content = Labels.cameraFolderTitle
                    )
                    // The dialog closes first; the result goes to cameraOriginalFolderLauncher,
                    // which takes a persistable grant.
                    TextButton(
                        onClick = {
                            showCameraOriginalDialog.value = false
                            cameraOriginalFolderLauncher.launch(null)
                        },
                        content = Labels.chooseFolderDialogText
                    )
                }
            },
            confirmButton = { TextButton(onClick = { showCameraOriginalDialog.value = false }, content = Labels.cancelDialogText) }
        )
    }

    // The choice is persisted at once and then passed to SaveCaptionTask through
    // afterSaveBehavior.
    if (showAfterSaveDialog.value) {
        val choose: (AfterSaveBehavior) -> Unit = { behavior ->
            afterSaveBehavior.value = behavior
            PhotoCaptionUtils.saveAfterSaveBehavior(activity, behavior)
            status.value = "After save: ${behavior.displayDescription()}."
            showAfterSaveDialog.value = false
        }
        AlertDialog(
            onDismissRequest = { showAfterSaveDialog.value = false },
            title = Labels.afterSaveBehaviorDialogTitle,
            text = {
                Text("Choose what Easy Photo Caption Mobile should do after a successful save.\n\nCurrent setting: " + afterSaveBehavior.value.displayDescription())
            },
            confirmButton = {
                Row {
                    TextButton(onClick = { choose(AfterSaveBehavior.RetainImageAndCaption) }, content = Labels.retainText)
                    TextButton(onClick = { choose(AfterSaveBehavior.ClearImageAndCaption) }, content = Labels.clearText)
                }
            },
            dismissButton = { TextButton(onClick = { showAfterSaveDialog.value = false }, content = Labels.cancelSaveText) }
        )
    }

    // The preference is written only when the box is ticked. Continue opens the editor in either
    // case.
    if (showAnnotationWarning.value) {
        AlertDialog(
            onDismissRequest = { showAnnotationWarning.value = false },
            title = Labels.annotatePhotoTitle,
            text = {
                Column {
                    Text("Annotations are drawn into the saved photo. JPEG images do not have normal editable layers, so the saved annotated copy cannot be returned to an unannotated state.\n\nEasy Photo Caption Mobile saves a new copy; do not overwrite your only original photo.")
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(checked = annotationWarningChecked.value, onCheckedChange = { annotationWarningChecked.value = it })
                        Text("Do not show this warning again")
                    }
                }
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        if (annotationWarningChecked.value) {
                            preferences.edit().putBoolean("suppress_annotation_warning", true).apply()
                            suppressAnnotationWarning.value = true
                        }
                        showAnnotationWarning.value = false
                        showAnnotator.value = true
                    },
                    content = Labels.continueText
                )
            },
            dismissButton = { TextButton(onClick = { showAnnotationWarning.value = false }, content = Labels.cancelContinueText) }
        )
    }
}

/** The rotation is normalised into 0..359, so -90 becomes 270; 0 gives the bitmap itself. */
private fun rotateBitmap(bitmap: Bitmap, degrees: Int): Bitmap {
    // Example: 450 % 360 is 90, 90 + 360 is 450, and % 360 gives 90 again.
    val normalized = ((degrees % 360) + 360) % 360
    if (normalized == 0) return bitmap
    val matrix = Matrix().apply { postRotate(normalized.toFloat()) }
    // Filtering is on. For 90 or 270 degrees the new bitmap has the width and height swapped.
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
}

/** Strokes are drawn onto a mutable copy, so the rotated source is never modified. */
internal fun drawAnnotations(bitmap: Bitmap, strokes: List<AnnotationStroke>): Bitmap {
    // Returning the input itself keeps the remembered annotatedBitmap identical to rotatedBitmap
    // when there are no strokes.
    if (strokes.isEmpty()) return bitmap
    // An ARGB_8888 mutable copy, because a Canvas can only draw into a mutable bitmap.
    val copy = bitmap.copy(Bitmap.Config.ARGB_8888, true)
    val canvas = Canvas(copy)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    for (stroke in strokes) {
        paint.color = stroke.color
        paint.strokeWidth = stroke.width
        // Consecutive points are joined by line segments. Example: three points give two segments,
        // and a single-point stroke draws nothing.
        stroke.points.zipWithNext { start, end -> canvas.drawLine(start.x, start.y, end.x, end.y, paint) }
    }
    return copy
}

private fun openLink(activity: ComponentActivity, url: String) {
    // Opens the URL with ACTION_VIEW, leaving it to the system to choose the app that handles it.
    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

/**
 * The when covers every topic. Only WindowsDesktop sets openUrl and copyText, so the other four
 * dialogs show only Close.
 */
private fun infoDialogContent(topic: InfoDialog): DialogContent = when (topic) {
    InfoDialog.Instructions -> DialogContent(
        "Instructions",
        "Choose or take a photo, enter a basic caption and creation date if desired, generate a preview, then save a captioned JPEG copy.\n\nUse Annotate to circle or mark items on the photo. Annotations are flattened into the saved copy. If you open an image that already has an EPC caption, the mobile app can annotate and save a new copy, but it does not edit or remove the existing caption."
    )
    // The app and schema versions are read from EpcMobileMetadata each time the dialog content is
    // built.
    InfoDialog.About -> DialogContent(
        "About Easy Photo Caption Mobile",
        "Easy Photo Caption Mobile ${EpcMobileMetadata.appVersion}\n\nMetadata schema version: ${EpcMobileMetadata.schemaVersion}\n\nThis mobile version creates simple captioned JPEG copies with EPC metadata.\n\nThe Windows desktop version can read, edit, and remove EPC captions, and can work with additional metadata including photo location/geotagging information."
    )
    InfoDialog.WindowsDesktop -> DialogContent(
        "Windows Desktop Version",
        "Easy Photo Caption for Windows has the full toolset: metadata editing, AI-friendly metadata fields, PNG/TIFF support, caption removal, geotagging information management, and advanced save options.\n\nOpen the website now, or copy the link so you can email it to yourself.",
        openUrl = "https://app-site.example/",
        copyText = "https://app-site.example/"
    )
    InfoDialog.Privacy -> DialogContent(
        "Privacy and Permissions",
        "Easy Photo Caption Mobile asks for photo/file access so it can read and write photos, camera access when you choose to take a new photo, and photo-location metadata access so GPS tags can be preserved when Android would otherwise hide them.\n\nThe app does not retain your images or metadata in a remote account, and it does not send images or metadata off the device. Caption and metadata changes stay on the device and in the image files you save."
    )
    InfoDialog.TransferToDesktop -> DialogContent(
        "Transfer to Desktop",
        "To continue working with images using the full desktop Easy Photo Caption application, save captioned photos somewhere your PC can reach.\n\nGood options include USB transfer, SD card, a synced cloud folder, or a folder provider you choose in Save Location.\n\nIf your phone camera or gallery syncs DCIM/Camera to Google Photos or another cloud/shared photo area, choose Save Location > Camera Folder Subfolder. Captioned images will be saved under DCIM/Camera/EPC_Captioned_Images so they are kept separate from originals while still living near the camera photos.\n\nIf you use Google Photos, make sure the finished image file is downloaded or synced to a location visible from Windows before opening it in Easy Photo Caption Desktop."
    )
}
