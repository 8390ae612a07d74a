/*
 * One class backs two composable bodies, chosen by a kind byte that each constructor sets. Kind 0
 * shows a labeled button from a label callback, a content block and a value provider. Kind 1 turns
 * a caption into a modifier that attaches a caption event handler when several conditions hold.
 * Both constructors store their arguments in the same four Object fields, and each body casts them
 * back to the types its constructor took. The modifier body remembers a toggle state, an effect
 * launcher and the handler in the owner scope, each rebuilt only when its inputs change.
 */
package unnamed;

public final class LabeledButtonContent implements ComposableFunction
{
    /**
     * 0 from the first constructor, 1 from the second; invoke sends 0 to the content body and any
     * other value to the modifier body.
     */
    public final byte kind;
    public final Object labelProvider;
    public final Object styleHolder;
    public final Object contentBlock;
    public final Object scopeFactory;

    public LabeledButtonContent(Action2 label, ButtonStyle style, ComposableFunction content, ValueProvider valueProvider) {
        this.kind = (byte) 0;
        this.labelProvider = label;
        this.styleHolder = style;
        this.contentBlock = content;
        this.scopeFactory = valueProvider;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                return invoke((ContentScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
            default:
                return invoke((ChainableModifier) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
        }
    }

    public final UnitValue invoke(ContentScope contentScope, OwnerScope _composer, int _changed) {
        UnitValue unit = UnitValue.INSTANCE;
        // With bits 1 and 2 clear, 4 or 2 is ORed in depending on whether contentScope changed.
        if ((6 & _changed) == 0) {
            _changed |= _composer.changed(contentScope) ? 4 : 2;
        }
        if (!_composer.shouldExecute(_changed & 1, (_changed & 19) != 18)) {
            _composer.skipToGroupEnd();
            return unit;
        }
        Action2 label = (Action2) this.labelProvider;
        ComposableFunction content = (ComposableFunction) this.contentBlock;
        ValueProvider valueProvider = (ValueProvider) this.scopeFactory;
        // The label callback runs with change mask 0 on every run that is not skipped.
        String text = (String) label.invoke(_composer, 0);
        // A blank label is only reported; the button is still shown with that text.
        if (StringUtils.isBlank(text)) {
            Logger.report("Label must not be blank");
        }
        // (_changed << 9) & 7168 moves bits 1 to 3 of _changed up to bits 10 to 12; for example,
        // _changed = 4 gives 2048.
        ObjectsUtils.defaults.showLabeled(text, Boolean.TRUE, contentScope, content, valueProvider, _composer, (_changed << 9) & 7168);
        return unit;
    }

    public LabeledButtonContent(TextStyleHolder style, Availability availability, CaptionText caption, ActionHandler handler) {
        this.kind = (byte) 1;
        this.labelProvider = style;
        this.styleHolder = availability;
        this.contentBlock = caption;
        this.scopeFactory = handler;
    }

    /**
     * Kind 1 body. It returns the incoming modifier with the caption handler applied, or
     * ModifierCompanion.INSTANCE when any condition fails.
     */
    public final ChainableModifier invoke(ChainableModifier modifier, OwnerScope _composer, int i) {
        TextStyleHolder style = (TextStyleHolder) this.labelProvider;
        Availability availability = (Availability) this.styleHolder;
        CaptionText caption = (CaptionText) this.contentBlock;
        ActionHandler handler = (ActionHandler) this.scopeFactory;
        _composer.startReplaceGroup(-84507373);
        boolean enabled = (Boolean) _composer.consume(ComposeHelpers.enabledLocal);
        boolean changed = _composer.changed(enabled);
        Object obj = _composer.rememberedValue();
        EmptyMarker empty = ComposerConstants.EMPTY;
        // A new ToggleState is built on first use or whenever the enabled value changes; otherwise
        // the stored one is reused.
        if (changed || obj == empty) {
            obj = new ToggleState(enabled);
            _composer.updateRememberedValue(obj);
        }
        ToggleState toggleState = (ToggleState) obj;
        // 16 marks an unset color
        boolean hasColor = style.color != 16L;
        ChainableModifier modifier2;
        // All four must hold, checked left to right with short-circuiting, so availability and
        // selection are not checked at all while the window is unfocused.
        if ((Boolean) ((WindowStateImpl) _composer.consume(ComposeHelpers.windowStateLocal)).focused.getValue()
                && availability.isAvailable() && TextSelection.isCollapsed(caption.selection) && hasColor) {
            _composer.startReplaceGroup(-707487962);
            StyledText text = caption.text;
            long selectionValue = caption.selection;
            TextSelection selection = new TextSelection(selectionValue);
            boolean stateChanged = _composer.changedInstance(toggleState);
            Object obj2 = _composer.rememberedValue();
            if (stateChanged || obj2 == empty) {
                obj2 = new StateEffectLambda(toggleState, null, (byte) 4);
                _composer.updateRememberedValue(obj2);
            }
            Action2 block = (Action2) obj2;
            CoroutineScopeContext context = _composer.applyContext;
            // The single | makes both changed calls run even when the first already reports a
            // change.
            boolean textChanged = _composer.changed(text) | _composer.changed(selection);
            Object obj4 = _composer.rememberedValue();
            if (textChanged || obj4 == empty) {
                obj4 = new EffectLauncher(context, block);
                _composer.updateRememberedValue(obj4);
            }
            EffectLauncher launcher = (EffectLauncher) obj4;
            // Five inputs are compared, again with single | so every changed call runs.
            boolean inputsChanged = _composer.changedInstance(toggleState) | _composer.changedInstance(handler) | _composer.changed(caption) | _composer.changedInstance(availability) | _composer.changed(style);
            Object obj6 = _composer.rememberedValue();
            if (inputsChanged || obj6 == empty) {
                // The handler captures the current toggle state, action handler, caption,
                // availability and style, so a change in any of them builds a new one.
                CaptionEventHandler eventHandler = new CaptionEventHandler(toggleState, handler, caption, availability, style);
                _composer.updateRememberedValue(eventHandler);
                obj6 = eventHandler;
            }
            modifier2 = LicenseUtils.applyHandler(modifier, (Transformer) obj6);
            _composer.endGroup(false);
        } else {
            // An empty group with its own key keeps this branch's group separate from the focused
            // branch.
            _composer.startReplaceGroup(-705473241);
            _composer.endGroup(false);
            modifier2 = ModifierCompanion.INSTANCE;
        }
        // Closes the group opened at the start of the body; both branches reach it.
        _composer.endGroup(false);
        return modifier2;
    }
}
