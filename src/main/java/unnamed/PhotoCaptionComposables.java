/*
 * Builds the app's Compose screens by calling the composer directly. Each function opens a restart
 * group and folds its parameter changes into a dirty mask. It then either emits layout nodes or
 * skips to the group end, and finally registers an update block that reruns it with the same
 * arguments. Remembered values are positional, so every pass must make its rememberedValue,
 * changed, launcher and effect calls in the same order. MainScreen owns the screen state and shows
 * either renderEditor or the main scaffold, followed by any open dialogs. saveSavePreferences
 * writes the save flags that MainScreen reads once.
 */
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

/**
 * Holds only static members; being abstract, the class cannot be instantiated. The two lists are
 * built in the static initializer before any method can read them.
 */
public abstract class PhotoCaptionComposables {
    /**
     * Read by index. Each entry pairs an ARGB int for android.graphics drawing with a ColorValues
     * entry and a display label.
     */
    public static final List annotationColors;
    /**
     * Boxed Floats read by index; callers unbox them with floatValue.
     */
    public static final List strokeWidths;

    static {
        // ARGB ints: 0xFFFF0000 red, 0xFF000000 black, 0xFF0000FF blue, 0xFFFFFFFF white. The list
        // order matches the editor's colour index, and entry 0 is the default.
        annotationColors = ListUtils.listOf(new CaptionColor[]{new CaptionColor(-65536, ColorValues.colorRed, "Red"),
                new CaptionColor(-16777216, ColorValues.colorBlack, "Black"),
                new CaptionColor(-16776961, ColorValues.colorBlue, "Blue"),
                new CaptionColor(-1, ColorValues.colorWhite, "White")});
        // The editor's width index selects from this list, and index 1 (8.0) is the default.
        strokeWidths = ListUtils.listOf(new Float[]{4.0F, 8.0F, 14.0F, 22.0F});
    }

    /**
     * Writes all three save flags at once and removes the superseded single-choice key.
     * camera_original_copy_enabled mirrors the original flag. A blank folder uri removes the
     * stored folder.
     */
    public static final void saveSavePreferences(AndroidContext context, SavePreferences savePreferences) {
        // Uses the same preferences file and keys that MainScreen reads on its first composition.
        // Mode 0 keeps the file private to the app.
        SharedPreferences.Editor editor = context.getSharedPreferences("easy_photo_caption_mobile_preferences", 0).edit();
        // All three keys are written every time, so MainScreen's migration branch, which runs only
        // when none of them exists, never runs after the first save.
        editor.putBoolean("save_original_photo", savePreferences.saveOriginalPhoto);
        editor.putBoolean("save_captioned_photo", savePreferences.saveCaptionedPhoto);
        editor.putBoolean("save_annotated_photo", savePreferences.saveAnnotatedPhoto);
        // Dropping the single-choice key leaves the three flags as the only record of which copies
        // to save.
        editor.remove("camera_photo_save_mode");
        // Keeps the older original-copy switch in step with save_original_photo.
        editor.putBoolean("camera_original_copy_enabled", savePreferences.saveOriginalPhoto);
        String cameraOriginalCopyFolderUri = savePreferences.originalCopyFolderUri;
        // A null, empty or whitespace-only folder uri removes the key, so MainScreen later reads
        // null for it instead of a blank string.
        if (cameraOriginalCopyFolderUri != null && !StringUtils.isBlank(cameraOriginalCopyFolderUri)) {
            editor.putString("camera_original_copy_folder_uri", cameraOriginalCopyFolderUri);
        } else {
            editor.remove("camera_original_copy_folder_uri");
        }
        // apply updates the in-memory preferences at once and writes to disk in the background. A
        // read made right after this call therefore already sees the new values.
        editor.apply();
    }

