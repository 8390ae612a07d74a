/*
 * Runs a photo save from state holders shared with the calling screen: invoke checks the license,
 * and save then reads the preview, source URI and caption inputs. Outputs are tried in a fixed
 * order: original, then captioned, then final. An original that fails, or a copy whose save
 * returns null, is recorded and the next output is still tried. The original is copied byte for
 * byte from the source URI through the ContentResolver, while the captioned and final copies go
 * through PhotoCaptionUtils.saveCaptionedPhoto. The outcome labels gathered along the way form the
 * status text, and after any success the after-save behavior may reset the editing state.
 */
package unnamed;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.activity.ComponentActivity;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.text.input.TextFieldValue;

import com.rentera.mobile.AfterSaveBehavior;
import com.rentera.mobile.AnnotationStroke;
import com.rentera.mobile.CameraPhotoCopiesPreference;
import com.rentera.mobile.CameraPhotoSaveMode;
import com.rentera.mobile.CaptionTextFieldValueKt;
import com.rentera.mobile.EpcXmpMetadata;
import com.rentera.mobile.GpsMetadataStatus;
import com.rentera.mobile.MobileLicenseInfo;
import com.rentera.mobile.SaveLocation;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;
import kotlin.jvm.functions.Function0;

/**
 * Saves the current photo in up to three forms (unaltered original, captioned, annotated) and
 * reports the outcome only through the status message. The Camera Photo Copies choice decides
 * which forms a camera photo gets; a chosen photo gets only the final (annotated) one.
 */
public final class SaveCaptionTask implements Function0<Unit>
{
    public final ComponentActivity activity;
    /**
     * Must be non-null for anything to be saved; its width and height are passed with both
     * captioned outputs.
     */
    public final Bitmap photo;
    public final boolean useMetadataCaption;
    /**
     * Base image for the captioned copy; when null, photo is used in its place.
     */
    public final Bitmap renderedBitmap;
    /**
     * When false, both the original and the captioned flags are false whatever the copies
     * preference says.
     */
    public final boolean cameraPhoto;
    public final MutableState<MobileLicenseInfo> licenseInfo;
    public final MutableState<String> statusMessage;
    public final MutableState<Boolean> showLicenseDialog;
    public final MutableState<Bitmap> previewBitmap;
    public final MutableState<Uri> sourceUri;
    public final MutableState<CameraPhotoCopiesPreference> cameraPhotoCopies;
    public final MutableState<EpcXmpMetadata> captionMetadata;
    public final MutableState<TextFieldValue> captionText;
    public final MutableState<SaveLocation> saveLocation;
    public final MutableState<String> creationDate;
    /**
     * While false, every status message notes that the existing original was not changed.
     */
    public final MutableState<Boolean> originalOverwritten;
    /**
     * Set to true after any successful save, and back to false when the after-save behavior clears
     * the screen.
     */
    public final MutableState<Boolean> savedOnce;
    public final MutableState<AfterSaveBehavior> afterSaveBehavior;
    public final MutableState<Bitmap> sourceBitmap;
    public final MutableState<Integer> rotationDegrees;
    public final MutableState<String> exifDate;
    public final MutableState<GpsMetadataStatus> locationStatus;
    public final MutableState<List<AnnotationStroke>> annotations;
    public final MutableState<Boolean> showAnnotator;
    
