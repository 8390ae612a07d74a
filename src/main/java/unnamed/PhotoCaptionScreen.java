/*
 * Composable body for a photo-captioning screen, run with a layout scope, a composer and a change
 * mask. It builds one padded, vertically scrolling column holding, in order: a header row with
 * logo, title, menu button and dropdown; a row of two action buttons; the loaded photo when
 * present; a button row, a value field and a caption field; two more button rows, the last with an
 * optional confirmation dialog; then a captioned preview, a text line and a spacer. Screen data
 * lives in the caller's StateHolders, and click handlers are remembered lambdas built around them.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import com.rentera.mobile.MainActivity;

import java.util.List;

/**
 * All fields are final and set once by the constructor; invoke reads them each time the body runs.
 */
public final class PhotoCaptionScreen implements ComposableFunction {
    public final Bitmap photo;
    /**
     * Fixed for this instance; while true it disables editing and the apply and use buttons, and
     * tightens the render and share conditions.
     */
    public final boolean busy;
    public final StateHolder expanded;
    public final TaskScope scope;
    public final MainActivity activity;
    public final ScreenNavigator navigator;
    public final ThemeSettings theme;
    public final StateHolder titleState;
    public final StateHolder captionState;
    public final StateHolder templateState;
    public final StateHolder searchState;
    public final StateHolder pageState;
    public final StateHolder sizeState;
    public final StateHolder captionTextState;
    public final StateHolder fontState;
    public final StateHolder colorState;
    public final StateHolder sizeTextState;
    public final StateHolder alignState;
    public final StateHolder spacingState;
    public final StateHolder shadowState;
    public final StateHolder outlineState;
    public final StateHolder backgroundState;
    public final StateHolder opacityState;
    public final ResultLauncher onSaveClick;
    public final ResultLauncher onShareClick;
    public final ResultLauncher onCancelClick;
    public final ResultLauncher onPickPhoto;
    public final StateHolder zoomState;
    public final StateHolder photoState;
    public final StateHolder captionPreviewState;
    public final StateHolder textColorState;
    public final StateHolder fontListState;
    public final StateHolder strokeState;
    public final StateHolder glowState;
    public final StateHolder shadowPreviewState;
    public final StateHolder outlineColorState;
    public final StateHolder opacityPreviewState;
    public final StateHolder paintState;
    public final ResultLauncher onFontChange;
    public final StateHolder captionText;
    public final StateHolder resultText;
    /**
     * Passed to the render and share lambdas; a different instance here makes both get rebuilt.
     */
    public final Bitmap captionedBitmap;
    public final StateHolder widthState;
    public final StateHolder rotationState;
    public final StateHolder heightState;
    public final StateHolder cornerState;
    public final StateHolder borderState;
    public final StateHolder gapState;
    public final StateHolder captionDescState;
    public final StateHolder modeState;
    public final StateHolder showEditorState;

