/*
 * Static helpers behind a photo-captioning screen. They decode a picked photo and read its EXIF
 * date, its GPS and any earlier caption XMP, draw a caption bar under the bitmap, and save the
 * result as a JPEG either to MediaStore or to a user-picked document tree. The save path runs
 * saveCaptionedPhoto, then saveToMediaStore or createDocument, then writeCaptionedJpeg, which
 * writes the pixels, runs copyExifMetadata and finally runs embedXmpMetadata, each step reopening
 * the target uri in turn. Settings live in one SharedPreferences file and license state in a
 * second, and license keys found in the first are moved into the second. License revalidation
 * posts to a server, checks an ECDSA signature over the returned payload and matches the payload's
 * fields to this installation before storing the result.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;

import androidx.activity.ComponentActivity;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.text.input.TextFieldValue;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.rentera.mobile.AfterSaveBehavior;
import com.rentera.mobile.CameraFolderLocation;
import com.rentera.mobile.CameraPhotoCopiesPreference;
import com.rentera.mobile.CameraPhotoSaveMode;
import com.rentera.mobile.CaptionTextFieldValueKt;
import com.rentera.mobile.CustomFolderLocation;
import com.rentera.mobile.DefaultSaveLocation;
import com.rentera.mobile.EpcMobileMetadata;
import com.rentera.mobile.EpcXmpMetadata;
import com.rentera.mobile.ExifTagRef;
import com.rentera.mobile.FreemiusHttpResponse;
import com.rentera.mobile.GpsMetadataStatus;
import com.rentera.mobile.MobileLicenseInfo;
import com.rentera.mobile.MobileLicenseAuthorizationKt;
import com.rentera.mobile.MobileLicenseKind;
import com.rentera.mobile.MobileLicenseResult;
import com.rentera.mobile.SaveLocation;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

import org.json.JSONObject;

/**
 * Holds only static members; because it is abstract it cannot be instantiated directly.
 */
public abstract class PhotoCaptionUtils {
    /**
     * Filled on first getValue, which only copyExifMetadata calls, by reflecting over
     * ExifInterface's TAG_ constants through listPreservedExifTags.
     */
    public static final Lazy<List<ExifTagRef>> preservedExifTags;
    /**
     * Constant names that listPreservedExifTags skips. They are layout, size, compression and
     * orientation tags that the newly encoded JPEG sets for itself, so copying them from the
     * source would describe the wrong pixels.
     */
    public static final Set<String> exifTagConstantNames;
    /**
     * Tag strings skipped by value as a second filter, so a constant with another name whose value
     * is one of these tags is still left out.
     */
    public static final Set<String> exifTagNames;
    /**
     * Every key that storeLicense writes to the license file. clearLicensePreferences removes
     * these same keys from the general preferences file, and loadLicenseState uses them to detect
     * and migrate license data kept there. It is a raw List, so callers cast each element to
     * String.
     */
    public static final List licensePreferenceKeys;

    static {
        // The supplier is only wrapped here and runs on first use, so the reflection happens after
        // the two exclusion sets below have been assigned; evaluating it eagerly at this point
        // would read those sets while they are still null.
        Function0<List<ExifTagRef>> tagSupplier = PhotoCaptionUtils::listPreservedExifTags;
        preservedExifTags = LazyKt.lazy(tagSupplier);
        // Matched against Field.getName() in listPreservedExifTags, so these entries must spell
        // the ExifInterface constant names exactly.
        exifTagConstantNames = SetsKt.setOf(new String[]{"TAG_BITS_PER_SAMPLE", "TAG_COLOR_SPACE", "TAG_COMPONENTS_CONFIGURATION",
                "TAG_COMPRESSION", "TAG_DEFAULT_CROP_SIZE", "TAG_IMAGE_LENGTH", "TAG_IMAGE_WIDTH",
                "TAG_JPEG_INTERCHANGE_FORMAT", "TAG_JPEG_INTERCHANGE_FORMAT_LENGTH", "TAG_ORF_THUMBNAIL_IMAGE",
                "TAG_ORIENTATION", "TAG_PHOTOMETRIC_INTERPRETATION", "TAG_PIXEL_X_DIMENSION", "TAG_PIXEL_Y_DIMENSION",
                "TAG_PLANAR_CONFIGURATION", "TAG_PRIMARY_CHROMATICITIES", "TAG_ROWS_PER_STRIP", "TAG_SAMPLES_PER_PIXEL",
                "TAG_STRIP_BYTE_COUNTS", "TAG_STRIP_OFFSETS", "TAG_SUBFILE_TYPE", "TAG_TRANSFER_FUNCTION",
                "TAG_WHITE_POINT", "TAG_Y_CB_CR_COEFFICIENTS", "TAG_Y_CB_CR_POSITIONING", "TAG_Y_CB_CR_SUB_SAMPLING"});
        // Matched against the value of each constant, so these are tag strings as they are stored
        // in EXIF, not constant names.
        exifTagNames = SetsKt.setOf(new String[]{"BitsPerSample", "ColorSpace", "ComponentsConfiguration", "Compression",
                "DefaultCropSize", "ImageLength", "ImageWidth", "JPEGInterchangeFormat", "JPEGInterchangeFormatLength",
                "Orientation", "PhotometricInterpretation", "PixelXDimension", "PixelYDimension", "PlanarConfiguration",
                "RowsPerStrip", "SamplesPerPixel", "StripByteCounts", "StripOffsets", "SubfileType",
                "YCbCrCoefficients", "YCbCrPositioning", "YCbCrSubSampling"});
        // The order is not significant; each use treats the list as a set of keys.
        licensePreferenceKeys = CollectionsKt.listOf(new String[]{"freemius_license_uid", "freemius_license_key", "freemius_install_id",
                "freemius_license_plan_name", "freemius_billing_cycle", "freemius_expiration_text",
                "freemius_expiration_unix_millis", "freemius_license_kind", "freemius_license_cancelled",
                "freemius_last_validated_unix_millis", "epc_license_authorization_payload",
                "epc_license_authorization_signature", "epc_license_authorization_key_id",
                "epc_license_authorization_revalidate_millis", "epc_license_authorization_grace_millis",
                "epc_license_trusted_server_time_millis", "epc_license_highest_observed_time_millis"});
    }

