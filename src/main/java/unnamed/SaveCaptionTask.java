package unnamed;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.rentera.mobile.MainActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Saves the current photo in up to three forms (unaltered original, captioned, annotated) and
 * reports the outcome only through the status message. Every path returns the same nj1.a value.
 */
public final class SaveCaptionTask implements ValueProvider
{
    public final MainActivity activity;
    public final Bitmap photo;
    public final boolean useMetadataCaption;
    public final Bitmap renderedBitmap;
    public final cm0 licenseInfo;
    public final cm0 playAuthorization;
    public final cm0 statusMessage;
    public final cm0 showLicenseDialog;
    public final cm0 previewBitmap;
    public final cm0 sourceUri;
    public final cm0 saveSelection;
    public final cm0 showSaveOptions;
    public final cm0 captionMetadata;
    public final cm0 captionText;
    public final cm0 saveLocation;
    public final cm0 exifDateTime;
    public final cm0 originalOverwritten;
    public final cm0 savedOnce;
    public final cm0 afterSaveAction;
    public final cm0 capturedImage;
    public final cm0 counter;
    public final cm0 location;
    public final cm0 locationStatus;
    public final cm0 editorMode;
    public final cm0 editing;
    
    public SaveCaptionTask(final MainActivity activity, final Bitmap photo, final boolean useMetadataCaption, final Bitmap renderedBitmap, final cm0 licenseInfo, final cm0 playAuthorization, final cm0 statusMessage, final cm0 showLicenseDialog, final cm0 previewBitmap, final cm0 sourceUri, final cm0 saveSelection, final cm0 showSaveOptions, final cm0 captionMetadata, final cm0 captionText, final cm0 saveLocation, final cm0 exifDateTime, final cm0 originalOverwritten, final cm0 savedOnce, final cm0 afterSaveAction, final cm0 capturedImage, final cm0 counter, final cm0 location, final cm0 locationStatus, final cm0 editorMode, final cm0 editing) {
        this.activity = activity;
        this.photo = photo;
        this.useMetadataCaption = useMetadataCaption;
        this.renderedBitmap = renderedBitmap;
        this.licenseInfo = licenseInfo;
        this.playAuthorization = playAuthorization;
        this.statusMessage = statusMessage;
        this.showLicenseDialog = showLicenseDialog;
        this.previewBitmap = previewBitmap;
        this.sourceUri = sourceUri;
        this.saveSelection = saveSelection;
        this.showSaveOptions = showSaveOptions;
        this.captionMetadata = captionMetadata;
        this.captionText = captionText;
        this.saveLocation = saveLocation;
        this.exifDateTime = exifDateTime;
        this.originalOverwritten = originalOverwritten;
        this.savedOnce = savedOnce;
        this.afterSaveAction = afterSaveAction;
        this.capturedImage = capturedImage;
        this.counter = counter;
        this.location = location;
        this.locationStatus = locationStatus;
        this.editorMode = editorMode;
        this.editing = editing;
    }
    