    /**
     * Only stores references. The MutableState holders are shared with the caller, so values set
     * by save are seen by anyone reading those holders.
     */
    public SaveCaptionTask(final ComponentActivity activity, final Bitmap photo, final boolean useMetadataCaption, final Bitmap renderedBitmap, final boolean cameraPhoto, final MutableState<MobileLicenseInfo> licenseInfo, final MutableState<String> statusMessage, final MutableState<Boolean> showLicenseDialog, final MutableState<Bitmap> previewBitmap, final MutableState<Uri> sourceUri, final MutableState<CameraPhotoCopiesPreference> cameraPhotoCopies, final MutableState<EpcXmpMetadata> captionMetadata, final MutableState<TextFieldValue> captionText, final MutableState<SaveLocation> saveLocation, final MutableState<String> creationDate, final MutableState<Boolean> originalOverwritten, final MutableState<Boolean> savedOnce, final MutableState<AfterSaveBehavior> afterSaveBehavior, final MutableState<Bitmap> sourceBitmap, final MutableState<Integer> rotationDegrees, final MutableState<String> exifDate, final MutableState<GpsMetadataStatus> locationStatus, final MutableState<List<AnnotationStroke>> annotations, final MutableState<Boolean> showAnnotator) {
        this.activity = activity;
        this.photo = photo;
        this.useMetadataCaption = useMetadataCaption;
        this.renderedBitmap = renderedBitmap;
        this.cameraPhoto = cameraPhoto;
        this.licenseInfo = licenseInfo;
        this.statusMessage = statusMessage;
        this.showLicenseDialog = showLicenseDialog;
        this.previewBitmap = previewBitmap;
        this.sourceUri = sourceUri;
        this.cameraPhotoCopies = cameraPhotoCopies;
        this.captionMetadata = captionMetadata;
        this.captionText = captionText;
        this.saveLocation = saveLocation;
        this.creationDate = creationDate;
        this.originalOverwritten = originalOverwritten;
        this.savedOnce = savedOnce;
        this.afterSaveBehavior = afterSaveBehavior;
        this.sourceBitmap = sourceBitmap;
        this.rotationDegrees = rotationDegrees;
        this.exifDate = exifDate;
        this.locationStatus = locationStatus;
        this.annotations = annotations;
        this.showAnnotator = showAnnotator;
    }
    
    @Override
    public final Unit invoke() {
        // Saving needs a currently valid license. Otherwise nothing is saved, the status tells
        // why, and the Licensing dialog opens.
        final MobileLicenseInfo license = this.licenseInfo.getValue();
        // The single timestamp from effectiveNow feeds both the validity check and the status
        // text, so the two agree.
        final long now = license.effectiveNow(System.currentTimeMillis());
        final Unit result = Unit.INSTANCE;
        if (!license.isCurrentlyValid(now)) {
            this.statusMessage.setValue(license.displayStatus(now));
            this.showLicenseDialog.setValue(true);
            return result;
        }
        return save();
    }

