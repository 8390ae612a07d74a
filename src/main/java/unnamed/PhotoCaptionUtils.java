package unnamed;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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

import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.core.content.FileProvider;

import com.rentera.mobile.MainActivity;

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

import org.json.JSONObject;

public abstract class PhotoCaptionUtils {
    public static final LazyValue preservedExifTags;
    public static final Set exifTagConstantNames;
    public static final Set exifTagNames;
    public static final List annotationColors;
    public static final List strokeWidths;
    public static final List licensePreferenceKeys;

    static {
        TagSupplier tagSupplier = new TagSupplier((byte) 13);
        preservedExifTags = new LazyValue(tagSupplier);
        exifTagConstantNames = SetUtils.setOf(new String[]{"TAG_BITS_PER_SAMPLE", "TAG_COLOR_SPACE", "TAG_COMPONENTS_CONFIGURATION",
                "TAG_COMPRESSION", "TAG_DEFAULT_CROP_SIZE", "TAG_IMAGE_LENGTH", "TAG_IMAGE_WIDTH",
                "TAG_JPEG_INTERCHANGE_FORMAT", "TAG_JPEG_INTERCHANGE_FORMAT_LENGTH", "TAG_ORF_THUMBNAIL_IMAGE",
                "TAG_ORIENTATION", "TAG_PHOTOMETRIC_INTERPRETATION", "TAG_PIXEL_X_DIMENSION", "TAG_PIXEL_Y_DIMENSION",
                "TAG_PLANAR_CONFIGURATION", "TAG_PRIMARY_CHROMATICITIES", "TAG_ROWS_PER_STRIP", "TAG_SAMPLES_PER_PIXEL",
                "TAG_STRIP_BYTE_COUNTS", "TAG_STRIP_OFFSETS", "TAG_SUBFILE_TYPE", "TAG_TRANSFER_FUNCTION",
                "TAG_WHITE_POINT", "TAG_Y_CB_CR_COEFFICIENTS", "TAG_Y_CB_CR_POSITIONING", "TAG_Y_CB_CR_SUB_SAMPLING"});
        exifTagNames = SetUtils.setOf(new String[]{"BitsPerSample", "ColorSpace", "ComponentsConfiguration", "Compression",
                "DefaultCropSize", "ImageLength", "ImageWidth", "JPEGInterchangeFormat", "JPEGInterchangeFormatLength",
                "Orientation", "PhotometricInterpretation", "PixelXDimension", "PixelYDimension", "PlanarConfiguration",
                "RowsPerStrip", "SamplesPerPixel", "StripByteCounts", "StripOffsets", "SubfileType",
                "YCbCrCoefficients", "YCbCrPositioning", "YCbCrSubSampling"});
        // ARGB ints: 0xFFFF0000 red, 0xFF000000 black, 0xFF0000FF blue, 0xFFFFFFFF white. The list
        // order matches the editor's colour index, and entry 0 is the default.
        annotationColors = ListUtils.listOf(new CaptionColor[]{new CaptionColor(-65536, ColorValues.colorRed, "Red"),
                new CaptionColor(-16777216, ColorValues.colorBlack, "Black"),
                new CaptionColor(-16776961, ColorValues.colorBlue, "Blue"),
                new CaptionColor(-1, ColorValues.colorWhite, "White")});
        // The editor's width index selects from this list, and index 1 (8.0) is the default.
        strokeWidths = ListUtils.listOf(new Float[]{4.0F, 8.0F, 14.0F, 22.0F});
        // Every license-related key. clearLicensePreferences removes these from the general
        // preferences, and loadLicenseState migrates them to the license file. A new license key
        // must be added here too, or a legacy copy of it will neither migrate nor be cleared.
        licensePreferenceKeys = ListUtils.listOf(new String[]{"freemius_license_uid", "freemius_license_key", "freemius_install_id",
                "freemius_license_plan_name", "freemius_billing_cycle", "freemius_expiration_text",
                "freemius_expiration_unix_millis", "freemius_license_kind", "freemius_license_cancelled",
                "freemius_last_validated_unix_millis", "epc_license_authorization_payload",
                "epc_license_authorization_signature", "epc_license_authorization_key_id",
                "epc_license_authorization_revalidate_millis", "epc_license_authorization_grace_millis",
                "epc_license_trusted_server_time_millis", "epc_license_highest_observed_time_millis"});
    }