    @Override
    public final Object call() {
        // An active partner license is enough on its own. The Play entitlement is checked only
        // when that license is not active.
        final boolean licensed = MobileLicenseInfo.isActive((MobileLicenseInfo)this.licenseInfo.getValue());
        final nj1 result = nj1.a;
        if (!licensed && !GooglePlayAuthorization.isEntitled((GooglePlayAuthorization)this.playAuthorization.getValue())) {
            this.statusMessage.setValue("Saving requires either a Google Play license or an active Partner License.");
            this.showLicenseDialog.setValue(true);
            // Starts a new license check before returning. Nothing is saved on this path.
            this.activity.getLicenseChecker().check();
            return result;
        }
        final Bitmap preview = (Bitmap)this.previewBitmap.getValue();
        final Uri source = (Uri)this.sourceUri.getValue();
        // Both a preview and a source URI are required. If either is null, the user is asked to
        // generate a preview instead.
        if (preview != null && source != null) {
            final SavePreferences selection = (SavePreferences)this.saveSelection.getValue();
            // This runs before the photo check, so an empty selection reopens the save options
            // even when no photo is loaded.
            if (!selection.saveOriginal && !selection.saveCaptioned && !selection.saveAnnotated) {
                this.statusMessage.setValue("Select at least one photo to save.");
                this.showSaveOptions.setValue(true);
                return result;
            }
            if (this.photo == null) {
                this.statusMessage.setValue("Choose or take a photo first.");
                return result;
            }
            String caption;
            // In metadata mode, a missing metadata object or caption becomes an empty string, so
            // later steps never receive a null caption.
            if (this.useMetadataCaption) {
                final CaptionMetadata metadata = (CaptionMetadata)this.captionMetadata.getValue();
                caption = null;
                if (metadata != null) {
                    caption = metadata.caption;
                }
                if (caption == null) {
                    caption = "";
                }
            }
            else {
                caption = ((CaptionText)this.captionText.getValue()).content.text;
            }
            // One timestamp names every output of this save, e.g. EPC_1000_original.jpg,
            // EPC_1000_captioned and EPC_1000_annotated, so the outputs sort together.
            final long currentTimeMillis = System.currentTimeMillis();
            final ArrayList<String> saved = new ArrayList<>();
            final ArrayList<String> failed = new ArrayList<>();
            boolean anySaved;
            if (((SavePreferences)this.saveSelection.getValue()).saveOriginal) {
                final SaveLocation targetLocation = (SaveLocation)this.saveLocation.getValue();
                Uri originalUri;
                try {
                    String type = this.activity.getContentResolver().getType(source);
                    // A null or non-image type from the resolver falls back to image/jpeg, so the
                    // new entry always has an image MIME type.
                    if (type == null || !type.startsWith("image/")) {
                        type = "image/jpeg";
                    }
                    final String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
                    String suffix = extension != null ? extension.toLowerCase(Locale.US) : null;
                    // Normalises the suffix: image/jpeg gives "jpg", image/png gives "png", and a
                    // type with no known extension also gives "jpg".
                    if (suffix == null || suffix.equals("") || suffix.equals("jpeg")) {
                        suffix = "jpg";
                    }
                    final String displayName = "EPC_" + currentTimeMillis + "_original." + suffix;
                    String relativePath;
                    // The two built-in locations map to fixed MediaStore folders. A custom folder
                    // is written through its document tree, so it needs no relative path.
                    if (ObjectsUtils.isEqual(targetLocation, DefaultSaveLocation.INSTANCE)) {
                        relativePath = "Pictures/Easy Photo Caption";
                    }
                    else if (ObjectsUtils.isEqual(targetLocation, CameraFolderLocation.INSTANCE)) {
                        relativePath = "DCIM/Camera/EPC_Captioned_Images";
                    }
                    else if (targetLocation instanceof CustomFolderLocation) {
                        relativePath = null;
                    }
                    else {
                        // Any other location type aborts only the original copy. The exception is
                        // caught below and recorded as a failure.
                        throw new UnhandledCaseException();
                    }
                    Uri target;
                    if (targetLocation instanceof CustomFolderLocation) {
                        final Uri treeUri = Uri.parse(((CustomFolderLocation)targetLocation).treeUri);
                        // createDocument needs the document URI of the tree root, not the tree URI
                        // itself.
                        final Uri folderUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
                        target = DocumentsContract.createDocument(this.activity.getContentResolver(), folderUri, type, displayName);
                    }
                    else {
                        final ContentValues contentValues = new ContentValues();
                        contentValues.put("_display_name", displayName);
                        contentValues.put("mime_type", type);
                        // relative_path and is_pending are set only from API 29. Older versions
                        // insert with name and type alone.
                        if (Build.VERSION.SDK_INT >= 29) {
                            contentValues.put("relative_path", relativePath);
                            // Hidden from other apps until the copy below is finished.
                            contentValues.put("is_pending", (Integer)1);
                        }
                        target = this.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    }
                    // Stays null unless the target was created and both streams opened. Only then
                    // is the original counted as saved.
                    originalUri = null;
                    if (target != null) {
                        final InputStream openInputStream = this.activity.getContentResolver().openInputStream(source);
                        if (openInputStream != null) {
                            OutputStream openOutputStream;
                            try {
                                // "wt" truncates the target, so no earlier bytes remain after the
                                // copy.
                                openOutputStream = this.activity.getContentResolver().openOutputStream(target, "wt");
                                if (openOutputStream != null) {
                                    try {
                                        StreamUtils.copy(openInputStream, openOutputStream);
                                    }
                                    catch (final Throwable copyError) {
                                        // Closes the output before rethrowing. The outer handler
                                        // then closes the input as well.
                                        RetryActions.closeWithCause(openOutputStream, copyError);
                                        throw copyError;
                                    }
                                    openOutputStream.close();
                                }
                            }
                            catch (final Throwable streamError) {
                                RetryActions.closeWithCause(openInputStream, streamError);
                                throw streamError;
                            }
                            openInputStream.close();
                            // A null output stream leaves originalUri null, so the original is
                            // reported as failed even though an entry was created.
                            if (openOutputStream != null) {
                                // The pending flag is cleared only after both streams are closed.
                                // Document-tree files never had the flag set.
                                if (!(targetLocation instanceof CustomFolderLocation) && Build.VERSION.SDK_INT >= 29) {
                                    final ContentValues contentValues = new ContentValues();
                                    contentValues.put("is_pending", (Integer)0);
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
            if (((SavePreferences)this.saveSelection.getValue()).saveCaptioned) {
                // In metadata mode the rendered bitmap, or else the plain photo, is saved
                // unchanged. In text mode a caption bar is appended to it first.
                Bitmap captioned = this.renderedBitmap;
                if (this.useMetadataCaption) {
                    if (captioned == null) {
                        captioned = this.photo;
                    }
                }
                else {
                    captioned = PhotoCaptionUtils.appendCaptionBar(captioned == null ? this.photo : captioned, caption);
                }
                // Passes the source photo's size, not the captioned bitmap's. A null return means
                // this save failed.
                if (PhotoCaptionUtils.saveCaptionedPhoto(this.activity, (SaveLocation)this.saveLocation.getValue(), captioned, source, (String)this.exifDateTime.getValue(), caption, this.photo.getWidth(), this.photo.getHeight(), (CaptionMetadata)this.captionMetadata.getValue(), "EPC_" + currentTimeMillis + "_captioned") != null) {
                    saved.add("captioned photo");
                    anySaved = true;
                }
                else {
                    failed.add("captioned photo");
                }
            }
            if (((SavePreferences)this.saveSelection.getValue()).saveAnnotated) {
                // The annotated output is the preview bitmap itself.
                if (PhotoCaptionUtils.saveCaptionedPhoto(this.activity, (SaveLocation)this.saveLocation.getValue(), preview, source, (String)this.exifDateTime.getValue(), caption, this.photo.getWidth(), this.photo.getHeight(), (CaptionMetadata)this.captionMetadata.getValue(), "EPC_" + currentTimeMillis + "_annotated") != null) {
                    saved.add("captioned photo with annotations");
                    anySaved = true;
                }
                else {
                    failed.add("captioned photo with annotations");
                }
            }
            // Example result: "Save failed. The existing original was not changed. Could not save
            // captioned photo."
            final StringBuilder sb = new StringBuilder();
            if (!saved.isEmpty()) {
                sb.append("Saved " + CollectionUtils.join(saved, null, null, null, null, 63) + ".");
            }
            else {
                sb.append("Save failed.");
            }
            // Added whenever the original was not overwritten, including after a successful save.
            if (!(Boolean)this.originalOverwritten.getValue()) {
                sb.append(" The existing original was not changed.");
            }
            if (!failed.isEmpty()) {
                sb.append(" Could not save " + CollectionUtils.join(failed, null, null, null, null, 63) + ".");
            }
            final String message = sb.toString();
            // The form is reset only if at least one output was saved and the after-save action
            // asks for clearing. Otherwise all inputs are kept.
            if (anySaved) {
                this.savedOnce.setValue(true);
                if ((AfterSaveAction)this.afterSaveAction.getValue() == AfterSaveAction.ClearImageAndCaption) {
                    this.sourceUri.setValue(null);
                    this.capturedImage.setValue(null);
                    this.previewBitmap.setValue(null);
                    this.captionText.setValue(new CaptionText(6, 0L, ""));
                    this.counter.setValue(0);
                    this.exifDateTime.setValue(PhotoCaptionUtils.currentExifDateTime());
                    this.location.setValue(null);
                    this.locationStatus.setValue(LocationStatus.NotChecked);
                    this.captionMetadata.setValue(null);
                    this.editorMode.setValue(EditorMode.INITIAL);
                    this.editing.setValue(false);
                    this.originalOverwritten.setValue(false);
                    // Cleared again as part of the reset, so savedOnce ends false on this path.
                    this.savedOnce.setValue(false);
                    this.statusMessage.setValue(message.concat(" Ready for another photo."));
                    return result;
                }
            }
            this.statusMessage.setValue(message);
            return result;
        }
        this.statusMessage.setValue("Generate a preview before saving.");
        return result;
    }
}