    /**
     * The save behind the licence check: invoke() runs it only for a currently valid license.
     */
    public final Unit save() {
        final Bitmap preview = this.previewBitmap.getValue();
        final Uri source = this.sourceUri.getValue();
        // Both a preview and a source URI are required. Without either one, nothing is written and
        // the status asks for a preview, whatever the photo is.
        if (preview != null && source != null) {
            // A camera photo gets the copies its Camera Photo Copies mode names; a chosen photo
            // gets only the final one.
            final CameraPhotoCopiesPreference selection = this.cameraPhotoCopies.getValue();
            // Example: a camera photo in OriginalCaptionedAndFinal mode sets both flags, FinalOnly
            // sets neither, and any other mode saves the original but not the captioned copy.
            final boolean saveOriginal = this.cameraPhoto && selection.getMode() != CameraPhotoSaveMode.FinalOnly;
            final boolean saveCaptioned = this.cameraPhoto && selection.getMode() == CameraPhotoSaveMode.OriginalCaptionedAndFinal;
            // Checked after the preview and source, so a missing preview is reported ahead of a
            // missing photo.
            if (this.photo == null) {
                this.statusMessage.setValue("Choose or take a photo first.");
                return Unit.INSTANCE;
            }
            String caption;
            // With the metadata caption, missing metadata or a missing caption becomes an empty
            // string, so caption is never null in this branch.
            if (this.useMetadataCaption) {
                final EpcXmpMetadata metadata = this.captionMetadata.getValue();
                caption = null;
                if (metadata != null) {
                    caption = metadata.getCaption();
                }
                if (caption == null) {
                    caption = "";
                }
            }
            else {
                caption = this.captionText.getValue().getText();
            }
            // One timestamp names every output of a save, so its files share the EPC_ prefix with
            // the same millisecond value.
            final long currentTimeMillis = System.currentTimeMillis();
            // Labels of the outputs that were written and that failed, in save order; they make up
            // the status message.
            final ArrayList<String> saved = new ArrayList<>();
            final ArrayList<String> failed = new ArrayList<>();
            // Becomes true once any output is written; it decides whether the after-save behavior
            // runs.
            boolean anySaved;
            if (saveOriginal) {
                // The original goes to the Camera Original Location: the camera roll, or the
                // folder chosen for originals.
                final String originalFolder = selection.getFolderUri();
                Uri originalUri;
                try {
                    String type = this.activity.getContentResolver().getType(source);
                    // A missing or non-image MIME type for the source falls back to image/jpeg.
                    if (type == null || !type.startsWith("image/")) {
                        type = "image/jpeg";
                    }
                    final String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
                    String suffix = extension != null ? extension.toLowerCase(Locale.US) : null;
                    // An extension that is null, empty or jpeg becomes jpg, so a JPEG original is
                    // named EPC_, the time and _original.jpg.
                    if (suffix == null || suffix.equals("") || suffix.equals("jpeg")) {
                        suffix = "jpg";
                    }
                    final String displayName = "EPC_" + currentTimeMillis + "_original." + suffix;
                    // The camera roll is a fixed MediaStore folder. A chosen folder is written
                    // through its document tree, so it needs no relative path.
                    final boolean customFolder = originalFolder != null && !originalFolder.trim().isEmpty();
                    final String relativePath = "DCIM/Camera";
                    Uri target;
                    if (customFolder) {
                        final Uri treeUri = Uri.parse(originalFolder);
                        // The stored tree URI is turned into the URI of its root document, which
                        // createDocument needs as the parent.
                        final Uri folderUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
                        target = DocumentsContract.createDocument(this.activity.getContentResolver(), folderUri, type, displayName);
                    }
                    else {
                        final ContentValues contentValues = new ContentValues();
                        contentValues.put("_display_name", displayName);
                        contentValues.put("mime_type", type);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            contentValues.put("relative_path", relativePath);
                            // Hidden from other apps until the copy below is finished.
                            contentValues.put("is_pending", 1);
                        }
                        // insert may return null; target then stays null and the original counts
                        // as failed.
                        target = this.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    }
                    // Set only once the copy has finished, so any earlier exit leaves the original
                    // marked failed.
                    originalUri = null;
                    if (target != null) {
                        final InputStream openInputStream = this.activity.getContentResolver().openInputStream(source);
                        if (openInputStream != null) {
                            OutputStream openOutputStream;
                            try {
                                // Mode wt truncates any existing content before writing.
                                openOutputStream = this.activity.getContentResolver().openOutputStream(target, "wt");
                                if (openOutputStream != null) {
                                    try {
                                        ByteStreamsKt.copyTo(openInputStream, openOutputStream, ConstantsKt.DEFAULT_BUFFER_SIZE);
                                    }
                                    catch (final Throwable copyError) {
                                        // closeFinally closes the output while keeping the copy
                                        // error as the primary one; the error is then rethrown to
                                        // the outer handlers.
                                        CloseableKt.closeFinally(openOutputStream, copyError);
                                        throw copyError;
                                    }
                                    openOutputStream.close();
                                }
                            }
                            catch (final Throwable streamError) {
                                // Closes the input the same way when opening the output or copying
                                // throws, then rethrows to the catch below.
                                CloseableKt.closeFinally(openInputStream, streamError);
                                throw streamError;
                            }
                            openInputStream.close();
                            // A null output stream means nothing was copied, so the original is
                            // not recorded as saved.
                            if (openOutputStream != null) {
                                // Only MediaStore inserts on Android Q or later were marked
                                // pending, so only those are cleared here.
                                if (!customFolder && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    final ContentValues contentValues = new ContentValues();
                                    contentValues.put("is_pending", 0);
                                    this.activity.getContentResolver().update(target, contentValues, null, null);
                                }
                                originalUri = target;
                            }
                        }
                    }
                }
                catch (final Exception ex) {
                    originalUri = null;
                }
                if (originalUri != null) {
                    saved.add("unaltered original");
                    anySaved = true;
                }
                else {
                    failed.add("unaltered original");
                    anySaved = false;
                }
            }
            else {
                anySaved = false;
            }
            if (saveCaptioned) {
                Bitmap captioned = this.renderedBitmap;
                // With the metadata caption, the rendered bitmap (or the photo) is saved as it is;
                // otherwise a caption bar with the typed text is appended first.
                if (this.useMetadataCaption) {
                    if (captioned == null) {
                        captioned = this.photo;
                    }
                }
                else {
                    captioned = PhotoCaptionUtils.appendCaptionBar(captioned == null ? this.photo : captioned, caption);
                }
                // A null result counts as failure. The original photo's width and height are
                // passed, not those of the captioned bitmap.
                if (PhotoCaptionUtils.saveCaptionedPhoto(this.activity, this.saveLocation.getValue(), captioned, source, this.creationDate.getValue(), caption, this.photo.getWidth(), this.photo.getHeight(), this.captionMetadata.getValue(), "EPC_" + currentTimeMillis + "_captioned") != null) {
                    saved.add("captioned photo");
                    anySaved = true;
                }
                else {
                    failed.add("captioned photo");
                }
            }
            // The final (annotated) output is the preview bitmap itself, saved in every mode.
            if (PhotoCaptionUtils.saveCaptionedPhoto(this.activity, this.saveLocation.getValue(), preview, source, this.creationDate.getValue(), caption, this.photo.getWidth(), this.photo.getHeight(), this.captionMetadata.getValue(), "EPC_" + currentTimeMillis + "_annotated") != null) {
                saved.add("captioned photo with annotations");
                anySaved = true;
            }
            else {
                failed.add("captioned photo with annotations");
            }
            final StringBuilder sb = new StringBuilder();
            // Example: original saved, captioned failed, final saved and original not overwritten
            // gives "Saved unaltered original, captioned photo with annotations. The existing
            // original was not changed. Could not save captioned photo."
            if (!saved.isEmpty()) {
                sb.append("Saved " + String.join(", ", saved) + ".");
            }
            else {
                // Reached only when every output that was attempted failed.
                sb.append("Save failed.");
            }
            if (!this.originalOverwritten.getValue()) {
                sb.append(" The existing original was not changed.");
            }
            if (!failed.isEmpty()) {
                sb.append(" Could not save " + String.join(", ", failed) + ".");
            }
            final String message = sb.toString();
            // When nothing was saved, all editing state is kept and only the message is set below.
            if (anySaved) {
                this.savedOnce.setValue(true);
                // ClearImageAndCaption resets every editing field to its starting value;
                // savedOnce, set to true just above, is set back to false by this reset.
                if (this.afterSaveBehavior.getValue() == AfterSaveBehavior.ClearImageAndCaption) {
                    this.sourceUri.setValue(null);
                    this.sourceBitmap.setValue(null);
                    this.previewBitmap.setValue(null);
                    this.captionText.setValue(CaptionTextFieldValueKt.captionTextFieldValue("", 0));
                    this.rotationDegrees.setValue(0);
                    // The creation date restarts at the current EXIF date-time, unlike exifDate,
                    // which becomes null.
                    this.creationDate.setValue(PhotoCaptionUtils.currentExifDateTime());
                    this.exifDate.setValue(null);
                    this.locationStatus.setValue(GpsMetadataStatus.NotChecked);
                    this.captionMetadata.setValue(null);
                    this.annotations.setValue(CollectionsKt.emptyList());
                    this.showAnnotator.setValue(false);
                    this.originalOverwritten.setValue(false);
                    this.savedOnce.setValue(false);
                    this.statusMessage.setValue(message.concat(" Ready for another photo."));
                    return Unit.INSTANCE;
                }
            }
            this.statusMessage.setValue(message);
            return Unit.INSTANCE;
        }
        this.statusMessage.setValue("Generate a preview before saving.");
        return Unit.INSTANCE;
    }
}