    /**
     * Returns a new bitmap: the input on top, and beneath it a white bar holding the caption
     * wrapped to the image width. The input bitmap is not modified.
     */
    public static final Bitmap appendCaptionBar(Bitmap bitmap, String text) {
        String caption = StringUtils.trim(text).toString();
        // A blank caption becomes a single space so the layout still has one line and the bar
        // keeps a non-zero height.
        if (StringUtils.isBlank(caption)) {
            caption = " ";
        }
        // Text size scales with width. Example: 2000 px wide gives 100 px text. Below 20 px wide
        // it is clamped to 1.
        float scaledSize = bitmap.getWidth() / 20.0F;
        float textSize = scaledSize < 1.0F ? 1.0F : scaledSize;
        // 10 px of margin on each side, matching the translate below. Very narrow images still get
        // a layout width of at least 1.
        int availableWidth = bitmap.getWidth() - 20;
        int layoutWidth = availableWidth < 1 ? 1 : availableWidth;
        // 129 is ANTI_ALIAS_FLAG (1) | SUBPIXEL_TEXT_FLAG (128).
        TextPaint textPaint = new TextPaint(129);
        textPaint.setColor(-16777216);
        textPaint.setTextSize(textSize);
        Layout layout = StaticLayout.Builder.obtain(caption, 0, caption.length(), textPaint, layoutWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(0.0F, 1.08F).setIncludePad(true).build();
        // 8 px padding above the text (see translate) and 8 px below. Example: a 230 px layout
        // gives a 246 px bar, and the result is 246 px taller than the input.
        int barHeight = layout.getHeight() + 16;
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + barHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(-1);
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
        canvas.save();
        // save and restore bracket the translate, so the canvas transform does not leak past the
        // caption draw.
        canvas.translate(10.0F, bitmap.getHeight() + 8.0F);
        layout.draw(canvas);
        canvas.restore();
        return result;
    }

    /**
     * Dispatches on the save target. The two MediaStore targets differ only in relative folder. A
     * custom folder is a document tree chosen by the user. Returns the new uri, or null on failure
     * or for an unknown target type.
     */
    public static final Uri saveCaptionedPhoto(AndroidContext context, SaveLocation target, Bitmap bitmap, Uri sourceUri,
            String creationDate, String caption, int fontSize, int imageHeight, CaptionMetadata metadata, String baseName) {
        if (ObjectsUtils.areEqual(target, DefaultSaveLocation.INSTANCE)) {
            return saveToMediaStore(context, "Pictures/Easy Photo Caption", bitmap, sourceUri, creationDate, caption, fontSize,
                    imageHeight, metadata, baseName);
        }
        if (ObjectsUtils.areEqual(target, CameraFolderLocation.INSTANCE)) {
            return saveToMediaStore(context, "DCIM/Camera/EPC_Captioned_Images", bitmap, sourceUri, creationDate, caption,
                    fontSize, imageHeight, metadata, baseName);
        }
        if (target instanceof CustomFolderLocation) {
            Uri treeUri = Uri.parse(((CustomFolderLocation) target).treeUri);
            try {
                Uri parentUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
                // createDocument may return null, or adjust the display name when the name is
                // already taken. Only a non-null uri is written.
                Uri documentUri = DocumentsContract.createDocument(context.getContentResolver(), parentUri, "image/jpeg",
                        baseName.concat(".jpg"));
                if (documentUri != null) {
                    if (writeCaptionedJpeg(context, documentUri, bitmap, sourceUri, creationDate, caption, fontSize, imageHeight,
                            metadata)) {
                        return documentUri;
                    }
                    // A failed write removes the just-created document, so the folder gets no
                    // empty or partial JPEG.
                    context.getContentResolver().delete(documentUri, null, null);
                }
            } catch (Exception e) {}
            // Any exception from the tree or document calls, including an invalid or revoked tree
            // uri, ends here with null.
            return null;
        }
        Diagnostics.reportUnexpected();
        return null;
    }

    /**
     * Inserts a MediaStore image row, writes the JPEG into it, and returns its uri, or null on any
     * failure. A failed write deletes the row, so no empty entry is left behind.
     */
    public static final Uri saveToMediaStore(AndroidContext context, String relativePath, Bitmap bitmap, Uri sourceUri,
            String creationDate, String caption, int fontSize, int imageHeight, CaptionMetadata metadata, String baseName) {
        String displayName = baseName.concat(".jpg");
        ContentValues values = new ContentValues();
        values.put("_display_name", displayName);
        values.put("mime_type", "image/jpeg");
        int sdkInt = Build.VERSION.SDK_INT;
        // relative_path and is_pending exist only from API 29. is_pending keeps the row hidden
        // from other apps until the write finishes. Below 29 the row is visible at once, and
        // relativePath is not applied.
        if (sdkInt >= 29) {
            values.put("relative_path", relativePath);
            values.put("is_pending", Integer.valueOf(1));
        }
        Uri insertedUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (insertedUri == null) {
            return null;
        }
        try {
            if (!writeCaptionedJpeg(context, insertedUri, bitmap, sourceUri, creationDate, caption, fontSize, imageHeight,
                    metadata)) {
                context.getContentResolver().delete(insertedUri, null, null);
                return null;
            }
            // Clearing is_pending publishes the finished image. It is skipped below API 29, where
            // the flag was never set.
            if (sdkInt >= 29) {
                ContentValues pendingValues = new ContentValues();
                pendingValues.put("is_pending", Integer.valueOf(0));
                context.getContentResolver().update(insertedUri, pendingValues, null, null);
            }
            return insertedUri;
        } catch (Exception e) {
            context.getContentResolver().delete(insertedUri, null, null);
            return null;
        }
    }

    /**
     * Writes bitmap as a JPEG to targetUri, then copies EXIF from sourceUri, then embeds EPC XMP.
     * Returns false if the target cannot be opened or any step throws. The caller then deletes the
     * target. The order matters: the EXIF step reopens the finished file, and the XMP step reads
     * back whatever the EXIF step saved and inserts into it, so XMP is the final edit.
     */
    public static final boolean writeCaptionedJpeg(AndroidContext context, Uri targetUri, Bitmap bitmap, Uri sourceUri,
            String creationDate, String caption, int fontSize, int imageHeight, CaptionMetadata metadata) {
        String timestamp;
        String metadataCreated;
        OutputStream stream;
        try {
            if (metadata != null) {
                metadataCreated = metadata.metadataCreated;
            } else {
                metadataCreated = null;
            }
            Date date = new Date();
            // The formatter's zone is set to UTC, which is what makes the literal 'Z' suffix
            // correct.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            timestamp = format.format(date);
            // An existing non-blank creation time from earlier metadata is kept. A missing or
            // blank one becomes this save's timestamp.
            if (metadataCreated != null) {
                if (StringUtils.isBlank(metadataCreated)) {
                    metadataCreated = null;
                }
                if (metadataCreated == null) {
                    metadataCreated = timestamp;
                }
            } else {
                metadataCreated = timestamp;
            }
            // "wt" truncates, so overwriting a longer existing document leaves no old tail after
            // the new JPEG.
            stream = context.getContentResolver().openOutputStream(targetUri, "wt");
            if (stream == null) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        try {
            // Quality 92 on the 0..100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 92, stream);
        } catch (Throwable t) {
            try {
                RuntimeUtils.closeWithSuppressed(stream, t);
                throw t;
            } catch (Exception e) {
                return false;
            }
        }
        try {
            // The stream must be closed before copyExifMetadata and embedXmpMetadata reopen the
            // same uri. Otherwise they could see a partly flushed file.
            stream.close();
            copyExifMetadata(context, sourceUri, targetUri, creationDate, bitmap.getWidth(), bitmap.getHeight());
            // With no loaded metadata, these defaults match the ones loadSelectedPhoto uses when
            // reading: Number "0", Position "Bottom", Font "Sans", colours "0".
            CaptionMetadata base = metadata == null
                    ? new CaptionMetadata("", "", "", "", "", "", "", "0", "Bottom", "Sans", 0, "0", "0", "0", "", "", 0, 0, 0, 0,
                    "", "", "", null, "", "", "", "", "", "", "", "", "", "", "") : metadata;
            String device = StringUtils.trim(Build.MANUFACTURER + " " + Build.MODEL).toString();
            String osVersion = "Android " + Build.VERSION.RELEASE;
            String trimmedCaption = StringUtils.trim(caption).toString();
            // The bar height is the saved bitmap height minus the height of the image without the
            // bar, floored at 0. Example: 1200 - 1000 = 200.
            int heightDifference = bitmap.getHeight() - imageHeight;
            int captionHeight = heightDifference < 0 ? 0 : heightDifference;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // GPS read from the source file's EXIF takes precedence. Only when that yields nothing
            // is the GPS value from previously loaded metadata reused.
            String gps = readGpsCoordinates(context, sourceUri);
            embedXmpMetadata(context, targetUri,
                    CaptionMetadata.withSaveDetails(base, device, osVersion, trimmedCaption, fontSize, captionHeight, width,
                            height, metadataCreated, timestamp, creationDate,
                            gps == null ? metadata != null ? metadata.photoLocationGps : null : gps));
            return true;
        } catch (Exception e) {}
        return false;
    }

    /**
     * Removes legacy copies from the general preferences, then writes every license field to the
     * license file in one apply.
     */
    public static final void storeLicense(AndroidContext context, MobileLicenseInfo license) {
        clearLicensePreferences(context);
        // The stored string follows the declaration order of the license kind enum: 0 None, 1
        // Temporary, 2 Lifetime. Reordering that enum changes what is stored. loadLicenseState
        // parses these same strings.
        int ordinal = license.kind.ordinal();
        String kind;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    // An unexpected ordinal writes nothing, so the license file keeps its previous
                    // values.
                    Diagnostics.reportUnexpected();
                    return;
                }
                kind = "lifetime";
            } else {
                kind = "temporary";
            }
        } else {
            kind = "none";
        }
        // The stored highest observed time is at least the license's trusted current time, so it
        // never moves backwards here either.
        context.getSharedPreferences("easy_photo_caption_mobile_license", 0).edit()
                .putString("freemius_license_uid", license.uid)
                .putString("freemius_license_key", license.licenseKey)
                .putString("freemius_install_id", license.installId)
                .putString("freemius_license_plan_name", license.planName)
                .putString("freemius_billing_cycle", license.billingCycle)
                .putString("freemius_expiration_text", license.expirationText)
                .putLong("freemius_expiration_unix_millis", license.expirationUnixMillis)
                .putString("freemius_license_kind", kind)
                .putBoolean("freemius_license_cancelled", license.isCancelled)
                .putLong("freemius_last_validated_unix_millis", license.lastValidatedUnixMillis)
                .putString("epc_license_authorization_payload", license.authorizationPayload)
                .putString("epc_license_authorization_signature", license.authorizationSignature)
                .putString("epc_license_authorization_key_id", license.authorizationKeyId)
                .putLong("epc_license_authorization_revalidate_millis", license.authorizationRevalidateUnixMillis)
                .putLong("epc_license_authorization_grace_millis", license.authorizationGraceUnixMillis)
                .putLong("epc_license_trusted_server_time_millis", license.trustedServerTimeUnixMillis)
                .putLong("epc_license_highest_observed_time_millis",
                        Math.max(license.highestObservedTimeUnixMillis, MobileLicenseInfo.trustedNowMillis(license)))
                .apply();
    }

    /**
     * Sends one JSON request and returns the body and status for any HTTP status. A non-2xx status
     * does not throw, so callers check the status. Connection and I/O errors propagate as
     * IOException. Connect and read each time out after 15 s.
     */
    public static final FreemiusHttpResponse sendLicenseApiRequest(String method, String url, String body) throws IOException {
        URLConnection urlConnection = new URL(url).openConnection();
        HttpURLConnection connection = (HttpURLConnection) urlConnection;
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("User-Agent", "Easy Photo Caption Mobile/0.3.4");
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream outputStream = connection.getOutputStream();
                try {
                    byte[] bytes = body.getBytes(Charsets.UTF8);
                    outputStream.write(bytes);
                } catch (Throwable t) {
                    RuntimeUtils.closeWithSuppressed(outputStream, t);
                    throw t;
                }
                outputStream.close();
            }
            int responseCode = connection.getResponseCode();
            InputStream inputStream;
            // Non-2xx replies carry their body on the error stream.
            if (200 <= responseCode && responseCode < 300) {
                inputStream = connection.getInputStream();
            } else {
                inputStream = connection.getErrorStream();
            }
            String responseText;
            // The error stream can be null when the reply has no body. The response then carries
            // "".
            if (inputStream == null) {
                responseText = null;
            } else {
                InputStreamReader inputReader = new InputStreamReader(inputStream, Charsets.UTF8);
                BufferedReader reader = new BufferedReader(inputReader, 8192);
                try {
                    responseText = ReaderUtils.readText(reader);
                } catch (Throwable t) {
                    RuntimeUtils.closeWithSuppressed(reader, t);
                    throw t;
                }
                reader.close();
            }
            return new FreemiusHttpResponse(responseText == null ? "" : responseText, responseCode);
        } finally {
            // The connection is always disconnected, including when reading or writing throws.
            connection.disconnect();
        }
    }

    /**
     * The ordinal order of AfterSaveBehavior decides the stored value: 0 is "retain" and 1 is
     * "clear". An unexpected value writes nothing.
     */
    public static final void saveAfterSaveBehavior(AndroidContext context, AfterSaveBehavior behavior) {
        int ordinal = behavior.ordinal();
        String value;
        if (ordinal != 0) {
            if (ordinal != 1) {
                Diagnostics.reportUnexpected();
                return;
            }
            value = "clear";
        } else {
            value = "retain";
        }
        context.getSharedPreferences("easy_photo_caption_mobile_preferences", 0).edit().putString("after_save_behavior", value)
                .apply();
    }

    /**
     * Writes all three save flags at once and removes the superseded single-choice key.
     * camera_original_copy_enabled mirrors the original flag. A blank folder uri removes the
     * stored folder.
     */
    public static final void saveSavePreferences(AndroidContext context, SavePreferences savePreferences) {
        SharedPreferences.Editor editor = context.getSharedPreferences("easy_photo_caption_mobile_preferences", 0).edit();
        editor.putBoolean("save_original_photo", savePreferences.saveOriginalPhoto);
        editor.putBoolean("save_captioned_photo", savePreferences.saveCaptionedPhoto);
        editor.putBoolean("save_annotated_photo", savePreferences.saveAnnotatedPhoto);
        editor.remove("camera_photo_save_mode");
        editor.putBoolean("camera_original_copy_enabled", savePreferences.saveOriginalPhoto);
        String cameraOriginalCopyFolderUri = savePreferences.originalCopyFolderUri;
        if (cameraOriginalCopyFolderUri != null && !StringUtils.isBlank(cameraOriginalCopyFolderUri)) {
            editor.putString("camera_original_copy_folder_uri", cameraOriginalCopyFolderUri);
        } else {
            editor.remove("camera_original_copy_folder_uri");
        }
        editor.apply();
    }

    /**
     * Only the custom folder keeps a tree uri. The other modes remove it, so a stale uri is never
     * read back.
     */
    public static final void saveLocationMode(AndroidContext context, SaveLocation saveLocation) {
        SharedPreferences.Editor editor = context.getSharedPreferences("easy_photo_caption_mobile_preferences", 0).edit();
        if (ObjectsUtils.areEqual(saveLocation, DefaultSaveLocation.INSTANCE)) {
            editor.putString("save_location_mode", "default_pictures");
            editor.remove("save_location_tree_uri");
        } else if (ObjectsUtils.areEqual(saveLocation, CameraFolderLocation.INSTANCE)) {
            editor.putString("save_location_mode", "camera_folder_subfolder");
            editor.remove("save_location_tree_uri");
        } else {
            if (!(saveLocation instanceof CustomFolderLocation)) {
                Diagnostics.reportUnexpected();
                return;
            }
            editor.putString("save_location_mode", "custom_folder");
            editor.putString("save_location_tree_uri", ((CustomFolderLocation) saveLocation).treeUri);
        }
        editor.apply();
    }

    public static final void setSuppressLocationReminder(AndroidContext context, boolean shouldSuppress) {
        context.getSharedPreferences("easy_photo_caption_mobile_preferences", 0).edit()
                .putBoolean("suppress_location_setup_reminder", shouldSuppress).apply();
    }

    /**
     * Returns 64 lowercase hex characters. %02x on a Byte prints it as unsigned, so -1 becomes
     * "ff". The result is compared against license_key_sha256 in revalidateLicense.
     */
    public static final String sha256Hex(String input) throws IOException, NoSuchAlgorithmException {
        MessageDigest instance = MessageDigest.getInstance("SHA-256");
        byte[] bytes = input.getBytes(Charsets.UTF8);
        byte[] digest = instance.digest(bytes);
        StringBuilder builder = new StringBuilder();
        for (byte value : digest) {
            builder.append(String.format("%02x", Byte.valueOf(value)));
        }
        return builder.toString();
    }

    /**
     * True when neither location permission is granted, a request was already made, and the system
     * offers no rationale for either. The prompt is then no longer shown, and only system settings
     * can grant the permission.
     */
    public static final boolean isLocationPermissionBlocked(AndroidContext context) {
        return isLocationPermissionMissing(context) && context.getSharedPreferences("easy_photo_caption_mobile_preferences", 0)
                .getBoolean("device_location_permission_requested", false)
                && !RuntimeSupport.shouldShowRationale(context, "android.permission.ACCESS_FINE_LOCATION")
                && !RuntimeSupport.shouldShowRationale(context, "android.permission.ACCESS_COARSE_LOCATION");
    }

    /**
     * 0 is PERMISSION_GRANTED. Location counts as missing only when neither fine nor coarse access
     * is granted.
     */
    public static final boolean isLocationPermissionMissing(AndroidContext context) {
        return RuntimeSupport.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != 0
                && RuntimeSupport.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != 0;
    }

    /**
     * ACCESS_MEDIA_LOCATION exists only from API 29, so on older platforms this is always false.
     */
    public static final boolean isMediaLocationPermissionMissing(AndroidContext context) {
        return Build.VERSION.SDK_INT >= 29
                && RuntimeSupport.checkSelfPermission(context, "android.permission.ACCESS_MEDIA_LOCATION") != 0;
    }

    /**
     * The reminder shows unless the user suppressed it, and only while permission is missing or
     * location is switched off.
     */
    public static final boolean shouldShowLocationSetupReminder(AndroidContext context) {
        return !context.getSharedPreferences("easy_photo_caption_mobile_preferences", 0)
                .getBoolean("suppress_location_setup_reminder", false)
                && (isLocationPermissionMissing(context) || !isLocationEnabled(context));
    }

    /**
     * Verifies an ECDSA-over-SHA-256 signature with the embedded X.509-encoded EC public key. Any
     * decoding, key or verification error returns false, so this method never throws.
     */
    public static final boolean verifySignature(String payload, String signature) {
        try {
            byte[] keyBytes = Base64.decode("MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE1NkAfanZzdnGy4JA5F0jTbC/UlcmNXg+IlWMRuHBXuo5CYYHwyYWk6zfT6hnKi1E8/JO26psBUkuVOTps7dr6w==",
                    0);
            PublicKey key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA256withECDSA");
            verifier.initVerify(key);
            // Flag 11 is NO_PADDING | NO_WRAP | URL_SAFE: payload and signature arrive as URL-safe
            // Base64 without padding. The signature covers the decoded payload bytes, not the
            // Base64 text.
            byte[] payloadBytes = Base64.decode(payload, 11);
            verifier.update(payloadBytes);
            byte[] signatureBytes = Base64.decode(signature, 11);
            return verifier.verify(signatureBytes);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the whole file at uri, puts one EPC XMP APP1 segment into it in place of any earlier
     * XMP segment, and writes the result back to the same uri. If the stream cannot be opened,
     * nothing happens. Read or write errors propagate as IOException.
     */
    public static final void embedXmpMetadata(AndroidContext context, Uri uri, CaptionMetadata metadata) throws IOException {
        InputStream stream = context.getContentResolver().openInputStream(uri);
        if (stream != null) {
            byte[] bs;
            try {
                bs = LayoutSupport.readBytes(stream);
            } catch (Throwable t) {
                RuntimeUtils.closeWithSuppressed(stream, t);
                throw t;
            }
            stream.close();
            int storedFontSize = metadata.fontSize;
            int fontSize;
            // A stored size of 0 or less falls back to width / 20, which is the text size
            // appendCaptionBar uses. Example: 2000 px wide gives 100. Widths under 20 are clamped
            // to 1.
            if (storedFontSize > 0) {
                fontSize = storedFontSize;
            } else {
                fontSize = metadata.pixelXDimension / 20;
                if (fontSize < 1) {
                    fontSize = 1;
                }
            }
            String version = buildXmpElement("Version", metadata.version);
            String schemaVersion = buildXmpElement("Metadata_Schema_Version", metadata.metadataSchemaVersion);
            String sourceApp = buildXmpElement("Source_App", metadata.sourceApp);
            String sourcePlatform = buildXmpElement("Source_Platform", metadata.sourcePlatform);
            String sourceAppVersion = buildXmpElement("Source_App_Version", metadata.sourceAppVersion);
            String sourceDevice = buildXmpElement("Source_Device", metadata.sourceDevice);
            String sourceOsVersion = buildXmpElement("Source_OS_Version", metadata.sourceOsVersion);
            String number = buildXmpElement("Number", metadata.number);
            String position = buildXmpElement("Position", metadata.position);
            String font = buildXmpElement("Font", metadata.font);
            String fontSizeElement = buildXmpElement("FontSize", String.valueOf(fontSize));
            String fontColor = buildXmpElement("FontColor", metadata.fontColor);
            // Online revalidation. It sends key, install id, device uid and a fresh nonce, then
            // accepts the reply only if it carries a valid signature and the payload matches this
            // installation and request. Every outcome returns a result with a user-facing message.
            // Only a 403 or a fully verified active reply changes stored license data.
            String backgroundColor = buildXmpElement("BackgroundColor", metadata.backgroundColor);
            String captionWidth = buildXmpElement("CaptionWidth", String.valueOf(metadata.captionWidth));
            String captionHeight = buildXmpElement("CaptionHeight", String.valueOf(metadata.captionHeight));
            String fontDirection = buildXmpElement("FontDirection", metadata.fontDirection);
            String caption = buildXmpElement("Caption", metadata.caption);
            String captionState = buildXmpElement("Caption_State", metadata.captionState);
            // Without both a key and an install id there is nothing to revalidate, and no request
            // is sent.
            String metadataCreated = buildXmpElement("EPC_Metadata_Created", metadata.metadataCreated);
            String metadataLastUpdated = buildXmpElement("EPC_Metadata_Last_Updated", metadata.metadataLastUpdated);
            String creationDate = buildXmpElement("Creation_Date", metadata.creationDate);
            String gps = buildXmpElement("Photo_Location_GPS", metadata.photoLocationGps);
            // A new nonce per request. It must come back inside the signed payload, so a reply
            // captured for an earlier request fails the match below.
            String plusCode = buildXmpElement("Photo_Location_Plus_Code", metadata.photoLocationPlusCode);
            String commonName = buildXmpElement("Photo_Location_Common_Name", metadata.photoLocationCommonName);
            String subjects = buildXmpElement("Subjects", metadata.subjects);
            String places = buildXmpElement("Places", metadata.places);
            String event = buildXmpElement("Event", metadata.event);
            String approximateDate = buildXmpElement("Approximate_Date", metadata.approximateDate);
            String dateCertainty = buildXmpElement("Date_Certainty", metadata.dateCertainty);
            String captionSource = buildXmpElement("Caption_Source", metadata.captionSource);
            String captionConfidence = buildXmpElement("Caption_Confidence", metadata.captionConfidence);
            String identifications = buildXmpElement("Identifications", metadata.identifications);
            String identificationNotes = buildXmpElement("Identification_Notes", metadata.identificationNotes);
            // Element order here is the order readers see. buildXmpElement returns "" for null or
            // blank values, so those elements are left out entirely rather than written empty.
            StringBuilder builder = new StringBuilder("\n<x:xmpmeta xmlns:x=\"adobe:ns:meta/\">\n  <rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">\n    <rdf:Description xmlns:epcNS=\"http://ns.RenteRa.com/\" rdf:about=\"\">\n      <epcNS:epcdata rdf:parseType=\"Resource\">\n");
            builder.append(version);
            builder.append(schemaVersion);
            builder.append(sourceApp);
            builder.append(sourcePlatform);
            StringBuilders.appendAll(builder, sourceAppVersion, sourceDevice, sourceOsVersion, number);
            StringBuilders.appendAll(builder, position, font, fontSizeElement, fontColor);
            StringBuilders.appendAll(builder, backgroundColor, captionWidth, captionHeight, fontDirection);
            StringBuilders.appendAll(builder, caption, captionState, metadataCreated, metadataLastUpdated);
            StringBuilders.appendAll(builder, creationDate, gps, plusCode, commonName);
            StringBuilders.appendAll(builder, subjects, places, event, approximateDate);
            StringBuilders.appendAll(builder, dateCertainty, captionSource, captionConfidence, identifications);
            byte[] xmpBytes = IndentUtils.trimIndent(builder.append(identificationNotes)
                    .append("      </epcNS:epcdata>\n    </rdf:Description>\n  </rdf:RDF>\n</x:xmpmeta>\n").toString())
                    .getBytes(Charsets.UTF8);
            // Only JPEG files (starting with the SOI marker) get an XMP APP1 segment.
            if (bs.length >= 2 && bs[0] == -1 && bs[1] == -40) {
                // An XMP APP1 segment is recognised by this 29-byte prefix: the namespace text
                // plus its trailing NUL. The same bytes are matched below to find an older packet,
                // and extractXmpPacket skips exactly 29 characters past them, so all three uses
                // must stay identical.
                byte[] header = "http://ns.adobe.com/xap/1.0/\0".getBytes(Charsets.xmpCharset);
                int headerLength = header.length;
                int xmpLength = xmpBytes.length;
                byte[] payload = Arrays.copyOf(header, headerLength + xmpLength);
                System.arraycopy(xmpBytes, 0, payload, headerLength, xmpLength);
                // The APP1 length field counts its own two bytes plus the payload, but not the two
                // marker bytes. Example: 29 header bytes plus a 1000-byte packet give a payload of
                // 1029 and a length of 1031, written as 0x04 0x07. Above 65535 the field cannot
                // hold the size, so no segment is built and the file is written back unchanged.
                int segmentLength = payload.length + 2;
                if (segmentLength <= 65535) {
                    // -1, -31 are 0xFF 0xE1, the APP1 marker. The length that follows is
                    // big-endian, high byte first.
                    byte[] markerBytes = {-1, -31, (byte) (segmentLength >> 8 & 0xff), (byte) (segmentLength & 0xff)};
                    int payloadLength = payload.length;
                    byte[] segment = Arrays.copyOf(markerBytes, 4 + payloadLength);
                    System.arraycopy(payload, 0, segment, 4, payloadLength);
                    ByteArrayOutputStream output = new ByteArrayOutputStream(bs.length + segment.length);
                    // The SOI marker (0xFF 0xD8) is copied first, so the segment walk starts at
                    // offset 2.
                    output.write(bs, 0, 2);
                    boolean inserted = false;
                    int offset = 2;
                    // Walk the JPEG segments, dropping any previous XMP segment and inserting the new one
                    // after the leading APPn segments.
                    while (true) {
                        int dataStart = offset + 4;
                        // A segment needs at least a marker byte pair and a two-byte length. If
                        // they are missing, or the byte here is not 0xFF, the walk stops and the
                        // rest of the file is copied verbatim below.
                        if (dataStart <= bs.length && bs[offset] == -1) {
                            int marker = bs[offset + 1] & 0xff;
                            // 217 is EOI and 218 is SOS. After SOS comes entropy-coded image data,
                            // which has no length fields to step over. From here on everything is
                            // copied unchanged, with the new segment placed just before it if it
                            // has not gone in yet.
                            if (marker == 217 || marker == 218) {
                                if (!inserted) {
                                    output.write(segment);
                                }
                                output.write(bs, offset, bs.length - offset);
                                bs = output.toByteArray();
                                break;
                            }
                            // 224..239 are APP0..APP15. The new segment goes in just before the
                            // first marker outside that range, such as a quantisation table. That
                            // keeps it among the application segments that follow any existing
                            // APP0 or EXIF APP1.
                            if ((marker < 224 || marker > 239) && !inserted) {
                                output.write(segment);
                                inserted = true;
                            }
                            int lengthOffset = offset + 2;
                            // The big-endian length includes its own two bytes but not the marker.
                            // Example: an APP0 with length 16 ends 18 bytes after its marker,
                            // which is where the next marker is expected.
                            int length = (bs[lengthOffset] & 0xff) << 8 | bs[offset + 3] & 0xff;
                            // A length under 2, or one that runs past the end of the buffer, means
                            // the structure cannot be trusted. The walk then falls through to
                            // copying the remainder as it is.
                            if (length >= 2 && lengthOffset + length <= bs.length) {
                                boolean isOldXmp = false;
                                // 225 is APP1. Only an APP1 whose data starts with the XMP prefix
                                // is dropped, so repeated saves keep a single packet. EXIF APP1
                                // segments have a different prefix and are copied.
                                if (marker == 225) {
                                    byte[] xmpHeader = "http://ns.adobe.com/xap/1.0/\0".getBytes(Charsets.xmpCharset);
                                    // The header is compared only when the segment is long enough
                                    // to hold it and those bytes exist in the buffer.
                                    if (length - 2 >= xmpHeader.length && xmpHeader.length + dataStart <= bs.length) {
                                        isOldXmp = true;
                                        for (int index = 0; index < xmpHeader.length; index++) {
                                            if (bs[dataStart + index] != xmpHeader[index]) {
                                                isOldXmp = false;
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (!isOldXmp) {
                                    output.write(bs, offset, length + 2);
                                }
                                length += 2;
                                // Steps past the marker (2) and the declared length to the next
                                // marker.
                                offset += length;
                                continue;
                            }
                        }
                        if (!inserted) {
                            output.write(segment);
                        }
                        if (offset < bs.length) {
                            output.write(bs, offset, bs.length - offset);
                        }
                        bs = output.toByteArray();
                        break;
                    }
                }
            }
            // "wt" truncates the target, so a rewritten file shorter than the old one keeps no
            // stale trailing bytes. A non-JPEG file, or one whose packet is too large, is written
            // back with its original bytes.
            OutputStream outputStream = context.getContentResolver().openOutputStream(uri, "wt");
            if (outputStream != null) {
                try {
                    outputStream.write(bs);
                } catch (Throwable t) {
                    RuntimeUtils.closeWithSuppressed(outputStream, t);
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
        return TextUtils.replaceText(TextUtils.replaceText(TextUtils.replaceText(TextUtils.replaceText(
                TextUtils.replaceText(raw, "&apos;", "'"), "&quot;", "\""), "&gt;", ">"), "&lt;", "<"), "&amp;", "&");
    }

    /**
     * Full-screen annotation editor. Strokes are in bitmap pixel coordinates and are changed only
     * through onStrokesChanged. Zoom and pan are local to this screen.
     */
    public static final void renderEditor(Bitmap bitmap, List strokes, Callback1 onStrokesChanged, Callback0 onApply,
            Callback0 onCancel, UiComposer composer, int changed) {
        composer.startRestartGroup(1511879461);
        int dirty = changed | (composer.changedInstance(bitmap) ? 4 : 2) | (composer.changedInstance(strokes) ? 32 : 16)
                | (composer.changedInstance(onApply) ? 2048 : 1024);
        if (composer.shouldExecute(dirty & 1, (dirty & 0x2493) != 9362)) {
            Object remembered = composer.rememberedValue();
            EmptySentinel empty = ComposerSentinels.EMPTY;
            if (remembered == empty) {
                // Colour index 0 selects the first entry of annotationColors (Red), and width
                // index 1 selects 8.0 from strokeWidths. Both indexes must stay within their
                // lists.
                remembered = StateFactory.mutableStateOf(0);
                composer.updateRememberedValue(remembered);
            }
            StateHolder colorIndex = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(1);
                composer.updateRememberedValue(remembered);
            }
            StateHolder widthIndex = (StateHolder) remembered;
            // Zoom and pan are keyed on the bitmap, so opening a different bitmap resets them. The
            // colour and width choices persist.
            boolean zoomKeyChanged = composer.changed(bitmap);
            remembered = composer.rememberedValue();
            if (zoomKeyChanged || remembered == empty) {
                remembered = StateFactory.mutableStateOf(1.0F);
                composer.updateRememberedValue(remembered);
            }
            StateHolder zoomScale = (StateHolder) remembered;
            boolean panKeyChanged = composer.changed(bitmap);
            remembered = composer.rememberedValue();
            if (panKeyChanged || remembered == empty) {
                remembered = StateFactory.mutableStateOf(new PackedOffset(0L));
                composer.updateRememberedValue(remembered);
            }
            StateHolder panOffset = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(null);
                composer.updateRememberedValue(remembered);
            }
            StateHolder currentStroke = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(remembered);
            }
            StateHolder colorMenuOpen = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(remembered);
            }
            StateHolder widthMenuOpen = (StateHolder) remembered;
            boolean imageKeyChanged = composer.changed(bitmap);
            remembered = composer.rememberedValue();
            if (imageKeyChanged || remembered == empty) {
                remembered = new BitmapImage(bitmap);
                composer.updateRememberedValue(remembered);
            }
            BitmapImage image = (BitmapImage) remembered;
            DensityInfo density = (DensityInfo) composer.consume(CompositionLocals.localDensity);
            int selectedColorIndex = ((Number) colorIndex.getValue()).intValue();
            CaptionColor color = (CaptionColor) PhotoCaptionUtils.annotationColors.get(selectedColorIndex);
            int selectedWidthIndex = ((Number) widthIndex.getValue()).intValue();
            float strokeWidth = ((Number) PhotoCaptionUtils.strokeWidths.get(selectedWidthIndex)).floatValue();
            StateHolder latestStrokes = StateFactory.rememberUpdatedState(strokes, composer);
            SizeModifier fillMaxSize = SizeModifiers.fillMaxSize;
            long black = ColorValues.colorBlack;
            ShapeSpec rectangleShape = ComposeSupport.rectangleShape;
            UiModifier rootModifier = LayoutSupport.padding(
                    DialogSupport.safeDrawingPadding(ComposeSupport.background(fillMaxSize, black, rectangleShape)), 6.0F);
            SpacedArrangement rootSpacing = new SpacedArrangement(6.0F, new ArrangementAlignment((byte) 0));
            HorizontalAlignment start = Alignments.start;
            ColumnPolicy rootPolicy = ColumnLayout.measurePolicy(rootSpacing, start, composer, 6);
            int rootHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap rootLocals = composer.currentCompositionLocalMap();
            UiModifier rootNodeModifier = RuntimeSupport.materializeModifier(composer, rootModifier);
            NodeFactory nodeFactory = NodeUpdaters.constructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            NodeSetter setMeasurePolicy = NodeUpdaters.setMeasurePolicy;
            NodeUpdates.set(composer, setMeasurePolicy, rootPolicy);
            NodeSetter setLocalMap = NodeUpdaters.setLocalMap;
            NodeUpdates.set(composer, setLocalMap, rootLocals);
            Integer rootHashValue = rootHash;
            NodeSetter setCompositeKeyHash = NodeUpdaters.setCompositeKeyHash;
            NodeUpdates.setHash(composer, rootHashValue, setCompositeKeyHash);
            NodeApplier applyHash = NodeUpdaters.applyHash;
            NodeUpdates.apply(composer, applyHash);
            NodeSetter setModifier = NodeUpdaters.setModifier;
            NodeUpdates.set(composer, setModifier, rootNodeModifier);
            TextComponents.text("Pinch to zoom/pan \u2022 one finger draws", null, ColorValues.colorWhite, 0L, 0L, 0L, 0, false, 0,
                    0, ((TypographySet) composer.consume(TypographyLocals.local)).bodySmall, composer, 390, 0, 131066);
            UiModifier fillMaxWidth = SizeModifiers.fillMaxWidth;
            UiModifier canvasBoxModifier = ComposeSupport.background(
                    LayoutSupport.clipToBounds(fillMaxWidth.then(new WeightModifier(1.0F, true))), ColorValues.colorSurface,
                    rectangleShape);
            BoxAlignment topStart = Alignments.topStart;
            BoxPolicy canvasBoxPolicy = BoxLayout.measurePolicy(topStart, false);
            int canvasBoxHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap canvasBoxLocals = composer.currentCompositionLocalMap();
            UiModifier canvasBoxNodeModifier = RuntimeSupport.materializeModifier(composer, canvasBoxModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            NodeUpdates.set(composer, setMeasurePolicy, canvasBoxPolicy);
            NodeUpdates.set(composer, setLocalMap, canvasBoxLocals);
            NodeUpdates.setHash(composer, canvasBoxHash, setCompositeKeyHash);
            NodeUpdates.apply(composer, applyHash);
            NodeUpdates.set(composer, setModifier, canvasBoxNodeModifier);
            UiModifier canvasModifier = LayoutSupport.clipToBounds(fillMaxSize);
            // Changing colour or width restarts the pointer handler, so strokes begun afterwards
            // use the new values.
            Object[] pointerKeys = {bitmap, ((Number) colorIndex.getValue()).intValue(),
                    ((Number) widthIndex.getValue()).intValue()};
            boolean handlerChanged = composer.changed(latestStrokes) | composer.changed(zoomScale) | composer.changed(panOffset)
                    | composer.changedInstance(bitmap) | composer.changed(color) | composer.changed(density)
                    | composer.changedFloat(strokeWidth);
            remembered = composer.rememberedValue();
            if (handlerChanged || remembered == empty) {
                remembered = new CaptionPointerHandler(bitmap, color, density, onStrokesChanged, latestStrokes, currentStroke,
                        zoomScale, panOffset, strokeWidth);
                composer.updateRememberedValue(remembered);
            }
            PointerInputEventHandler handler = (PointerInputEventHandler) remembered;
            UiModifier pointerModifier = canvasModifier.then(new PointerInputModifier(null, null, pointerKeys, handler, 3));
            boolean drawChanged = composer.changedInstance(bitmap) | composer.changed(zoomScale) | composer.changed(panOffset)
                    | composer.changedInstance(image) | composer.changedInstance(strokes);
            remembered = composer.rememberedValue();
            if (drawChanged || remembered == empty) {
                CapturedAction drawAction = new CapturedAction(image, strokes, bitmap, zoomScale, panOffset, currentStroke,
                        (byte) 2);
                composer.updateRememberedValue(drawAction);
                remembered = drawAction;
            }
            CanvasComponent.canvas(pointerModifier, (Callback1) remembered, composer, 0);
            composer.end(true);
            UiModifier controlsModifier = ScrollSupport.verticalScroll(fillMaxWidth, ScrollSupport.rememberScrollState(composer));
            ColumnPolicy controlsPolicy = ColumnLayout.measurePolicy(
                    new SpacedArrangement(6.0F, new ArrangementAlignment((byte) 0)), start, composer, 6);
            int controlsHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap controlsLocals = composer.currentCompositionLocalMap();
            UiModifier controlsNodeModifier = RuntimeSupport.materializeModifier(composer, controlsModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            NodeUpdates.set(composer, setMeasurePolicy, controlsPolicy);
            NodeUpdates.set(composer, setLocalMap, controlsLocals);
            NodeUpdates.setHash(composer, controlsHash, setCompositeKeyHash);
            NodeUpdates.apply(composer, applyHash);
            NodeUpdates.set(composer, setModifier, controlsNodeModifier);
            SpacedArrangement pickerSpacing = new SpacedArrangement(6.0F, new ArrangementAlignment((byte) 0));
            VerticalAlignment centerVertically = Alignments.centerVertically;
            RowPolicy pickerRowPolicy = RowLayout.measurePolicy(pickerSpacing, centerVertically, composer, 54);
            int pickerRowHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap pickerRowLocals = composer.currentCompositionLocalMap();
            UiModifier pickerRowNodeModifier = RuntimeSupport.materializeModifier(composer, fillMaxWidth);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            NodeUpdates.set(composer, setMeasurePolicy, pickerRowPolicy);
            NodeUpdates.set(composer, setLocalMap, pickerRowLocals);
            NodeUpdates.setHash(composer, pickerRowHash, setCompositeKeyHash);
            NodeUpdates.apply(composer, applyHash);
            NodeUpdates.set(composer, setModifier, pickerRowNodeModifier);
            UiModifier colorBoxModifier = RowSupport.weightModifier();
            BoxPolicy colorBoxPolicy = BoxLayout.measurePolicy(topStart, false);
            int colorBoxHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap colorBoxLocals = composer.currentCompositionLocalMap();
            UiModifier colorBoxNodeModifier = RuntimeSupport.materializeModifier(composer, colorBoxModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            NodeUpdates.set(composer, setMeasurePolicy, colorBoxPolicy);
            NodeUpdates.set(composer, setLocalMap, colorBoxLocals);
            NodeUpdates.setHash(composer, colorBoxHash, setCompositeKeyHash);
            NodeUpdates.apply(composer, applyHash);
            NodeUpdates.set(composer, setModifier, colorBoxNodeModifier);
            UiModifier colorButtonModifier = SizeModifiers.height(fillMaxWidth, 44.0F);
            RoundedShape colorButtonShape = LayoutSupport.roundedShape(6.0F);
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = new StateAction(colorMenuOpen, (byte) 22);
                composer.updateRememberedValue(remembered);
            }
            ObjectsUtils.button((Callback0) remembered, colorButtonModifier, false, null, null, null, colorButtonShape,
                    ComposeSupport.composableLambda(-1137132129, new ColorLabelContent(color, (byte) 5), composer), composer,
                    817889334, 380);
            boolean colorMenuExpanded = (Boolean) colorMenuOpen.getValue();
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = new StateAction(colorMenuOpen, (byte) 23);
                composer.updateRememberedValue(remembered);
            }
            DropdownMenus.dropdownMenu(colorMenuExpanded, (Callback0) remembered, null, null, null, null, 0L, 0.0F,
                    ComposeSupport.composableLambda(-882230710, new PickerMenuContent(colorIndex, colorMenuOpen, (byte) 0),
                            composer), composer, 48);
            composer.end(true);
            UiModifier widthBoxModifier = RowSupport.weightModifier();
            BoxPolicy widthBoxPolicy = BoxLayout.measurePolicy(topStart, false);
            int widthBoxHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap widthBoxLocals = composer.currentCompositionLocalMap();
            UiModifier widthBoxNodeModifier = RuntimeSupport.materializeModifier(composer, widthBoxModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            NodeUpdates.set(composer, setMeasurePolicy, widthBoxPolicy);
            NodeUpdates.set(composer, setLocalMap, widthBoxLocals);
            NodeUpdates.setHash(composer, widthBoxHash, setCompositeKeyHash);
            NodeUpdates.apply(composer, applyHash);
            NodeUpdates.set(composer, setModifier, widthBoxNodeModifier);
            UiModifier widthButtonModifier = SizeModifiers.height(fillMaxWidth, 44.0F);
            RoundedShape widthButtonShape = LayoutSupport.roundedShape(6.0F);
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = new StateAction(widthMenuOpen, (byte) 24);
                composer.updateRememberedValue(remembered);
            }
            ObjectsUtils.button((Callback0) remembered, widthButtonModifier, false, null, null, null, widthButtonShape,
                    ComposeSupport.composableLambda(-1500899640, new StrokeWidthLabel(strokeWidth), composer), composer,
                    817889334, 380);
            boolean widthMenuExpanded = (Boolean) widthMenuOpen.getValue();
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = new StateAction(widthMenuOpen, (byte) 25);
                composer.updateRememberedValue(remembered);
            }
            DropdownMenus.dropdownMenu(widthMenuExpanded, (Callback0) remembered, null, null, null, null, 0L, 0.0F,
                    ComposeSupport.composableLambda(-1353771853, new PickerMenuContent(widthIndex, widthMenuOpen, (byte) 1),
                            composer), composer, 48);
            composer.end(true);
            composer.end(true);
            RowPolicy actionRowPolicy = RowLayout.measurePolicy(new SpacedArrangement(6.0F, new ArrangementAlignment((byte) 0)),
                    centerVertically, composer, 54);
            int actionRowHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap actionRowLocals = composer.currentCompositionLocalMap();
            UiModifier actionRowNodeModifier = RuntimeSupport.materializeModifier(composer, fillMaxWidth);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            NodeUpdates.set(composer, setMeasurePolicy, actionRowPolicy);
            NodeUpdates.set(composer, setLocalMap, actionRowLocals);
            NodeUpdates.setHash(composer, actionRowHash, setCompositeKeyHash);
            NodeUpdates.apply(composer, applyHash);
            NodeUpdates.set(composer, setModifier, actionRowNodeModifier);
            UiModifier undoModifier = SizeModifiers.height(RowSupport.weightModifier(), 40.0F);
            // Undo and Clear are disabled while there are no strokes.
            boolean undoEnabled = !strokes.isEmpty();
            RoundedShape undoShape = LayoutSupport.roundedShape(4.0F);
            boolean strokesChanged = composer.changedInstance(strokes);
            remembered = composer.rememberedValue();
            if (strokesChanged || remembered == empty) {
                remembered = new ListAction(onStrokesChanged, strokes, (byte) 13);
                composer.updateRememberedValue(remembered);
            }
            ObjectsUtils.button((Callback0) remembered, undoModifier, undoEnabled, null, null, null, undoShape,
                    ComposeSupport.undoLabel, composer, 817889280, 376);
            UiModifier clearModifier = SizeModifiers.height(RowSupport.weightModifier(), 40.0F);
            boolean clearEnabled = !strokes.isEmpty();
            RoundedShape clearShape = LayoutSupport.roundedShape(4.0F);
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = new CallbackAction(onStrokesChanged, (byte) 10);
                composer.updateRememberedValue(remembered);
            }
            ObjectsUtils.button((Callback0) remembered, clearModifier, clearEnabled, null, null, null, clearShape,
                    ComposeSupport.clearLabel, composer, 817889280, 376);
            ObjectsUtils.button(onApply, SizeModifiers.height(RowSupport.weightModifier(), 40.0F), false, null, null, null,
                    LayoutSupport.roundedShape(4.0F), ComposeSupport.applyLabel, composer, dirty >> 9 & 0xe | 0x30c00000, 380);
            ObjectsUtils.button(onCancel, SizeModifiers.height(RowSupport.weightModifier(), 40.0F), false, null, null, null,
                    LayoutSupport.roundedShape(4.0F), ComposeSupport.cancelLabel, composer, 817889286, 380);
            composer.end(true);
            composer.end(true);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateBlock = new EditorRestart(bitmap, strokes, onStrokesChanged, onApply, onCancel, changed, (byte) 0);
        }
    }

    /**
     * Draws one stroke from bitmap pixel coordinates onto the screen, as point * scale + offset,
     * one line per consecutive point pair. A stroke with a single point draws nothing.
     */
    public static final void drawStrokes(DrawScopeHandle drawScope, FitResult fit, AnnotationStroke stroke) {
        float offsetX = fit.offsetX;
        for (ValuePair segment : (List<ValuePair>) CollectionUtils.zipWithNext(stroke.points)) {
            StrokePoint start = (StrokePoint) segment.first;
            StrokePoint end = (StrokePoint) segment.second;
            long color = RuntimeSupport.colorToLong(stroke.color);
            float offsetY = fit.offsetY;
            float scale = fit.scale;
            float startX = start.x * scale + offsetX;
            float startY = start.y * scale + offsetY;
            // Line endpoints use the same packing as the pan offset: x float bits high, y float
            // bits low.
            long packedStart = (long) Float.floatToRawIntBits(startX) << 32 | Float.floatToRawIntBits(startY) & 0xffffffffL;
            float endX = end.x * scale + offsetX;
            float endY = end.y * scale + offsetY;
            long packedEndX = Float.floatToRawIntBits(endX);
            drawScope.drawLine(color, packedStart, Float.floatToRawIntBits(endY) & 0xffffffffL | packedEndX << 32,
                    stroke.width);
        }
    }

    /**
     * Fits the bitmap inside width x height keeping its aspect ratio, applies zoom, centres it,
     * and adds the pan. Example: 4000x3000 in 1000x1000 gives base 0.25. With zoom 2 the scale is
     * 0.5, the drawn size 2000x1500, and the offsets -500 and -250 plus the pan.
     */
    public static final FitResult fitImageToBounds(Bitmap bitmap, StateHolder zoomScale, StateHolder panOffset, float width,
            float height) {
        float baseScale = Math.min(width / bitmap.getWidth(), height / bitmap.getHeight());
        float scale = ((Number) zoomScale.getValue()).floatValue() * baseScale;
        // The scale never drops below 0.001, so drawn sizes stay positive and coordinate
        // conversions never divide by zero.
        if (scale < 0.001F) {
            scale = 0.001F;
        }
        float drawnWidth = bitmap.getWidth() * scale;
        float drawnHeight = bitmap.getHeight() * scale;
        // The pan offset packs x in the high 32 bits and y in the low 32 bits, each as raw float
        // bits.
        return new FitResult(
                Float.intBitsToFloat((int) (((PackedOffset) panOffset.getValue()).packedValue >> 32)) + (width - drawnWidth) / 2.0F,
                Float.intBitsToFloat((int) (((PackedOffset) panOffset.getValue()).packedValue & 0xffffffffL))
                        + (height - drawnHeight) / 2.0F,
                scale, drawnWidth, drawnHeight);
    }

    /**
     * Root screen. Every piece of state is remembered across recompositions, and initial values
     * are read from preferences or the activity once, when first remembered. Later preference
     * changes reach this state only through the handlers that update it.
     */
    public static final void MainScreen(MainActivity activity, UiComposer composer, int changed) {
        composer.startRestartGroup(106663486);
        int dirty = changed | (composer.changedInstance(activity) ? 4 : 2);
        if (composer.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            Object remembered = composer.rememberedValue();
            EmptySentinel empty = ComposerSentinels.EMPTY;
            if (remembered == empty) {
                remembered = RuntimeUtils.createCoroutineScope(composer);
                composer.updateRememberedValue(remembered);
            }
            CoroutineScopeHandle scope = (CoroutineScopeHandle) remembered;
            FocusController focusController = (FocusController) composer.consume(CompositionLocals.localFocusManager);
            KeyboardController keyboardController = (KeyboardController) composer
                    .consume(CompositionLocals.localKeyboardController);
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(null);
                composer.updateRememberedValue(remembered);
            }
            StateHolder selectedUri = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(null);
                composer.updateRememberedValue(remembered);
            }
            StateHolder pendingCameraUri = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(null);
                composer.updateRememberedValue(remembered);
            }
            StateHolder sourceBitmap = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(null);
                composer.updateRememberedValue(remembered);
            }
            StateHolder previewBitmap = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(new CaptionText(6, 0L, ""));
                composer.updateRememberedValue(remembered);
            }
            StateHolder captionText = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(currentExifDateTime());
                composer.updateRememberedValue(remembered);
            }
            StateHolder creationDate = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(null);
                composer.updateRememberedValue(remembered);
            }
            StateHolder exifDate = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(LocationStatus.NotChecked);
                composer.updateRememberedValue(remembered);
            }
            StateHolder locationStatus = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(null);
                composer.updateRememberedValue(remembered);
            }
            StateHolder metadata = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(0);
                composer.updateRememberedValue(remembered);
            }
            StateHolder rotationDegrees = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf("Choose or take a photo to begin.");
                composer.updateRememberedValue(remembered);
            }
            StateHolder statusMessage = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(remembered);
            }
            StateHolder isWorking = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(null);
                composer.updateRememberedValue(remembered);
            }
            StateHolder helpTopic = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(remembered);
            }
            StateHolder showMenu = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(null);
                composer.updateRememberedValue(remembered);
            }
            StateHolder notice = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                // The media-location dialog starts open only when that permission is missing. The
                // location reminder starts open only when it is not missing, so at most one of the
                // two shows at launch.
                remembered = StateFactory.mutableStateOf(isMediaLocationPermissionMissing(activity));
                composer.updateRememberedValue(remembered);
            }
            StateHolder showMediaLocationDialog = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(remembered);
            }
            StateHolder showSecondaryDialog = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(
                        !isMediaLocationPermissionMissing(activity) && shouldShowLocationSetupReminder(activity));
                composer.updateRememberedValue(remembered);
            }
            StateHolder showLocationReminder = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(activity.getSharedPreferences("easy_photo_caption_mobile_preferences", 0)
                        .getBoolean("suppress_location_setup_reminder", false));
                composer.updateRememberedValue(remembered);
            }
            StateHolder suppressLocationReminder = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(remembered);
            }
            StateHolder showLicenseDialog = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(remembered);
            }
            StateHolder showLicenseStatusDialog = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf((StoreStatus) activity.getStoreStatusHolder().value);
                composer.updateRememberedValue(remembered);
            }
            StateHolder storeStatus = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf("");
                composer.updateRememberedValue(remembered);
            }
            StateHolder licenseKeyInput = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(remembered);
            }
            StateHolder licenseBusy = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(remembered);
            }
            StateHolder licenseRequestPending = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(loadLicenseState(activity));
                composer.updateRememberedValue(remembered);
            }
            StateHolder licenseInfo = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(ComposeSupport.loadAccessState(activity));
                composer.updateRememberedValue(remembered);
            }
            StateHolder accessState = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(remembered);
            }
            StateHolder storeRefreshPending = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf("");
                composer.updateRememberedValue(remembered);
            }
            StateHolder licenseMessage = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(remembered);
            }
            StateHolder showSaveLocationDialog = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                SharedPreferences preferences = activity.getSharedPreferences("easy_photo_caption_mobile_preferences", 0);
                String mode = preferences.getString("save_location_mode", "default_pictures");
                String treeUri = preferences.getString("save_location_tree_uri", null);
                // A custom folder with a missing or blank tree uri falls back to the default
                // Pictures location.
                remembered = StateFactory.mutableStateOf(ObjectsUtils.areEqual(mode, "camera_folder_subfolder")
                        ? CameraFolderLocation.INSTANCE
                        : ObjectsUtils.areEqual(mode, "custom_folder") && treeUri != null && !StringUtils.isBlank(treeUri)
                        ? new CustomFolderLocation(treeUri) : DefaultSaveLocation.INSTANCE);
                composer.updateRememberedValue(remembered);
            }
            StateHolder saveLocation = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(remembered);
            }
            StateHolder showSaveOptionsDialog = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                SharedPreferences preferences = activity.getSharedPreferences("easy_photo_caption_mobile_preferences", 0);
                ValueTriple saveFlags;
                if (!preferences.contains("save_original_photo") && !preferences.contains("save_captioned_photo")
                        && !preferences.contains("save_annotated_photo")) {
                    // Migrate the older single-choice save mode.
                    String legacyMode = preferences.getString("camera_photo_save_mode", null);
                    // The triple is (save original, save captioned, save annotated). Each legacy
                    // mode maps to one combination, and an unknown or missing mode keeps the older
                    // original-copy switch.
                    if ("original_and_final".equals(legacyMode)) {
                        saveFlags = new ValueTriple(Boolean.TRUE, Boolean.FALSE, Boolean.TRUE);
                    } else if ("original_captioned_and_final".equals(legacyMode)) {
                        saveFlags = new ValueTriple(Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);
                    } else if ("final_only".equals(legacyMode)) {
                        saveFlags = new ValueTriple(Boolean.FALSE, Boolean.FALSE, Boolean.TRUE);
                    } else {
                        saveFlags = new ValueTriple(preferences.getBoolean("camera_original_copy_enabled", true), Boolean.FALSE,
                                Boolean.TRUE);
                    }
                } else {
                    // Defaults when only some of the new keys exist: original on, captioned off,
                    // annotated on.
                    saveFlags = new ValueTriple(preferences.getBoolean("save_original_photo", true),
                            preferences.getBoolean("save_captioned_photo", false),
                            preferences.getBoolean("save_annotated_photo", true));
                }
                remembered = StateFactory.mutableStateOf(new SavePreferences((Boolean) saveFlags.first,
                        (Boolean) saveFlags.second, (Boolean) saveFlags.third,
                        preferences.getString("camera_original_copy_folder_uri", null)));
                composer.updateRememberedValue(remembered);
            }
            StateHolder savePreferences = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(remembered);
            }
            StateHolder showAfterSaveDialog = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                String behavior = activity.getSharedPreferences("easy_photo_caption_mobile_preferences", 0)
                        .getString("after_save_behavior", "retain");
                // Only the exact value "clear" selects clearing. Anything else, including a
                // missing value, retains the image and caption.
                remembered = StateFactory.mutableStateOf("clear".equals(behavior)
                        ? AfterSaveBehavior.ClearImageAndCaption : AfterSaveBehavior.RetainImageAndCaption);
                composer.updateRememberedValue(remembered);
            }
            StateHolder afterSaveBehavior = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(remembered);
            }
            StateHolder hasUnsavedChanges = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(remembered);
            }
            StateHolder previewGenerated = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(remembered);
            }
            StateHolder savedOnce = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(remembered);
            }
            StateHolder showAnnotator = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(remembered);
            }
            StateHolder showAnnotationWarning = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(remembered);
            }
            StateHolder showExtraDialog = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(activity.getSharedPreferences("easy_photo_caption_mobile_preferences", 0)
                        .getBoolean("suppress_annotation_warning", false));
                composer.updateRememberedValue(remembered);
            }
            StateHolder suppressAnnotationWarning = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(remembered);
            }
            StateHolder annotationWarningChecked = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(EmptyItems.INSTANCE);
                composer.updateRememberedValue(remembered);
            }
            StateHolder annotations = (StateHolder) remembered;
            CaptionMetadata currentMetadata = (CaptionMetadata) metadata.getValue();
            boolean previouslyCaptioned;
            // A loaded EPC caption marks the photo as previously captioned, which is passed to the
            // editor and the main content.
            if (currentMetadata != null && currentMetadata.isEpcCaptioned()) {
                previouslyCaptioned = true;
            } else {
                previouslyCaptioned = false;
            }
            StateHolder latestLicense = StateFactory.rememberUpdatedState((MobileLicenseInfo) licenseInfo.getValue(), composer);
            StateHolder latestAccess = StateFactory.rememberUpdatedState((AccessState) accessState.getValue(), composer);
            boolean storeEffectChanged = composer.changedInstance(activity) | composer.changed(latestAccess)
                    | composer.changedInstance(scope);
            remembered = composer.rememberedValue();
            if (storeEffectChanged || remembered == empty) {
                remembered = new StoreStatusEffect(scope, storeStatus, latestAccess, storeRefreshPending, activity, accessState,
                        statusMessage);
                composer.updateRememberedValue(remembered);
            }
            RuntimeUtils.disposableEffect(activity, (Callback1) remembered, composer);
            boolean licenseEffectChanged = composer.changed(latestLicense) | composer.changedInstance(activity);
            remembered = composer.rememberedValue();
            if (licenseEffectChanged || remembered == empty) {
                LicenseRefreshEffect licenseRefresh = new LicenseRefreshEffect(latestLicense, activity, licenseInfo,
                        licenseMessage, null);
                composer.updateRememberedValue(licenseRefresh);
                remembered = licenseRefresh;
            }
            SuspendCallback licenseEffect = (SuspendCallback) remembered;
            UnitValue unit = UnitValue.INSTANCE;
            RuntimeUtils.launchedEffect(composer, licenseEffect, unit);
            boolean accessEffectChanged = composer.changed(latestAccess) | composer.changedInstance(activity);
            remembered = composer.rememberedValue();
            if (accessEffectChanged || remembered == empty) {
                remembered = new AccessStateEffect(activity, latestAccess, accessState, null);
                composer.updateRememberedValue(remembered);
            }
            RuntimeUtils.launchedEffect(composer, (SuspendCallback) remembered, unit);
            Bitmap source = (Bitmap) sourceBitmap.getValue();
            int rotation = ((Number) rotationDegrees.getValue()).intValue();
            boolean rotationChanged = composer.changed(source) | composer.changedInt(rotation);
            remembered = composer.rememberedValue();
            if (rotationChanged || remembered == empty) {
                Bitmap rotated = (Bitmap) sourceBitmap.getValue();
                if (rotated != null) {
                    // The rotation is normalised into 0..359, so negative and large values work.
                    // Example: -90 becomes 270 and 450 becomes 90.
                    int degrees = (((Number) rotationDegrees.getValue()).intValue() % 360 + 360) % 360;
                    if (degrees != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(degrees);
                        rotated = Bitmap.createBitmap(rotated, 0, 0, rotated.getWidth(), rotated.getHeight(), matrix, true);
                    }
                } else {
                    rotated = null;
                }
                // The rotated bitmap is remembered per source and rotation, so it is rebuilt only
                // when either changes.
                composer.updateRememberedValue(rotated);
                remembered = rotated;
            }
            Bitmap rotatedBitmap = (Bitmap) remembered;
            List annotationList = (List) annotations.getValue();
            boolean annotatedChanged = composer.changed(rotatedBitmap) | composer.changed(annotationList);
            remembered = composer.rememberedValue();
            if (annotatedChanged || remembered == empty) {
                Bitmap annotated;
                if (rotatedBitmap != null) {
                    // With no strokes the rotated bitmap itself is reused. Otherwise strokes are
                    // drawn onto a mutable ARGB copy, so the rotated source is never modified.
                    if (((List) annotations.getValue()).isEmpty()) {
                        annotated = rotatedBitmap;
                    } else {
                        List strokeList = (List) annotations.getValue();
                        Bitmap copy = rotatedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas canvas = new Canvas(copy);
                        Paint paint = new Paint(1);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeCap(Paint.Cap.ROUND);
                        paint.setStrokeJoin(Paint.Join.ROUND);
                        for (AnnotationStroke stroke : (List<AnnotationStroke>) strokeList) {
                            paint.setColor(stroke.color);
                            paint.setStrokeWidth(stroke.width);
                            for (ValuePair segment : (List<ValuePair>) CollectionUtils.zipWithNext(stroke.points)) {
                                StrokePoint start = (StrokePoint) segment.first;
                                StrokePoint end = (StrokePoint) segment.second;
                                canvas.drawLine(start.x, start.y, end.x, end.y, paint);
                            }
                        }
                        annotated = copy;
                    }
                } else {
                    annotated = null;
                }
                composer.updateRememberedValue(annotated);
                remembered = annotated;
            }
            Bitmap annotatedBitmap = (Bitmap) remembered;
            ActivityContract pickContract = new ActivityContract((byte) 0);
            boolean pickChanged = composer.changedInstance(activity);
            remembered = composer.rememberedValue();
            if (pickChanged || remembered == empty) {
                PhotoPickerResult pickResult = new PhotoPickerResult(hasUnsavedChanges, activity, selectedUri, sourceBitmap,
                        previewBitmap, captionText, rotationDegrees, annotations, showAnnotator, previewGenerated, savedOnce,
                        exifDate, creationDate, locationStatus, metadata, showExtraDialog, statusMessage);
                composer.updateRememberedValue(pickResult);
                remembered = pickResult;
            }
            ResultLauncher pickLauncher = ActivityResults.rememberLauncher(pickContract, (Callback1) remembered, composer, 0);
            ActivityContract captionInputContract = new ActivityContract((byte) 4);
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = new StatePairUpdater(captionText, statusMessage, (byte) 0);
                composer.updateRememberedValue(remembered);
            }
            ResultLauncher captionInputLauncher = ActivityResults.rememberLauncher(captionInputContract, (Callback1) remembered,
                    composer, 48);
            ActivityContract mediaLocationContract = new ActivityContract((byte) 3);
            boolean mediaLocationChanged = composer.changedInstance(activity);
            remembered = composer.rememberedValue();
            if (mediaLocationChanged || remembered == empty) {
                remembered = new CapturedAction(activity, selectedUri, locationStatus, showMediaLocationDialog,
                        showLocationReminder, statusMessage, (byte) 1);
                composer.updateRememberedValue(remembered);
            }
            ResultLauncher mediaLocationPermissionLauncher = ActivityResults.rememberLauncher(mediaLocationContract,
                    (Callback1) remembered, composer, 0);
            ActivityContract cameraContract = new ActivityContract((byte) 6);
            boolean cameraChanged = composer.changedInstance(activity);
            remembered = composer.rememberedValue();
            if (cameraChanged || remembered == empty) {
                remembered = new CameraCaptureResult(activity, pendingCameraUri, selectedUri, sourceBitmap, previewBitmap,
                        captionText, rotationDegrees, annotations, showAnnotator, previewGenerated, savedOnce, exifDate,
                        creationDate, locationStatus, metadata, showExtraDialog, statusMessage, hasUnsavedChanges);
                composer.updateRememberedValue(remembered);
            }
            ResultLauncher cameraLauncher = ActivityResults.rememberLauncher(cameraContract, (Callback1) remembered, composer, 0);
            ActivityContract cameraPermissionContract = new ActivityContract((byte) 2);
            boolean cameraPermissionChanged = composer.changedInstance(activity) | composer.changedInstance(cameraLauncher);
            remembered = composer.rememberedValue();
            if (cameraPermissionChanged || remembered == empty) {
                PermissionRequestResult permissionResult = new PermissionRequestResult(activity, cameraLauncher,
                        pendingCameraUri, statusMessage, (byte) 2);
                composer.updateRememberedValue(permissionResult);
                remembered = permissionResult;
            }
            ResultLauncher cameraPermissionLauncher = ActivityResults.rememberLauncher(cameraPermissionContract,
                    (Callback1) remembered, composer, 0);
            ActivityContract locationPermissionContract = new ActivityContract((byte) 2);
            boolean locationPermissionChanged = composer.changedInstance(activity);
            remembered = composer.rememberedValue();
            if (locationPermissionChanged || remembered == empty) {
                remembered = new ActivityStateHandler(activity, showLocationReminder, statusMessage, (byte) 0);
                composer.updateRememberedValue(remembered);
            }
            ResultLauncher locationPermissionLauncher = ActivityResults.rememberLauncher(locationPermissionContract,
                    (Callback1) remembered, composer, 0);
            ActivityContract folderContract = new ActivityContract((byte) 1);
            boolean folderChanged = composer.changedInstance(activity);
            remembered = composer.rememberedValue();
            if (folderChanged || remembered == empty) {
                remembered = new ActivityStateHandler(activity, statusMessage, saveLocation, (byte) 1);
                composer.updateRememberedValue(remembered);
            }
            ResultLauncher folderPickerLauncher = ActivityResults.rememberLauncher(folderContract, (Callback1) remembered,
                    composer, 0);
            // The annotator replaces the whole main screen and is shown only when a bitmap is
            // loaded.
            if ((Boolean) showAnnotator.getValue() && rotatedBitmap != null) {
                composer.startReplaceGroup(-650432992);
                List strokeList = (List) annotations.getValue();
                remembered = composer.rememberedValue();
                if (remembered == empty) {
                    remembered = new StatePairUpdater(annotations, previewBitmap, (byte) 1);
                    composer.updateRememberedValue(remembered);
                }
                Callback1 onStrokesChanged = (Callback1) remembered;
                boolean applyChanged = composer.changedBoolean(previouslyCaptioned) | composer.changedInstance(annotatedBitmap);
                remembered = composer.rememberedValue();
                if (applyChanged || remembered == empty) {
                    remembered = new AnnotationApplyAction(previouslyCaptioned, annotatedBitmap, showAnnotator, annotations,
                            previewBitmap, statusMessage);
                    composer.updateRememberedValue(remembered);
                }
                Callback0 onApply = (Callback0) remembered;
                remembered = composer.rememberedValue();
                if (remembered == empty) {
                    remembered = new StateMessageAction(showAnnotator, statusMessage, (byte) 8);
                    composer.updateRememberedValue(remembered);
                }
                renderEditor(rotatedBitmap, strokeList, onStrokesChanged, onApply, (Callback0) remembered, composer, 24960);
                composer.end(false);
            } else {
                composer.startReplaceGroup(-648688622);
                SizeModifier fillMaxSize = SizeModifiers.fillMaxSize;
                MainScreenContent content = new MainScreenContent(rotatedBitmap, previouslyCaptioned, isWorking, scope, activity,
                        focusController, keyboardController, helpTopic, showMenu, statusMessage, notice,
                        showMediaLocationDialog, showSecondaryDialog, suppressLocationReminder, showLocationReminder,
                        showLicenseStatusDialog, licenseInfo, licenseKeyInput, licenseMessage, showLicenseDialog,
                        showSaveLocationDialog, showSaveOptionsDialog, showAfterSaveDialog, mediaLocationPermissionLauncher,
                        pickLauncher, cameraPermissionLauncher, cameraLauncher, pendingCameraUri, locationStatus,
                        sourceBitmap, rotationDegrees, annotations, previewBitmap, suppressAnnotationWarning, showAnnotator,
                        annotationWarningChecked, showAnnotationWarning, captionText, captionInputLauncher, creationDate,
                        exifDate, annotatedBitmap, accessState, selectedUri, savePreferences, metadata, saveLocation,
                        hasUnsavedChanges, previewGenerated, afterSaveBehavior, savedOnce);
                ComposableContent screenContent = ComposeSupport.composableLambda(-884457167, content, composer);
                NodeUpdates.scaffold(fillMaxSize, null, null, null, null, 0, 0L, 0L, null, screenContent, composer, 805306374);
                composer.end(false);
            }
            HelpTopic topic = (HelpTopic) helpTopic.getValue();
            if (topic == null) {
                composer.startReplaceGroup(-625367075);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-625367074);
                // The ordinal order of HelpTopic decides which text is shown. Reordering that enum
                // swaps the help texts.
                int ordinal = topic.ordinal();
                HelpTopicContent topicContent;
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            if (ordinal != 3) {
                                if (ordinal == 4) {
                                    topicContent = new HelpTopicContent("Transfer to Desktop",
                                            "To continue working with images using the full desktop Easy Photo Caption application, save captioned photos somewhere your PC can reach.\n\nGood options include USB transfer, SD card, a synced cloud folder, or a folder provider you choose in Save Location.\n\nIf your phone camera or gallery syncs DCIM/Camera to Google Photos or another cloud/shared photo area, choose Save Location > Camera Folder Subfolder. Captioned images will be saved under DCIM/Camera/EPC_Captioned_Images so they are kept separate from originals while still living near the camera photos.\n\nIf you use Google Photos, make sure the finished image file is downloaded or synced to a location visible from Windows before opening it in Easy Photo Caption Desktop.",
                                            null, null);
                                } else {
                                    Diagnostics.reportUnexpected();
                                    topicContent = null;
                                }
                            } else {
                                topicContent = new HelpTopicContent("Privacy and Permissions",
                                        "Easy Photo Caption Mobile asks for photo/file access so it can read and write photos, camera access when you choose to take a new photo, and photo-location metadata access so GPS tags can be preserved when Android would otherwise hide them.\n\nThe app does not retain your images or metadata in a remote account, and it does not send images or metadata off the device. Caption and metadata changes stay on the device and in the image files you save.",
                                        null, null);
                            }
                        } else {
                            topicContent = new HelpTopicContent("Windows Desktop Version",
                                    "Easy Photo Caption for Windows has the full toolset: metadata editing, AI-friendly metadata fields, PNG/TIFF support, caption removal, geotagging information management, and advanced save options.\n\nOpen the website now, or copy the link so you can email it to yourself.",
                                    "https://app-site.example/", "https://app-site.example/");
                        }
                    } else {
                        topicContent = new HelpTopicContent("About Easy Photo Caption Mobile",
                                "Easy Photo Caption Mobile 0.3.4\n\nMetadata schema version: 1\n\nThis mobile version creates simple captioned JPEG copies with EPC metadata.\n\nThe Windows desktop version can read, edit, and remove EPC captions, and can work with additional metadata including photo location/geotagging information.",
                                null, null);
                    }
                } else {
                    topicContent = new HelpTopicContent("Instructions",
                            "Choose or take a photo, enter a basic caption and creation date if desired, generate a preview, then save a captioned JPEG copy.\n\nUse Annotate to circle or mark items on the photo. Annotations are flattened into the saved copy. If you open an image that already has an EPC caption, the mobile app can annotate and save a new copy, but it does not edit or remove the existing caption.",
                            null, null);
                }
                remembered = composer.rememberedValue();
                if (remembered == empty) {
                    remembered = new StateAction(helpTopic, (byte) 27);
                    composer.updateRememberedValue(remembered);
                }
                DialogSupport.alertDialog((Callback0) remembered,
                        ComposeSupport.composableLambda(1338778189, new DialogPairContent(topicContent, activity, (byte) 9),
                                composer), null,
                        ComposeSupport.composableLambda(1837334991,
                                new HelpDialogButtons(topicContent, statusMessage, helpTopic, activity), composer),
                        ComposeSupport.composableLambda(-1959075503, new HelpDialogText(topicContent, (byte) 0), composer),
                        ComposeSupport.composableLambda(-1709797102, new HelpDialogText(topicContent, (byte) 1), composer), null,
                        0L, 0L, 0L, 0L, null, composer, 1772598, 16276);
                composer.endReplaceGroup();
            }
            NoticeInfo currentNotice = (NoticeInfo) notice.getValue();
            if (currentNotice == null) {
                composer.startReplaceGroup(-624137274);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-624137273);
                remembered = composer.rememberedValue();
                if (remembered == empty) {
                    remembered = new StateAction(notice, (byte) 10);
                    composer.updateRememberedValue(remembered);
                }
                DialogSupport.alertDialog((Callback0) remembered,
                        ComposeSupport.composableLambda(1872465225, new TripleContent(currentNotice, activity, notice), composer),
                        null,
                        ComposeSupport.composableLambda(1892006347, new DialogPairContent(currentNotice, notice, (byte) 6),
                                composer),
                        ComposeSupport.composableLambda(1911547469, new NoticeText(currentNotice, (byte) 0), composer),
                        ComposeSupport.composableLambda(1921318030, new NoticeText(currentNotice, (byte) 1), composer), null, 0L,
                        0L, 0L, 0L, null, composer, 1772598, 16276);
                composer.endReplaceGroup();
            }
            if ((Boolean) showMediaLocationDialog.getValue()) {
                composer.startReplaceGroup(-623088016);
                boolean dismissChanged = composer.changedInstance(activity);
                remembered = composer.rememberedValue();
                if (dismissChanged || remembered == empty) {
                    remembered = new ActivityStateAction(activity, showMediaLocationDialog, showLocationReminder, (byte) 4);
                    composer.updateRememberedValue(remembered);
                }
                DialogSupport.alertDialog((Callback0) remembered,
                        ComposeSupport.composableLambda(-605981112, new LauncherButton(activity,
                                mediaLocationPermissionLauncher, showMediaLocationDialog, statusMessage, (byte) 0), composer),
                        null,
                        ComposeSupport.composableLambda(1846510470, new QuadContent(activity, showMediaLocationDialog,
                                showLocationReminder, statusMessage, (byte) 1), composer),
                        ComposeSupport.mediaLocationTitle, ComposeSupport.mediaLocationText, null, 0L, 0L, 0L, 0L, null,
                        composer, 1772592, 16276);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-669791996);
                composer.endReplaceGroup();
            }
            if ((Boolean) showSecondaryDialog.getValue()) {
                composer.startReplaceGroup(-621424215);
                remembered = composer.rememberedValue();
                if (remembered == empty) {
                    remembered = new StateAction(showSecondaryDialog, (byte) 12);
                    composer.updateRememberedValue(remembered);
                }
                DialogSupport.alertDialog((Callback0) remembered,
                        ComposeSupport.composableLambda(-991347895, new StateContent(showSecondaryDialog, (byte) 2), composer),
                        null, null, ComposeSupport.secondaryDialogTitle, ComposeSupport.secondaryDialogText, null, 0L, 0L, 0L,
                        0L, null, composer, 1769526, 16284);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-669791996);
                composer.endReplaceGroup();
            }
            if ((Boolean) showLocationReminder.getValue()) {
                composer.startReplaceGroup(-620440120);
                boolean permissionMissing = isLocationPermissionMissing(activity);
                boolean locationDisabled = !isLocationEnabled(activity);
                boolean dismissChanged = composer.changedInstance(activity);
                remembered = composer.rememberedValue();
                if (dismissChanged || remembered == empty) {
                    remembered = new ActivityStateAction(activity, suppressLocationReminder, showLocationReminder, (byte) 5);
                    composer.updateRememberedValue(remembered);
                }
                DialogSupport.alertDialog((Callback0) remembered,
                        ComposeSupport.composableLambda(-1376714678, new LocationReminderContent(permissionMissing, activity,
                                locationPermissionLauncher, locationDisabled, suppressLocationReminder, showLocationReminder),
                                composer),
                        null,
                        ComposeSupport.composableLambda(1075776904,
                                new TripleContent(activity, suppressLocationReminder, showLocationReminder, (byte) 3), composer),
                        ComposeSupport.locationReminderTitle,
                        ComposeSupport.composableLambda(459546981,
                                new LocationReminderText(permissionMissing, locationDisabled, suppressLocationReminder),
                                composer),
                        null, 0L, 0L, 0L, 0L, null, composer, 1772592, 16276);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-669791996);
                composer.endReplaceGroup();
            }
            if ((Boolean) showLicenseDialog.getValue()) {
                composer.startReplaceGroup(-615523489);
                remembered = composer.rememberedValue();
                if (remembered == empty) {
                    remembered = new LicenseDialogDismiss(licenseBusy, licenseRequestPending, showLicenseDialog, (byte) 0);
                    composer.updateRememberedValue(remembered);
                }
                Callback0 onDismiss = (Callback0) remembered;
                ComposableContent confirmButton = ComposeSupport.composableLambda(-1762081461,
                        new LicenseDialogConfirm(scope, activity, licenseBusy, licenseRequestPending, licenseKeyInput,
                                licenseMessage, statusMessage, licenseInfo), composer);
                ComposableContent dismissButton = ComposeSupport.composableLambda(690410121,
                        new LicenseDialogSecondary(scope, activity, licenseInfo, licenseBusy, licenseRequestPending,
                                licenseMessage, statusMessage, licenseKeyInput, showLicenseDialog), composer);
                ComposableContent title = ComposeSupport.licenseDialogTitle;
                ComposableContent body = ComposeSupport.composableLambda(74180198,
                        new LicenseDialogBody(activity, licenseInfo, licenseMessage, showLicenseStatusDialog, licenseKeyInput,
                                licenseBusy, licenseRequestPending), composer);
                DialogSupport.alertDialog(onDismiss, confirmButton, null, dismissButton, title, body, null, 0L, 0L, 0L, 0L,
                        null, composer, 1772598, 16276);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-669791996);
                composer.endReplaceGroup();
            }
            if ((Boolean) showLicenseStatusDialog.getValue()) {
                composer.startReplaceGroup(-609776244);
                remembered = composer.rememberedValue();
                if (remembered == empty) {
                    remembered = new StateAction(showLicenseStatusDialog, (byte) 13);
                    composer.updateRememberedValue(remembered);
                }
                DialogSupport.alertDialog((Callback0) remembered,
                        ComposeSupport.composableLambda(-2147448244, new ActivityContent(activity, (byte) 2), composer), null,
                        ComposeSupport.composableLambda(305043338, new StateContent(showLicenseStatusDialog, (byte) 3),
                                composer),
                        ComposeSupport.licenseStatusTitle,
                        ComposeSupport.composableLambda(-311186585,
                                new QuadContent(storeStatus, storeRefreshPending, accessState, activity), composer),
                        null, 0L, 0L, 0L, 0L, null, composer, 1772598, 16276);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-669791996);
                composer.endReplaceGroup();
            }
            if ((Boolean) showSaveLocationDialog.getValue()) {
                composer.startReplaceGroup(-607480508);
                remembered = composer.rememberedValue();
                if (remembered == empty) {
                    remembered = new StateAction(showSaveLocationDialog, (byte) 14);
                    composer.updateRememberedValue(remembered);
                }
                DialogSupport.alertDialog((Callback0) remembered,
                        ComposeSupport.composableLambda(1762152269, new StateContent(showSaveLocationDialog, (byte) 4),
                                composer),
                        null, null, ComposeSupport.saveLocationTitle,
                        ComposeSupport.composableLambda(-696553368,
                                new LauncherButton(activity, folderPickerLauncher, saveLocation, statusMessage, (byte) 1),
                                composer),
                        null, 0L, 0L, 0L, 0L, null, composer, 1769526, 16284);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-669791996);
                composer.endReplaceGroup();
            }
            if ((Boolean) showSaveOptionsDialog.getValue()) {
                composer.startReplaceGroup(-605705944);
                remembered = composer.rememberedValue();
                if (remembered == empty) {
                    remembered = new StateAction(showSaveOptionsDialog, (byte) 15);
                    composer.updateRememberedValue(remembered);
                }
                DialogSupport.alertDialog((Callback0) remembered,
                        ComposeSupport.composableLambda(1376785486, new StateContent(showSaveOptionsDialog, (byte) 5),
                                composer),
                        null, null, ComposeSupport.saveOptionsTitle,
                        ComposeSupport.composableLambda(-1081920151,
                                new DialogPairContent(savePreferences, activity, (byte) 7), composer),
                        null, 0L, 0L, 0L, 0L, null, composer, 1769526, 16284);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-669791996);
                composer.endReplaceGroup();
            }
            if ((Boolean) showAfterSaveDialog.getValue()) {
                composer.startReplaceGroup(-602421122);
                remembered = composer.rememberedValue();
                if (remembered == empty) {
                    remembered = new StateAction(showAfterSaveDialog, (byte) 16);
                    composer.updateRememberedValue(remembered);
                }
                DialogSupport.alertDialog((Callback0) remembered,
                        ComposeSupport.composableLambda(991418703,
                                new QuadContent(activity, afterSaveBehavior, showAfterSaveDialog, statusMessage, (byte) 2),
                                composer),
                        null,
                        ComposeSupport.composableLambda(-851057011,
                                new QuadContent(activity, afterSaveBehavior, showAfterSaveDialog, statusMessage, (byte) 3),
                                composer),
                        ComposeSupport.afterSaveTitle,
                        ComposeSupport.composableLambda(-1467286934, new StateContent(afterSaveBehavior, (byte) 6), composer),
                        null, 0L, 0L, 0L, 0L, null, composer, 1772598, 16276);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-669791996);
                composer.endReplaceGroup();
            }
            if ((Boolean) showExtraDialog.getValue()) {
                composer.startReplaceGroup(-600835813);
                remembered = composer.rememberedValue();
                if (remembered == empty) {
                    remembered = new StateAction(showExtraDialog, (byte) 17);
                    composer.updateRememberedValue(remembered);
                }
                DialogSupport.alertDialog((Callback0) remembered,
                        ComposeSupport.composableLambda(606051920, new StateContent(showExtraDialog, (byte) 7), composer), null,
                        null, ComposeSupport.extraDialogTitle, ComposeSupport.extraDialogText, null, 0L, 0L, 0L, 0L, null,
                        composer, 1769526, 16284);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-669791996);
                composer.endReplaceGroup();
            }
            if ((Boolean) showAnnotationWarning.getValue()) {
                composer.startReplaceGroup(-599877231);
                remembered = composer.rememberedValue();
                if (remembered == empty) {
                    remembered = new StateAction(showAnnotationWarning, (byte) 18);
                    composer.updateRememberedValue(remembered);
                }
                DialogSupport.alertDialog((Callback0) remembered,
                        ComposeSupport.composableLambda(-648831130, new AnnotationWarningContent(activity,
                                annotationWarningChecked, suppressAnnotationWarning, showAnnotationWarning, showAnnotator,
                                statusMessage), composer),
                        null,
                        ComposeSupport.composableLambda(-1931003416, new StateContent(showAnnotationWarning, (byte) 8),
                                composer),
                        ComposeSupport.annotationWarningTitle,
                        ComposeSupport.composableLambda(440705451, new StateContent(annotationWarningChecked, (byte) 9),
                                composer),
                        null, 0L, 0L, 0L, 0L, null, composer, 1772598, 16276);
            } else {
                composer.startReplaceGroup(-669791996);
            }
            composer.endReplaceGroup();
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.updateBlock = new ActivityContent(activity, changed);
        }
    }

    public static final void updateBooleanState(StateHolder state, boolean value) {
        state.setValue(value);
    }

    public static final void updateBooleanFlag(StateHolder state, boolean value) {
        state.setValue(value);
    }

    /**
     * Loads a picked or captured photo and resets all editing state for it. It reads the taken
     * date and GPS status from EXIF and, when present, EPC metadata from XMP. A bitmap that fails
     * to decode is stored as null, but the reset still happens.
     */
    public static final void loadSelectedPhoto(MainActivity activity, StateHolder selectedUri, StateHolder sourceBitmap,
            StateHolder previewBitmap, StateHolder captionText, StateHolder rotationDegrees, StateHolder annotations,
            StateHolder toggleState, StateHolder secondToggleState, StateHolder thirdToggleState, StateHolder exifDate,
            StateHolder creationDate, StateHolder locationStatus, StateHolder metadata, StateHolder previouslyCaptioned,
            StateHolder statusMessage, Uri uri) {
        try {
            selectedUri.setValue(uri);
            CaptionMetadata loadedMetadata = null;
            Bitmap bitmap;
            try {
                // From API 28, ImageDecoder applies the EXIF orientation itself, so the manual
                // correction below runs only on older platforms.
                if (Build.VERSION.SDK_INT >= 28) {
                    ImageDecoder.Source source = ImageDecoder.createSource(activity.getContentResolver(), uri);
                    bitmap = ImageDecoder.decodeBitmap(source, new DecodeHeaderListener());
                } else {
                    InputStream stream = activity.getContentResolver().openInputStream(uri);
                    if (stream == null) {
                        bitmap = null;
                    } else {
                        try {
                            bitmap = BitmapFactory.decodeStream(stream);
                        } catch (Throwable t) {
                            RuntimeUtils.closeWithSuppressed(stream, t);
                            throw t;
                        }
                        stream.close();
                    }
                }
            } catch (Exception e) {
                bitmap = null;
            }
            // Older platforms decode without applying the EXIF orientation, so apply it by hand.
            if (bitmap != null && Build.VERSION.SDK_INT < 28) {
                InputStream stream = activity.getContentResolver().openInputStream(uri);
                int orientation;
                if (stream != null) {
                    try {
                        ExifData exif = new ExifData(stream);
                        ExifAttribute attribute = exif.getExifAttribute("Orientation");
                        if (attribute != null) {
                            try {
                                orientation = attribute.getIntValue(exif.byteOrder);
                            } catch (NumberFormatException e) {
                                orientation = 1;
                            }
                        } else {
                            orientation = 1;
                        }
                    } catch (Throwable t) {
                        RuntimeUtils.closeWithSuppressed(stream, t);
                        throw t;
                    }
                    stream.close();
                } else {
                    orientation = 1;
                }
                Matrix matrix = new Matrix();
                // EXIF orientation handling: 2 mirrors horizontally, 3 rotates 180, 4 mirrors
                // vertically, 6 rotates 90, 8 rotates 270. A missing or unparseable value counts
                // as 1. Values 5 and 7 fall through with no transform.
                if (orientation != 2) {
                    if (orientation != 3) {
                        if (orientation != 4) {
                            if (orientation != 6) {
                                if (orientation == 8) {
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
            sourceBitmap.setValue(bitmap);
            // A new photo clears the preview, caption, rotation, annotations and the three flags,
            // so nothing carries over from the previous photo.
            previewBitmap.setValue(null);
            captionText.setValue(new CaptionText(6, 0L, ""));
            boolean captioned = false;
            rotationDegrees.setValue(0);
            annotations.setValue(EmptyItems.INSTANCE);
            toggleState.setValue(false);
            Boolean falseValue = Boolean.FALSE;
            secondToggleState.setValue(falseValue);
            thirdToggleState.setValue(falseValue);
            String dateTaken;
            // The taken date prefers DateTimeOriginal, then DateTimeDigitized, then DateTime. An
            // unreadable file gives null, and the creation date then defaults to now.
            try {
                InputStream stream = openOriginalInputStream(activity, uri);
                if (stream == null) {
                    dateTaken = null;
                } else {
                    try {
                        ExifData exif = new ExifData(stream);
                        dateTaken = exif.getAttribute("DateTimeOriginal");
                        if (dateTaken == null) {
                            dateTaken = exif.getAttribute("DateTimeDigitized");
                            if (dateTaken == null) {
                                dateTaken = exif.getAttribute("DateTime");
                            }
                        }
                    } catch (Throwable t) {
                        RuntimeUtils.closeWithSuppressed(stream, t);
                        throw t;
                    }
                    stream.close();
                }
            } catch (Exception e) {
                dateTaken = null;
            }
            exifDate.setValue(dateTaken);
            String exifDateValue = (String) exifDate.getValue();
            creationDate.setValue(exifDateValue == null ? currentExifDateTime() : exifDateValue);
            LocationStatus status;
            // Without ACCESS_MEDIA_LOCATION the platform would hide GPS, so the status reports the
            // missing permission instead of "not present".
            if (isMediaLocationPermissionMissing(activity)) {
                status = LocationStatus.MissingPermission;
            } else {
                String gps = readGpsCoordinates(activity, uri);
                status = gps != null && !StringUtils.isBlank(gps) ? LocationStatus.Present : LocationStatus.NotPresent;
            }
            locationStatus.setValue(status);
            try {
                InputStream stream = activity.getContentResolver().openInputStream(uri);
                if (stream != null) {
                    byte[] bs;
                    try {
                        bs = LayoutSupport.readBytes(stream);
                    } catch (Throwable t) {
                        RuntimeUtils.closeWithSuppressed(stream, t);
                        throw t;
                    }
                    stream.close();
                    String xmp = extractXmpPacket(bs);
                    // EPC metadata is parsed only when the packet mentions epcdata or the EPC
                    // namespace. Other XMP leaves metadata null.
                    if (xmp != null && (StringUtils.contains(xmp, "epcdata", true)
                            || StringUtils.contains(xmp, "http://ns.RenteRa.com/", true))) {
                        String version = readXmpField(xmp, "Version");
                        String schemaVersion = readXmpField(xmp, "Metadata_Schema_Version");
                        String sourceApp = readXmpField(xmp, "Source_App");
                        String sourcePlatform = readXmpField(xmp, "Source_Platform");
                        String sourceAppVersion = readXmpField(xmp, "Source_App_Version");
                        String sourceDevice = readXmpField(xmp, "Source_Device");
                        String sourceOsVersion = readXmpField(xmp, "Source_OS_Version");
                        String numberValue = readXmpField(xmp, "Number");
                        // Blank fields get the same defaults that writeCaptionedJpeg uses, and
                        // unparseable numbers become 0.
                        String number = StringUtils.isBlank(numberValue) ? "0" : numberValue;
                        String positionValue = readXmpField(xmp, "Position");
                        String position = StringUtils.isBlank(positionValue) ? "Bottom" : positionValue;
                        String fontValue = readXmpField(xmp, "Font");
                        String font = StringUtils.isBlank(fontValue) ? "Sans" : fontValue;
                        Integer fontSizeValue = TextUtils.toIntOrNull(readXmpField(xmp, "FontSize"));
                        int fontSize = fontSizeValue != null ? fontSizeValue.intValue() : 0;
                        String fontColorValue = readXmpField(xmp, "FontColor");
                        String fontColor = StringUtils.isBlank(fontColorValue) ? "0" : fontColorValue;
                        String backgroundColorValue = readXmpField(xmp, "BackgroundColor");
                        String backgroundColor = StringUtils.isBlank(backgroundColorValue) ? "0" : backgroundColorValue;
                        String fontDirectionValue = readXmpField(xmp, "FontDirection");
                        String fontDirection = StringUtils.isBlank(fontDirectionValue) ? "0" : fontDirectionValue;
                        String captionState = readXmpField(xmp, "Caption_State");
                        String caption = readXmpField(xmp, "Caption");
                        Integer captionWidthValue = TextUtils.toIntOrNull(readXmpField(xmp, "CaptionWidth"));
                        int captionWidth = captionWidthValue != null ? captionWidthValue.intValue() : 0;
                        Integer captionHeightValue = TextUtils.toIntOrNull(readXmpField(xmp, "CaptionHeight"));
                        int captionHeight = captionHeightValue != null ? captionHeightValue.intValue() : 0;
                        Integer pixelXValue = TextUtils.toIntOrNull(readXmpField(xmp, "PixelXDimension"));
                        int pixelX = pixelXValue != null ? pixelXValue.intValue() : 0;
                        Integer pixelYValue = TextUtils.toIntOrNull(readXmpField(xmp, "PixelYDimension"));
                        int pixelY = pixelYValue != null ? pixelYValue.intValue() : 0;
                        String metadataCreated = readXmpField(xmp, "EPC_Metadata_Created");
                        String metadataLastUpdated = readXmpField(xmp, "EPC_Metadata_Last_Updated");
                        String creationDateValue = readXmpField(xmp, "Creation_Date");
                        String gpsValue = readXmpField(xmp, "Photo_Location_GPS");
                        // An older field name, Creation_Location, is read when Photo_Location_GPS
                        // is blank.
                        if (StringUtils.isBlank(gpsValue)) {
                            gpsValue = readXmpField(xmp, "Creation_Location");
                        }
                        String gps = StringUtils.isBlank(gpsValue) ? null : gpsValue;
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
                        loadedMetadata = new CaptionMetadata(version, schemaVersion, sourceApp, sourcePlatform,
                                sourceAppVersion, sourceDevice, sourceOsVersion, number, position, font, fontSize, fontColor,
                                backgroundColor, fontDirection, captionState, caption, captionWidth, captionHeight, pixelX,
                                pixelY, metadataCreated, metadataLastUpdated, creationDateValue, gps, plusCode, commonName,
                                subjects, places, event, approximateDate, dateCertainty, captionSource, captionConfidence,
                                identifications, identificationNotes);
                    }
                }
            } catch (Exception e) {}
            // Any read or parse failure above leaves loadedMetadata null, and the photo is then
            // treated as not previously captioned.
            metadata.setValue(loadedMetadata);
            CaptionMetadata storedMetadata = (CaptionMetadata) metadata.getValue();
            previouslyCaptioned.setValue(storedMetadata != null && storedMetadata.isEpcCaptioned() ? true : captioned);
            CaptionMetadata messageMetadata = (CaptionMetadata) metadata.getValue();
            statusMessage.setValue(messageMetadata != null && messageMetadata.isEpcCaptioned()
                    ? "This photo was previously captioned by Easy Photo Caption. Mobile can annotate and save a new copy, but cannot edit the existing caption."
                    : "Photo loaded. Caption starts blank. Add times only if you want them in the caption.");
        } catch (Throwable t) {
            // Rethrows checked exceptions without declaring them. rethrowUnchecked never returns
            // normally.
            throw rethrowUnchecked(t);
        }
    }

    public static final void LocationStatusText(LocationStatus status, UiComposer composer, int changed) {
        composer.startRestartGroup(1925483850);
        int dirty = changed | (composer.changedInt(status.ordinal()) ? 4 : 2);
        if (composer.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            TextComponents.text(status.label, null, status.color, 0L, 0L, 0L, 0, false, 0, 0,
                    ((TypographySet) composer.consume(TypographyLocals.local)).bodySmall, composer, 0, 0, 131066);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateBlock = new RestartLambda(status, changed, (byte) 8);
        }
    }

    /**
     * Joins the current caption and an addition with a newline, after removing trailing whitespace
     * from the current text and trimming the addition. The cursor goes at the end. Example: "Beach
     * " plus " 10:30 " gives "Beach\n10:30" with the selection at 11. A blank addition leaves just
     * the trimmed current text.
     */
    public static final CaptionText appendCaptionText(CaptionText current, String addition) {
        String text = current.annotatedString.text;
        // Drop trailing whitespace from the current caption.
        CharSequence trimmed = "";
        for (int index = text.length() - 1; index >= 0; index--) {
            if (!CharUtils.isWhitespace(text.charAt(index))) {
                trimmed = text.subSequence(0, index + 1);
                break;
            }
        }
        String result = trimmed.toString();
        String extra = StringUtils.trim(addition).toString();
        if (extra.length() != 0) {
            if (result.length() == 0) {
                result = extra;
            } else {
                result = StringBuilders.concat(result, "\n", extra);
            }
        }
        int length = result.length();
        return new CaptionText(4, TextRangeUtils.range(length, length), result);
    }

    /**
     * From API 28 this is the system-wide location switch. Earlier, location counts as on if
     * either the gps or the network provider is enabled, and any error counts as off.
     */
    public static final boolean isLocationEnabled(AndroidContext context) {
        Object systemService = context.getSystemService("location");
        LocationManager manager = (LocationManager) systemService;
        if (Build.VERSION.SDK_INT >= 28) {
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
            if (StringUtils.isBlank(value)) {
                value = null;
            }
            if (value != null) {
                return "      <epcNS:" + name + ">" + TextUtils.replaceText(TextUtils.replaceText(TextUtils.replaceText(
                        TextUtils.replaceText(TextUtils.replaceText(value, "&", "&amp;"), "<", "&lt;"), ">", "&gt;"), "\"",
                        "&quot;"), "'", "&apos;") + "</epcNS:" + name + ">\n";
            }
        }
        return "";
    }

    /**
     * Works on the general preferences file, not the license file, so it removes only legacy
     * copies of license keys.
     */
    public static final void clearLicensePreferences(AndroidContext context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("easy_photo_caption_mobile_preferences", 0).edit();
        Iterator iterator = licensePreferenceKeys.iterator();
        while (iterator.hasNext()) {
            editor.remove((String) iterator.next());
        }
        editor.apply();
    }

    /**
     * The uid is read before clearing, and freemius_license_uid is not among the keys removed from
     * the license file, so the device id survives a reset.
     */
    public static final MobileLicenseInfo resetLicense(AndroidContext context) {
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
        return new MobileLicenseInfo(524285, uid, null);
    }

    /**
     * Copies the preserved EXIF tags from the source to the already written target, then
     * overwrites orientation, dates and dimensions. Every failure is swallowed, so a save never
     * fails here. The target just keeps fewer tags.
     */
    public static final void copyExifMetadata(AndroidContext context, Uri sourceUri, Uri targetUri, String dateTime, int width,
            int height) {
        ExifData sourceExif;
        try {
            InputStream stream = openOriginalInputStream(context, sourceUri);
            if (stream == null) {
                sourceExif = null;
            } else {
                try {
                    sourceExif = new ExifData(stream);
                } catch (Throwable t) {
                    RuntimeUtils.closeWithSuppressed(stream, t);
                    throw t;
                }
                stream.close();
            }
        } catch (Exception e) {
            // An unreadable source leaves the target untouched. The overrides below are skipped
            // too.
            return;
        }
        ParcelFileDescriptor descriptor;
        try {
            // "rw" is needed because the attributes are saved back into the same file.
            descriptor = context.getContentResolver().openFileDescriptor(targetUri, "rw");
            if (descriptor == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        try {
            try {
                ExifData targetExif = new ExifData(descriptor.getFileDescriptor());
                if (sourceExif != null) {
                    for (ExifTag tag : (List<ExifTag>) preservedExifTags.getValue()) {
                        String value = null;
                        // Each tag is read and written on its own, so one unreadable or rejected
                        // tag does not stop the rest.
                        try {
                            value = sourceExif.getAttribute(tag.name);
                        } catch (Exception e) {}
                        if (value != null && !StringUtils.isBlank(value)) {
                            try {
                                targetExif.setAttribute(tag.name, value);
                            } catch (Exception e) {}
                        }
                    }
                }
                // Orientation is forced to 1 because the saved pixels are already upright. Any
                // other value would make viewers rotate them a second time.
                targetExif.setAttribute("Orientation", "1");
                targetExif.setAttribute("DateTime", dateTime);
                targetExif.setAttribute("DateTimeOriginal", dateTime);
                targetExif.setAttribute("DateTimeDigitized", dateTime);
                // Dimensions describe the saved bitmap, caption bar included, not the source
                // photo.
                targetExif.setAttribute("ImageWidth", String.valueOf(width));
                targetExif.setAttribute("ImageLength", String.valueOf(height));
                targetExif.setAttribute("PixelXDimension", String.valueOf(width));
                targetExif.setAttribute("PixelYDimension", String.valueOf(height));
                targetExif.saveAttributes();
            } catch (Throwable t) {
                RuntimeUtils.closeWithSuppressed(descriptor, t);
                throw t;
            }
            descriptor.close();
        } catch (Exception e) {}
    }

    /**
     * Creates a cache file name under captured_photos and builds a FileProvider content uri for it
     * from the provider's configured roots. Returns null if the path cannot be resolved or no root
     * contains it.
     */
    public static final Uri createCameraPhotoUri(AndroidContext context) {
        File directory = new File(context.getCacheDir(), "captured_photos");
        directory.mkdirs();
        // The name is made unique by the current time in milliseconds.
        String fileName = "epc_camera_" + System.currentTimeMillis() + ".jpg";
        File photoFile = new File(directory, fileName);
        ProviderPaths paths = FileProvider.b(0, context, context.getPackageName() + ".fileprovider");
        String canonicalPath;
        try {
            canonicalPath = photoFile.getCanonicalPath();
        } catch (IOException e) {
            Diagnostics.failWith(photoFile, "Failed to resolve canonical path for ");
            return null;
        }
        // Pick the most specific configured root that contains the file.
        Map.Entry bestRoot = null;
        // The file must lie strictly below a root, compared with a trailing "/" so that "/a/bc"
        // does not count as under "/a/b". When several roots contain it, the longest root path
        // wins.
        for (Map.Entry root : (Set<Map.Entry>) paths.roots.entrySet()) {
            String rootPath = ((File) root.getValue()).getPath();
            if (FileProvider.d(canonicalPath).startsWith(FileProvider.d(rootPath).concat("/"))
                    && (bestRoot == null || rootPath.length() > ((File) bestRoot.getValue()).getPath().length())) {
                bestRoot = root;
            }
        }
        if (bestRoot != null) {
            String rootPath = ((File) bestRoot.getValue()).getPath();
            // Example: root key "cam" with path ".../cache" and file
            // ".../cache/captured_photos/x.jpg" give the encoded path "cam/captured_photos/x.jpg".
            // "/" is left unescaped in the relative part.
            String relativePath = rootPath.endsWith("/") ? canonicalPath.substring(rootPath.length())
                    : canonicalPath.substring(rootPath.length() + 1);
            String encodedPath = Uri.encode((String) bestRoot.getKey()) + "/" + Uri.encode(relativePath, "/");
            return new Uri.Builder().scheme("content").authority(paths.authority).encodedPath(encodedPath).build();
        }
        Diagnostics.failWith(canonicalPath, "Failed to find configured root that contains ");
        return null;
    }

    /**
     * Uses the EXIF colon date format in the device's local time zone, unlike the UTC timestamp
     * written into XMP.
     */
    public static final String currentExifDateTime() {
        return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Depth-first search for a non-blank string value. A top-level value wins. Otherwise nested
     * objects are searched in key iteration order. Arrays are not searched. Returns "" when
     * nothing is found.
     */
    public static final String findJsonString(JSONObject jsonObject, String key) {
        String raw = jsonObject.optString(key, "");
        String value = StringUtils.trim(raw).toString();
        if (StringUtils.isBlank(value)) {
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
                if (StringUtils.isBlank(nested)) {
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
     * Finds the XMP packet text in raw file bytes. It looks first for a packet behind the standard
     * APP1 header, then for a bare x:xmpmeta element anywhere. Returns null if neither is found.
     */
    public static final String extractXmpPacket(byte[] bytes) {
        String text = new String(bytes, Charsets.xmpCharset);
        int headerIndex = StringUtils.indexOf(text, "http://ns.adobe.com/xap/1.0/\0", 0, false, 6);
        if (headerIndex >= 0) {
            // 29 is the header length including its NUL, so start is the first character after the
            // header.
            int start = headerIndex + 29;
            int closeIndex = StringUtils.indexOf(text, "</x:xmpmeta>", start, false, 4);
            Integer end;
            if (closeIndex >= 0) {
                // 12 is the length of "</x:xmpmeta>", so the closing tag is included. Without it,
                // the packet ends just before the xpacket end marker.
                end = closeIndex + 12;
            } else {
                int packetEnd = StringUtils.indexOf(text, "<?xpacket end=", start, false, 4);
                if (packetEnd >= 0) {
                    end = packetEnd;
                } else {
                    end = null;
                }
            }
            if (end != null && end.intValue() > start) {
                return text.substring(start, end.intValue());
            }
        }
        // Fallback for XMP that does not follow the standard APP1 header. The closing tag is
        // searched from the opening tag onward.
        int openIndex = StringUtils.indexOf(text, "<x:xmpmeta", 0, false, 6);
        int closeIndex = StringUtils.indexOf(text, "</x:xmpmeta>", openIndex < 0 ? 0 : openIndex, false, 4);
        if (openIndex >= 0 && closeIndex > openIndex) {
            closeIndex += 12;
            return text.substring(openIndex, closeIndex);
        }
        return null;
    }

    /**
     * The isNull check makes an explicit JSON null yield "" rather than text. The value is
     * trimmed.
     */
    public static final String optJsonString(JSONObject jsonObject, String key) {
        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            String value = jsonObject.optString(key, "");
            return StringUtils.trim(value).toString();
        }
        return "";
    }

    /**
     * Returns a 32-character device id, which is a UUID's 36 characters without its 4 dashes. A
     * stored dashed UUID is normalised and saved. Any other stored value is replaced by a new
     * random id, which changes the device_id that revalidation requires the server to return.
     */
    public static final String getOrCreateLicenseUid(AndroidContext context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("easy_photo_caption_mobile_license", 0);
        String stored = sharedPreferences.getString("freemius_license_uid", "");
        if (stored == null) {
            stored = "";
        }
        if (stored.length() == 32) {
            return stored;
        }
        String withoutDashes = TextUtils.replaceText(stored, "-", "");
        if (withoutDashes.length() == 32) {
            sharedPreferences.edit().putString("freemius_license_uid", withoutDashes).apply();
            return withoutDashes;
        }
        String generated = UUID.randomUUID().toString();
        String uid = TextUtils.replaceText(generated, "-", "");
        sharedPreferences.edit().putString("freemius_license_uid", uid).apply();
        return uid;
    }

    /**
     * Loads the license from its own preference file. It first moves any copy left in the general
     * preferences. It also advances and stores the highest observed time, and may create a device
     * uid, so loading writes preferences.
     */
    public static final MobileLicenseInfo loadLicenseState(AndroidContext context) {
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
            // Legacy values are copied only when the license file has no key, install id or uid,
            // so newer data there is never overwritten. The legacy keys are removed in either
            // case.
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
                        // An int value is stored as a long because every numeric license key is
                        // read back with getLong, which would fail on an int entry.
                        editor.putLong(key, ((Number) value).intValue());
                    }
                }
                editor.apply();
            }
            clearLicensePreferences(context);
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("easy_photo_caption_mobile_license", 0);
        // The highest observed time never decreases: max of the wall clock and the stored value,
        // written back on every load.
        long highestObserved = Math.max(System.currentTimeMillis(),
                sharedPreferences.getLong("epc_license_highest_observed_time_millis", 0L));
        sharedPreferences.edit().putLong("epc_license_highest_observed_time_millis", highestObserved).apply();
        String kindValue = sharedPreferences.getString("freemius_license_kind", "");
        LicenseKind licenseKind;
        // Any stored kind other than "temporary" or "lifetime", including a missing one, loads as
        // None. These strings must match the ones storeLicense writes.
        if ("temporary".equals(kindValue)) {
            licenseKind = LicenseKind.Temporary;
        } else if ("lifetime".equals(kindValue)) {
            licenseKind = LicenseKind.Lifetime;
        } else {
            licenseKind = LicenseKind.None;
        }
        String uid = getOrCreateLicenseUid(context);
        String storedKey = sharedPreferences.getString("freemius_license_key", "");
        // getString can return null for a key stored as null, so every string field is normalised
        // to "".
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
     * On API 29+ with ACCESS_MEDIA_LOCATION granted, this opens the unredacted original so GPS
     * EXIF is readable. If that attempt throws for any reason, the plain uri is opened instead,
     * and a failure there propagates.
     */
    public static final InputStream openOriginalInputStream(AndroidContext context, Uri uri) throws FileNotFoundException {
        try {
            Uri target;
            if (Build.VERSION.SDK_INT >= 29
                    && RuntimeSupport.checkSelfPermission(context, "android.permission.ACCESS_MEDIA_LOCATION") == 0) {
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
     * Builds an updated license from a license API JSON reply, falling back to current values for
     * anything blank or missing. Expiration text is taken from trial_ends_at, then trial_ends,
     * then expiration, then the current text.
     */
    public static final MobileLicenseInfo mergeLicenseResponse(JSONObject jsonObject, MobileLicenseInfo current) {
        String installIdValue = optJsonString(jsonObject, "install_id");
        String installId = StringUtils.isBlank(installIdValue) ? current.installId : installIdValue;
        String planNameValue = optJsonString(jsonObject, "license_plan_name");
        String planName = StringUtils.isBlank(planNameValue) ? current.planName : planNameValue;
        String billingCycleValue = optJsonString(jsonObject, "billing_cycle");
        String billingCycle = StringUtils.isBlank(billingCycleValue) ? current.billingCycle : billingCycleValue;
        String expirationText = optJsonString(jsonObject, "trial_ends_at");
        if (StringUtils.isBlank(expirationText)) {
            expirationText = optJsonString(jsonObject, "trial_ends");
        }
        if (StringUtils.isBlank(expirationText)) {
            expirationText = optJsonString(jsonObject, "expiration");
        }
        if (StringUtils.isBlank(expirationText)) {
            expirationText = current.expirationText;
        }
        String trimmedExpiration = StringUtils.trim(expirationText).toString();
        long parsedMillis = 0L;
        if (!StringUtils.isBlank(trimmedExpiration) && !trimmedExpiration.equalsIgnoreCase("Never")) {
            Number number = TextUtils.toLongOrNull(trimmedExpiration);
            if (number != null) {
                // A plain number is an epoch value. Example: 1700000000 (10 digits) is seconds and
                // becomes 1700000000000 ms. A 13-digit value is already milliseconds and is kept.
                parsedMillis = number.longValue();
                // Values up to 10^10 are treated as seconds.
                if (parsedMillis <= 10000000000L) {
                    parsedMillis *= 1000L;
                }
            } else {
                // Patterns are tried in UTC and the first that parses wins. DateFormat.parse
                // accepts a matching prefix and ignores what follows, so the date-only pattern is
                // last. Otherwise it would claim full timestamps and drop their time.
                for (String pattern : (List<String>) ListUtils.listOf(new String[]{"yyyy-MM-dd HH:mm:ss",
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
        // A parse result of 0 or less keeps the current expiration.
        if (parsedMillis > 0L) {
            expirationMillis = parsedMillis;
        } else {
            expirationMillis = current.expirationUnixMillis;
        }
        String licenseType = optJsonString(jsonObject, "license_type");
        boolean cancelled = false;
        boolean reportedCancelled;
        // is_cancelled counts as true when it is boolean true, a non-zero number, or the strings
        // "true" (any case) or "1".
        if (jsonObject.has("is_cancelled") && !jsonObject.isNull("is_cancelled")) {
            Object value = jsonObject.opt("is_cancelled");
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
        // Cancellation is sticky. A license already marked cancelled stays cancelled whatever the
        // reply says.
        if (reportedCancelled || current.isCancelled) {
            cancelled = true;
        }
        boolean hasExpiration = jsonObject.has("expiration");
        LicenseKind lifetime = LicenseKind.Lifetime;
        LicenseKind kind;
        // An expiration key present with JSON null, a "lifetime" type or billing cycle, or
        // expiration text "Never" all mean lifetime.
        if (hasExpiration && jsonObject.isNull("expiration") || TextUtils.equalsText(licenseType, "lifetime")
                || TextUtils.equalsText(billingCycle, "lifetime") || expirationText.equalsIgnoreCase("Never")) {
            kind = lifetime;
        } else if (expirationMillis > 0L) {
            kind = LicenseKind.Temporary;
        } else {
            kind = current.kind;
            LicenseKind none = LicenseKind.None;
            if (kind == none) {
                kind = none;
            }
        }
        // Lifetime licenses are normalised to the text "Never" and 0 ms, so no expiry is ever
        // compared for them.
        if (kind == lifetime) {
            expirationText = "Never";
            expirationMillis = 0L;
        }
        return MobileLicenseInfo.copy(current, kind, installId, planName, billingCycle, expirationText, expirationMillis,
                cancelled, System.currentTimeMillis(), null, null, null, 0L, 0L, 0L, 0L, 523270);
    }

    /**
     * Reads a field written either as an attribute (epcNS:Field="...") or as an element.
     * Attributes are tried first. Returns "" when the field is absent, never null.
     */
    public static final String readXmpField(String xmp, String field) {
        String quotedField = Pattern.quote(field);
        Pattern attributePattern = Pattern.compile("epcNS:" + quotedField + "=\"([^\"]*)\"");
        Matcher attributeMatcher = attributePattern.matcher(xmp);
        RegexMatch attributeMatch = ComposeSupport.findMatch(attributeMatcher, 0, xmp);
        if (attributeMatch != null) {
            MatchGroupValues groups = (MatchGroupValues) attributeMatch.groupValues;
            if (groups == null) {
                groups = new MatchGroupValues(attributeMatch);
                attributeMatch.groupValues = groups;
            }
            return unescapeXml((String) groups.get(1));
        }
        String quotedStart = Pattern.quote(field);
        String quotedEnd = Pattern.quote(field);
        // Flag 32 is Pattern.DOTALL, so multi-line captions match. The lazy group stops at the
        // first closing tag, and [^>]* allows attributes on the opening tag. Field names are
        // quoted, so regex characters in them are matched literally.
        Pattern elementPattern = Pattern.compile("<epcNS:" + quotedStart + "[^>]*>(.*?)</epcNS:" + quotedEnd + ">", 32);
        Matcher elementMatcher = elementPattern.matcher(xmp);
        RegexMatch elementMatch = ComposeSupport.findMatch(elementMatcher, 0, xmp);
        if (elementMatch != null) {
            MatchGroupValues groups = (MatchGroupValues) elementMatch.groupValues;
            if (groups == null) {
                groups = new MatchGroupValues(elementMatch);
                elementMatch.groupValues = groups;
            }
            String content = (String) groups.get(1);
            if (content != null) {
                return unescapeXml(StringUtils.trim(content).toString());
            }
        }
        return "";
    }

    /**
     * Returns "lat, long" with six decimals in the US locale, so the decimal separator is always
     * ".". Example: "12.345678, -98.765432". Returns null when there is no GPS data or the file
     * cannot be read.
     */
    public static final String readGpsCoordinates(AndroidContext context, Uri uri) {
        double[] latLong;
        try {
            InputStream stream = openOriginalInputStream(context, uri);
            if (stream == null) {
                latLong = null;
            } else {
                try {
                    latLong = new ExifData(stream).getLatLong();
                } catch (Throwable t) {
                    RuntimeUtils.closeWithSuppressed(stream, t);
                    throw t;
                }
                stream.close();
            }
        } catch (Exception e) {
            return null;
        }
        try {
            if (latLong != null && latLong.length == 2) {
                return String.format(Locale.US, "%.6f, %.6f", Double.valueOf(latLong[0]), Double.valueOf(latLong[1]));
            }
        } catch (Exception e) {}
        return null;
    }

    public static final RevalidationResult revalidateLicense(AndroidContext context, MobileLicenseInfo license) {
        String installId = license.installId;
        String unavailableMessage = "Online revalidation is temporarily unavailable. The signed offline grace period remains active.";
        String licenseKey = license.licenseKey;
        boolean hasCredentials = !StringUtils.isBlank(licenseKey) && !StringUtils.isBlank(installId);
        String uid = license.uid;
        if (!hasCredentials) {
            return new RevalidationResult(license, "Activate a license before revalidating it.");
        }
        try {
            String nonce = UUID.randomUUID().toString();
            String requestBody = new JSONObject().put("schema_version", 1).put("product_id", "YOUR_PRODUCT_ID")
                    .put("uid", StringUtils.isBlank(uid) ? getOrCreateLicenseUid(context) : uid).put("install_id", installId)
                    .put("license_key", licenseKey).put("app_version", "0.3.4").put("nonce", nonce).toString();
            FreemiusHttpResponse response = sendLicenseApiRequest("POST",
                    "https://licenses.app-site.example/api/mobile-license-authorization.php", requestBody);
            if (!response.isSuccessful()) {
                // A 403 means the server reports the license as no longer active. The cancelled
                // copy is stored right away, so the state survives a restart.
                if (response.statusCode == 403) {
                    MobileLicenseInfo revoked = MobileLicenseInfo.copy(license, null, null, null, null, null, 0L, true, 0L, "",
                            "", "", 0L, 0L, 0L, 0L, 492287);
                    storeLicense(context, revoked);
                    return new RevalidationResult(revoked,
                            "Freemius no longer reports this license as active. Saving is disabled.");
                }
                // Any other non-2xx status keeps the current license. The message depends on
                // whether the stored signed grace period still covers the trusted current time.
                return new RevalidationResult(license,
                        license.isValidOffline(MobileLicenseInfo.trustedNowMillis(license))
                        ? "Online revalidation is temporarily unavailable. The signed offline grace period remains active."
                        : response.errorMessage());
            }
            JSONObject responseJson = new JSONObject(response.body);
            String payload = responseJson.optString("payload", "");
            String signature = responseJson.optString("signature", "");
            String keyId = responseJson.optString("key_id", "");
            // The envelope must carry payload, signature and the expected key id, and the
            // signature must verify, before the payload is decoded or parsed.
            if (StringUtils.isBlank(payload) || StringUtils.isBlank(signature)
                    || !ObjectsUtils.areEqual(keyId, "mobile-license-2026-01") || !verifySignature(payload, signature)) {
                return new RevalidationResult(license, "The license server response could not be verified.");
            }
            byte[] payloadBytes = Base64.decode(payload, 11);
            JSONObject authorization = new JSONObject(new String(payloadBytes, Charsets.UTF8));
            // Only the SHA-256 hex of the license key is compared. The payload carries the hash,
            // not the key.
            String keyHash = sha256Hex(licenseKey);
            // Every identity field must match exactly: schema 1, expected key id and product, this
            // install id, this device uid, key hash, nonce, and status "active". Missing fields
            // read as "" or 0 and so fail.
            if (authorization.optInt("schema_version", 0) != 1
                    || !ObjectsUtils.areEqual(authorization.optString("key_id", ""), "mobile-license-2026-01")
                    || !ObjectsUtils.areEqual(authorization.optString("product_id", ""), "YOUR_PRODUCT_ID")
                    || !ObjectsUtils.areEqual(authorization.optString("install_id", ""), installId)
                    || !ObjectsUtils.areEqual(authorization.optString("device_id", ""), uid)
                    || !ObjectsUtils.areEqual(authorization.optString("license_key_sha256", ""), keyHash)
                    || !ObjectsUtils.areEqual(authorization.optString("nonce", ""), nonce)
                    || !ObjectsUtils.areEqual(authorization.optString("status", ""), "active")) {
                return new RevalidationResult(license, "The license server response did not match this installation.");
            }
            // The server sends seconds, stored here as milliseconds. A missing value becomes 0 and
            // fails the date check below.
            long serverTime = authorization.optLong("server_time", 0L) * 1000L;
            long revalidateAfter = authorization.optLong("revalidate_after", 0L) * 1000L;
            long graceExpiresAt = authorization.optLong("grace_expires_at", 0L) * 1000L;
            long licenseExpiresAt = authorization.optLong("license_expires_at", 0L) * 1000L;
            // The grace window may not extend more than 120 days past the server time.
            if (!(serverTime > 0L && revalidateAfter > serverTime && graceExpiresAt >= revalidateAfter
                    && graceExpiresAt <= 10368000000L + serverTime)) {
                // The existing 120-day cap is 10,368,000,000 ms. Example: revalidate at server
                // time + 7 days and grace at + 30 days passes. Grace at + 121 days, or revalidate
                // at or before the server time, is rejected.
                return new RevalidationResult(license, "The license server returned invalid authorization dates.");
            }
            String licenseKindValue = authorization.optString("license_kind", "");
            boolean isLifetime = ObjectsUtils.areEqual(licenseKindValue, "lifetime");
            LicenseKind none = LicenseKind.None;
            LicenseKind temporary = LicenseKind.Temporary;
            LicenseKind lifetime = LicenseKind.Lifetime;
            LicenseKind kind;
            if (isLifetime) {
                kind = lifetime;
            } else if (ObjectsUtils.areEqual(licenseKindValue, "temporary")) {
                kind = temporary;
            } else {
                kind = none;
            }
            // Lifetime is always accepted. Temporary is accepted only if it expires after the
            // server time. Any other kind is rejected.
            if (kind != none && (kind != temporary || licenseExpiresAt > serverTime)) {
                String billingCycle = authorization.optString("billing_cycle", license.billingCycle);
                String expirationText = kind == lifetime ? "Never"
                        : authorization.optString("license_expires_at_text", license.expirationText);
                // Trusted server time and highest observed time only move forward, through max, so
                // a reply carrying an older server time cannot roll them back.
                MobileLicenseInfo updated = MobileLicenseInfo.copy(license, kind, null, null, billingCycle, expirationText,
                        kind == lifetime ? 0L : licenseExpiresAt, false, serverTime, payload, signature, keyId,
                        revalidateAfter, graceExpiresAt, Math.max(license.trustedServerTimeUnixMillis, serverTime),
                        Math.max(license.highestObservedTimeUnixMillis, serverTime), 393246);
                storeLicense(context, updated);
                return new RevalidationResult(updated, "License securely revalidated.");
            }
            return new RevalidationResult(license, "The license server did not return an active license term.");
        } catch (Exception e) {}
        // Network, JSON or Base64 failures all end here with the license unchanged. The message
        // again depends on the offline grace check.
        return new RevalidationResult(license,
                !license.isValidOffline(MobileLicenseInfo.trustedNowMillis(license))
                ? "Unable to securely validate the license. Check the network connection and try again."
                : unavailableMessage);
    }

    /**
     * The generic cast lets a checked Throwable escape a method that does not declare it. The
     * return type exists only so callers can write "throw", and nothing is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
