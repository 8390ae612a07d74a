/*
 * Packs twelve two-argument callbacks into one class: kind picks a branch of invoke, which casts
 * the captured first and second fields and both arguments to the types that branch needs. Kinds 0,
 * 2, 3, 5 and 10 forward to a renderer with the composer and fresh change flags. Kinds 4, 6, 7, 8
 * and 9 emit content themselves and cache callbacks or derived state in the composer's remembered
 * slot. Kind 1 sorts slot contents during cleanup, and any other kind fills a text context menu
 * from a selection manager. Every branch returns Unit.INSTANCE; a field of the wrong type for its
 * kind fails with ClassCastException.
 */
package unnamed;

import android.app.RemoteAction;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.textclassifier.TextClassification;

import com.rentera.mobile.MainActivity;

import java.util.List;

public final class SwitchLambda implements Action2 {
    /**
     * Selects the branch of invoke: values 0 to 10 have their own case, and every other value
     * falls to the text context menu branch.
     */
    public final byte kind;
    /**
     * Types of first and second depend on kind and are checked only by the casts in invoke.
     */
    public final Object first;
    public final Object second;

    /**
     * Both constructors store the same three fields and differ only in parameter order.
     */
    public SwitchLambda(byte kind, int arity, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public SwitchLambda(Object first, Object second, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        // Sentinel compared with rememberedValue; when they match, a branch builds its cached
        // object and stores it with updateRememberedValue.
        EmptyValue empty = SlotDefaults.EMPTY;
        Unit unit;
        switch (this.kind) {
            case 0: {
                Transformer content = (Transformer) this.second;
                Modifier modifier = (Modifier) this.first;
                // arg2 is only cast and checked for null by getClass below; changedFlags(1)
                // replaces it as the flags passed on.
                OwnerScope composer = (OwnerScope) arg1;
                ((Integer) arg2).getClass();
                ModifierContent.render(modifier, content, composer, StringLookup.changedFlags(1));
                unit = Unit.INSTANCE;
                return unit;
            }
            case 1: {
                // Called once per slot during cleanup, with the slot index in arg1 and its content
                // in arg2.
                SlotCleanup cleanup = (SlotCleanup) this.first;
                SlotEditor editor = (SlotEditor) this.second;
                int index = (Integer) arg1;
                // Releasable nodes are only collected here; skipped slots and contents of any
                // other type are left alone.
                if (arg2 instanceof ReleasableNode) {
                    cleanup.releasables.add((ReleasableNode) arg2);
                } else if (!(arg2 instanceof SkippedSlot)) {
                    // Remembered and disposable contents are first cleared from the editor at this
                    // index, then forgotten or disposed.
                    if (arg2 instanceof RememberedSlot) {
                        RetryActions.clearSlot(editor, index, arg2);
                        cleanup.forget((RememberedSlot) arg2);
                    } else if (arg2 instanceof DisposableSlot) {
                        RetryActions.clearSlot(editor, index, arg2);
                        ((DisposableSlot) arg2).dispose();
                    }
                }

                unit = Unit.INSTANCE;
                return unit;
            }
            case 2: {
                PanelState state = (PanelState) this.second;
                PanelRenderer renderer = (PanelRenderer) this.first;
                // As in kind 0, arg2 is only cast and checked for null, and fixed flags are passed
                // to the renderer.
                OwnerScope composer = (OwnerScope) arg1;
                ((Integer) arg2).getClass();
                renderer.render(state, composer, StringLookup.changedFlags(1));
                unit = Unit.INSTANCE;
                return unit;
            }
            case 3: {
                SectionState state = (SectionState) this.second;
                SectionRenderer renderer = (SectionRenderer) this.first;
                OwnerScope composer = (OwnerScope) arg1;
                ((Integer) arg2).getClass();
                renderer.render(state, composer, StringLookup.changedFlags(1));
                unit = Unit.INSTANCE;
                return unit;
            }
            case 4: {
                MenuDataSource source = (MenuDataSource) this.first;
                MenuAnchor anchor = (MenuAnchor) this.second;
                OwnerScope composer = (OwnerScope) arg1;
                // Example: changed = 6 gives changed & 1 = 0 and changed & 3 = 2, so shouldRender
                // gets 0 and false; changed = 7 gives 1 and true.
                int changed = (Integer) arg2;
                // Skip when the caller reports nothing changed
                if (!composer.shouldRender(changed & 1, (changed & 3) != 2)) {
                    composer.skipToGroupEnd();
                } else {
                    // The derived state reads source.data through a member reference and is
                    // rebuilt only when source differs from the last pass or the slot is empty.
                    boolean sourceChanged = composer.changed((Object) source);
                    Object remembered = composer.rememberedValue();
                    if (sourceChanged || remembered == empty) {
                        remembered = StateFactories.derivedOf(new MemberReference(0, source, MenuDataSource.class, "data",
                                "data()Landroidx/compose/foundation/text/contextmenu/data/TextContextMenuData;", 0,
                                (byte) 1));
                        composer.updateRememberedValue(remembered);
                    }

                    // The cached object is a state holder, so getValue yields the current menu
                    // data for show.
                    ValueHolder holder = (ValueHolder) remembered;
                    ContextMenu.show(anchor, (MenuData) holder.getValue(), composer, 0);
                }

                unit = Unit.INSTANCE;
                return unit;
            }
            case 5: {
                MenuData data = (MenuData) this.second;
                MenuAnchor anchor = (MenuAnchor) this.first;
                // arg2 is only cast and checked for null; the menu is shown with fixed flags.
                OwnerScope composer = (OwnerScope) arg1;
                ((Integer) arg2).getClass();
                ContextMenu.show(anchor, data, composer, StringLookup.changedFlags(1));
                unit = Unit.INSTANCE;
                return unit;
            }
            case 6: {
                MutableValue state = (MutableValue) this.second;
                DialogState dialog = (DialogState) this.first;
                OwnerScope composer = (OwnerScope) arg1;
                int changed = (Integer) arg2;
                if (!composer.shouldRender(changed & 1, (changed & 3) != 2)) {
                    composer.skipToGroupEnd();
                } else {
                    // Each path opens a group with its own key and closes it with end(false), so
                    // the shown and hidden layouts keep distinct group structures.
                    boolean shown = dialog.shown;
                    if (shown) {
                        composer.startGroup(1905308415);
                        Object remembered = composer.rememberedValue();
                        // The dismiss action is built only when the slot is empty; a later change
                        // to state does not rebuild it.
                        if (remembered == empty) {
                            remembered = new ValueAction(state, (byte) 21);
                            composer.updateRememberedValue(remembered);
                        }

                        ObjectsUtils.textButton((Action0) remembered, null, false, null, null, null, ComposableLambdas.dismissButtonContent, composer, 805306374, 510);
                    } else {
                        composer.startGroup(1858879095);
                    }

                    composer.end(false);
                }

                unit = Unit.INSTANCE;
                return unit;
            }
            case 7: {
                // options holds the current SaveOptions; activity is captured by each checkbox's
                // change callback.
                MutableValue options = (MutableValue) this.first;
                MainActivity activity = (MainActivity) this.second;
                OwnerScope composer = (OwnerScope) arg1;
                int changed = (Integer) arg2;
                if (!composer.shouldRender(changed & 1, (changed & 3) != 2)) {
                    composer.skipToGroupEnd();
                } else {
                    // Emits a vertically scrolling column holding the summary text, one row per
                    // save option and a closing caption; the final end(true) closes the column
                    // node.
                    ScrollPosition scroll = ScrollSupport.rememberScroll(composer);
                    ModifierRoot root = ModifierRoot.INSTANCE;
                    Modifier scrolled = ScrollSupport.verticalScroll(root, scroll);
                    ColumnPolicy columnPolicy = ColumnLayout.measurePolicy(new SpacedArrangement(2.0F, new HorizontalAlign((byte) 0)), Alignments.columnAlignment, composer, 6);
                    int keyHash = Long.hashCode(composer.compoundKey);
                    LocalsMap locals = composer.currentLocals();
                    Modifier materialized = ModifierMaterializer.materialize(composer, scrolled);
                    NodeOwner.INSTANCE.getClass();
                    NodeConstructor constructor = NodeSetters.constructor;
                    // Node pattern repeated for the column and each row: start the node, create it
                    // when the composer is inserting or reuse the existing one otherwise, then set
                    // measure policy, locals, compound key and modifier before emitting children.
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode(constructor);
                    } else {
                        composer.useNode();
                    }

                    NodeSetter setPolicy = NodeSetters.setMeasurePolicy;
                    NodeUpdater.set(composer, setPolicy, columnPolicy);
                    NodeSetter setLocals = NodeSetters.setLocals;
                    NodeUpdater.set(composer, setLocals, locals);
                    Integer keyHashValue = keyHash;
                    NodeSetter setKey = NodeSetters.setCompoundKey;
                    NodeUpdater.setKey(composer, keyHashValue, setKey);
                    NodeUpdate applyKey = NodeSetters.applyKey;
                    NodeUpdater.apply(composer, applyKey);
                    NodeSetter setModifier = NodeSetters.setModifier;
                    NodeUpdater.set(composer, setModifier, materialized);
                    SaveOptions current = (SaveOptions) options.getValue();
                    current.getClass();
                    // Collects labels of the enabled options in a fixed order: Original,
                    // Captioned, Captioned with Annotations.
                    ItemList selected = new ItemList(10);
                    if (current.original) {
                        selected.add("Original");
                    }

                    if (current.captioned) {
                        selected.add("Captioned");
                    }

                    if (current.annotated) {
                        selected.add("Captioned with Annotations");
                    }

                    ItemList labels = Lists.build(selected);
                    // Example: with only original and annotated set, the text lists Original and
                    // Captioned with Annotations after Current:; with none set it reads Nothing
                    // selected.
                    TextLabel.show("Select any combination of photos to save.\n\nCurrent: " + (labels.isEmpty() ? "Nothing selected" : Joiner.joinToString(labels, null, null, null, null, 63)), null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                    VerticalAlign rowAlignment = Alignments.rowAlignment;
                    RowArrangement arrangement = Arrangements.start;
                    RowPolicy originalRowPolicy = RowLayout.measurePolicy(arrangement, rowAlignment, composer, 48);
                    int originalKeyHash = Long.hashCode(composer.compoundKey);
                    LocalsMap originalLocals = composer.currentLocals();
                    Modifier originalModifier = ModifierMaterializer.materialize(composer, root);
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode(constructor);
                    } else {
                        composer.useNode();
                    }

                    NodeUpdater.set(composer, setPolicy, originalRowPolicy);
                    NodeUpdater.set(composer, setLocals, originalLocals);
                    NodeUpdater.setKey(composer, originalKeyHash, setKey);
                    NodeUpdater.apply(composer, applyKey);
                    NodeUpdater.set(composer, setModifier, originalModifier);
                    // Each row re-reads options so its checkbox shows the latest value. Its change
                    // callback is rebuilt when the activity instance differs or the slot is empty.
                    // The byte given to CheckedChangeAction is 0, 1 or 2 for the Original,
                    // Captioned and annotated rows.
                    boolean original = ((SaveOptions) options.getValue()).original;
                    boolean originalChanged = composer.changedInstance(activity);
                    Object originalAction = composer.rememberedValue();
                    if (originalChanged || originalAction == empty) {
                        originalAction = new CheckedChangeAction(activity, options, (byte) 0);
                        composer.updateRememberedValue(originalAction);
                    }

                    SessionActions.checkbox(original, (Transformer) originalAction, null, false, null, composer, 0);
                    TextLabel.show("Original", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
                    // Ends the Original row node before the next row starts, so the rows are not
                    // nested inside each other.
                    composer.end(true);
                    RowPolicy captionedRowPolicy = RowLayout.measurePolicy(arrangement, rowAlignment, composer, 48);
                    int captionedKeyHash = Long.hashCode(composer.compoundKey);
                    LocalsMap captionedLocals = composer.currentLocals();
                    Modifier captionedModifier = ModifierMaterializer.materialize(composer, root);
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode(constructor);
                    } else {
                        composer.useNode();
                    }

                    NodeUpdater.set(composer, setPolicy, captionedRowPolicy);
                    NodeUpdater.set(composer, setLocals, captionedLocals);
                    NodeUpdater.setKey(composer, captionedKeyHash, setKey);
                    NodeUpdater.apply(composer, applyKey);
                    NodeUpdater.set(composer, setModifier, captionedModifier);
                    boolean captioned = ((SaveOptions) options.getValue()).captioned;
                    boolean captionedChanged = composer.changedInstance(activity);
                    Object captionedAction = composer.rememberedValue();
                    if (captionedChanged || captionedAction == empty) {
                        captionedAction = new CheckedChangeAction(activity, options, (byte) 1);
                        composer.updateRememberedValue(captionedAction);
                    }

                    SessionActions.checkbox(captioned, (Transformer) captionedAction, null, false, null, composer, 0);
                    TextLabel.show("Captioned", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
                    composer.end(true);
                    RowPolicy annotatedRowPolicy = RowLayout.measurePolicy(arrangement, rowAlignment, composer, 48);
                    int annotatedKeyHash = Long.hashCode(composer.compoundKey);
                    LocalsMap annotatedLocals = composer.currentLocals();
                    Modifier annotatedModifier = ModifierMaterializer.materialize(composer, root);
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode(constructor);
                    } else {
                        composer.useNode();
                    }

                    NodeUpdater.set(composer, setPolicy, annotatedRowPolicy);
                    NodeUpdater.set(composer, setLocals, annotatedLocals);
                    NodeUpdater.setKey(composer, annotatedKeyHash, setKey);
                    NodeUpdater.apply(composer, applyKey);
                    NodeUpdater.set(composer, setModifier, annotatedModifier);
                    boolean annotated = ((SaveOptions) options.getValue()).annotated;
                    boolean annotatedChanged = composer.changedInstance(activity);
                    Object annotatedAction = composer.rememberedValue();
                    if (annotatedChanged || annotatedAction == empty) {
                        annotatedAction = new CheckedChangeAction(activity, options, (byte) 2);
                        composer.updateRememberedValue(annotatedAction);
                    }

                    SessionActions.checkbox(annotated, (Transformer) annotatedAction, null, false, null, composer, 0);
                    TextLabel.show("Captioned with Annotations", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
                    composer.end(true);
                    // Caption styled with the typography caption style read from the composer's
                    // locals.
                    TextLabel.show("Every checked item is saved as a new file in the selected Save Location. The source original is never altered or overwritten.\n\nAll files in a saved set use the same number. If no annotations were added, Captioned and Captioned with Annotations will look the same when both are selected. Select at least one item before saving.", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, ((TextStyles) composer.consume(LocalStyles.typography)).caption, composer, 0, 0, 131070);
                    // Closes the column node opened before the summary text.
                    composer.end(true);
                }

                unit = Unit.INSTANCE;
                return unit;
            }
            case 8: {
                Action0 onDone = (Action0) this.first;
                MutableValue state = (MutableValue) this.second;
                OwnerScope composer = (OwnerScope) arg1;
                int changed = (Integer) arg2;
                if (!composer.shouldRender(changed & 1, (changed & 3) != 2)) {
                    composer.skipToGroupEnd();
                } else {
                    // The click action is rebuilt only when onDone differs; state is captured but
                    // not checked, so the cached action keeps the state it was built with.
                    boolean doneChanged = composer.changed((Object) onDone);
                    Object remembered = composer.rememberedValue();
                    if (doneChanged || remembered == empty) {
                        remembered = new ClickAction(onDone, state);
                        composer.updateRememberedValue(remembered);
                    }

                    Action0 onClick = (Action0) remembered;
                    ObjectsUtils.textButton(onClick, null, false, null, null, null, ComposableLambdas.confirmButtonContent, composer, 805306368, 510);
                }

                unit = Unit.INSTANCE;
                return unit;
            }
            case 9: {
                PendingState pending = (PendingState) this.first;
                MainActivity activity = (MainActivity) this.second;
                OwnerScope composer = (OwnerScope) arg1;
                int changed = (Integer) arg2;
                if (!composer.shouldRender(changed & 1, (changed & 3) != 2)) {
                    composer.skipToGroupEnd();
                } else if (pending.payload != null) {
                    composer.startGroup(474770917);
                    boolean activityChanged = composer.changedInstance(activity);
                    boolean pendingChanged = composer.changed((Object) pending);
                    Object remembered = composer.rememberedValue();
                    // The bitwise | runs both changed checks on every pass, so neither is skipped
                    // when the other already reports a change.
                    if (activityChanged | pendingChanged || remembered == empty) {
                        remembered = new ClickAction(activity, pending, (byte) 9);
                        composer.updateRememberedValue(remembered);
                    }

                    ObjectsUtils.textButton((Action0) remembered, null, false, null, null, null, ComposableLambdas.detailButtonContent, composer, 805306368, 510);
                    composer.end(false);
                } else {
                    composer.startGroup(430078837);
                    composer.end(false);
                }

                unit = Unit.INSTANCE;
                return unit;
            }
            case 10: {
                Drawable drawable = (Drawable) this.second;
                Alignments icon = (Alignments) this.first;
                // arg2 is only cast and checked for null; the icon renders with changedFlags(49).
                OwnerScope composer = (OwnerScope) arg1;
                ((Integer) arg2).getClass();
                icon.render(drawable, composer, StringLookup.changedFlags(49));
                unit = Unit.INSTANCE;
                return unit;
            }
            default: {
                // Fills a text context menu: arg1 is the builder, arg2 the context for text
                // actions, and first and second supply the selection manager and menu callbacks.
                SelectionManager manager = (SelectionManager) this.first;
                MenuCallbacks callbacks = (MenuCallbacks) this.second;
                MenuBuilder builder = (MenuBuilder) arg1;
                Context context = (Context) arg2;
                // editable and the selected text are passed on to addTextActions at the end.
                boolean editable = manager.isEditable();
                AnnotatedText selectedText = manager.selectedText();
                TextClassification classification = null;
                String text;
                if (selectedText != null) {
                    text = selectedText.text;
                } else {
                    text = null;
                }

                TextSpan selection = manager.selection;
                TextSpan range;
                if (selection != null) {
                    // packed holds the selection start in its high 32 bits and the end in its low
                    // 32 bits; for example, start 3 and end 7 is (3L << 32) | 7.
                    long packed = selection.packed;
                    OffsetMap mapping = manager.offsetMapping;
                    // Map both ends of the selection into transformed text offsets
                    long mapped = Ranges.pack(mapping.toTransformed((int) (packed >> 32)), mapping.toTransformed((int) (packed & 4294967295L)));
                    range = new TextSpan(mapped);
                } else {
                    range = null;
                }

                SelectionBehaviors behaviors = manager.behaviors;
                // Adds the standard menu items; it is invoked exactly once on every path below.
                SwitchCallback defaultItems = new SwitchCallback(manager, callbacks, context, (byte) 9);
                TextDefault textDefault = TextDefaults.DEFAULT;
                // Classification items are considered only on API 28 and later, with selected
                // text, a mapped range and platform selection behaviors; otherwise only standard
                // items and text actions are added.
                if (Build.VERSION.SDK_INT >= 28 && text != null && range != null && behaviors != null && behaviors instanceof PlatformSelectionBehaviors) {
                    PlatformSelectionBehaviors platform = (PlatformSelectionBehaviors) behaviors;
                    long rangeValue = range.packed;
                    Object host = platform.host;
                    PendingSignal pendingSignal = platform.pendingFlag;
                    // A set pending flag means a classification result may be cached. It is used
                    // only if its range and text match the current selection, and the flag is
                    // completed whether or not they match.
                    if (pendingSignal.isSet()) {
                        ClassificationResult result = (ClassificationResult) platform.result.getValue();
                        classification = result != null && TextSpan.sameRange(rangeValue, result.range) && ObjectsUtils.equal(text, result.text) ? result.classification : null;
                        pendingSignal.complete(null);
                    }

                    if (classification == null) {
                        defaultItems.invoke(builder);
                    } else {
                        // With actions, the primary item uses action index 0. Without any, one
                        // item with index -1 is added unless it has neither icon nor label, or
                        // neither intent nor click listener.
                        if (!classification.getActions().isEmpty()) {
                            ClassificationItem item = new ClassificationItem(host, classification, 0);
                            builder.items.add(item);
                        } else {
                            boolean hidden = classification.getIcon() == null && TextUtils.isEmpty(classification.getLabel()) || classification.getIntent() == null && classification.getOnClickListener() == null;
                            if (!hidden) {
                                ClassificationItem item = new ClassificationItem(host, classification, -1);
                                builder.items.add(item);
                            }
                        }

                        // Standard items go between the primary classification item and the
                        // secondary actions.
                        defaultItems.invoke(builder);
                        List<RemoteAction> actions = classification.getActions();
                        int size = actions.size();

                        // Every action is passed to requireAction, but index 0 was already added
                        // as the primary item, so only later indices get new entries; for example,
                        // three actions add items 1 and 2 here.
                        for (int index = 0; index < size; ++index) {
                            ActionChecks.requireAction(actions.get(index));
                            if (index > 0) {
                                ClassificationItem item = new ClassificationItem(host, classification, index);
                                builder.items.add(item);
                            }
                        }
                    }

                    // Text actions are appended last, for the selection's transformed range.
                    RetryActions.addTextActions(builder, context, editable, text, range.packed);
                } else {
                    defaultItems.invoke(builder);
                    // Without text or a range there is no selection to act on, so only the
                    // standard items are added.
                    if (text != null && range != null) {
                        RetryActions.addTextActions(builder, context, editable, text, range.packed);
                    }
                }

                unit = Unit.INSTANCE;
                return unit;
            }
        }
    }
}