    /**
     * Returns a new bitmap taller than the input by the wrapped text's height plus 16 px, with the
     * original drawn at the top and the caption in black on white below it. The input bitmap is
     * only read. The text size is width / 20, with a minimum of 1, and the text wraps within a 10
     * px margin on each side. For example, a 1000 px wide photo gets 50 px text laid out in 980
     * px.
     */
    public static final Bitmap appendCaptionBar(Bitmap bitmap, String text) {
        String caption = StringsKt.trim((CharSequence) text).toString();
        // A blank caption becomes a single space so StaticLayout still produces one line of
        // height, and the bar keeps the same height it would have with one line of text.
        if (StringsKt.isBlank(caption)) {
            caption = " ";
        }
        float scaledSize = bitmap.getWidth() / 20.0F;
        // The minimum of 1 keeps the text size positive for bitmaps narrower than 20 px.
        float textSize = scaledSize < 1.0F ? 1.0F : scaledSize;
        int availableWidth = bitmap.getWidth() - 20;
        // For bitmaps 20 px wide or narrower, width - 20 would be zero or negative, which
        // StaticLayout does not accept, so the layout width is raised to 1.
        int layoutWidth = availableWidth < 1 ? 1 : availableWidth;
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(textSize);
        Layout layout = StaticLayout.Builder.obtain(caption, 0, caption.length(), textPaint, layoutWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(0.0F, 1.08F).setIncludePad(true).build();
        // 8 px of padding above the text and 8 px below it; translate at 151 moves down by the
        // photo height plus 8, so the text is centred in the bar.
        int barHeight = layout.getHeight() + 16;
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + barHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
        // save and restore bracket the translate so it only affects the layout drawing.
        canvas.save();
        canvas.translate(10.0F, bitmap.getHeight() + 8.0F);
        layout.draw(canvas);
        canvas.restore();
        return result;
    }

    /**
     * Returns the uri of the saved JPEG, or null on failure. The two fixed locations go through
     * MediaStore with different relative paths. A custom folder creates a document named
     * baseName.jpg directly inside the persisted tree. A SaveLocation of any other type throws
     * NoWhenBranchMatchedException.
     */
    public static final Uri saveCaptionedPhoto(Context context, SaveLocation target, Bitmap bitmap, Uri sourceUri,
            String creationDate, String caption, int fontSize, int imageHeight, EpcXmpMetadata metadata, String baseName) {
        if (Intrinsics.areEqual(target, DefaultSaveLocation.INSTANCE)) {
            return saveToMediaStore(context, "Pictures/Easy Photo Caption", bitmap, sourceUri, creationDate, caption, fontSize,
                    imageHeight, metadata, baseName);
        }
        if (Intrinsics.areEqual(target, CameraFolderLocation.INSTANCE)) {
            return saveToMediaStore(context, "DCIM/Camera/EPC_Captioned_Images", bitmap, sourceUri, creationDate, caption,
                    fontSize, imageHeight, metadata, baseName);
        }
        if (target instanceof CustomFolderLocation) {
            Uri treeUri = Uri.parse(((CustomFolderLocation) target).getTreeUri());
            try {
                // createDocument needs the document uri of the picked folder itself, which is
                // built from the tree uri and the tree's own document id.
                Uri parentUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
                Uri documentUri = DocumentsContract.createDocument(context.getContentResolver(), parentUri, "image/jpeg",
                        baseName.concat(".jpg"));
                if (documentUri != null) {
                    if (writeCaptionedJpeg(context, documentUri, bitmap, sourceUri, creationDate, caption, fontSize, imageHeight,
                            metadata)) {
                        return documentUri;
                    }
                    // A document that was created but not fully written is deleted so no partial
                    // file stays in the folder. Any exception, including one from delete or from a
                    // revoked tree permission, ends in the null below.
                    context.getContentResolver().delete(documentUri, null, null);
                }
            } catch (Exception e) {}
            return null;
        }
        throw new NoWhenBranchMatchedException();
    }

    /**
     * Inserts a MediaStore row named baseName.jpg and then writes into it. On Q and later the row
     * is created with is_pending set to 1, so other apps do not see the image until it is cleared
     * after a successful write. Below Q relative_path is not set, so relativePath has no effect
     * and the provider chooses the folder.
     */
    public static final Uri saveToMediaStore(Context context, String relativePath, Bitmap bitmap, Uri sourceUri,
            String creationDate, String caption, int fontSize, int imageHeight, EpcXmpMetadata metadata, String baseName) {
        String displayName = baseName.concat(".jpg");
        ContentValues values = new ContentValues();
        values.put("_display_name", displayName);
        values.put("mime_type", "image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put("relative_path", relativePath);
            values.put("is_pending", 1);
        }
        Uri insertedUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // insert returns null when the provider refuses the row; nothing has been created, so
        // there is nothing to delete.
        if (insertedUri == null) {
            return null;
        }
        try {
            if (!writeCaptionedJpeg(context, insertedUri, bitmap, sourceUri, creationDate, caption, fontSize, imageHeight,
                    metadata)) {
                // A failed write removes the row, so no pending or empty entry is left behind.
                context.getContentResolver().delete(insertedUri, null, null);
                return null;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues pendingValues = new ContentValues();
                pendingValues.put("is_pending", 0);
                context.getContentResolver().update(insertedUri, pendingValues, null, null);
            }
            return insertedUri;
        } catch (Exception e) {
            // Exceptions after the insert, including from the is_pending update, also delete the
            // row and report null.
            context.getContentResolver().delete(insertedUri, null, null);
            return null;
        }
    }

    /**
     * Encodes the bitmap as a JPEG at quality 92 into targetUri, then copies EXIF from sourceUri
     * and splices in XMP describing the caption. It returns true only when all three steps finish
     * without throwing. A false result can leave a file that is already written, which is why both
     * callers delete the target when this returns false.
     */
    public static final boolean writeCaptionedJpeg(Context context, Uri targetUri, Bitmap bitmap, Uri sourceUri,
            String creationDate, String caption, int fontSize, int imageHeight, EpcXmpMetadata metadata) {
        String timestamp;
        String metadataCreated;
        OutputStream stream;
        try {
            if (metadata != null) {
                metadataCreated = metadata.getMetadataCreated();
            } else {
                metadataCreated = null;
            }
            Date date = new Date();
            // The current time as ISO-8601 in UTC. It becomes the metadata's last-updated stamp,
            // and also its created stamp when none was loaded.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            timestamp = format.format(date);
            // A created stamp read from earlier XMP is kept. A null or blank one falls back to
            // now, so a first save gets identical created and last-updated values.
            if (metadataCreated != null) {
                if (StringsKt.isBlank(metadataCreated)) {
                    metadataCreated = null;
                }
                if (metadataCreated == null) {
                    metadataCreated = timestamp;
                }
            } else {
                metadataCreated = timestamp;
            }
            // The "wt" mode truncates, so bytes from a previously longer file at the same uri
            // cannot trail after the new JPEG.
            stream = context.getContentResolver().openOutputStream(targetUri, "wt");
            if (stream == null) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        try {
            // If compress throws, the stream is closed with that error attached and an Exception
            // makes the method return false; an Error is not caught and propagates.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 92, stream);
        } catch (Throwable t) {
            try {
                CloseableKt.closeFinally(stream, t);
                throw t;
            } catch (Exception e) {
                return false;
            }
        }
        try {
            // The stream must be closed first, because copyExifMetadata and embedXmpMetadata each
            // reopen the same uri and need the full JPEG on disk.
            stream.close();
            copyExifMetadata(context, sourceUri, targetUri, creationDate, bitmap.getWidth(), bitmap.getHeight());
            // When no XMP was loaded, an empty metadata object is used. Its defaults (number 0,
            // position Bottom, font Sans, zero sizes) match the ones loadSelectedPhoto applies to
            // blank fields.
            EpcXmpMetadata base = metadata == null
                    ? new EpcXmpMetadata("", "", "", "", "", "", "", "0", "Bottom", "Sans", 0, "0", "0", "0", "", "", 0, 0, 0, 0,
                    "", "", "", null, "", "", "", "", "", "", "", "", "", "", "") : metadata;
            String device = StringsKt.trim((CharSequence) (Build.MANUFACTURER + " " + Build.MODEL)).toString();
            String osVersion = "Android " + Build.VERSION.RELEASE;
            String trimmedCaption = StringsKt.trim((CharSequence) caption).toString();
            // The caption bar height is derived from the two image heights. For example, a 3200 px
            // tall captioned bitmap over a 3000 px source photo gives 200. A negative difference
            // is clamped to 0.
            int heightDifference = bitmap.getHeight() - imageHeight;
            int captionHeight = heightDifference < 0 ? 0 : heightDifference;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // GPS read now from the source EXIF takes precedence. If there is none, the GPS from
            // loaded XMP is used, and otherwise null.
            String gps = readGpsCoordinates(context, sourceUri);
            embedXmpMetadata(context, targetUri,
                    base.withSaveDetails(device, osVersion, trimmedCaption, fontSize, captionHeight, width,
                            height, metadataCreated, timestamp, creationDate,
                            gps == null ? metadata != null ? metadata.getPhotoLocationGps() : null : gps));
            return true;
        } catch (Exception e) {}
        return false;
    }

    /**
     * Writes the whole license to the license preferences file with one apply. The kind ordinals
     * 0, 1 and 2 are stored as none, temporary and lifetime, the strings loadLicenseState maps
     * back; any further ordinal throws. clearLicensePreferences runs first so no copy of these
     * keys is left in the general preferences file.
     */
    public static final void storeLicense(Context context, MobileLicenseInfo license) {
        clearLicensePreferences(context);
        int ordinal = license.getKind().ordinal();
        String kind;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    throw new NoWhenBranchMatchedException();
                }
                kind = "lifetime";
            } else {
                kind = "temporary";
            }
        } else {
            kind = "none";
        }
        // Mode 0 is MODE_PRIVATE. Every key written here is listed in licensePreferenceKeys, and a
        // new key needs adding there too so clearing and migration cover it.
        context.getSharedPreferences("easy_photo_caption_mobile_license", 0).edit()
                .putString("freemius_license_uid", license.getUid())
                .putString("freemius_license_key", license.getLicenseKey())
                .putString("freemius_install_id", license.getInstallId())
                .putString("freemius_license_plan_name", license.getPlanName())
                .putString("freemius_billing_cycle", license.getBillingCycle())
                .putString("freemius_expiration_text", license.getExpirationText())
                .putLong("freemius_expiration_unix_millis", license.getExpirationUnixMillis())
                .putString("freemius_license_kind", kind)
                .putBoolean("freemius_license_cancelled", license.isCancelled())
                .putLong("freemius_last_validated_unix_millis", license.getLastValidatedUnixMillis())
                .putString("epc_license_authorization_payload", license.getAuthorizationPayload())
                .putString("epc_license_authorization_signature", license.getAuthorizationSignature())
                .putString("epc_license_authorization_key_id", license.getAuthorizationKeyId())
                .putLong("epc_license_authorization_revalidate_millis", license.getAuthorizationRevalidateUnixMillis())
                .putLong("epc_license_authorization_grace_millis", license.getAuthorizationGraceUnixMillis())
                .putLong("epc_license_trusted_server_time_millis", license.getTrustedServerTimeUnixMillis())
                .putLong("epc_license_highest_observed_time_millis",
                        Math.max(license.getHighestObservedTimeUnixMillis(), license.effectiveNow(System.currentTimeMillis())))
                .apply();
    }

    /**
     * Makes a blocking HTTP request with 15 second connect and read timeouts, so on Android it
     * must run off the main thread. A non-null body is sent as UTF-8 JSON. A status outside 2xx
     * does not throw; its error stream is read instead and the caller inspects the status. A
     * missing stream yields an empty body, while I/O failures throw IOException.
     */
    public static final FreemiusHttpResponse sendLicenseApiRequest(String method, String url, String body) throws IOException {
        URLConnection urlConnection = new URL(url).openConnection();
        // The cast requires an http or https url.
        HttpURLConnection connection = (HttpURLConnection) urlConnection;
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("User-Agent", "Easy Photo Caption Mobile/" + EpcMobileMetadata.INSTANCE.getAppVersion());
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream outputStream = connection.getOutputStream();
                try {
                    byte[] bytes = body.getBytes(Charsets.UTF_8);
                    outputStream.write(bytes);
                } catch (Throwable t) {
                    CloseableKt.closeFinally(outputStream, t);
                    throw t;
                }
                outputStream.close();
            }
            int responseCode = connection.getResponseCode();
            InputStream inputStream;
            // HttpURLConnection throws from getInputStream on error statuses, so the error stream
            // is used for any status outside 200 to 299.
            if (200 <= responseCode && responseCode < 300) {
                inputStream = connection.getInputStream();
            } else {
                inputStream = connection.getErrorStream();
            }
            String responseText;
            if (inputStream == null) {
                responseText = null;
            } else {
                InputStreamReader inputReader = new InputStreamReader(inputStream, Charsets.UTF_8);
                BufferedReader reader = new BufferedReader(inputReader, 8192);
                try {
                    responseText = TextStreamsKt.readText(reader);
                } catch (Throwable t) {
                    CloseableKt.closeFinally(reader, t);
                    throw t;
                }
                reader.close();
            }
            return new FreemiusHttpResponse(responseCode, responseText == null ? "" : responseText);
        } finally {
            // disconnect runs in finally, so the connection is released on success, on an error
            // status and on exceptions.
            connection.disconnect();
        }
    }

    /**
     * Stores ordinal 0 as retain and ordinal 1 as clear; any other ordinal throws.
     * loadAfterSaveBehavior reads clear as ClearImageAndCaption and everything else as
     * RetainImageAndCaption, so the enum order and this mapping must agree.
     */
    public static final void saveAfterSaveBehavior(Context context, AfterSaveBehavior behavior) {
        int ordinal = behavior.ordinal();
        String value;
        if (ordinal != 0) {
            if (ordinal != 1) {
                throw new NoWhenBranchMatchedException();
            }
            value = "clear";
        } else {
            value = "retain";
        }
        context.getSharedPreferences("easy_photo_caption_mobile_preferences", Context.MODE_PRIVATE).edit()
                .putString("after_save_behavior", value).apply();
    }

    /**
     * Writes the mode string that loadSaveLocation reads. The tree uri is kept only for a custom
     * folder and removed for the fixed locations, so a stale uri cannot come back on a later load.
     */
    public static final void saveLocationMode(Context context, SaveLocation saveLocation) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences("easy_photo_caption_mobile_preferences", Context.MODE_PRIVATE).edit();
        if (Intrinsics.areEqual(saveLocation, DefaultSaveLocation.INSTANCE)) {
            editor.putString("save_location_mode", "default_pictures");
            editor.remove("save_location_tree_uri");
        } else if (Intrinsics.areEqual(saveLocation, CameraFolderLocation.INSTANCE)) {
            editor.putString("save_location_mode", "camera_folder_subfolder");
            editor.remove("save_location_tree_uri");
        } else {
            if (!(saveLocation instanceof CustomFolderLocation)) {
                throw new NoWhenBranchMatchedException();
            }
            editor.putString("save_location_mode", "custom_folder");
            editor.putString("save_location_tree_uri", ((CustomFolderLocation) saveLocation).getTreeUri());
        }
        // apply writes asynchronously, but the in-memory preferences are updated at once, so an
        // immediate loadSaveLocation already sees the new value.
        editor.apply();
    }

    /**
     * Reads back what saveLocationMode writes. A custom folder with a missing or blank tree uri
     * falls back to the default Pictures location.
     */
    public static final SaveLocation loadSaveLocation(Context context) {
        SharedPreferences preferences =
                context.getSharedPreferences("easy_photo_caption_mobile_preferences", Context.MODE_PRIVATE);
        String mode = preferences.getString("save_location_mode", "default_pictures");
        String treeUri = preferences.getString("save_location_tree_uri", null);
        // Any mode other than the two checked, including the stored default_pictures value or an
        // unknown string, reads as DefaultSaveLocation.
        return Intrinsics.areEqual(mode, "camera_folder_subfolder") ? CameraFolderLocation.INSTANCE
                : Intrinsics.areEqual(mode, "custom_folder") && treeUri != null && !StringsKt.isBlank(treeUri)
                ? new CustomFolderLocation(treeUri) : DefaultSaveLocation.INSTANCE;
    }

    public static final AfterSaveBehavior loadAfterSaveBehavior(Context context) {
        String behavior = context.getSharedPreferences("easy_photo_caption_mobile_preferences", Context.MODE_PRIVATE)
                .getString("after_save_behavior", "retain");
        // Only the exact string clear selects clearing; a missing key defaults to retain.
        return "clear".equals(behavior) ? AfterSaveBehavior.ClearImageAndCaption : AfterSaveBehavior.RetainImageAndCaption;
    }

    /**
     * camera_photo_save_mode holds final_only, original_and_final or original_captioned_and_final;
     * a missing or unknown value reads as original_and_final. A missing or blank
     * camera_original_copy_folder_uri means the camera roll.
     */
    public static final CameraPhotoCopiesPreference loadCameraPhotoCopiesPreference(Context context) {
        SharedPreferences preferences =
                context.getSharedPreferences("easy_photo_caption_mobile_preferences", Context.MODE_PRIVATE);
        String mode = preferences.getString("camera_photo_save_mode", "original_and_final");
        String folderUri = preferences.getString("camera_original_copy_folder_uri", null);
        return new CameraPhotoCopiesPreference("final_only".equals(mode) ? CameraPhotoSaveMode.FinalOnly
                : "original_captioned_and_final".equals(mode) ? CameraPhotoSaveMode.OriginalCaptionedAndFinal
                : CameraPhotoSaveMode.OriginalAndFinal,
                folderUri == null || StringsKt.isBlank(folderUri) ? null : folderUri);
    }

    /**
     * Writes both keys loadCameraPhotoCopiesPreference reads. A null or blank folder uri removes the
     * stored folder, so originals go back to the camera roll.
     */
    public static final void saveCameraPhotoCopiesPreference(Context context, CameraPhotoCopiesPreference preference) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences("easy_photo_caption_mobile_preferences", Context.MODE_PRIVATE).edit();
        CameraPhotoSaveMode mode = preference.getMode();
        // The same three strings that loadCameraPhotoCopiesPreference compares against; any mode
        // other than the two named falls to original_and_final.
        editor.putString("camera_photo_save_mode", mode == CameraPhotoSaveMode.FinalOnly ? "final_only"
                : mode == CameraPhotoSaveMode.OriginalCaptionedAndFinal ? "original_captioned_and_final"
                : "original_and_final");
        String folderUri = preference.getFolderUri();
        if (folderUri != null && !StringsKt.isBlank(folderUri)) {
            editor.putString("camera_original_copy_folder_uri", folderUri);
        } else {
            editor.remove("camera_original_copy_folder_uri");
        }
        editor.apply();
    }

    /**
     * The flag is read by shouldShowLocationSetupReminder, where true hides the reminder whatever
     * the permission or location state.
     */
    public static final void setSuppressLocationReminder(Context context, boolean shouldSuppress) {
        context.getSharedPreferences("easy_photo_caption_mobile_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("suppress_location_setup_reminder", shouldSuppress).apply();
    }

    /**
     * Returns the SHA-256 of the UTF-8 bytes as 64 lowercase hex characters. Formatting a Byte
     * with %02x treats it as unsigned, so a byte of -1 gives ff rather than a sign.
     * revalidateLicense compares this against the license_key_sha256 field in the signed payload.
     */
    public static final String sha256Hex(String input) throws IOException, NoSuchAlgorithmException {
        MessageDigest instance = MessageDigest.getInstance("SHA-256");
        byte[] bytes = input.getBytes(Charsets.UTF_8);
        byte[] digest = instance.digest(bytes);
        StringBuilder builder = new StringBuilder();
        for (byte value : digest) {
            builder.append(String.format("%02x", Byte.valueOf(value)));
        }
        return builder.toString();
    }

    /**
     * True only when location permission is still missing, the app has recorded asking for it
     * before, and Android would show a rationale for neither fine nor coarse location. That
     * combination is what Android reports once further request dialogs are no longer shown, so the
     * user has to grant access in system settings.
     */
    public static final boolean isLocationPermissionBlocked(Activity context) {
        return isLocationPermissionMissing(context)
                && context.getSharedPreferences("easy_photo_caption_mobile_preferences", Context.MODE_PRIVATE)
                .getBoolean("device_location_permission_requested", false)
                && !ActivityCompat.shouldShowRequestPermissionRationale(context, "android.permission.ACCESS_FINE_LOCATION")
                && !ActivityCompat.shouldShowRequestPermissionRationale(context, "android.permission.ACCESS_COARSE_LOCATION");
    }

    /**
     * Location counts as missing only when neither fine nor coarse access is granted.
     */
    public static final boolean isLocationPermissionMissing(Context context) {
        return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION")
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION")
                != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * ACCESS_MEDIA_LOCATION only exists from Q, so below Q this reports false and GPS reads go
     * ahead without it.
     */
    public static final boolean isMediaLocationPermissionMissing(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_MEDIA_LOCATION")
                != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows the reminder unless the user suppressed it, and then only when location permission is
     * missing or device location is switched off.
     */
    public static final boolean shouldShowLocationSetupReminder(Context context) {
        return !context.getSharedPreferences("easy_photo_caption_mobile_preferences", Context.MODE_PRIVATE)
                .getBoolean("suppress_location_setup_reminder", false)
                && (isLocationPermissionMissing(context) || !isLocationEnabled(context));
    }

    /**
     * Checks a SHA256withECDSA signature over the decoded payload with the EC public key embedded
     * below. Payload and signature are decoded with flags 11, which is URL_SAFE, NO_WRAP and
     * NO_PADDING added together, so URL-safe unpadded strings are accepted. Any decode, key or
     * verify exception returns false, the same result as a signature mismatch.
     */
    public static final boolean verifySignature(String payload, String signature) {
        try {
            byte[] keyBytes = Base64.decode("MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE1NkAfanZzdnGy4JA5F0jTbC/UlcmNXg+IlWMRuHBXuo5CYYHwyYWk6zfT6hnKi1E8/JO26psBUkuVOTps7dr6w==",
                    0);
            // The key is in X.509 SubjectPublicKeyInfo form, which X509EncodedKeySpec requires.
            PublicKey key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA256withECDSA");
            verifier.initVerify(key);
            byte[] payloadBytes = Base64.decode(payload, 11);
            verifier.update(payloadBytes);
            byte[] signatureBytes = Base64.decode(signature, 11);
            return verifier.verify(signatureBytes);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Rewrites the file at uri with a fresh XMP packet built from metadata. For a JPEG, any
     * earlier XMP APP1 segment is removed and the new one is inserted after the leading APPn
     * segments. A file that is not JPEG, or whose packet would exceed one segment, is written back
     * unchanged. If the file cannot be opened for reading, nothing is written.
     */
    public static final void embedXmpMetadata(Context context, Uri uri, EpcXmpMetadata metadata) throws IOException {
        InputStream stream = context.getContentResolver().openInputStream(uri);
        if (stream != null) {
            byte[] fileBytes;
            try {
                fileBytes = ByteStreamsKt.readBytes(stream);
            } catch (Throwable t) {
                CloseableKt.closeFinally(stream, t);
                throw t;
            }
            stream.close();
            // A stored font size of zero or less is replaced by the same width / 20 rule that
            // appendCaptionBar uses, with a minimum of 1; for example, an image width of 1000
            // gives 50.
            int storedFontSize = metadata.getFontSize();
            int fontSize;
            if (storedFontSize > 0) {
                fontSize = storedFontSize;
            } else {
                fontSize = metadata.getImageWidth() / 20;
                if (fontSize < 1) {
                    fontSize = 1;
                }
            }
            // Each element is an empty string when its value is blank, so absent fields simply do
            // not appear in the packet, and readXmpField later returns "" for them.
            String version = buildXmpElement("Version", metadata.getEpcVersion());
            String schemaVersion = buildXmpElement("Metadata_Schema_Version", metadata.getMetadataSchemaVersion());
            String sourceApp = buildXmpElement("Source_App", metadata.getSourceApp());
            String sourcePlatform = buildXmpElement("Source_Platform", metadata.getSourcePlatform());
            String sourceAppVersion = buildXmpElement("Source_App_Version", metadata.getSourceAppVersion());
            String sourceDevice = buildXmpElement("Source_Device", metadata.getSourceDevice());
            String sourceOsVersion = buildXmpElement("Source_OS_Version", metadata.getSourceOsVersion());
            String number = buildXmpElement("Number", metadata.getNumber());
            String position = buildXmpElement("Position", metadata.getPosition());
            String font = buildXmpElement("Font", metadata.getFont());
            String fontSizeElement = buildXmpElement("FontSize", String.valueOf(fontSize));
            String fontColor = buildXmpElement("FontColor", metadata.getFontColor());
            String backgroundColor = buildXmpElement("BackgroundColor", metadata.getBackgroundColor());
            String captionWidth = buildXmpElement("CaptionWidth", String.valueOf(metadata.getCaptionWidth()));
            String captionHeight = buildXmpElement("CaptionHeight", String.valueOf(metadata.getCaptionHeight()));
            String fontDirection = buildXmpElement("FontDirection", metadata.getFontDirection());
            String caption = buildXmpElement("Caption", metadata.getCaption());
            String captionState = buildXmpElement("Caption_State", metadata.getCaptionState());
            String metadataCreated = buildXmpElement("EPC_Metadata_Created", metadata.getMetadataCreated());
            String metadataLastUpdated = buildXmpElement("EPC_Metadata_Last_Updated", metadata.getMetadataLastUpdated());
            String creationDate = buildXmpElement("Creation_Date", metadata.getCreationDate());
            String gps = buildXmpElement("Photo_Location_GPS", metadata.getPhotoLocationGps());
            String plusCode = buildXmpElement("Photo_Location_Plus_Code", metadata.getPhotoLocationPlusCode());
            String commonName = buildXmpElement("Photo_Location_Common_Name", metadata.getPhotoLocationCommonName());
            String subjects = buildXmpElement("Subjects", metadata.getSubjects());
            String places = buildXmpElement("Places", metadata.getPlaces());
            String event = buildXmpElement("Event", metadata.getEvent());
            String approximateDate = buildXmpElement("Approximate_Date", metadata.getApproximateDate());
            String dateCertainty = buildXmpElement("Date_Certainty", metadata.getDateCertainty());
            String captionSource = buildXmpElement("Caption_Source", metadata.getCaptionSource());
            String captionConfidence = buildXmpElement("Caption_Confidence", metadata.getCaptionConfidence());
            String identifications = buildXmpElement("Identifications", metadata.getIdentifications());
            String identificationNotes = buildXmpElement("Identification_Notes", metadata.getIdentificationNotes());
            StringBuilder builder = new StringBuilder("\n<x:xmpmeta xmlns:x=\"adobe:ns:meta/\">\n  <rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">\n    <rdf:Description xmlns:epcNS=\"http://ns.RenteRa.com/\" rdf:about=\"\">\n      <epcNS:epcdata rdf:parseType=\"Resource\">\n");
            builder.append(version);
            builder.append(schemaVersion);
            builder.append(sourceApp);
            builder.append(sourcePlatform);
            builder.append(sourceAppVersion).append(sourceDevice).append(sourceOsVersion).append(number);
            builder.append(position).append(font).append(fontSizeElement).append(fontColor);
            builder.append(backgroundColor).append(captionWidth).append(captionHeight).append(fontDirection);
            builder.append(caption).append(captionState).append(metadataCreated).append(metadataLastUpdated);
            builder.append(creationDate).append(gps).append(plusCode).append(commonName);
            builder.append(subjects).append(places).append(event).append(approximateDate);
            builder.append(dateCertainty).append(captionSource).append(captionConfidence).append(identifications);
            // The builder starts and ends with newlines. trimIndent drops those blank first and
            // last lines, and because the <x:xmpmeta> line has no indent it leaves the inner
            // indentation as it is.
            byte[] xmpBytes = StringsKt.trimIndent(builder.append(identificationNotes)
                    .append("      </epcNS:epcdata>\n    </rdf:Description>\n  </rdf:RDF>\n</x:xmpmeta>\n").toString())
                    .getBytes(Charsets.UTF_8);
            // Only JPEG files (starting with the SOI marker) get an XMP APP1 segment.
            if (fileBytes.length >= 2 && fileBytes[0] == -1 && fileBytes[1] == -40) {
                // An XMP APP1 segment is recognised by this 29-byte prefix: the namespace text
                // plus its trailing NUL. The same bytes are matched below to find an older packet,
                // and extractXmpPacket skips past them.
                byte[] header = EpcMobileMetadata.xmpApp1Header.getBytes(Charsets.ISO_8859_1);
                int headerLength = header.length;
                int xmpLength = xmpBytes.length;
                byte[] payload = Arrays.copyOf(header, headerLength + xmpLength);
                System.arraycopy(xmpBytes, 0, payload, headerLength, xmpLength);
                // The two-byte length field counts itself plus the payload but not the FF E1
                // marker, so it is payload + 2. For example, a 29 byte header plus a 1000 byte
                // packet gives 1031. Above 65535 the packet cannot fit in one segment, and the
                // file keeps its old bytes, including any old XMP.
                int segmentLength = payload.length + 2;
                if (segmentLength <= 65535) {
                    // FF E1 is the APP1 marker, followed by the length in big-endian order: 1031
                    // is 0x0407, giving the bytes 0x04 and 0x07.
                    byte[] markerBytes = {-1, -31, (byte) (segmentLength >> 8 & 0xff), (byte) (segmentLength & 0xff)};
                    int payloadLength = payload.length;
                    byte[] segment = Arrays.copyOf(markerBytes, 4 + payloadLength);
                    System.arraycopy(payload, 0, segment, 4, payloadLength);
                    ByteArrayOutputStream output = new ByteArrayOutputStream(fileBytes.length + segment.length);
                    // The two SOI bytes FF D8 are copied first; the segment walk starts right
                    // after them at offset 2.
                    output.write(fileBytes, 0, 2);
                    boolean inserted = false;
                    int offset = 2;
                    // Walk the JPEG segments, dropping any previous XMP segment and inserting the new one
                    // after the leading APPn segments.
                    while (true) {
                        // A segment needs its marker and length, four bytes, in bounds. If it does
                        // not fit or the byte at offset is not FF, the walk stops and the branch
                        // at 653 copies the remainder as it is.
                        int dataStart = offset + 4;
                        if (dataStart <= fileBytes.length && fileBytes[offset] == -1) {
                            int marker = fileBytes[offset + 1] & 0xff;
                            // 217 is EOI (FF D9) and 218 is SOS (FF DA). After SOS comes
                            // entropy-coded data without length-prefixed segments, so everything
                            // from here on is copied verbatim, after inserting the new segment if
                            // it has not gone in yet.
                            if (marker == 217 || marker == 218) {
                                if (!inserted) {
                                    output.write(segment);
                                }
                                output.write(fileBytes, offset, fileBytes.length - offset);
                                fileBytes = output.toByteArray();
                                break;
                            }
                            // 224 to 239 are APP0 to APP15. The new segment goes just before the
                            // first marker outside that range. For example, with APP0 JFIF, APP1
                            // EXIF and then DQT, it lands between EXIF and DQT.
                            if ((marker < 224 || marker > 239) && !inserted) {
                                output.write(segment);
                                inserted = true;
                            }
                            int lengthOffset = offset + 2;
                            int length = (fileBytes[lengthOffset] & 0xff) << 8 | fileBytes[offset + 3] & 0xff;
                            // The length includes its own two bytes, so the segment spans offset
                            // to offset + 2 + length. A length under 2 or one running past the end
                            // sends the walk to the fallback at 653.
                            if (length >= 2 && lengthOffset + length <= fileBytes.length) {
                                boolean isOldXmp = false;
                                // EXIF also uses APP1 (225), so only an APP1 whose data starts
                                // with the XMP header bytes counts as an older packet.
                                if (marker == 225) {
                                    if (length - 2 >= header.length
                                            && header.length + dataStart <= fileBytes.length) {
                                        isOldXmp = true;
                                        for (int index = 0; index < header.length; index++) {
                                            if (fileBytes[dataStart + index] != header[index]) {
                                                isOldXmp = false;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // An older XMP segment is skipped rather than copied, so the
                                // rewritten file holds exactly the one new packet.
                                if (!isOldXmp) {
                                    output.write(fileBytes, offset, length + 2);
                                }
                                length += 2;
                                offset += length;
                                continue;
                            }
                        }
                        if (!inserted) {
                            output.write(segment);
                        }
                        if (offset < fileBytes.length) {
                            output.write(fileBytes, offset, fileBytes.length - offset);
                        }
                        fileBytes = output.toByteArray();
                        break;
                    }
                }
            }
            // The bytes are written back in "wt" mode so a shorter result does not leave old bytes
            // at the end; a null stream skips the write.
            OutputStream outputStream = context.getContentResolver().openOutputStream(uri, "wt");
            if (outputStream != null) {
                try {
                    outputStream.write(fileBytes);
                } catch (Throwable t) {
                    CloseableKt.closeFinally(outputStream, t);
                    throw t;
                }
                outputStream.close();
            }
        }
    }

    /**
     * This is the reverse of buildXmpElement, with "&amp;" undone last. Example: "&amp;lt;" yields
     * the literal text "&lt;" rather than "<", so values round-trip.
     */
    public static final String unescapeXml(String raw) {
        return StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(
                StringsKt.replace(raw, "&apos;", "'", false), "&quot;", "\"", false), "&gt;", ">", false), "&lt;", "<", false), "&amp;", "&", false);
    }

    /**
     * Resets all editing state for a newly picked uri and fills it from the file: the decoded
     * bitmap (null if decoding fails), the EXIF date, the GPS status and any earlier caption
     * metadata. Each file read has its own try, so one failing read leaves the others in effect.
     * Anything thrown outside those is rethrown through rethrowUnchecked without being wrapped.
     */
    public static final void loadSelectedPhoto(ComponentActivity activity, MutableState selectedUri, MutableState sourceBitmap,
            MutableState previewBitmap, MutableState captionText, MutableState rotationDegrees, MutableState annotations,
            MutableState showAnnotator, MutableState previewGenerated, MutableState savedOnce, MutableState exifDate,
            MutableState creationDate, MutableState locationStatus, MutableState metadata, MutableState previouslyCaptioned,
            MutableState statusMessage, Uri uri) {
        try {
            selectedUri.setValue(uri);
            EpcXmpMetadata loadedMetadata = null;
            Bitmap bitmap;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // The software allocator gives a bitmap that can be drawn into a software
                    // Canvas, as appendCaptionBar does. A hardware bitmap would fail there.
                    // ImageDecoder also applies EXIF orientation itself, which is why only older
                    // versions rotate by hand below.
                    ImageDecoder.Source source = ImageDecoder.createSource(activity.getContentResolver(), uri);
                    bitmap = ImageDecoder.decodeBitmap(source,
                            (decoder, info, headerSource) -> decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE));
                } else {
                    InputStream stream = activity.getContentResolver().openInputStream(uri);
                    if (stream == null) {
                        bitmap = null;
                    } else {
                        try {
                            bitmap = BitmapFactory.decodeStream(stream);
                        } catch (Throwable t) {
                            CloseableKt.closeFinally(stream, t);
                            throw t;
                        }
                        stream.close();
                    }
                }
            } catch (Exception e) {
                bitmap = null;
            }
            // Older platforms decode without applying the EXIF orientation, so apply it by hand.
            if (bitmap != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                InputStream stream = activity.getContentResolver().openInputStream(uri);
                int orientation;
                if (stream != null) {
                    try {
                        orientation = new ExifInterface(stream).getAttributeInt(
                                "Orientation", ExifInterface.ORIENTATION_NORMAL);
                    } catch (Throwable t) {
                        CloseableKt.closeFinally(stream, t);
                        throw t;
                    }
                    stream.close();
                } else {
                    orientation = ExifInterface.ORIENTATION_NORMAL;
                }
                Matrix matrix = new Matrix();
                // Orientation 2 mirrors horizontally, 3 rotates 180, 4 mirrors vertically, 6
                // rotates 90 and 8 rotates 270. The transposed values 5 and 7 and the normal value
                // leave the bitmap as decoded.
                if (orientation != ExifInterface.ORIENTATION_FLIP_HORIZONTAL) {
                    if (orientation != ExifInterface.ORIENTATION_ROTATE_180) {
                        if (orientation != ExifInterface.ORIENTATION_FLIP_VERTICAL) {
                            if (orientation != ExifInterface.ORIENTATION_ROTATE_90) {
                                if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                                    matrix.postRotate(270.0F);
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                                            true);
                                }
                            } else {
                                matrix.postRotate(90.0F);
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            }
                        } else {
                            matrix.preScale(1.0F, -1.0F);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        }
                    } else {
                        matrix.postRotate(180.0F);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                } else {
                    matrix.preScale(-1.0F, 1.0F);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
            }
            // Setting a new source clears the preview, caption, rotation, annotations and saved
            // flag, so nothing from the previous photo carries into the next save.
            sourceBitmap.setValue(bitmap);
            previewBitmap.setValue(null);
            captionText.setValue(CaptionTextFieldValueKt.captionTextFieldValue("", 0));
            rotationDegrees.setValue(0);
            annotations.setValue(CollectionsKt.emptyList());
            showAnnotator.setValue(false);
            previewGenerated.setValue(false);
            savedOnce.setValue(false);
            String dateTaken;
            try {
                // The original stream is used so the EXIF is read without redaction where the
                // media location permission allows. The date is taken from DateTimeOriginal, then
                // DateTimeDigitized, then DateTime.
                InputStream stream = openOriginalInputStream(activity, uri);
                if (stream == null) {
                    dateTaken = null;
                } else {
                    try {
                        ExifInterface exif = new ExifInterface(stream);
                        dateTaken = exif.getAttribute("DateTimeOriginal");
                        if (dateTaken == null) {
                            dateTaken = exif.getAttribute("DateTimeDigitized");
                            if (dateTaken == null) {
                                dateTaken = exif.getAttribute("DateTime");
                            }
                        }
                    } catch (Throwable t) {
                        CloseableKt.closeFinally(stream, t);
                        throw t;
                    }
                    stream.close();
                }
            } catch (Exception e) {
                dateTaken = null;
            }
            exifDate.setValue(dateTaken);
            // Without an EXIF date, the creation date is now in the same yyyy:MM:dd HH:mm:ss form,
            // so copyExifMetadata can write it into the EXIF date tags unchanged.
            creationDate.setValue(dateTaken == null ? currentExifDateTime() : dateTaken);
            locationStatus.setValue(readGpsStatus(activity, uri));
            try {
                InputStream stream = activity.getContentResolver().openInputStream(uri);
                if (stream != null) {
                    byte[] fileBytes;
                    try {
                        fileBytes = ByteStreamsKt.readBytes(stream);
                    } catch (Throwable t) {
                        CloseableKt.closeFinally(stream, t);
                        throw t;
                    }
                    stream.close();
                    // An XMP packet counts only if it mentions the epcdata element or this app's
                    // namespace, compared case-insensitively, so XMP written by other tools is
                    // ignored.
                    String xmp = extractXmpPacket(fileBytes);
                    if (xmp != null && (StringsKt.contains(xmp, "epcdata", true)
                            || StringsKt.contains(xmp, "http://ns.RenteRa.com/", true))) {
                        String version = readXmpField(xmp, "Version");
                        String schemaVersion = readXmpField(xmp, "Metadata_Schema_Version");
                        String sourceApp = readXmpField(xmp, "Source_App");
                        String sourcePlatform = readXmpField(xmp, "Source_Platform");
                        String sourceAppVersion = readXmpField(xmp, "Source_App_Version");
                        String sourceDevice = readXmpField(xmp, "Source_Device");
                        String sourceOsVersion = readXmpField(xmp, "Source_OS_Version");
                        String numberValue = readXmpField(xmp, "Number");
                        // Blank text fields get the same defaults as the empty metadata in
                        // writeCaptionedJpeg, so a partly filled packet behaves like a fresh one.
                        String number = StringsKt.isBlank(numberValue) ? "0" : numberValue;
                        String positionValue = readXmpField(xmp, "Position");
                        String position = StringsKt.isBlank(positionValue) ? "Bottom" : positionValue;
                        String fontValue = readXmpField(xmp, "Font");
                        String font = StringsKt.isBlank(fontValue) ? "Sans" : fontValue;
                        // A numeric field that is missing or not an integer reads as 0.
                        Integer fontSizeValue = StringsKt.toIntOrNull(readXmpField(xmp, "FontSize"));
                        int fontSize = fontSizeValue != null ? fontSizeValue.intValue() : 0;
                        String fontColorValue = readXmpField(xmp, "FontColor");
                        String fontColor = StringsKt.isBlank(fontColorValue) ? "0" : fontColorValue;
                        String backgroundColorValue = readXmpField(xmp, "BackgroundColor");
                        String backgroundColor = StringsKt.isBlank(backgroundColorValue) ? "0" : backgroundColorValue;
                        String fontDirectionValue = readXmpField(xmp, "FontDirection");
                        String fontDirection = StringsKt.isBlank(fontDirectionValue) ? "0" : fontDirectionValue;
                        String captionState = readXmpField(xmp, "Caption_State");
                        String caption = readXmpField(xmp, "Caption");
                        Integer captionWidthValue = StringsKt.toIntOrNull(readXmpField(xmp, "CaptionWidth"));
                        int captionWidth = captionWidthValue != null ? captionWidthValue.intValue() : 0;
                        Integer captionHeightValue = StringsKt.toIntOrNull(readXmpField(xmp, "CaptionHeight"));
                        int captionHeight = captionHeightValue != null ? captionHeightValue.intValue() : 0;
                        Integer pixelXValue = StringsKt.toIntOrNull(readXmpField(xmp, "PixelXDimension"));
                        int pixelX = pixelXValue != null ? pixelXValue.intValue() : 0;
                        Integer pixelYValue = StringsKt.toIntOrNull(readXmpField(xmp, "PixelYDimension"));
                        int pixelY = pixelYValue != null ? pixelYValue.intValue() : 0;
                        String metadataCreated = readXmpField(xmp, "EPC_Metadata_Created");
                        String metadataLastUpdated = readXmpField(xmp, "EPC_Metadata_Last_Updated");
                        String creationDateValue = readXmpField(xmp, "Creation_Date");
                        String gpsValue = readXmpField(xmp, "Photo_Location_GPS");
                        // When Photo_Location_GPS is blank, Creation_Location is read as a second
                        // tag name for the same coordinates; still blank means null.
                        if (StringsKt.isBlank(gpsValue)) {
                            gpsValue = readXmpField(xmp, "Creation_Location");
                        }
                        String gps = StringsKt.isBlank(gpsValue) ? null : gpsValue;
                        String plusCode = readXmpField(xmp, "Photo_Location_Plus_Code");
                        String commonName = readXmpField(xmp, "Photo_Location_Common_Name");
                        String subjects = readXmpField(xmp, "Subjects");
                        String places = readXmpField(xmp, "Places");
                        String event = readXmpField(xmp, "Event");
                        String approximateDate = readXmpField(xmp, "Approximate_Date");
                        String dateCertainty = readXmpField(xmp, "Date_Certainty");
                        String captionSource = readXmpField(xmp, "Caption_Source");
                        String captionConfidence = readXmpField(xmp, "Caption_Confidence");
                        String identifications = readXmpField(xmp, "Identifications");
                        String identificationNotes = readXmpField(xmp, "Identification_Notes");
                        loadedMetadata = new EpcXmpMetadata(version, schemaVersion, sourceApp, sourcePlatform,
                                sourceAppVersion, sourceDevice, sourceOsVersion, number, position, font, fontSize, fontColor,
                                backgroundColor, fontDirection, captionState, caption, captionWidth, captionHeight, pixelX,
                                pixelY, metadataCreated, metadataLastUpdated, creationDateValue, gps, plusCode, commonName,
                                subjects, places, event, approximateDate, dateCertainty, captionSource, captionConfidence,
                                identifications, identificationNotes);
                    }
                }
            } catch (Exception e) {}
            metadata.setValue(loadedMetadata);
            // Only metadata that reports a rendered caption marks the photo as previously
            // captioned and switches the status message.
            boolean captioned = loadedMetadata != null && loadedMetadata.getHasRenderedCaption();
            previouslyCaptioned.setValue(captioned);
            statusMessage.setValue(captioned
                    ? "This photo was previously captioned by Easy Photo Caption. Mobile can annotate and save a new copy, but cannot edit the existing caption."
                    : "Photo loaded. Caption starts blank. Add times only if you want them in the caption.");
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Trims trailing whitespace from the current text and the addition, joins them with a newline,
     * and puts the cursor at the end. For example, "Line one  " plus "  two " gives "Line
     * one\ntwo" with the cursor at 12. A blank addition returns just the trimmed current text.
     */
    public static final TextFieldValue appendCaptionText(TextFieldValue current, String addition) {
        String text = current.getText();
        // Drop trailing whitespace from the current caption.
        CharSequence trimmed = "";
        // Scans back to the last character that is not whitespace; text that is all whitespace
        // leaves trimmed empty.
        for (int index = text.length() - 1; index >= 0; index--) {
            if (!CharsKt.isWhitespace(text.charAt(index))) {
                trimmed = text.subSequence(0, index + 1);
                break;
            }
        }
        String result = trimmed.toString();
        String extra = StringsKt.trim((CharSequence) addition).toString();
        if (extra.length() != 0) {
            if (result.length() == 0) {
                result = extra;
            } else {
                result = result + "\n" + extra;
            }
        }
        return CaptionTextFieldValueKt.captionTextFieldValue(result, result.length());
    }

    /**
     * From P on, this reads the device-wide location switch. Earlier versions report enabled when
     * either the gps or the network provider is on, and any exception from the provider check
     * gives false.
     */
    public static final boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService("location");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return manager.isLocationEnabled();
        }
        try {
            return manager.isProviderEnabled("gps") || manager.isProviderEnabled("network");
        } catch (Exception e) {}
        return false;
    }

    /**
     * Returns "" for null or blank values, so the element is omitted and reads back as "". "&" is
     * escaped first, so the entities added afterwards are not escaped again. Example: "a<b"
     * becomes "a&lt;b", not "a&amp;lt;b".
     */
    public static final String buildXmpElement(String name, String value) {
        if (value != null) {
            if (StringsKt.isBlank(value)) {
                value = null;
            }
            if (value != null) {
                return "      <epcNS:" + name + ">" + StringsKt.replace(StringsKt.replace(StringsKt.replace(
                        StringsKt.replace(StringsKt.replace(value, "&", "&amp;", false), "<", "&lt;", false), ">", "&gt;", false), "\"",
                        "&quot;", false), "'", "&apos;", false) + "</epcNS:" + name + ">\n";
            }
        }
        return "";
    }

    /**
     * Removes every license key from the general preferences file only, not from the license file.
     * That drops stale or migrated copies, so license data lives in one place.
     */
    public static final void clearLicensePreferences(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("easy_photo_caption_mobile_preferences", 0).edit();
        Iterator iterator = licensePreferenceKeys.iterator();
        while (iterator.hasNext()) {
            editor.remove((String) iterator.next());
        }
        editor.apply();
    }

    /**
     * Reads the uid before clearing, and the uid key is left out of the removals, so the
     * installation keeps its identity across a reset. Everything else in the license file is
     * removed, and a license of kind None is returned with empty strings, zero times and clock
     * anchors taken from now.
     */
    public static final MobileLicenseInfo resetLicense(Context context) {
        String uid = getOrCreateLicenseUid(context);
        clearLicensePreferences(context);
        context.getSharedPreferences("easy_photo_caption_mobile_license", 0).edit().remove("freemius_license_key")
                .remove("freemius_install_id").remove("freemius_license_plan_name").remove("freemius_billing_cycle")
                .remove("freemius_expiration_text").remove("freemius_expiration_unix_millis")
                .remove("freemius_license_kind").remove("freemius_license_cancelled")
                .remove("freemius_last_validated_unix_millis").remove("epc_license_authorization_payload")
                .remove("epc_license_authorization_signature").remove("epc_license_authorization_key_id")
                .remove("epc_license_authorization_revalidate_millis").remove("epc_license_authorization_grace_millis")
                .remove("epc_license_trusted_server_time_millis").remove("epc_license_highest_observed_time_millis")
                .apply();
        return new MobileLicenseInfo(MobileLicenseKind.None, uid, "", "", "", "", "", 0L, false, 0L, "", "", "", 0L, 0L, 0L, 0L,
                System.currentTimeMillis(), SystemClock.elapsedRealtime());
    }

    /**
     * Copies the source photo's preserved EXIF tags onto the saved file and then sets orientation,
     * dates and dimensions for the new pixels. If the source cannot be opened, or the target
     * cannot be opened read-write, it returns without writing anything, not even the dates. A
     * failure on a single tag skips only that tag, and a failure while saving is swallowed.
     */
    public static final void copyExifMetadata(Context context, Uri sourceUri, Uri targetUri, String dateTime, int width,
            int height) {
        ExifInterface sourceExif;
        try {
            InputStream stream = openOriginalInputStream(context, sourceUri);
            if (stream == null) {
                sourceExif = null;
            } else {
                try {
                    sourceExif = new ExifInterface(stream);
                } catch (Throwable t) {
                    CloseableKt.closeFinally(stream, t);
                    throw t;
                }
                stream.close();
            }
        } catch (Exception e) {
            return;
        }
        ParcelFileDescriptor descriptor;
        try {
            // ExifInterface rewrites the file through this descriptor, which needs both read and
            // write access.
            descriptor = context.getContentResolver().openFileDescriptor(targetUri, "rw");
            if (descriptor == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        try {
            try {
                ExifInterface targetExif = new ExifInterface(descriptor.getFileDescriptor());
                if (sourceExif != null) {
                    // Only tags with non-blank values are copied, so empty source values never
                    // overwrite the target.
                    for (ExifTagRef tag : preservedExifTags.getValue()) {
                        String value = null;
                        try {
                            value = sourceExif.getAttribute(tag.getName());
                        } catch (Exception e) {}
                        if (value != null && !StringsKt.isBlank(value)) {
                            try {
                                targetExif.setAttribute(tag.getName(), value);
                            } catch (Exception e) {}
                        }
                    }
                }
                // Orientation is reset to 1 because the saved pixels are already upright:
                // ImageDecoder applied the rotation, or loadSelectedPhoto rotated the bitmap by
                // hand, so keeping the source value would rotate the picture a second time.
                targetExif.setAttribute("Orientation", "1");
                targetExif.setAttribute("DateTime", dateTime);
                targetExif.setAttribute("DateTimeOriginal", dateTime);
                targetExif.setAttribute("DateTimeDigitized", dateTime);
                // The width and height describe the captioned bitmap including the bar, replacing
                // the source dimensions that the exclusion lists kept from being copied.
                targetExif.setAttribute("ImageWidth", String.valueOf(width));
                targetExif.setAttribute("ImageLength", String.valueOf(height));
                targetExif.setAttribute("PixelXDimension", String.valueOf(width));
                targetExif.setAttribute("PixelYDimension", String.valueOf(height));
                targetExif.saveAttributes();
            } catch (Throwable t) {
                CloseableKt.closeFinally(descriptor, t);
                throw t;
            }
            descriptor.close();
        } catch (Exception e) {}
    }

    /**
     * Creates a uri for a camera capture in a captured_photos folder under the cache directory,
     * named after the current milliseconds. Only the folder is created here; the file itself is
     * written by whoever uses the uri. The authority is the package name plus .fileprovider, and
     * it must match a provider declared for the app.
     */
    public static final Uri createCameraPhotoUri(Context context) {
        File directory = new File(context.getCacheDir(), "captured_photos");
        directory.mkdirs();
        String fileName = "epc_camera_" + System.currentTimeMillis() + ".jpg";
        File photoFile = new File(directory, fileName);
        // FileProvider picks the most specific configured root that contains the file. A path it
        // cannot resolve, or one outside every root, throws IllegalArgumentException and gives null.
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photoFile);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * No time zone is set, so the time is local, which is how EXIF date fields are normally
     * written.
     */
    public static final String currentExifDateTime() {
        return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Returns the trimmed value of key from this object. If that is blank, it searches nested
     * objects depth-first in key order and returns the first non-blank match. Arrays are not
     * searched, and "" means not found. For example, {"a":{"key":" x "}} gives "x".
     */
    public static final String findJsonString(JSONObject jsonObject, String key) {
        String raw = jsonObject.optString(key, "");
        String value = StringsKt.trim((CharSequence) raw).toString();
        if (StringsKt.isBlank(value)) {
            value = null;
        }
        if (value != null) {
            return value;
        }
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            Object child = jsonObject.opt(keys.next());
            if (child instanceof JSONObject) {
                String nested = findJsonString((JSONObject) child, key);
                if (StringsKt.isBlank(nested)) {
                    nested = null;
                }
                if (nested != null) {
                    return nested;
                }
            }
        }
        return "";
    }

    /**
     * Finds an XMP packet in the raw file bytes. The bytes are decoded as UTF-8, which keeps the
     * ASCII markers intact. The first choice is the text right after the APP1 header, up to the
     * end of </x:xmpmeta> or else up to the xpacket end marker. Failing that, the first <x:xmpmeta
     * ... </x:xmpmeta> span anywhere is used, and null means none was found.
     */
    public static final String extractXmpPacket(byte[] bytes) {
        String text = new String(bytes, Charsets.UTF_8);
        int headerIndex = StringsKt.indexOf(text, EpcMobileMetadata.xmpApp1Header, 0, false);
        if (headerIndex >= 0) {
            // start is the first character after the header and its NUL.
            int start = headerIndex + EpcMobileMetadata.xmpApp1Header.length();
            int closeIndex = StringsKt.indexOf(text, "</x:xmpmeta>", start, false);
            Integer end;
            if (closeIndex >= 0) {
                // 12 is the length of </x:xmpmeta>, so the closing tag is included in the result.
                end = closeIndex + 12;
            } else {
                int packetEnd = StringsKt.indexOf(text, "<?xpacket end=", start, false);
                if (packetEnd >= 0) {
                    end = packetEnd;
                } else {
                    end = null;
                }
            }
            // A missing end, or an end that is not after start, drops to the search for the
            // <x:xmpmeta> tag.
            if (end != null && end.intValue() > start) {
                return text.substring(start, end.intValue());
            }
        }
        int openIndex = StringsKt.indexOf(text, "<x:xmpmeta", 0, false);
        int closeIndex = StringsKt.indexOf(text, "</x:xmpmeta>", openIndex < 0 ? 0 : openIndex, false);
        if (openIndex >= 0 && closeIndex > openIndex) {
            closeIndex += 12;
            return text.substring(openIndex, closeIndex);
        }
        return null;
    }

    /**
     * Returns "" when the key is absent or JSON null; otherwise returns the value's trimmed string
     * form, so a number such as 5 comes back as "5".
     */
    public static final String optJsonString(JSONObject jsonObject, String key) {
        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            String value = jsonObject.optString(key, "");
            return StringsKt.trim((CharSequence) value).toString();
        }
        return "";
    }

    /**
     * Returns a 32-character uid and keeps it stable. A stored 32-character value is returned as
     * it is. A stored value that becomes 32 characters without its dashes, such as a 36-character
     * UUID, is saved in that form. Anything else is replaced by a new random UUID without dashes,
     * which is 32 hex characters.
     */
    public static final String getOrCreateLicenseUid(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("easy_photo_caption_mobile_license", 0);
        String stored = sharedPreferences.getString("freemius_license_uid", "");
        if (stored == null) {
            stored = "";
        }
        if (stored.length() == 32) {
            return stored;
        }
        String withoutDashes = StringsKt.replace(stored, "-", "", false);
        if (withoutDashes.length() == 32) {
            sharedPreferences.edit().putString("freemius_license_uid", withoutDashes).apply();
            return withoutDashes;
        }
        String generated = UUID.randomUUID().toString();
        String uid = StringsKt.replace(generated, "-", "", false);
        sharedPreferences.edit().putString("freemius_license_uid", uid).apply();
        return uid;
    }

    /**
     * Moves any license data found in the general preferences file, raises the stored highest
     * observed time to at least now, and builds a MobileLicenseInfo from the license file. Missing
     * strings read as "", missing numbers as 0, and an unknown kind as None. The highest observed
     * time is passed both as the highest observed value and as the clock anchor, alongside
     * elapsedRealtime as the elapsed anchor.
     */
    public static final MobileLicenseInfo loadLicenseState(Context context) {
        SharedPreferences licensePreferences = context.getSharedPreferences("easy_photo_caption_mobile_license", 0);
        SharedPreferences preferences = context.getSharedPreferences("easy_photo_caption_mobile_preferences", 0);
        boolean hasLicenseData = licensePreferences.contains("freemius_license_key")
                || licensePreferences.contains("freemius_install_id")
                || licensePreferences.contains("freemius_license_uid");
        List keys = PhotoCaptionUtils.licensePreferenceKeys;
        // License data used to live in the general preferences; move it over once.
        boolean hasLegacyData = false;
        Iterator iterator = keys.iterator();
        while (iterator.hasNext()) {
            if (preferences.contains((String) iterator.next())) {
                hasLegacyData = true;
                break;
            }
        }
        if (hasLegacyData) {
            // Old values are copied only when the license file has no key, install id or uid yet,
            // so existing data there wins. The general file's copies are cleared in either case.
            if (!hasLicenseData) {
                SharedPreferences.Editor editor = licensePreferences.edit();
                for (String key : (List<String>) keys) {
                    Object value = preferences.getAll().get(key);
                    if (value instanceof String) {
                        editor.putString(key, (String) value);
                        continue;
                    }
                    if (value instanceof Boolean) {
                        editor.putBoolean(key, (Boolean) value);
                        continue;
                    }
                    if (value instanceof Long) {
                        editor.putLong(key, ((Number) value).longValue());
                        continue;
                    }
                    if (value instanceof Integer) {
                        // Integers are stored as longs because storeLicense and the reads below
                        // use getLong for every numeric key, and getLong on a stored int would
                        // throw.
                        editor.putLong(key, ((Number) value).intValue());
                    }
                }
                editor.apply();
            }
            clearLicensePreferences(context);
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("easy_photo_caption_mobile_license", 0);
        // Taking the larger of the clock and the stored value means setting the device clock back
        // does not lower this value.
        long highestObserved = Math.max(System.currentTimeMillis(),
                sharedPreferences.getLong("epc_license_highest_observed_time_millis", 0L));
        sharedPreferences.edit().putLong("epc_license_highest_observed_time_millis", highestObserved).apply();
        String kindValue = sharedPreferences.getString("freemius_license_kind", "");
        MobileLicenseKind licenseKind;
        if ("temporary".equals(kindValue)) {
            licenseKind = MobileLicenseKind.Temporary;
        } else if ("lifetime".equals(kindValue)) {
            licenseKind = MobileLicenseKind.Lifetime;
        } else {
            licenseKind = MobileLicenseKind.None;
        }
        String uid = getOrCreateLicenseUid(context);
        String storedKey = sharedPreferences.getString("freemius_license_key", "");
        String licenseKey = storedKey == null ? "" : storedKey;
        String storedInstallId = sharedPreferences.getString("freemius_install_id", "");
        String installId = storedInstallId == null ? "" : storedInstallId;
        String storedPlanName = sharedPreferences.getString("freemius_license_plan_name", "");
        String planName = storedPlanName == null ? "" : storedPlanName;
        String storedBillingCycle = sharedPreferences.getString("freemius_billing_cycle", "");
        String billingCycle = storedBillingCycle == null ? "" : storedBillingCycle;
        String storedExpirationText = sharedPreferences.getString("freemius_expiration_text", "");
        String expirationText = storedExpirationText == null ? "" : storedExpirationText;
        long expirationMillis = sharedPreferences.getLong("freemius_expiration_unix_millis", 0L);
        boolean cancelled = sharedPreferences.getBoolean("freemius_license_cancelled", false);
        long lastValidated = sharedPreferences.getLong("freemius_last_validated_unix_millis", 0L);
        String storedPayload = sharedPreferences.getString("epc_license_authorization_payload", "");
        String payload = storedPayload == null ? "" : storedPayload;
        String storedSignature = sharedPreferences.getString("epc_license_authorization_signature", "");
        String signature = storedSignature == null ? "" : storedSignature;
        String storedKeyId = sharedPreferences.getString("epc_license_authorization_key_id", "");
        String keyId = storedKeyId == null ? "" : storedKeyId;
        long revalidateMillis = sharedPreferences.getLong("epc_license_authorization_revalidate_millis", 0L);
        long graceMillis = sharedPreferences.getLong("epc_license_authorization_grace_millis", 0L);
        long trustedServerTime = sharedPreferences.getLong("epc_license_trusted_server_time_millis", 0L);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        return new MobileLicenseInfo(licenseKind, uid, licenseKey, installId, planName, billingCycle, expirationText,
                expirationMillis, cancelled, lastValidated, payload, signature, keyId, revalidateMillis, graceMillis,
                trustedServerTime, highestObserved, highestObserved, elapsedRealtime);
    }

    /**
     * On Q and later, when media location access is granted, setRequireOriginal asks for the
     * unredacted file so GPS tags in EXIF are not stripped. If that path throws, the plain uri is
     * opened instead, and any exception from that second open propagates to the caller.
     */
    public static final InputStream openOriginalInputStream(Context context, Uri uri) throws FileNotFoundException {
        try {
            Uri target;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(context,
                    "android.permission.ACCESS_MEDIA_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                target = MediaStore.setRequireOriginal(uri);
            } else {
                target = uri;
            }
            return context.getContentResolver().openInputStream(target);
        } catch (Exception e) {
            return context.getContentResolver().openInputStream(uri);
        }
    }

    /**
     * Builds a copy of current updated from a license API JSON response. Blank fields keep the
     * current value, and lastValidated becomes now. The expiration text is taken from
     * trial_ends_at, then trial_ends, then expiration, then the current text. The authorization
     * and clock fields are carried over unchanged.
     */
    public static final MobileLicenseInfo mergeLicenseResponse(JSONObject jsonObject, MobileLicenseInfo current) {
        String installIdValue = optJsonString(jsonObject, "install_id");
        String installId = StringsKt.isBlank(installIdValue) ? current.getInstallId() : installIdValue;
        String planNameValue = optJsonString(jsonObject, "license_plan_name");
        String planName = StringsKt.isBlank(planNameValue) ? current.getPlanName() : planNameValue;
        String billingCycleValue = optJsonString(jsonObject, "billing_cycle");
        String billingCycle = StringsKt.isBlank(billingCycleValue) ? current.getBillingCycle() : billingCycleValue;
        String expirationText = optJsonString(jsonObject, "trial_ends_at");
        if (StringsKt.isBlank(expirationText)) {
            expirationText = optJsonString(jsonObject, "trial_ends");
        }
        if (StringsKt.isBlank(expirationText)) {
            expirationText = optJsonString(jsonObject, "expiration");
        }
        if (StringsKt.isBlank(expirationText)) {
            expirationText = current.getExpirationText();
        }
        String trimmedExpiration = StringsKt.trim((CharSequence) expirationText).toString();
        long parsedMillis = 0L;
        if (!StringsKt.isBlank(trimmedExpiration) && !trimmedExpiration.equalsIgnoreCase("Never")) {
            // A numeric expiration of at most 10^10 is taken as seconds, so 86400 becomes
            // 86,400,000 ms.
            Number number = StringsKt.toLongOrNull(trimmedExpiration);
            if (number != null) {
                parsedMillis = number.longValue();
                // Values up to 10^10 are treated as seconds.
                if (parsedMillis <= 10000000000L) {
                    parsedMillis *= 1000L;
                }
            } else {
                // parse accepts a matching prefix and ignores the rest, so the date-only pattern
                // comes last; earlier, it would read a full timestamp as midnight. Text that
                // matches no pattern leaves parsedMillis at 0, and the current expiry is kept.
                for (String pattern : (List<String>) CollectionsKt.listOf(new String[]{"yyyy-MM-dd HH:mm:ss",
                        "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd"})) {
                    try {
                        DateFormat format = new SimpleDateFormat(pattern, Locale.US);
                        format.setTimeZone(TimeZone.getTimeZone("UTC"));
                        Date date = format.parse(trimmedExpiration);
                        if (date != null) {
                            parsedMillis = date.getTime();
                            break;
                        }
                    } catch (Exception e) {}
                }
            }
        }
        long expirationMillis;
        if (parsedMillis > 0L) {
            expirationMillis = parsedMillis;
        } else {
            expirationMillis = current.getExpirationUnixMillis();
        }
        String licenseType = optJsonString(jsonObject, "license_type");
        boolean cancelled = false;
        boolean reportedCancelled;
        if (jsonObject.has("is_cancelled") && !jsonObject.isNull("is_cancelled")) {
            Object value = jsonObject.opt("is_cancelled");
            // is_cancelled counts as true for Boolean true, any non-zero number, or the strings
            // true (any case) and 1.
            if (value instanceof Boolean) {
                reportedCancelled = (Boolean) value;
            } else if (value instanceof Number ? ((Number) value).intValue() != 0
                    : value instanceof String && (((String) value).equalsIgnoreCase("true") || value.equals("1"))) {
                reportedCancelled = true;
            } else {
                reportedCancelled = false;
            }
        } else {
            reportedCancelled = false;
        }
        // Cancellation only accumulates here: a cancelled current license stays cancelled whatever
        // the response says.
        if (reportedCancelled || current.isCancelled()) {
            cancelled = true;
        }
        boolean hasExpiration = jsonObject.has("expiration");
        MobileLicenseKind lifetime = MobileLicenseKind.Lifetime;
        MobileLicenseKind kind;
        // Lifetime wins when expiration is present but null, when license_type or billing_cycle is
        // lifetime in any case, or when the text is Never. Otherwise a positive expiry makes the
        // license Temporary, and failing that the current kind is kept.
        if (hasExpiration && jsonObject.isNull("expiration") || StringsKt.equals(licenseType, "lifetime", true)
                || StringsKt.equals(billingCycle, "lifetime", true) || expirationText.equalsIgnoreCase("Never")) {
            kind = lifetime;
        } else if (expirationMillis > 0L) {
            kind = MobileLicenseKind.Temporary;
        } else {
            kind = current.getKind();
            MobileLicenseKind none = MobileLicenseKind.None;
            if (kind == none) {
                kind = none;
            }
        }
        // A lifetime license always carries the text Never and an expiry of 0, so no earlier
        // expiry date survives.
        if (kind == lifetime) {
            expirationText = "Never";
            expirationMillis = 0L;
        }
        return current.copy(kind, current.getUid(), current.getLicenseKey(), installId, planName, billingCycle, expirationText,
                expirationMillis, cancelled, System.currentTimeMillis(), current.getAuthorizationPayload(),
                current.getAuthorizationSignature(), current.getAuthorizationKeyId(),
                current.getAuthorizationRevalidateUnixMillis(), current.getAuthorizationGraceUnixMillis(),
                current.getTrustedServerTimeUnixMillis(), current.getHighestObservedTimeUnixMillis(),
                current.getClockAnchorUnixMillis(), current.getClockAnchorElapsedMillis());
    }

    /**
     * Reads one field from an XMP packet, written either as an epcNS attribute or as an epcNS
     * element, and unescapes the result. Element content is trimmed; attribute values are not. For
     * example, epcNS:Caption="a &amp; b" gives "a & b". Returns "" when the field is found in
     * neither form.
     */
    public static final String readXmpField(String xmp, String field) {
        String quotedField = Pattern.quote(field);
        // The attribute form is tried first and takes precedence if a packet somehow holds both
        // forms.
        Pattern attributePattern = Pattern.compile("epcNS:" + quotedField + "=\"([^\"]*)\"");
        Matcher attributeMatcher = attributePattern.matcher(xmp);
        if (attributeMatcher.find()) {
            return unescapeXml(attributeMatcher.group(1));
        }
        // DOTALL lets multi-line captions match. The lazy group stops at the first closing tag, and
        // (?:\s[^>]*)? allows attributes on the opening tag without letting "Caption" open at
        // "CaptionWidth". Field names are quoted, so regex characters in them are matched literally.
        Pattern elementPattern = Pattern.compile(
                "<epcNS:" + quotedField + "(?:\\s[^>]*)?>(.*?)</epcNS:" + quotedField + ">", Pattern.DOTALL);
        Matcher elementMatcher = elementPattern.matcher(xmp);
        if (elementMatcher.find()) {
            String content = elementMatcher.group(1);
            if (content != null) {
                return unescapeXml(StringsKt.trim((CharSequence) content).toString());
            }
        }
        return "";
    }

    /**
     * On Q and later without media location permission, EXIF GPS may be redacted, so this reports
     * MissingPermission without reading the file. Otherwise it reports Present for non-blank
     * coordinates and NotPresent for anything else.
     */
    public static final GpsMetadataStatus readGpsStatus(Context context, Uri uri) {
        GpsMetadataStatus status;
        if (isMediaLocationPermissionMissing(context)) {
            status = GpsMetadataStatus.MissingPermission;
        } else {
            String gps = readGpsCoordinates(context, uri);
            status = gps != null && !StringsKt.isBlank(gps) ? GpsMetadataStatus.Present : GpsMetadataStatus.NotPresent;
        }
        return status;
    }

    /**
     * Formats the EXIF latitude and longitude as "lat, long" with six decimals. Locale.US keeps
     * the decimal point a dot, so 51.5 and -0.12 give "51.500000, -0.120000". Returns null when
     * the file cannot be read or has no GPS.
     */
    public static final String readGpsCoordinates(Context context, Uri uri) {
        double[] latLong;
        try {
            InputStream stream = openOriginalInputStream(context, uri);
            if (stream == null) {
                latLong = null;
            } else {
                try {
                    latLong = new ExifInterface(stream).getLatLong();
                } catch (Throwable t) {
                    CloseableKt.closeFinally(stream, t);
                    throw t;
                }
                stream.close();
            }
        } catch (Exception e) {
            return null;
        }
        try {
            if (latLong != null && latLong.length == 2) {
                return String.format(Locale.US, "%.6f, %.6f", latLong[0], latLong[1]);
            }
        } catch (Exception e) {}
        return null;
    }

    /**
     * Asks the license server for a fresh signed authorization for this install, and accepts it
     * only after the signature and every field check pass. Success stores the updated license. A
     * 403 stores it as cancelled with its authorization cleared. Every other failure returns the
     * license unchanged, with a message that depends on whether its signed offline authorization
     * is still usable.
     */
    public static final MobileLicenseResult revalidateLicense(Context context, MobileLicenseInfo license) {
        String installId = license.getInstallId();
        String unavailableMessage = "Online revalidation is temporarily unavailable. The signed offline grace period remains active.";
        String licenseKey = license.getLicenseKey();
        boolean hasCredentials = !StringsKt.isBlank(licenseKey) && !StringsKt.isBlank(installId);
        String uid = license.getUid();
        if (!hasCredentials) {
            return new MobileLicenseResult(license, "Activate a license before revalidating it.");
        }
        try {
            // A random nonce per request; the signed payload must echo it back, so an older signed
            // response cannot be replayed for this request.
            String nonce = UUID.randomUUID().toString();
            String requestBody = new JSONObject().put("schema_version", 1).put("product_id", MobileLicenseAuthorizationKt.MOBILE_LICENSE_PRODUCT_ID)
                    .put("uid", StringsKt.isBlank(uid) ? getOrCreateLicenseUid(context) : uid).put("install_id", installId)
                    .put("license_key", licenseKey).put("app_version", EpcMobileMetadata.INSTANCE.getAppVersion()).put("nonce", nonce).toString();
            FreemiusHttpResponse response = sendLicenseApiRequest("POST",
                    System.getProperty("epc.licenseApiBaseUrl", "https://licenses.app-site.example/api") + "/mobile-license-authorization.php", requestBody);
            if (!response.isSuccess()) {
                if (response.getStatusCode() == 403) {
                    // The kept license is marked cancelled with an empty payload, signature and
                    // key id and zero revalidate and grace times, so no signed offline
                    // authorization remains to rely on.
                    MobileLicenseInfo revoked = license.copy(license.getKind(), license.getUid(), licenseKey, installId,
                            license.getPlanName(), license.getBillingCycle(), license.getExpirationText(),
                            license.getExpirationUnixMillis(), true, license.getLastValidatedUnixMillis(), "", "", "", 0L, 0L,
                            license.getTrustedServerTimeUnixMillis(), license.getHighestObservedTimeUnixMillis(),
                            license.getClockAnchorUnixMillis(), license.getClockAnchorElapsedMillis());
                    storeLicense(context, revoked);
                    return new MobileLicenseResult(revoked,
                            "Freemius no longer reports this license as active. Saving is disabled.");
                }
                return new MobileLicenseResult(license,
                        license.hasUsableSignedAuthorization(license.effectiveNow(System.currentTimeMillis()))
                        ? "Online revalidation is temporarily unavailable. The signed offline grace period remains active."
                        : response.errorMessage());
            }
            JSONObject responseJson = new JSONObject(response.getBody());
            String payload = responseJson.optString("payload", "");
            String signature = responseJson.optString("signature", "");
            String keyId = responseJson.optString("key_id", "");
            // The key id must equal the one expected value both here and inside the signed
            // payload, and the signature is checked before the payload is decoded or trusted.
            if (StringsKt.isBlank(payload) || StringsKt.isBlank(signature)
                    || !Intrinsics.areEqual(keyId, "mobile-license-2026-01") || !verifySignature(payload, signature)) {
                return new MobileLicenseResult(license, "The license server response could not be verified.");
            }
            byte[] payloadBytes = Base64.decode(payload, 11);
            JSONObject authorization = new JSONObject(new String(payloadBytes, Charsets.UTF_8));
            // The server sends a hash of the license key rather than the key itself, so the local
            // key is hashed the same way for the comparison.
            String keyHash = sha256Hex(licenseKey);
            if (authorization.optInt("schema_version", 0) != 1
                    || !Intrinsics.areEqual(authorization.optString("key_id", ""), "mobile-license-2026-01")
                    || !Intrinsics.areEqual(authorization.optString("product_id", ""), MobileLicenseAuthorizationKt.MOBILE_LICENSE_PRODUCT_ID)
                    || !Intrinsics.areEqual(authorization.optString("install_id", ""), installId)
                    || !Intrinsics.areEqual(authorization.optString("device_id", ""), uid)
                    || !Intrinsics.areEqual(authorization.optString("license_key_sha256", ""), keyHash)
                    || !Intrinsics.areEqual(authorization.optString("nonce", ""), nonce)
                    || !Intrinsics.areEqual(authorization.optString("status", ""), "active")) {
                return new MobileLicenseResult(license, "The license server response did not match this installation.");
            }
            // The payload times are in seconds and become milliseconds here; a missing field stays
            // 0 and fails the range check below.
            long serverTime = authorization.optLong("server_time", 0L) * 1000L;
            long revalidateAfter = authorization.optLong("revalidate_after", 0L) * 1000L;
            long graceExpiresAt = authorization.optLong("grace_expires_at", 0L) * 1000L;
            long licenseExpiresAt = authorization.optLong("license_expires_at", 0L) * 1000L;
            // The grace window may not extend more than 120 days past the server time.
            if (!(serverTime > 0L && revalidateAfter > serverTime && graceExpiresAt >= revalidateAfter
                    && graceExpiresAt <= 10368000000L + serverTime)) {
                return new MobileLicenseResult(license, "The license server returned invalid authorization dates.");
            }
            String licenseKindValue = authorization.optString("license_kind", "");
            boolean isLifetime = Intrinsics.areEqual(licenseKindValue, "lifetime");
            MobileLicenseKind none = MobileLicenseKind.None;
            MobileLicenseKind temporary = MobileLicenseKind.Temporary;
            MobileLicenseKind lifetime = MobileLicenseKind.Lifetime;
            MobileLicenseKind kind;
            if (isLifetime) {
                kind = lifetime;
            } else if (Intrinsics.areEqual(licenseKindValue, "temporary")) {
                kind = temporary;
            } else {
                kind = none;
            }
            // None is rejected, and a Temporary license must expire after the server time; a
            // lifetime license needs no expiry.
            if (kind != none && (kind != temporary || licenseExpiresAt > serverTime)) {
                String billingCycle = authorization.optString("billing_cycle", license.getBillingCycle());
                String expirationText = kind == lifetime ? "Never"
                        : authorization.optString("license_expires_at_text", license.getExpirationText());
                // The license is stored as not cancelled and validated at the server time. The
                // trusted server time and the highest observed time are raised with max, so a
                // response older than one already seen cannot lower them.
                MobileLicenseInfo updated = license.copy(kind, uid, licenseKey, installId, license.getPlanName(), billingCycle,
                        expirationText, kind == lifetime ? 0L : licenseExpiresAt, false, serverTime, payload, signature, keyId,
                        revalidateAfter, graceExpiresAt, Math.max(license.getTrustedServerTimeUnixMillis(), serverTime),
                        Math.max(license.getHighestObservedTimeUnixMillis(), serverTime), license.getClockAnchorUnixMillis(),
                        license.getClockAnchorElapsedMillis());
                storeLicense(context, updated);
                return new MobileLicenseResult(updated, "License securely revalidated.");
            }
            return new MobileLicenseResult(license, "The license server did not return an active license term.");
        } catch (Exception e) {}
        return new MobileLicenseResult(license,
                !license.hasUsableSignedAuthorization(license.effectiveNow(System.currentTimeMillis()))
                ? "Unable to securely validate the license. Check the network connection and try again."
                : unavailableMessage);
    }

    /**
     * ExifInterface's TAG_* constants, minus the ones that describe the pixel layout, which the
     * saved JPEG sets for itself. Each entry pairs the constant's name with the tag it names.
     */
    private static List<ExifTagRef> listPreservedExifTags() {
        List<ExifTagRef> tags = new java.util.ArrayList<>();
        // getFields returns public fields, inherited ones included. Only static String fields
        // named TAG_ pass, excluding the names in exifTagConstantNames, and then any whose tag
        // value is in exifTagNames. The list order follows reflection order, which is unspecified,
        // and it does not affect copying.
        for (java.lang.reflect.Field field : ExifInterface.class.getFields()) {
            try {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == String.class
                        && field.getName().startsWith("TAG_") && !exifTagConstantNames.contains(field.getName())) {
                    String name = (String) field.get(null);
                    if (name != null && !exifTagNames.contains(name)) {
                        tags.add(new ExifTagRef(field.getName(), name));
                    }
                }
            } catch (IllegalAccessException e) {}
        }
        return tags;
    }

    /**
     * The cast to the type variable is erased at runtime, so any Throwable, checked ones included,
     * is thrown as it is without being declared. It never returns; the RuntimeException return
     * type only lets callers write throw rethrowUnchecked(t) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