    /**
     * Assigns each argument to the field of the same name, with no checks or copies.
     */
    public PhotoCaptionScreen(Bitmap photo, boolean busy, StateHolder expanded, TaskScope scope, MainActivity activity,
            ScreenNavigator navigator, ThemeSettings theme, StateHolder titleState, StateHolder captionState,
            StateHolder templateState, StateHolder searchState, StateHolder pageState, StateHolder sizeState,
            StateHolder captionTextState, StateHolder fontState, StateHolder colorState, StateHolder sizeTextState,
            StateHolder alignState, StateHolder spacingState, StateHolder shadowState, StateHolder outlineState,
            StateHolder backgroundState, StateHolder opacityState, ResultLauncher onSaveClick,
            ResultLauncher onShareClick, ResultLauncher onCancelClick, ResultLauncher onPickPhoto,
            StateHolder zoomState, StateHolder photoState, StateHolder captionPreviewState,
            StateHolder textColorState, StateHolder fontListState, StateHolder strokeState, StateHolder glowState,
            StateHolder shadowPreviewState, StateHolder outlineColorState, StateHolder opacityPreviewState,
            StateHolder paintState, ResultLauncher onFontChange, StateHolder captionText, StateHolder resultText,
            Bitmap captionedBitmap, StateHolder widthState, StateHolder rotationState, StateHolder heightState,
            StateHolder cornerState, StateHolder borderState, StateHolder gapState, StateHolder captionDescState,
            StateHolder modeState, StateHolder showEditorState) {
        this.photo = photo;
        this.busy = busy;
        this.expanded = expanded;
        this.scope = scope;
        this.activity = activity;
        this.navigator = navigator;
        this.theme = theme;
        this.titleState = titleState;
        this.captionState = captionState;
        this.templateState = templateState;
        this.searchState = searchState;
        this.pageState = pageState;
        this.sizeState = sizeState;
        this.captionTextState = captionTextState;
        this.fontState = fontState;
        this.colorState = colorState;
        this.sizeTextState = sizeTextState;
        this.alignState = alignState;
        this.spacingState = spacingState;
        this.shadowState = shadowState;
        this.outlineState = outlineState;
        this.backgroundState = backgroundState;
        this.opacityState = opacityState;
        this.onSaveClick = onSaveClick;
        this.onShareClick = onShareClick;
        this.onCancelClick = onCancelClick;
        this.onPickPhoto = onPickPhoto;
        this.zoomState = zoomState;
        this.photoState = photoState;
        this.captionPreviewState = captionPreviewState;
        this.textColorState = textColorState;
        this.fontListState = fontListState;
        this.strokeState = strokeState;
        this.glowState = glowState;
        this.shadowPreviewState = shadowPreviewState;
        this.outlineColorState = outlineColorState;
        this.opacityPreviewState = opacityPreviewState;
        this.paintState = paintState;
        this.onFontChange = onFontChange;
        this.captionText = captionText;
        this.resultText = resultText;
        this.captionedBitmap = captionedBitmap;
        this.widthState = widthState;
        this.rotationState = rotationState;
        this.heightState = heightState;
        this.cornerState = cornerState;
        this.borderState = borderState;
        this.gapState = gapState;
        this.captionDescState = captionDescState;
        this.modeState = modeState;
        this.showEditorState = showEditorState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        ConstraintsScope scopeReceiver = (ConstraintsScope) obj;
        UiComposer composer = (UiComposer) obj2;
        int changed = (Integer) obj3;
        // If neither bit 2 nor bit 4 is set, the scope's change state is unknown, so the composer
        // is asked and 4 (changed) or 2 (same) is recorded; e.g. changed=0 with an unchanged scope
        // becomes 2.
        if ((changed & 6) == 0) {
            changed |= composer.changed(scopeReceiver) ? 4 : 2;
        }
        // The second argument is false only when changed & 0x13 is exactly 18, meaning bit 16 set,
        // scope marked same and bit 1 clear; e.g. 18 gives false, while 20 gives 20 & 19 = 16 and
        // so true. When shouldExecute returns false the whole body is skipped via skipToGroupEnd.
        if (composer.shouldExecute(changed & 1, (changed & 0x13) != 18)) {
            EmptyModifier modifier = EmptyModifier.INSTANCE;
            // The column modifier applies the scope first, then padding of 16, then vertical
            // scrolling with a scroll state remembered in the composer.
            ChainableModifier scrollModifier = ScrollModifiers.verticalScroll(
                    LayoutHelpers.padding(LayoutHelpers.withScope(modifier, scopeReceiver), 16.0F),
                    ScrollModifiers.rememberScrollState(composer));
            ColumnPolicy columnPolicy = ColumnPolicies.columnMeasurePolicy(LayoutHelpers.spacedBy(12.0F), Alignments.start,
                    composer, 6);
            // Node setup repeated for every row below: compute policy, key hash, local map and
            // materialized modifier, start a reusable node, then push policy, locals, hash, attach
            // action and modifier. Each such node is closed later by a matching
            // composer.end(true), so adding a child means keeping these starts and ends paired.
            int columnKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap columnLocalMap = composer.currentLocalMap();
            // The scroll modifier is materialized against the composer before the node starts, and
            // the result is what setModifier stores.
            ChainableModifier columnModifier = ModifierMaterializer.materialize(composer, scrollModifier);
            NodeConstructor constructor = UiNodeSetters.constructor;
            composer.startReusableNode();
            // While the composer is inserting, a new node is built from constructor; otherwise the
            // node already at this position is reused.
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            NodeSetter setMeasurePolicy = UiNodeSetters.setMeasurePolicy;
            NodeUpdater.set(composer, setMeasurePolicy, columnPolicy);
            NodeSetter setLocalMap = UiNodeSetters.setLocalMap;
            NodeUpdater.set(composer, setLocalMap, columnLocalMap);
            // The hash is boxed here before setHash; the rows below pass the int as is.
            Integer columnKeyHashValue = columnKeyHash;
            NodeSetter setCompositeKeyHash = UiNodeSetters.setCompositeKeyHash;
            NodeUpdater.setHash(composer, columnKeyHashValue, setCompositeKeyHash);
            NodeAction onAttach = UiNodeSetters.onAttach;
            NodeUpdater.apply(composer, onAttach);
            NodeSetter setModifier = UiNodeSetters.setModifier;
            NodeUpdater.set(composer, setModifier, columnModifier);

            // Header row: logo, title and menu
            FillModifier fillWidth = SizeModifiers.fillMaxWidth;
            RowAlignment centerVertically = Alignments.centerVertically;
            // Twelve units between children and vertical centering for the header.
            RowPolicy headerPolicy = RowPolicies.rowMeasurePolicy(LayoutHelpers.spacedBy(12.0F), centerVertically,
                    composer, 54);
            int headerKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap headerLocalMap = composer.currentLocalMap();
            ChainableModifier headerModifier = ModifierMaterializer.materialize(composer, fillWidth);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            NodeUpdater.set(composer, setMeasurePolicy, headerPolicy);
            NodeUpdater.set(composer, setLocalMap, headerLocalMap);
            NodeUpdater.setHash(composer, headerKeyHash, setCompositeKeyHash);
            NodeUpdater.apply(composer, onAttach);
            NodeUpdater.set(composer, setModifier, headerModifier);
            // Logo image at size 42 from a drawable resource, with its content description string.
            LayoutHelpers.image(
                    LayoutHelpers.painterResource(com.rentera.mobile.R.drawable.epc_app_icon, composer),
                    "Sample App logo", SizeModifiers.size(42.0F), null, null, 0.0F, composer, 440, 120);
            ChainableModifier titleWeight = WeightModifiers.weightOne();
            LocalKey typographyKey = TypographyLocals.localTypography;
            // consume reads the current typography local, taking its title style.
            TextViews.text("Sample App Mobile", titleWeight, 0L, 0L, 0L, 0L, 0, false, 0, 0,
                    ((TypographyStyles) composer.consume(typographyKey)).titleStyle, composer, 6, 0, 131068);
            // Remember pattern used throughout: the lambda is built only when the slot holds the
            // EMPTY sentinel, then stored and reused on later runs. With no change keys checked,
            // this toggle keeps the expandedState it first captured.
            Object menuToggle = composer.rememberedValue();
            StateHolder expandedState = this.expanded;
            EmptyMarker empty = RememberSentinel.EMPTY;
            if (menuToggle == empty) {
                menuToggle = new StateToggleLambda(expandedState, (byte) 28);
                composer.updateRememberedValue(menuToggle);
            }
            ObjectsUtils.iconButton((ValueProvider) menuToggle, null, false, null, null, null, LicenseUtils.menuIcon,
                    composer, 805306374, 510);
            // Read on every run so the dropdown's shown flag follows the holder.
            boolean menuExpanded = (Boolean) expandedState.getValue();
            Object dismissMenu = composer.rememberedValue();
            if (dismissMenu == empty) {
                dismissMenu = new MenuDismissLambda(expandedState, (byte) 0);
                composer.updateRememberedValue(dismissMenu);
            }
            // MenuContent is built anew on every run rather than remembered, and wrapped by
            // keyCapL with a constant key.
            DropdownMenus.dropdownMenu(menuExpanded, (ValueProvider) dismissMenu, null, null, null, null, 0L, 0.0F,
                    LicenseUtils.keyCapL(753443794,
                    new MenuContent(this.scope, this.activity, navigator, theme, expandedState, titleState,
                    captionState, templateState, searchState, pageState, sizeState, captionTextState, fontState,
                    colorState, sizeTextState, alignState, spacingState, shadowState, outlineState, backgroundState,
                    opacityState), composer), composer, 48);
            // Closes the header row node.
            composer.end(true);

            // Launcher buttons row
            RowAlignment top = Alignments.top;
            // This row uses the plain empty modifier, so it does not get fillMaxWidth like the
            // other rows.
            RowPolicy actionsPolicy = RowPolicies.rowMeasurePolicy(LayoutHelpers.spacedBy(12.0F), top, composer, 6);
            int actionsKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap actionsLocalMap = composer.currentLocalMap();
            ChainableModifier actionsModifier = ModifierMaterializer.materialize(composer, modifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            NodeUpdater.set(composer, setMeasurePolicy, actionsPolicy);
            NodeUpdater.set(composer, setLocalMap, actionsLocalMap);
            NodeUpdater.setHash(composer, actionsKeyHash, setCompositeKeyHash);
            NodeUpdater.apply(composer, onAttach);
            NodeUpdater.set(composer, setModifier, actionsModifier);
            // | rather than || so all three changedInstance calls always run; with ||, a true
            // first result would skip the rest. The lambda is rebuilt when any input changed or
            // the slot is empty.
            boolean firstActionChanged = composer.changedInstance(activity) | composer.changedInstance(onSaveClick)
                    | composer.changedInstance(onShareClick);
            Object firstAction = composer.rememberedValue();
            if (firstActionChanged || firstAction == empty) {
                firstAction = new ActionLambda(activity, onSaveClick, onShareClick, (byte) 4);
                composer.updateRememberedValue(firstAction);
            }
            ObjectsUtils.button((ValueProvider) firstAction, null, false, null, null, null, null,
                    LicenseUtils.primaryActionLabel, composer, 805306368, 510);
            boolean secondActionChanged = composer.changedInstance(activity) | composer.changedInstance(onCancelClick)
                    | composer.changedInstance(onPickPhoto);
            Object secondAction = composer.rememberedValue();
            if (secondActionChanged || secondAction == empty) {
                // zoomState is captured but is not in the change check, so a new zoomState holder
                // alone does not rebuild this action.
                secondAction = new LauncherAction(activity, onCancelClick, onPickPhoto, zoomState);
                composer.updateRememberedValue(secondAction);
            }
            ObjectsUtils.button((ValueProvider) secondAction, null, false, null, null, null, null,
                    LicenseUtils.secondaryActionLabel, composer, 805306368, 510);
            composer.end(true);

            // photo is fixed at construction; its null test picks between two replace groups with
            // different keys, so the composer treats the two cases as distinct content.
            Bitmap source = this.photo;
            StateHolder photoStatus = this.photoState;
            if (source == null) {
                // An empty group keeps the group structure the same shape when there is no photo.
                composer.startReplaceGroup(-633989752);
                composer.end(false);
            } else {
                composer.startReplaceGroup(-633989751);
                TextViews.text("Loaded photo", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
                // Shows the status held in photoState, which must be a LocationStatus for the
                // cast.
                PhotoCaptionUtils.LocationStatusText((LocationStatus) photoStatus.getValue(), composer, 0);
                // Shown at full width and height 280.
                LayoutHelpers.bitmapImage(new AndroidBitmapImage(source), "Loaded photo",
                        SizeModifiers.height(fillWidth, 280.0F), composer);
                composer.end(false);
            }

            // The lower button rows use spacing 8 and top alignment, each filling the width.
            RowPolicy editPolicy = RowPolicies.rowMeasurePolicy(LayoutHelpers.spacedBy(8.0F), top, composer, 6);
            int editKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap editLocalMap = composer.currentLocalMap();
            ChainableModifier editModifier = ModifierMaterializer.materialize(composer, fillWidth);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            NodeUpdater.set(composer, setMeasurePolicy, editPolicy);
            NodeUpdater.set(composer, setLocalMap, editLocalMap);
            NodeUpdater.setHash(composer, editKeyHash, setCompositeKeyHash);
            NodeUpdater.apply(composer, onAttach);
            NodeUpdater.set(composer, setModifier, editModifier);
            ChainableModifier applyWeight = WeightModifiers.weightOne();
            // Enabled only when captionPreviewState holds a bitmap and busy is false; e.g. a
            // preview with busy true leaves the button disabled.
            Bitmap previewSource = (Bitmap) captionPreviewState.getValue();
            boolean applyEnabled = previewSource != null && !busy;
            Object applyAction = composer.rememberedValue();
            // Remembered once with no change keys, like the other sentinel-only lambdas in this
            // body.
            if (applyAction == empty) {
                applyAction = new StateActionLambda(textColorState, fontListState, strokeState, templateState,
                        (byte) 0);
                composer.updateRememberedValue(applyAction);
            }
            ObjectsUtils.button((ValueProvider) applyAction, applyWeight, applyEnabled, null, null, null, null,
                    LicenseUtils.applyLabel, composer, 805306374, 504);
            ChainableModifier resetWeight = WeightModifiers.weightOne();
            // This button ignores busy and is enabled whenever a preview bitmap exists.
            boolean resetEnabled = (Bitmap) captionPreviewState.getValue() != null;
            Object resetAction = composer.rememberedValue();
            if (resetAction == empty) {
                resetAction = new StateResetLambda(glowState, shadowPreviewState, templateState, outlineColorState,
                        opacityPreviewState, (byte) 0);
                composer.updateRememberedValue(resetAction);
            }
            ObjectsUtils.button((ValueProvider) resetAction, resetWeight, resetEnabled, null, null, null, null,
                    LicenseUtils.resetLabel, composer, 805306374, 504);
            composer.end(true);

            // paintState's value must be a PaintCaption; its change handler is a remembered
            // ValueChangeLambda over the same holder.
            PaintCaption paint = (PaintCaption) paintState.getValue();
            boolean editable = !busy;
            TextFieldOptions fieldOptions = new TextFieldOptions(126);
            Object paintChange = composer.rememberedValue();
            if (paintChange == empty) {
                paintChange = new ValueChangeLambda(paintState, (byte) 2);
                composer.updateRememberedValue(paintChange);
            }
            // The trailing content is rebuilt every run, so FontMenuLambda always captures the
            // current busy and onFontChange.
            SessionActions.valueTextField(paint, (Transformer) paintChange, fillWidth, editable, null,
                    LicenseUtils.fontFieldLabel,
                    LicenseUtils.keyCapL(1397487588, new FontMenuLambda(busy, onFontChange, templateState), composer),
                    null, fieldOptions, null, 0, 2, null, null, composer, 806879664);
            // Read each run, so a new string stored in captionText shows up on the next run of
            // this body.
            String captionValue = (String) captionText.getValue();
            Object captionChange = composer.rememberedValue();
            if (captionChange == empty) {
                captionChange = new ValueChangeLambda(captionText, (byte) 3);
                composer.updateRememberedValue(captionChange);
            }
            SessionActions.textField(captionValue, (Transformer) captionChange, fillWidth, editable, null,
                    LicenseUtils.captionFieldLabel, null, null, null, true, 0, 0, null, null, composer, 1573296);

            RowPolicy resultPolicy = RowPolicies.rowMeasurePolicy(LayoutHelpers.spacedBy(8.0F), top, composer, 6);
            int resultKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap resultLocalMap = composer.currentLocalMap();
            ChainableModifier resultModifier = ModifierMaterializer.materialize(composer, fillWidth);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            NodeUpdater.set(composer, setMeasurePolicy, resultPolicy);
            NodeUpdater.set(composer, setLocalMap, resultLocalMap);
            NodeUpdater.setHash(composer, resultKeyHash, setCompositeKeyHash);
            NodeUpdater.apply(composer, onAttach);
            NodeUpdater.set(composer, setModifier, resultModifier);
            ChainableModifier useWeight = WeightModifiers.weightOne();
            // Enabled when resultText holds any non-null string, empty included, and busy is
            // false.
            boolean useEnabled = (String) resultText.getValue() != null && !busy;
            Object useAction = composer.rememberedValue();
            if (useAction == empty) {
                useAction = new StateActionLambda(resultText, templateState, paintState, strokeState, (byte) 1);
                composer.updateRememberedValue(useAction);
            }
            ObjectsUtils.button((ValueProvider) useAction, useWeight, useEnabled, null, null, null, null,
                    LicenseUtils.useResultLabel, composer, 805306374, 504);
            ChainableModifier clearWeight = WeightModifiers.weightOne();
            Object clearAction = composer.rememberedValue();
            if (clearAction == empty) {
                clearAction = new ClearLambda(paintState, strokeState, templateState, (byte) 1);
                composer.updateRememberedValue(clearAction);
            }
            // Enabled by editable alone, i.e. whenever busy is false.
            ObjectsUtils.button((ValueProvider) clearAction, clearWeight, editable, null, null, null, null,
                    LicenseUtils.clearLabel, composer, 805306374, 504);
            composer.end(true);

            RowPolicy outputPolicy = RowPolicies.rowMeasurePolicy(LayoutHelpers.spacedBy(8.0F), top, composer, 6);
            int outputKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap outputLocalMap = composer.currentLocalMap();
            ChainableModifier outputModifier = ModifierMaterializer.materialize(composer, fillWidth);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            NodeUpdater.set(composer, setMeasurePolicy, outputPolicy);
            NodeUpdater.set(composer, setLocalMap, outputLocalMap);
            NodeUpdater.setHash(composer, outputKeyHash, setCompositeKeyHash);
            NodeUpdater.apply(composer, onAttach);
            NodeUpdater.set(composer, setModifier, outputModifier);
            ChainableModifier renderWeight = WeightModifiers.weightOne();
            // Needs a preview bitmap; when busy, fontListState must also hold a non-empty list.
            // The list is only read when busy is true, so e.g. preview present with busy false is
            // enabled whatever the list, while busy true with an empty list is disabled.
            boolean renderEnabled = (Bitmap) captionPreviewState.getValue() != null
                    && (!busy || !((List) fontListState.getValue()).isEmpty());
            // busy goes through changedFlag as a primitive, the bitmaps through changedInstance; a
            // change in any of them rebuilds the render lambda.
            boolean renderChanged = composer.changedInstance(source) | composer.changedFlag(busy)
                    | composer.changedInstance(captionedBitmap);
            Object renderAction = composer.rememberedValue();
            if (renderChanged || renderAction == empty) {
                renderAction = new RenderLambda(source, busy, captionedBitmap, templateState, paintState, strokeState);
                composer.updateRememberedValue(renderAction);
            }
            ObjectsUtils.button((ValueProvider) renderAction, renderWeight, renderEnabled, null, null, null, null,
                    LicenseUtils.renderLabel, composer, 805306368, 504);
            // ShareLambda captures 21 holders plus four values, but only activity,
            // captionedBitmap, busy and source trigger a rebuild; a swapped holder alone keeps the
            // old lambda.
            boolean shareChanged = composer.changedInstance(activity) | composer.changedInstance(captionedBitmap)
                    | composer.changedFlag(busy) | composer.changedInstance(source);
            Object shareAction = composer.rememberedValue();
            if (shareChanged || shareAction == empty) {
                shareAction = new ShareLambda(activity, captionedBitmap, busy, source, sizeTextState, widthState,
                        templateState, colorState, strokeState, rotationState, heightState, backgroundState,
                        cornerState, paintState, borderState, captionText, gapState, captionDescState, modeState,
                        captionPreviewState, textColorState, resultText, photoStatus, fontListState,
                        shadowPreviewState);
                composer.updateRememberedValue(shareAction);
            }
            ValueProvider shareCallback = (ValueProvider) shareAction;
            ChainableModifier shareWeight = WeightModifiers.weightOne();
            // Requires strokeState to hold a Bitmap and rotationState a Uri, plus the same
            // busy-or-non-empty-list rule as the render button.
            boolean shareEnabled = (Bitmap) strokeState.getValue() != null && (Uri) rotationState.getValue() != null
                    && (!busy || !((List) fontListState.getValue()).isEmpty());
            // The click wrapper depends only on shareCallback: when that lambda is rebuilt,
            // changed sees a new object and the wrapper is rebuilt too.
            boolean callbackChanged = composer.changed(shareCallback);
            Object shareClick = composer.rememberedValue();
            if (callbackChanged || shareClick == empty) {
                // The wrapper also captures captionDescState and showEditorState, which are not
                // change keys.
                shareClick = new ActionLambda(shareCallback, captionDescState, showEditorState, (byte) 6);
                composer.updateRememberedValue(shareClick);
            }
            ObjectsUtils.button((ValueProvider) shareClick, shareWeight, shareEnabled, null, null, null, null,
                    LicenseUtils.shareLabel, composer, 805306368, 504);
            // The dialog exists only while showEditorState is true; each branch opens a replace
            // group with its own key, and the shared end(false) below closes whichever was opened.
            if ((Boolean) showEditorState.getValue()) {
                composer.startReplaceGroup(-87802910);
                Object dismissDialog = composer.rememberedValue();
                if (dismissDialog == empty) {
                    // The dismiss handler is remembered once around showEditorState.
                    dismissDialog = new StateToggleLambda(showEditorState, (byte) 29);
                    composer.updateRememberedValue(dismissDialog);
                }
                // The confirm and second content lambdas are rebuilt each run around the current
                // shareCallback.
                SessionActions.alertDialog((ValueProvider) dismissDialog,
                        LicenseUtils.keyCapL(-663410262, new ConfirmLambda(shareCallback, showEditorState, (byte) 8),
                        composer), null,
                        LicenseUtils.keyCapL(-1299964884, new CaptionSettingsLambda(showEditorState, (byte) 10),
                        composer), LicenseUtils.dialogTitle, LicenseUtils.dialogText, null, 0L, 0L, 0L, 0L, null,
                        composer, 1772598, 16276);
            } else {
                composer.startReplaceGroup(-130419323);
            }
            // The first end closes the dialog replace group, the second closes the button row.
            composer.end(false);
            composer.end(true);

            // strokeState holds the captioned bitmap, the same value that gates the share button.
            Bitmap captioned = (Bitmap) strokeState.getValue();
            if (captioned == null) {
                composer.startReplaceGroup(-618530858);
            } else {
                composer.startReplaceGroup(-618530857);
                TextViews.text("Captioned preview", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0,
                        262142);
                // Shown at full width and height 320.
                LayoutHelpers.bitmapImage(new AndroidBitmapImage(captioned), "Captioned preview",
                        SizeModifiers.height(fillWidth, 320.0F), composer);
            }
            // One end(false) after the branches closes whichever replace group was opened.
            composer.end(false);
            // templateState's value is shown as a String in the body style.
            TextViews.text((String) templateState.getValue(), null, 0L, 0L, 0L, 0L, 0, false, 0, 0,
                    ((TypographyStyles) composer.consume(typographyKey)).bodyStyle, composer, 0, 0, 131070);
            // Bottom spacer of height 24; the following end(true) closes the outer column.
            Spacers.spacer(composer, SizeModifiers.height(modifier, 24.0F));
            composer.end(true);
        } else {
            // On skip, no state holder is read and no node is touched here.
            composer.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }
}