    /**
     * Full-screen annotation editor. Strokes are in bitmap pixel coordinates and are changed only
     * through onStrokesChanged. Zoom and pan are local to this screen.
     */
    public static final void renderEditor(Bitmap bitmap, List strokes, Callback1 onStrokesChanged, Callback0 onApply,
            Callback0 onCancel, UiComposer composer, int changed) {
        // Everything up to endRestartGroup belongs to this group. The runtime can rerun just this
        // function through the block registered at the end.
        composer.startRestartGroup(1511879461);
        // The caller's bits are combined with one flag pair per compared parameter. A new bitmap,
        // strokes or onApply instance sets that parameter's changed flag, and an unchanged one
        // sets the other flag of its pair.
        int dirty = changed | (composer.changedInstance(bitmap) ? 4 : 2) | (composer.changedInstance(strokes) ? 32 : 16)
                | (composer.changedInstance(onApply) ? 2048 : 1024);
        // When no compared parameter changed and nothing forces a rerun, the body is skipped and
        // the nodes from the last pass stay in place.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x2493) != 9362)) {
            // rememberedValue returns the next slot of this group, and EMPTY marks a slot that was
            // just created. Every remembered value below follows this read-check-store pattern in
            // a fixed order.
            Object remembered = composer.rememberedValue();
            EmptySentinel empty = ComposerSentinels.EMPTY;
            if (remembered == empty) {
                // Colour index 0 selects the first entry of annotationColors (Red), and width
                // index 1 selects 8.0 from strokeWidths. Both indexes must stay within their
                // lists.
                remembered = StateFactory.mutableStateOf(0);
                // Stores the new state into the slot just read, so the next pass finds the state
                // there instead of EMPTY.
                composer.updateRememberedValue(remembered);
            }
            // The cast relies on slot order: the first remembered slot of this group always holds
            // the colour index.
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
                // Zoom 1.0 means the plain fit from fitImageToBounds; for example, 0.25 for a
                // 4000x3000 bitmap in a 1000x1000 canvas.
                remembered = StateFactory.mutableStateOf(1.0F);
                composer.updateRememberedValue(remembered);
            }
            StateHolder zoomScale = (StateHolder) remembered;
            boolean panKeyChanged = composer.changed(bitmap);
            remembered = composer.rememberedValue();
            if (panKeyChanged || remembered == empty) {
                // Zero bits in both halves unpack as x 0.0 and y 0.0, so with no pan the image
                // starts centred by fitImageToBounds alone.
                remembered = StateFactory.mutableStateOf(new PackedOffset(0L));
                composer.updateRememberedValue(remembered);
            }
            StateHolder panOffset = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                // Null means no stroke is in progress. Both the pointer handler and the draw
                // action receive this holder, so they share one in-progress stroke.
                remembered = StateFactory.mutableStateOf(null);
                composer.updateRememberedValue(remembered);
            }
            StateHolder currentStroke = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                // Both picker menus start closed, and each has its own flag, so at most the tapped
                // menu opens.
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
            // The BitmapImage wrapper is rebuilt only for a different bitmap, not on every pass;
            // zoom and pan share the same bitmap key.
            if (imageKeyChanged || remembered == empty) {
                remembered = new BitmapImage(bitmap);
                composer.updateRememberedValue(remembered);
            }
            BitmapImage image = (BitmapImage) remembered;
            // A density change reaches the pointer handler through the handlerChanged check below,
            // which compares density with changed.
            DensityInfo density = (DensityInfo) composer.consume(CompositionLocals.localDensity);
            int selectedColorIndex = ((Number) colorIndex.getValue()).intValue();
            // List.get throws on an out-of-range index, which is why the menus must store only
            // indexes of existing entries. Index 2 gives the Blue entry.
            CaptionColor color = (CaptionColor) PhotoCaptionUtils.annotationColors.get(selectedColorIndex);
            int selectedWidthIndex = ((Number) widthIndex.getValue()).intValue();
            // floatValue unboxes the Float from the list, so index 1 gives 8.0. The same float
            // also labels the width button.
            float strokeWidth = ((Number) PhotoCaptionUtils.strokeWidths.get(selectedWidthIndex)).floatValue();
            // rememberUpdatedState returns the same holder on every pass, with its value set to
            // the newest strokes. The pointer handler can therefore read the current list without
            // being rebuilt.
            StateHolder latestStrokes = StateFactory.rememberUpdatedState(strokes, composer);
            SizeModifier fillMaxSize = SizeModifiers.fillMaxSize;
            long black = ColorValues.colorBlack;
            ShapeSpec rectangleShape = ComposeSupport.rectangleShape;
            // Order matters here. The black background is applied before the safe-drawing padding,
            // so it also covers the area under the system bars. The 6 dp padding then keeps the
            // content off the inset edges.
            UiModifier rootModifier = LayoutSupport.padding(
                    DialogSupport.safeDrawingPadding(ComposeSupport.background(fillMaxSize, black, rectangleShape)), 6.0F);
            // The same 6 dp gap is used between the root column's children and inside the controls
            // column below.
            SpacedArrangement rootSpacing = new SpacedArrangement(6.0F, new ArrangementAlignment((byte) 0));
            HorizontalAlignment start = Alignments.start;
            ColumnPolicy rootPolicy = ColumnLayout.measurePolicy(rootSpacing, start, composer, 6);
            // The compound key hash ties the node to its position in the composition; it is handed
            // to the node through setCompositeKeyHash below.
            int rootHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap rootLocals = composer.currentCompositionLocalMap();
            UiModifier rootNodeModifier = RuntimeSupport.materializeModifier(composer, rootModifier);
            NodeFactory nodeFactory = NodeUpdaters.constructor;
            composer.startReusableNode();
            // While the composer is inserting, a new node is created; on later passes the existing
            // node is reused, keeping its state.
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            NodeSetter setMeasurePolicy = NodeUpdaters.setMeasurePolicy;
            // Each layout node gets its measure policy, composition locals, position hash and
            // modifier in this order. The boxes and rows below repeat the same sequence after
            // their own startReusableNode.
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
            // White hint text over the black root background, in the theme's bodySmall style.
            TextComponents.text("Pinch to zoom/pan \u2022 one finger draws", null, ColorValues.colorWhite, 0L, 0L, 0L, 0, false, 0,
                    0, ((TypographySet) composer.consume(TypographyLocals.local)).bodySmall, composer, 390, 0, 131066);
            UiModifier fillMaxWidth = SizeModifiers.fillMaxWidth;
            // The box spans the full width and, through its weight of 1, takes all the height that
            // the hint and the controls leave. Clipping keeps a zoomed image inside it, and the
            // surface colour fills the space around a fitted image.
            UiModifier canvasBoxModifier = ComposeSupport.background(
                    LayoutSupport.clipToBounds(fillMaxWidth.then(new WeightModifier(1.0F, true))), ColorValues.colorSurface,
                    rectangleShape);
            BoxAlignment topStart = Alignments.topStart;
            // Top-start alignment is enough because the canvas fills the whole box.
            BoxPolicy canvasBoxPolicy = BoxLayout.measurePolicy(topStart, false);
            int canvasBoxHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap canvasBoxLocals = composer.currentCompositionLocalMap();
            UiModifier canvasBoxNodeModifier = RuntimeSupport.materializeModifier(composer, canvasBoxModifier);
            // The canvas box is a child of the root column, which stays open until the final end
            // calls.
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
            // The canvas clips to its own bounds too, so lines drawn past the image edge stay
            // within the canvas.
            UiModifier canvasModifier = LayoutSupport.clipToBounds(fillMaxSize);
            // Changing colour or width restarts the pointer handler, so strokes begun afterwards
            // use the new values.
            Object[] pointerKeys = {bitmap, ((Number) colorIndex.getValue()).intValue(),
                    ((Number) widthIndex.getValue()).intValue()};
            // The non-short-circuit | makes every changed call run on every pass; with ||, a true
            // result would skip the later calls and misalign their slots. The handler is rebuilt
            // for a new bitmap, colour, density or width.
            boolean handlerChanged = composer.changed(latestStrokes) | composer.changed(zoomScale) | composer.changed(panOffset)
                    | composer.changedInstance(bitmap) | composer.changed(color) | composer.changed(density)
                    | composer.changedFloat(strokeWidth);
            remembered = composer.rememberedValue();
            if (handlerChanged || remembered == empty) {
                // The handler receives the state holders rather than their values, so the current
                // zoom, pan, stroke list and in-progress stroke are reachable from it at any time.
                remembered = new CaptionPointerHandler(bitmap, color, density, onStrokesChanged, latestStrokes, currentStroke,
                        zoomScale, panOffset, strokeWidth);
                composer.updateRememberedValue(remembered);
            }
            PointerInputEventHandler handler = (PointerInputEventHandler) remembered;
            // The keys array and the handler go into the pointer input modifier together. The keys
            // are the bitmap and two plain ints, so picking the entry that is already selected
            // does not restart input.
            UiModifier pointerModifier = canvasModifier.then(new PointerInputModifier(null, null, pointerKeys, handler, 3));
            // The draw action captures the strokes list itself, so a new list instance rebuilds
            // it. Zoom, pan and the current stroke are passed as holders, so their changes do not
            // rebuild it.
            boolean drawChanged = composer.changedInstance(bitmap) | composer.changed(zoomScale) | composer.changed(panOffset)
                    | composer.changedInstance(image) | composer.changedInstance(strokes);
            remembered = composer.rememberedValue();
            if (drawChanged || remembered == empty) {
                CapturedAction drawAction = new CapturedAction(image, strokes, bitmap, zoomScale, panOffset, currentStroke,
                        (byte) 2);
                composer.updateRememberedValue(drawAction);
                remembered = drawAction;
            }
            // The canvas gets both the pointer modifier and the remembered draw action.
            CanvasComponent.canvas(pointerModifier, (Callback1) remembered, composer, 0);
            // Closes the canvas box; the root column stays open for the controls.
            composer.end(true);
            // The controls scroll vertically, so every button stays reachable on a short screen
            // while the canvas box keeps its weighted share.
            UiModifier controlsModifier = ScrollSupport.verticalScroll(fillMaxWidth, ScrollSupport.rememberScrollState(composer));
            ColumnPolicy controlsPolicy = ColumnLayout.measurePolicy(
                    new SpacedArrangement(6.0F, new ArrangementAlignment((byte) 0)), start, composer, 6);
            int controlsHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap controlsLocals = composer.currentCompositionLocalMap();
            UiModifier controlsNodeModifier = RuntimeSupport.materializeModifier(composer, controlsModifier);
            // Opens the controls column inside the root column; it holds the picker row and the
            // action row.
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
            // The picker row centres its children vertically, with the shared 6 dp gap between
            // them.
            RowPolicy pickerRowPolicy = RowLayout.measurePolicy(pickerSpacing, centerVertically, composer, 54);
            int pickerRowHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap pickerRowLocals = composer.currentCompositionLocalMap();
            // The row modifier is the plain fillMaxWidth, so the two picker boxes divide the full
            // width.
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
            // Both picker boxes use RowSupport.weightModifier(), so they are sized alike. Each
            // wraps its button and menu, so the menu opens at its own button.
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
            // The button is 44 dp tall across the box's width, with 6 dp rounded corners.
            UiModifier colorButtonModifier = SizeModifiers.height(fillMaxWidth, 44.0F);
            RoundedShape colorButtonShape = LayoutSupport.roundedShape(6.0F);
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                // The click action captures only the colorMenuOpen holder, so it is created once
                // and kept for the life of the editor.
                remembered = new StateAction(colorMenuOpen, (byte) 22);
                composer.updateRememberedValue(remembered);
            }
            // The label lambda is rebuilt from the current colour on every pass, so the button
            // always shows the selection.
            ObjectsUtils.button((Callback0) remembered, colorButtonModifier, false, null, null, null, colorButtonShape,
                    ComposeSupport.composableLambda(-1137132129, new ColorLabelContent(color, (byte) 5), composer), composer,
                    817889334, 380);
            // The expanded flag is read on each pass, so a write to colorMenuOpen recomposes this
            // group and opens or closes the menu.
            boolean colorMenuExpanded = (Boolean) colorMenuOpen.getValue();
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = new StateAction(colorMenuOpen, (byte) 23);
                composer.updateRememberedValue(remembered);
            }
            // PickerMenuContent serves both menus. Here it gets colorIndex and colorMenuOpen, the
            // index state and open flag it works on.
            DropdownMenus.dropdownMenu(colorMenuExpanded, (Callback0) remembered, null, null, null, null, 0L, 0.0F,
                    ComposeSupport.composableLambda(-882230710, new PickerMenuContent(colorIndex, colorMenuOpen, (byte) 0),
                            composer), composer, 48);
            // Closes the colour box; the width box follows in the same row.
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
            // The width label is built from the float chosen by widthIndex, the same value the
            // pointer handler receives.
            ObjectsUtils.button((Callback0) remembered, widthButtonModifier, false, null, null, null, widthButtonShape,
                    ComposeSupport.composableLambda(-1500899640, new StrokeWidthLabel(strokeWidth), composer), composer,
                    817889334, 380);
            // Like the colour menu, the width menu's expanded flag is read on every pass from its
            // own holder.
            boolean widthMenuExpanded = (Boolean) widthMenuOpen.getValue();
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = new StateAction(widthMenuOpen, (byte) 25);
                composer.updateRememberedValue(remembered);
            }
            DropdownMenus.dropdownMenu(widthMenuExpanded, (Callback0) remembered, null, null, null, null, 0L, 0.0F,
                    ComposeSupport.composableLambda(-1353771853, new PickerMenuContent(widthIndex, widthMenuOpen, (byte) 1),
                            composer), composer, 48);
            // The first end closes the width box and the second closes the picker row.
            composer.end(true);
            composer.end(true);
            // The action row uses the same spacing and vertical centring as the picker row.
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
            // The enabled state below comes from the strokes parameter, not from local state, so
            // it follows whatever list the caller last passed in.
            UiModifier undoModifier = SizeModifiers.height(RowSupport.weightModifier(), 40.0F);
            // Undo and Clear are disabled while there are no strokes.
            boolean undoEnabled = !strokes.isEmpty();
            RoundedShape undoShape = LayoutSupport.roundedShape(4.0F);
            // The undo action captures the strokes list, so it is rebuilt whenever a new list
            // instance arrives and always works from the list this pass shows.
            boolean strokesChanged = composer.changedInstance(strokes);
            remembered = composer.rememberedValue();
            if (strokesChanged || remembered == empty) {
                remembered = new ListAction(onStrokesChanged, strokes, (byte) 13);
                composer.updateRememberedValue(remembered);
            }
            ObjectsUtils.button((Callback0) remembered, undoModifier, undoEnabled, null, null, null, undoShape,
                    ComposeSupport.undoLabel, composer, 817889280, 376);
            // Clear uses the same weight, 40 dp height and 4 dp corners as Undo, so the four
            // action buttons match.
            UiModifier clearModifier = SizeModifiers.height(RowSupport.weightModifier(), 40.0F);
            boolean clearEnabled = !strokes.isEmpty();
            RoundedShape clearShape = LayoutSupport.roundedShape(4.0F);
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                // The clear action captures only onStrokesChanged, so it is created once.
                remembered = new CallbackAction(onStrokesChanged, (byte) 10);
                composer.updateRememberedValue(remembered);
            }
            ObjectsUtils.button((Callback0) remembered, clearModifier, clearEnabled, null, null, null, clearShape,
                    ComposeSupport.clearLabel, composer, 817889280, 376);
            // Apply and Cancel pass the caller's callbacks straight through, with no remembered
            // wrapper.
            ObjectsUtils.button(onApply, SizeModifiers.height(RowSupport.weightModifier(), 40.0F), false, null, null, null,
                    LayoutSupport.roundedShape(4.0F), ComposeSupport.applyLabel, composer, dirty >> 9 & 0xe | 0x30c00000, 380);
            ObjectsUtils.button(onCancel, SizeModifiers.height(RowSupport.weightModifier(), 40.0F), false, null, null, null,
                    LayoutSupport.roundedShape(4.0F), ComposeSupport.cancelLabel, composer, 817889286, 380);
            // These three ends close the action row, the controls column and the root column,
            // matching the node starts in reverse order.
            composer.end(true);
            composer.end(true);
            composer.end(true);
        } else {
            // Skipping keeps the nodes and slots from the last pass unchanged.
            composer.skipToGroupEnd();
        }
        // A non-null scope means this group read state. Its update block reruns renderEditor with
        // the same arguments and the changed bits as received.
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
        // fit supplies the screen offset and scale as fitImageToBounds computes them; every point
        // of the stroke uses the same three values.
        float offsetX = fit.offsetX;
        // zipWithNext pairs neighbours: points a, b, c give the segments a-b and b-c, and a stroke
        // of zero or one point gives none.
        for (ValuePair segment : (List<ValuePair>) CollectionUtils.zipWithNext(stroke.points)) {
            StrokePoint start = (StrokePoint) segment.first;
            StrokePoint end = (StrokePoint) segment.second;
            long color = RuntimeSupport.colorToLong(stroke.color);
            float offsetY = fit.offsetY;
            float scale = fit.scale;
            // With scale 0.5 and offsets -500 and -250, the bitmap point (1200, 800) lands on
            // screen at (100, 150).
            float startX = start.x * scale + offsetX;
            float startY = start.y * scale + offsetY;
            // Line endpoints use the same packing as the pan offset: x float bits high, y float
            // bits low.
            long packedStart = (long) Float.floatToRawIntBits(startX) << 32 | Float.floatToRawIntBits(startY) & 0xffffffffL;
            float endX = end.x * scale + offsetX;
            float endY = end.y * scale + offsetY;
            long packedEndX = Float.floatToRawIntBits(endX);
            // Masking with 0xffffffffL stops a negative y, whose raw bits form a negative int,
            // from sign-extending into the x half of the packed long.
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
        // min picks the tighter side. For example, 4000x3000 in 1000x2000 gives min(0.25, 0.667) =
        // 0.25, so the width fits exactly and the height has room left over.
        float baseScale = Math.min(width / bitmap.getWidth(), height / bitmap.getHeight());
        float scale = ((Number) zoomScale.getValue()).floatValue() * baseScale;
        // The scale never drops below 0.001, so drawn sizes stay positive and coordinate
        // conversions never divide by zero.
        if (scale < 0.001F) {
            // For example, a base of 0.25 with zoom 0.001 gives 0.00025, which is raised to 0.001.
            scale = 0.001F;
        }
        // The drawn size is what the centring below subtracts from the canvas size; it may exceed
        // the canvas once zoom passes 1.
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
        // Uses the same restart-group structure as renderEditor, with activity as its only
        // parameter.
        composer.startRestartGroup(106663486);
        // Only the activity instance is compared; every other input is state remembered inside
        // this group.
        int dirty = changed | (composer.changedInstance(activity) ? 4 : 2);
        if (composer.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            Object remembered = composer.rememberedValue();
            EmptySentinel empty = ComposerSentinels.EMPTY;
            if (remembered == empty) {
                // One coroutine scope for the screen, remembered on the first pass. It is handed
                // to the main content, the license dialog and the store effect, so all of them
                // launch into the same scope.
                remembered = RuntimeUtils.createCoroutineScope(composer);
                composer.updateRememberedValue(remembered);
            }
            CoroutineScopeHandle scope = (CoroutineScopeHandle) remembered;
            // The focus and keyboard controllers are read from composition locals on every pass
            // and passed on to the main content.
            FocusController focusController = (FocusController) composer.consume(CompositionLocals.localFocusManager);
            KeyboardController keyboardController = (KeyboardController) composer
                    .consume(CompositionLocals.localKeyboardController);
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(null);
                composer.updateRememberedValue(remembered);
            }
            // selectedUri, pendingCameraUri, sourceBitmap and previewBitmap start null. Nothing is
            // loaded until one of the handlers holding these states writes to them.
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
                // The caption holder is created once; the caption input callback and the result
                // handlers receive it and replace its value.
                remembered = StateFactory.mutableStateOf(new CaptionText(6, 0L, ""));
                composer.updateRememberedValue(remembered);
            }
            StateHolder captionText = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                // currentExifDateTime runs once, at first composition. Later passes keep that
                // value until a handler given creationDate replaces it.
                remembered = StateFactory.mutableStateOf(currentExifDateTime());
                composer.updateRememberedValue(remembered);
            }
            StateHolder creationDate = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(null);
                composer.updateRememberedValue(remembered);
            }
            // exifDate starts null and is handed to the pick and camera result handlers alongside
            // creationDate.
            StateHolder exifDate = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                // Stays NotChecked until a handler given locationStatus sets it;
                // LocationStatusText renders its label and colour.
                remembered = StateFactory.mutableStateOf(LocationStatus.NotChecked);
                composer.updateRememberedValue(remembered);
            }
            StateHolder locationStatus = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(null);
                composer.updateRememberedValue(remembered);
            }
            // Metadata starts null, so previouslyCaptioned below starts false.
            StateHolder metadata = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                // Rotation in degrees. Any int is allowed, because the rotation step below
                // normalises it.
                remembered = StateFactory.mutableStateOf(0);
                composer.updateRememberedValue(remembered);
            }
            StateHolder rotationDegrees = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                // The initial status line. Most handlers below receive statusMessage and replace
                // it.
                remembered = StateFactory.mutableStateOf("Choose or take a photo to begin.");
                composer.updateRememberedValue(remembered);
            }
            StateHolder statusMessage = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(remembered);
            }
            // isWorking starts false and is passed only to the main content.
            StateHolder isWorking = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(null);
                composer.updateRememberedValue(remembered);
            }
            // Null means no help dialog. A non-null topic opens one after the main content.
            StateHolder helpTopic = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(remembered);
            }
            // The menu flag lives here, not in the content, so it survives recomposition of the
            // scaffold content.
            StateHolder showMenu = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(null);
                composer.updateRememberedValue(remembered);
            }
            // Null means no notice; a non-null NoticeInfo opens the notice dialog further down.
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
            // Starts closed. Its dialog has a fixed title and text and one button that receives
            // this flag.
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
                // Read from preferences once. Later changes reach it only through this holder,
                // which the reminder dialog's buttons and text receive.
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
                // A snapshot of the activity's store status at first composition. The store effect
                // below is handed this holder.
                remembered = StateFactory.mutableStateOf((StoreStatus) activity.getStoreStatusHolder().value);
                composer.updateRememberedValue(remembered);
            }
            StateHolder storeStatus = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf("");
                composer.updateRememberedValue(remembered);
            }
            // The key typed in the license dialog; the confirm and secondary buttons and the body
            // all receive it.
            StateHolder licenseKeyInput = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(remembered);
            }
            // licenseBusy and licenseRequestPending both start false. The license dialog's
            // dismiss, confirm, secondary and body parts all receive both flags.
            StateHolder licenseBusy = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(remembered);
            }
            StateHolder licenseRequestPending = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                // The stored licence is read once. The license refresh effect and the license
                // dialog parts receive licenseInfo.
                remembered = StateFactory.mutableStateOf(loadLicenseState(activity));
                composer.updateRememberedValue(remembered);
            }
            StateHolder licenseInfo = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                // The access state is loaded once. The store, access and license-status parts all
                // work through this one holder.
                remembered = StateFactory.mutableStateOf(ComposeSupport.loadAccessState(activity));
                composer.updateRememberedValue(remembered);
            }
            StateHolder accessState = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(remembered);
            }
            // storeRefreshPending is shared by the store effect and the license status dialog
            // body.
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
            // Opens the save location dialog, whose body receives the folder picker launcher.
            StateHolder showSaveLocationDialog = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                SharedPreferences preferences = activity.getSharedPreferences("easy_photo_caption_mobile_preferences", 0);
                // A missing mode reads as default_pictures. Any mode other than the two checked
                // below also ends at DefaultSaveLocation.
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
                // Migration runs only when none of the three flag keys exists. If even one key
                // exists, every flag goes through the else branch with its own default.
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
                        // For example, with no legacy mode and camera_original_copy_enabled stored
                        // as false, the result is (false, false, true). With that key absent too,
                        // it is (true, false, true).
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
                // In the else branch, storing only save_captioned_photo as true gives (true, true,
                // true). The folder uri may be null here; saveSavePreferences later writes all
                // four values back.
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
            // Held for the after-save dialog, whose buttons and text all receive it.
            StateHolder afterSaveBehavior = (StateHolder) remembered;
            remembered = composer.rememberedValue();
            if (remembered == empty) {
                remembered = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(remembered);
            }
            // hasUnsavedChanges, previewGenerated and savedOnce start false. The pick and camera
            // result handlers and the main content all receive them.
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
            // Together with a loaded bitmap, showAnnotator decides whether the editor replaces the
            // main screen.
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
                // Read from preferences once, like the location reminder flag; the warning dialog
                // receives it.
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
                // Strokes start as EmptyItems.INSTANCE and are read back as a List. The editor's
                // onStrokesChanged action receives this holder.
                remembered = StateFactory.mutableStateOf(EmptyItems.INSTANCE);
                composer.updateRememberedValue(remembered);
            }
            StateHolder annotations = (StateHolder) remembered;
            // previouslyCaptioned is recomputed on every pass from the current metadata and is
            // never remembered.
            CaptionMetadata currentMetadata = (CaptionMetadata) metadata.getValue();
            boolean previouslyCaptioned;
            // A loaded EPC caption marks the photo as previously captioned, which is passed to the
            // editor and the main content.
            if (currentMetadata != null && currentMetadata.isEpcCaptioned()) {
                previouslyCaptioned = true;
            } else {
                previouslyCaptioned = false;
            }
            // These holders keep their identity across passes while their values follow the latest
            // state. The effects below can therefore read fresh values without being restarted.
            StateHolder latestLicense = StateFactory.rememberUpdatedState((MobileLicenseInfo) licenseInfo.getValue(), composer);
            StateHolder latestAccess = StateFactory.rememberUpdatedState((AccessState) accessState.getValue(), composer);
            // latestAccess is the same holder on every pass, so in practice the store effect is
            // rebuilt only for a new activity or a new scope.
            boolean storeEffectChanged = composer.changedInstance(activity) | composer.changed(latestAccess)
                    | composer.changedInstance(scope);
            remembered = composer.rememberedValue();
            if (storeEffectChanged || remembered == empty) {
                remembered = new StoreStatusEffect(scope, storeStatus, latestAccess, storeRefreshPending, activity, accessState,
                        statusMessage);
                composer.updateRememberedValue(remembered);
            }
            // The disposable effect is keyed on activity. It is disposed and set up again only
            // when the activity instance changes.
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
            // Keyed on a constant, the license refresh runs once per entry into the composition.
            // It reads the licence through latestLicense.
            RuntimeUtils.launchedEffect(composer, licenseEffect, unit);
            boolean accessEffectChanged = composer.changed(latestAccess) | composer.changedInstance(activity);
            remembered = composer.rememberedValue();
            if (accessEffectChanged || remembered == empty) {
                remembered = new AccessStateEffect(activity, latestAccess, accessState, null);
                composer.updateRememberedValue(remembered);
            }
            // The access effect is launched once in the same way, after the license effect.
            RuntimeUtils.launchedEffect(composer, (SuspendCallback) remembered, unit);
            Bitmap source = (Bitmap) sourceBitmap.getValue();
            int rotation = ((Number) rotationDegrees.getValue()).intValue();
            // changed runs for both keys on every pass through the non-short-circuit |, so the key
            // slots stay aligned.
            boolean rotationChanged = composer.changed(source) | composer.changedInt(rotation);
            remembered = composer.rememberedValue();
            if (rotationChanged || remembered == empty) {
                Bitmap rotated = (Bitmap) sourceBitmap.getValue();
                if (rotated != null) {
                    // The rotation is normalised into 0..359, so negative and large values work.
                    // Example: -90 becomes 270 and 450 becomes 90.
                    int degrees = (((Number) rotationDegrees.getValue()).intValue() % 360 + 360) % 360;
                    // At 0 degrees no copy is made, and the source bitmap itself is remembered.
                    if (degrees != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(degrees);
                        // createBitmap applies the matrix and returns a new bitmap sized to the
                        // rotated bounds, so a 4000x3000 source rotated 90 degrees becomes
                        // 3000x4000. Passing true asks for filtering.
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
            // changed compares the list by equality, so a list holding equal strokes reuses the
            // annotated bitmap.
            boolean annotatedChanged = composer.changed(rotatedBitmap) | composer.changed(annotationList);
            remembered = composer.rememberedValue();
            if (annotatedChanged || remembered == empty) {
                Bitmap annotated;
                // With no bitmap loaded, the annotated result is null as well.
                if (rotatedBitmap != null) {
                    // With no strokes the rotated bitmap itself is reused. Otherwise strokes are
                    // drawn onto a mutable ARGB copy, so the rotated source is never modified.
                    if (((List) annotations.getValue()).isEmpty()) {
                        annotated = rotatedBitmap;
                    } else {
                        List strokeList = (List) annotations.getValue();
                        // A mutable ARGB_8888 copy is needed because Canvas can only draw on a
                        // mutable bitmap.
                        Bitmap copy = rotatedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas canvas = new Canvas(copy);
                        // Flag 1 is Paint.ANTI_ALIAS_FLAG. STROKE style with round caps and joins
                        // draws each segment as a line with rounded ends.
                        Paint paint = new Paint(1);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeCap(Paint.Cap.ROUND);
                        paint.setStrokeJoin(Paint.Join.ROUND);
                        // Strokes are painted in list order, so a later stroke covers an earlier
                        // one where they cross.
                        for (AnnotationStroke stroke : (List<AnnotationStroke>) strokeList) {
                            paint.setColor(stroke.color);
                            paint.setStrokeWidth(stroke.width);
                            for (ValuePair segment : (List<ValuePair>) CollectionUtils.zipWithNext(stroke.points)) {
                                StrokePoint start = (StrokePoint) segment.first;
                                StrokePoint end = (StrokePoint) segment.second;
                                // Points are used without any scale or offset. Strokes are kept in
                                // pixel coordinates of the rotated bitmap, the same bitmap the
                                // editor receives below.
                                canvas.drawLine(start.x, start.y, end.x, end.y, paint);
                            }
                        }
                        annotated = copy;
                    }
                } else {
                    annotated = null;
                }
                // Like the rotated bitmap, the result is remembered, including null, until one of
                // its two keys changes.
                composer.updateRememberedValue(annotated);
                remembered = annotated;
            }
            Bitmap annotatedBitmap = (Bitmap) remembered;
            // The launchers are registered on every pass in a fixed order. Each result callback is
            // remembered and rebuilt only when its inputs change, which for most of them is the
            // activity instance.
            ActivityContract pickContract = new ActivityContract((byte) 0);
            boolean pickChanged = composer.changedInstance(activity);
            remembered = composer.rememberedValue();
            if (pickChanged || remembered == empty) {
                // The pick result handler receives the holders for the photo, caption, rotation,
                // annotations, preview, dates, location, metadata and status. It therefore works
                // on the same state this screen reads.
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
                // The caption input callback captures only captionText and statusMessage, so it is
                // created once.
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
                // The camera result handler gets pendingCameraUri as well as the photo state that
                // the pick handler gets.
                remembered = new CameraCaptureResult(activity, pendingCameraUri, selectedUri, sourceBitmap, previewBitmap,
                        captionText, rotationDegrees, annotations, showAnnotator, previewGenerated, savedOnce, exifDate,
                        creationDate, locationStatus, metadata, showExtraDialog, statusMessage, hasUnsavedChanges);
                composer.updateRememberedValue(remembered);
            }
            ResultLauncher cameraLauncher = ActivityResults.rememberLauncher(cameraContract, (Callback1) remembered, composer, 0);
            ActivityContract cameraPermissionContract = new ActivityContract((byte) 2);
            // This callback captures cameraLauncher, so it is also keyed on that instance, and
            // cameraLauncher must be registered first.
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
                // The location permission result works with showLocationReminder and
                // statusMessage.
                remembered = new ActivityStateHandler(activity, showLocationReminder, statusMessage, (byte) 0);
                composer.updateRememberedValue(remembered);
            }
            ResultLauncher locationPermissionLauncher = ActivityResults.rememberLauncher(locationPermissionContract,
                    (Callback1) remembered, composer, 0);
            ActivityContract folderContract = new ActivityContract((byte) 1);
            boolean folderChanged = composer.changedInstance(activity);
            remembered = composer.rememberedValue();
            if (folderChanged || remembered == empty) {
                // The folder picker result receives saveLocation and statusMessage.
                remembered = new ActivityStateHandler(activity, statusMessage, saveLocation, (byte) 1);
                composer.updateRememberedValue(remembered);
            }
            ResultLauncher folderPickerLauncher = ActivityResults.rememberLauncher(folderContract, (Callback1) remembered,
                    composer, 0);
            // The annotator replaces the whole main screen and is shown only when a bitmap is
            // loaded.
            if ((Boolean) showAnnotator.getValue() && rotatedBitmap != null) {
                // Each branch opens its own replace group with its own key, so the editor's slots
                // and the main content's slots never overlap.
                composer.startReplaceGroup(-650432992);
                List strokeList = (List) annotations.getValue();
                remembered = composer.rememberedValue();
                if (remembered == empty) {
                    // onStrokesChanged is created once and given annotations and previewBitmap.
                    remembered = new StatePairUpdater(annotations, previewBitmap, (byte) 1);
                    composer.updateRememberedValue(remembered);
                }
                Callback1 onStrokesChanged = (Callback1) remembered;
                // The apply action is rebuilt when the captioned flag or the annotated bitmap
                // changes, because it captures both values directly.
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
                    // The cancel action is created once with showAnnotator and statusMessage.
                    remembered = new StateMessageAction(showAnnotator, statusMessage, (byte) 8);
                    composer.updateRememberedValue(remembered);
                }
                // The editor draws over the rotated bitmap, the same bitmap the flattening step
                // uses, so stroke coordinates mean the same pixels in both places.
                renderEditor(rotatedBitmap, strokeList, onStrokesChanged, onApply, (Callback0) remembered, composer, 24960);
                composer.end(false);
            } else {
                composer.startReplaceGroup(-648688622);
                SizeModifier fillMaxSize = SizeModifiers.fillMaxSize;
                // The content captures most of the state as holders. rotatedBitmap,
                // previouslyCaptioned and annotatedBitmap are captured as the values taken on this
                // pass.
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
                // The content object is new on every pass. composableLambda under a fixed key lets
                // the runtime treat it as the same lambda with updated captures.
                ComposableContent screenContent = ComposeSupport.composableLambda(-884457167, content, composer);
                // The scaffold fills the screen and hosts the content lambda.
                NodeUpdates.scaffold(fillMaxSize, null, null, null, null, 0, 0L, 0L, null, screenContent, composer, 805306374);
                composer.end(false);
            }
            // Dialogs follow the main branch, so they draw over either the editor or the scaffold.
            HelpTopic topic = (HelpTopic) helpTopic.getValue();
            if (topic == null) {
                // An empty replace group stands in for an absent dialog, so the groups after it
                // keep the same positions whether or not a dialog shows.
                composer.startReplaceGroup(-625367075);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-625367074);
                // The ordinal order of HelpTopic decides which text is shown. Reordering that enum
                // swaps the help texts.
                int ordinal = topic.ordinal();
                HelpTopicContent topicContent;
                // Ordinals map to Instructions (0), About (1), Windows Desktop Version (2),
                // Privacy and Permissions (3) and Transfer to Desktop (4).
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            if (ordinal != 3) {
                                if (ordinal == 4) {
                                    topicContent = new HelpTopicContent("Transfer to Desktop",
                                            "To continue working with images using the full desktop Easy Photo Caption application, save captioned photos somewhere your PC can reach.\n\nGood options include USB transfer, SD card, a synced cloud folder, or a folder provider you choose in Save Location.\n\nIf your phone camera or gallery syncs DCIM/Camera to Google Photos or another cloud/shared photo area, choose Save Location > Camera Folder Subfolder. Captioned images will be saved under DCIM/Camera/EPC_Captioned_Images so they are kept separate from originals while still living near the camera photos.\n\nIf you use Google Photos, make sure the finished image file is downloaded or synced to a location visible from Windows before opening it in Easy Photo Caption Desktop.",
                                            null, null);
                                } else {
                                    // Any other ordinal is reported and leaves topicContent null.
                                    Diagnostics.reportUnexpected();
                                    topicContent = null;
                                }
                            } else {
                                topicContent = new HelpTopicContent("Privacy and Permissions",
                                        "Easy Photo Caption Mobile asks for photo/file access so it can read and write photos, camera access when you choose to take a new photo, and photo-location metadata access so GPS tags can be preserved when Android would otherwise hide them.\n\nThe app does not retain your images or metadata in a remote account, and it does not send images or metadata off the device. Caption and metadata changes stay on the device and in the image files you save.",
                                        null, null);
                            }
                        } else {
                            // Only this topic passes its two link fields; the others pass null for
                            // both.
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
                    // The dismiss action is created once with the helpTopic holder.
                    remembered = new StateAction(helpTopic, (byte) 27);
                    composer.updateRememberedValue(remembered);
                }
                // topicContent supplies the title and text. The buttons also receive
                // statusMessage, helpTopic and activity.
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
            // The notice is read once per pass and passed as a value to the dialog parts.
            NoticeInfo currentNotice = (NoticeInfo) notice.getValue();
            if (currentNotice == null) {
                composer.startReplaceGroup(-624137274);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-624137273);
                remembered = composer.rememberedValue();
                if (remembered == empty) {
                    // The notice's dismiss action is created once with the notice holder.
                    remembered = new StateAction(notice, (byte) 10);
                    composer.updateRememberedValue(remembered);
                }
                // The notice content reads currentNotice, the value taken on this pass, along with
                // the notice holder and the activity.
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
            // This dialog's flag starts true only when the media-location permission is absent at
            // first composition.
            if ((Boolean) showMediaLocationDialog.getValue()) {
                composer.startReplaceGroup(-623088016);
                // The dismiss action captures activity, so it is rebuilt for a new activity
                // instance.
                boolean dismissChanged = composer.changedInstance(activity);
                remembered = composer.rememberedValue();
                if (dismissChanged || remembered == empty) {
                    remembered = new ActivityStateAction(activity, showMediaLocationDialog, showLocationReminder, (byte) 4);
                    composer.updateRememberedValue(remembered);
                }
                // The confirm button is given the media-location permission launcher and the
                // dialog flag.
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
            // The secondary dialog has no dismiss button.
            if ((Boolean) showSecondaryDialog.getValue()) {
                composer.startReplaceGroup(-621424215);
                remembered = composer.rememberedValue();
                if (remembered == empty) {
                    remembered = new StateAction(showSecondaryDialog, (byte) 12);
                    composer.updateRememberedValue(remembered);
                }
                // Uses a fixed title and text from ComposeSupport; its button content receives
                // only showSecondaryDialog.
                DialogSupport.alertDialog((Callback0) remembered,
                        ComposeSupport.composableLambda(-991347895, new StateContent(showSecondaryDialog, (byte) 2), composer),
                        null, null, ComposeSupport.secondaryDialogTitle, ComposeSupport.secondaryDialogText, null, 0L, 0L, 0L,
                        0L, null, composer, 1769526, 16284);
                composer.endReplaceGroup();
            } else {
                // All empty else branches share one group key. An empty group still keeps the
                // positions of what follows.
                composer.startReplaceGroup(-669791996);
                composer.endReplaceGroup();
            }
            // Whether the reminder starts open depends on the media-location permission check made
            // at first composition.
            if ((Boolean) showLocationReminder.getValue()) {
                composer.startReplaceGroup(-620440120);
                // Both checks are evaluated on every pass while the reminder shows, so its text
                // follows the permission and location state at each recomposition.
                boolean permissionMissing = isLocationPermissionMissing(activity);
                boolean locationDisabled = !isLocationEnabled(activity);
                boolean dismissChanged = composer.changedInstance(activity);
                remembered = composer.rememberedValue();
                if (dismissChanged || remembered == empty) {
                    // The reminder's dismiss action is given suppressLocationReminder and
                    // showLocationReminder.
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
            // The license dialog's parts share the scope, the busy flags and the message holders.
            if ((Boolean) showLicenseDialog.getValue()) {
                composer.startReplaceGroup(-615523489);
                remembered = composer.rememberedValue();
                if (remembered == empty) {
                    // The dismiss action is created once and given both busy flags and the dialog
                    // flag.
                    remembered = new LicenseDialogDismiss(licenseBusy, licenseRequestPending, showLicenseDialog, (byte) 0);
                    composer.updateRememberedValue(remembered);
                }
                Callback0 onDismiss = (Callback0) remembered;
                // Confirm gets the scope, activity, busy flags, key input, message holders and
                // licenseInfo.
                ComposableContent confirmButton = ComposeSupport.composableLambda(-1762081461,
                        new LicenseDialogConfirm(scope, activity, licenseBusy, licenseRequestPending, licenseKeyInput,
                                licenseMessage, statusMessage, licenseInfo), composer);
                ComposableContent dismissButton = ComposeSupport.composableLambda(690410121,
                        new LicenseDialogSecondary(scope, activity, licenseInfo, licenseBusy, licenseRequestPending,
                                licenseMessage, statusMessage, licenseKeyInput, showLicenseDialog), composer);
                ComposableContent title = ComposeSupport.licenseDialogTitle;
                // The body receives licenseInfo, licenseMessage and showLicenseStatusDialog
                // alongside the key input and busy flags.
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
            // The status dialog can open while the license dialog is open, since each has its own
            // flag.
            if ((Boolean) showLicenseStatusDialog.getValue()) {
                composer.startReplaceGroup(-609776244);
                remembered = composer.rememberedValue();
                if (remembered == empty) {
                    remembered = new StateAction(showLicenseStatusDialog, (byte) 13);
                    composer.updateRememberedValue(remembered);
                }
                // The body receives storeStatus, storeRefreshPending, accessState and activity.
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
            // The save location dialog has no dismiss button of its own.
            if ((Boolean) showSaveLocationDialog.getValue()) {
                composer.startReplaceGroup(-607480508);
                remembered = composer.rememberedValue();
                if (remembered == empty) {
                    remembered = new StateAction(showSaveLocationDialog, (byte) 14);
                    composer.updateRememberedValue(remembered);
                }
                // The body holds the folder picker launcher together with saveLocation and
                // statusMessage.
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
            // The save options dialog is laid out like the save location dialog: one button, a
            // fixed title and a body.
            if ((Boolean) showSaveOptionsDialog.getValue()) {
                composer.startReplaceGroup(-605705944);
                remembered = composer.rememberedValue();
                if (remembered == empty) {
                    remembered = new StateAction(showSaveOptionsDialog, (byte) 15);
                    composer.updateRememberedValue(remembered);
                }
                // The body receives savePreferences and activity.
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
            // The after-save dialog opens only when something sets its flag.
            if ((Boolean) showAfterSaveDialog.getValue()) {
                composer.startReplaceGroup(-602421122);
                remembered = composer.rememberedValue();
                if (remembered == empty) {
                    remembered = new StateAction(showAfterSaveDialog, (byte) 16);
                    composer.updateRememberedValue(remembered);
                }
                // Confirm and dismiss are built from the same four inputs and are told apart only
                // by their last argument.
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
            // The extra dialog uses a fixed title and text from ComposeSupport.
            if ((Boolean) showExtraDialog.getValue()) {
                composer.startReplaceGroup(-600835813);
                remembered = composer.rememberedValue();
                if (remembered == empty) {
                    remembered = new StateAction(showExtraDialog, (byte) 17);
                    composer.updateRememberedValue(remembered);
                }
                // The pick and camera result handlers also hold showExtraDialog.
                DialogSupport.alertDialog((Callback0) remembered,
                        ComposeSupport.composableLambda(606051920, new StateContent(showExtraDialog, (byte) 7), composer), null,
                        null, ComposeSupport.extraDialogTitle, ComposeSupport.extraDialogText, null, 0L, 0L, 0L, 0L, null,
                        composer, 1769526, 16284);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-669791996);
                composer.endReplaceGroup();
            }
            // The annotation warning is the last dialog, so its group closes at the shared end
            // below.
            if ((Boolean) showAnnotationWarning.getValue()) {
                composer.startReplaceGroup(-599877231);
                remembered = composer.rememberedValue();
                if (remembered == empty) {
                    remembered = new StateAction(showAnnotationWarning, (byte) 18);
                    composer.updateRememberedValue(remembered);
                }
                // The confirm content receives annotationWarningChecked,
                // suppressAnnotationWarning, showAnnotationWarning, showAnnotator and
                // statusMessage.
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
                // This branch opens only the shared empty group.
                composer.startReplaceGroup(-669791996);
            }
            // This single end closes whichever replace group the if or the else above opened.
            composer.endReplaceGroup();
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            // The update block reruns MainScreen with the same activity and the changed bits as
            // received.
            restartScope.updateBlock = new ActivityContent(activity, changed);
        }
    }

    public static final void LocationStatusText(LocationStatus status, UiComposer composer, int changed) {
        // A restart group of its own lets a status change recompose only this text.
        composer.startRestartGroup(1925483850);
        // Compared by ordinal, so only a different enum constant counts as a change.
        int dirty = changed | (composer.changedInt(status.ordinal()) ? 4 : 2);
        if (composer.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            // The label and the colour both come from the status constant itself.
            TextComponents.text(status.label, null, status.color, 0L, 0L, 0L, 0, false, 0, 0,
                    ((TypographySet) composer.consume(TypographyLocals.local)).bodySmall, composer, 0, 0, 131066);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            // The update block reruns this text with the same status and changed bits.
            scope.updateBlock = new RestartLambda(status, changed, (byte) 8);
        }
    }

}
