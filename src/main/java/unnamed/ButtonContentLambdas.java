/*
 * One class serves as thirty composable bodies, chosen by a byte fixed at construction. Index 0
 * draws a sized, bordered surface, index 1 extends a modifier with a remembered transform, and the
 * other twenty-eight each show one fixed text through TextButtons.show. invoke(Object, Object,
 * Object) casts its three arguments to the types the chosen body expects and unboxes the third as
 * an int change mask. Each text body asks the owner scope whether to run, skips to the end of its
 * group otherwise, and returns UnitValue.INSTANCE on both paths.
 */
package unnamed;

public final class ButtonContentLambdas implements ComposableFunction
{
    /**
     * Fixed for the object's lifetime, so one instance always runs the same body.
     */
    public final byte index;

    /**
     * Stores the byte without a range check; a value outside 0 to 28 is not rejected but routed to
     * the default case.
     */
    public ButtonContentLambdas(byte by) {
        this.index = by;
    }

    // Picks the body to run by the index given at construction
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Cases 0 and 1 return what their overload builds, a UnitValue or a ChainableModifier.
        // Every other case calls a text body and returns UnitValue.INSTANCE itself.
        switch (this.index) {
            case 0:
                // The third argument must be an Integer; null or another type fails during the
                // cast or unboxing before any body runs.
                return invoke((ContentScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
            case 1:
                return invoke((ChainableModifier) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
            case 2:
                menuLabel((LabelScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
                return UnitValue.INSTANCE;
            case 3:
                addCreationLabel((LabelScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
                return UnitValue.INSTANCE;
            case 4:
                addCurrentLabel((LabelScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
                return UnitValue.INSTANCE;
            case 5:
                previewLabel((LabelScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
                return UnitValue.INSTANCE;
            case 6:
                saveCopyLabel((LabelScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
                return UnitValue.INSTANCE;
            case 7:
                saveAgainLabel((LabelScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
                return UnitValue.INSTANCE;
            case 8:
                cancelLabel((LabelScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
                return UnitValue.INSTANCE;
            case 9:
                openLabel((LabelScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
                return UnitValue.INSTANCE;
            case 10:
                copyLabel((LabelScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
                return UnitValue.INSTANCE;
            case 11:
                closeLabel((LabelScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
                return UnitValue.INSTANCE;
            case 12:
                downloadUpdateLabel((LabelScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
                return UnitValue.INSTANCE;
            case 13:
                okLabel((LabelScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
                return UnitValue.INSTANCE;
            case 14:
                laterLabel((LabelScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
                return UnitValue.INSTANCE;
            case 15:
                allowLabel((LabelScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
                return UnitValue.INSTANCE;
            case 16:
                notNowLabel((LabelScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
                return UnitValue.INSTANCE;
            case 17:
                secondOkLabel((LabelScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
                return UnitValue.INSTANCE;
            case 18:
                openLocationSettingsLabel((LabelScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
                return UnitValue.INSTANCE;
            case 19:
                doneLabel((LabelScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
                return UnitValue.INSTANCE;
            case 20:
                secondNotNowLabel((LabelScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
                return UnitValue.INSTANCE;
            case 21:
                activateLabel((LabelScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
                return UnitValue.INSTANCE;
            case 22:
                deactivateLabel((LabelScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
                return UnitValue.INSTANCE;
            case 23:
                secondCloseLabel((LabelScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
                return UnitValue.INSTANCE;
            case 24:
                viewLicenseChoicesLabel((LabelScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
                return UnitValue.INSTANCE;
            case 25:
                refreshLabel((LabelScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
                return UnitValue.INSTANCE;
            case 26:
                thirdCloseLabel((LabelScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
                return UnitValue.INSTANCE;
            case 27:
                fourthCloseLabel((LabelScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
                return UnitValue.INSTANCE;
            case 28:
                choosePhotoLabel((LabelScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
                return UnitValue.INSTANCE;
            // Reached for index 29 and for any byte no case matches, negative values included.
            default:
                picturesFolderLabel((LabelScope) obj, (OwnerScope) obj2, ((Integer) obj3).intValue());
                return UnitValue.INSTANCE;
        }
    }

    /**
     * Index 2. Like every text body, it passes bit 0 of i as the first gate argument, and as the
     * second whether bits 0 and 4 differ from the pattern 16. For i = 16, 16 & 17 = 16, so the
     * second argument is false; for i = 0 or i = 17 it is true.
     */
    public final UnitValue menuLabel(LabelScope labelScope, OwnerScope ownerScope, int i) {
        if (ownerScope.shouldExecute(i & 1, (i & 17) != 16)) {
            // The text is a single escaped character rather than a word; the other arguments match
            // every other text body.
            TextButtons.show("\u22ee", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, ownerScope, 6, 0, 262142);
        } else {
            // Taken when shouldExecute returns false; no button is shown and the whole group is
            // skipped.
            ownerScope.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Index 3; differs from menuLabel only in the text it passes.
     */
    public final UnitValue addCreationLabel(LabelScope labelScope, OwnerScope ownerScope, int i) {
        if (ownerScope.shouldExecute(i & 1, (i & 17) != 16)) {
            TextButtons.show("Add Creation", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, ownerScope, 6, 0, 262142);
        } else {
            ownerScope.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Index 4; its gate, skip path and TextButtons.show arguments match menuLabel.
     */
    public final UnitValue addCurrentLabel(LabelScope labelScope, OwnerScope ownerScope, int i) {
        if (ownerScope.shouldExecute(i & 1, (i & 17) != 16)) {
            TextButtons.show("Add Current", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, ownerScope, 6, 0, 262142);
        } else {
            ownerScope.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Index 5; a false gate skips the group, so nothing is shown for this index.
     */
    public final UnitValue previewLabel(LabelScope labelScope, OwnerScope ownerScope, int i) {
        if (ownerScope.shouldExecute(i & 1, (i & 17) != 16)) {
            TextButtons.show("Preview", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, ownerScope, 6, 0, 262142);
        } else {
            ownerScope.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Index 6; returns UnitValue.INSTANCE on both the show path and the skip path.
     */
    public final UnitValue saveCopyLabel(LabelScope labelScope, OwnerScope ownerScope, int i) {
        if (ownerScope.shouldExecute(i & 1, (i & 17) != 16)) {
            TextButtons.show("Save Copy", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, ownerScope, 6, 0, 262142);
        } else {
            ownerScope.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Index 7; separate from saveCopyLabel at index 6 only by its text.
     */
    public final UnitValue saveAgainLabel(LabelScope labelScope, OwnerScope ownerScope, int i) {
        if (ownerScope.shouldExecute(i & 1, (i & 17) != 16)) {
            TextButtons.show("Save Again", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, ownerScope, 6, 0, 262142);
        } else {
            ownerScope.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Index 8; the owner scope it receives is passed straight through to TextButtons.show.
     */
    public final UnitValue cancelLabel(LabelScope labelScope, OwnerScope ownerScope, int i) {
        if (ownerScope.shouldExecute(i & 1, (i & 17) != 16)) {
            TextButtons.show("Cancel", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, ownerScope, 6, 0, 262142);
        } else {
            ownerScope.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Index 9; with i = 1, bit 0 is 1 and 1 & 17 = 1, so the gate receives 1 and true.
     */
    public final UnitValue openLabel(LabelScope labelScope, OwnerScope ownerScope, int i) {
        if (ownerScope.shouldExecute(i & 1, (i & 17) != 16)) {
            TextButtons.show("Open", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, ownerScope, 6, 0, 262142);
        } else {
            ownerScope.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    public final UnitValue copyLabel(LabelScope labelScope, OwnerScope ownerScope, int i) {
        if (ownerScope.shouldExecute(i & 1, (i & 17) != 16)) {
            TextButtons.show("Copy", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, ownerScope, 6, 0, 262142);
        } else {
            ownerScope.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Index 11; indices 23, 26 and 27 show the same "Close" text, so four indices give identical
     * output.
     */
    public final UnitValue closeLabel(LabelScope labelScope, OwnerScope ownerScope, int i) {
        if (ownerScope.shouldExecute(i & 1, (i & 17) != 16)) {
            TextButtons.show("Close", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, ownerScope, 6, 0, 262142);
        } else {
            ownerScope.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Index 12; as in every text body, the four long arguments are all 0L and the boolean is
     * false.
     */
    public final UnitValue downloadUpdateLabel(LabelScope labelScope, OwnerScope ownerScope, int i) {
        if (ownerScope.shouldExecute(i & 1, (i & 17) != 16)) {
            TextButtons.show("Download Update", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, ownerScope, 6, 0, 262142);
        } else {
            ownerScope.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Index 13; index 17 shows the same "OK" text through secondOkLabel.
     */
    public final UnitValue okLabel(LabelScope labelScope, OwnerScope ownerScope, int i) {
        if (ownerScope.shouldExecute(i & 1, (i & 17) != 16)) {
            TextButtons.show("OK", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, ownerScope, 6, 0, 262142);
        } else {
            ownerScope.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Index 14; the trailing int arguments are 6, 0 and 262142, the same in every text body.
     */
    public final UnitValue laterLabel(LabelScope labelScope, OwnerScope ownerScope, int i) {
        if (ownerScope.shouldExecute(i & 1, (i & 17) != 16)) {
            TextButtons.show("Later", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, ownerScope, 6, 0, 262142);
        } else {
            ownerScope.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Index 15; when i has bit 4 set and bit 0 clear, as in i = 16, the gate's second argument is
     * false.
     */
    public final UnitValue allowLabel(LabelScope labelScope, OwnerScope ownerScope, int i) {
        if (ownerScope.shouldExecute(i & 1, (i & 17) != 16)) {
            TextButtons.show("Allow", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, ownerScope, 6, 0, 262142);
        } else {
            ownerScope.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Index 16; index 20 shows the same "Not Now" text through secondNotNowLabel.
     */
    public final UnitValue notNowLabel(LabelScope labelScope, OwnerScope ownerScope, int i) {
        if (ownerScope.shouldExecute(i & 1, (i & 17) != 16)) {
            TextButtons.show("Not Now", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, ownerScope, 6, 0, 262142);
        } else {
            ownerScope.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Index 17; its output matches okLabel at index 13.
     */
    public final UnitValue secondOkLabel(LabelScope labelScope, OwnerScope ownerScope, int i) {
        if (ownerScope.shouldExecute(i & 1, (i & 17) != 16)) {
            TextButtons.show("OK", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, ownerScope, 6, 0, 262142);
        } else {
            ownerScope.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Index 18; a three-word text passed with the same fixed arguments as the shorter ones.
     */
    public final UnitValue openLocationSettingsLabel(LabelScope labelScope, OwnerScope ownerScope, int i) {
        if (ownerScope.shouldExecute(i & 1, (i & 17) != 16)) {
            TextButtons.show("Open Location Settings", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, ownerScope, 6, 0, 262142);
        } else {
            ownerScope.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Index 19; the skip path calls skipToGroupEnd and shows nothing.
     */
    public final UnitValue doneLabel(LabelScope labelScope, OwnerScope ownerScope, int i) {
        if (ownerScope.shouldExecute(i & 1, (i & 17) != 16)) {
            TextButtons.show("Done", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, ownerScope, 6, 0, 262142);
        } else {
            ownerScope.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Index 20; its output matches notNowLabel at index 16.
     */
    public final UnitValue secondNotNowLabel(LabelScope labelScope, OwnerScope ownerScope, int i) {
        if (ownerScope.shouldExecute(i & 1, (i & 17) != 16)) {
            TextButtons.show("Not Now", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, ownerScope, 6, 0, 262142);
        } else {
            ownerScope.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Index 21; deactivateLabel at index 22 shows the opposite text, but nothing here links the
     * two.
     */
    public final UnitValue activateLabel(LabelScope labelScope, OwnerScope ownerScope, int i) {
        if (ownerScope.shouldExecute(i & 1, (i & 17) != 16)) {
            TextButtons.show("Activate", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, ownerScope, 6, 0, 262142);
        } else {
            ownerScope.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Index 22; because an instance's index is fixed, one object never switches between this body
     * and activateLabel.
     */
    public final UnitValue deactivateLabel(LabelScope labelScope, OwnerScope ownerScope, int i) {
        if (ownerScope.shouldExecute(i & 1, (i & 17) != 16)) {
            TextButtons.show("Deactivate", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, ownerScope, 6, 0, 262142);
        } else {
            ownerScope.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Index 23; the second of the four bodies that show "Close".
     */
    public final UnitValue secondCloseLabel(LabelScope labelScope, OwnerScope ownerScope, int i) {
        if (ownerScope.shouldExecute(i & 1, (i & 17) != 16)) {
            TextButtons.show("Close", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, ownerScope, 6, 0, 262142);
        } else {
            ownerScope.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Index 24; the longest text here, a full phrase rather than a single action word.
     */
    public final UnitValue viewLicenseChoicesLabel(LabelScope labelScope, OwnerScope ownerScope, int i) {
        if (ownerScope.shouldExecute(i & 1, (i & 17) != 16)) {
            TextButtons.show("View License Choices on Google Play", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, ownerScope, 6, 0, 262142);
        } else {
            ownerScope.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Index 25; the gate is checked again each time this body is invoked.
     */
    public final UnitValue refreshLabel(LabelScope labelScope, OwnerScope ownerScope, int i) {
        if (ownerScope.shouldExecute(i & 1, (i & 17) != 16)) {
            TextButtons.show("Refresh", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, ownerScope, 6, 0, 262142);
        } else {
            ownerScope.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Index 26; the third "Close" body.
     */
    public final UnitValue thirdCloseLabel(LabelScope labelScope, OwnerScope ownerScope, int i) {
        if (ownerScope.shouldExecute(i & 1, (i & 17) != 16)) {
            TextButtons.show("Close", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, ownerScope, 6, 0, 262142);
        } else {
            ownerScope.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Index 27; the fourth "Close" body.
     */
    public final UnitValue fourthCloseLabel(LabelScope labelScope, OwnerScope ownerScope, int i) {
        if (ownerScope.shouldExecute(i & 1, (i & 17) != 16)) {
            TextButtons.show("Close", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, ownerScope, 6, 0, 262142);
        } else {
            ownerScope.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Index 28, the highest index with its own case.
     */
    public final UnitValue choosePhotoLabel(LabelScope labelScope, OwnerScope ownerScope, int i) {
        if (ownerScope.shouldExecute(i & 1, (i & 17) != 16)) {
            TextButtons.show("Choose Photo", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, ownerScope, 6, 0, 262142);
        } else {
            ownerScope.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Runs for index 29 and for every index that matches no case.
     */
    public final UnitValue picturesFolderLabel(LabelScope labelScope, OwnerScope ownerScope, int i) {
        if (ownerScope.shouldExecute(i & 1, (i & 17) != 16)) {
            TextButtons.show("Pictures Folder", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, ownerScope, 6, 0, 262142);
        } else {
            ownerScope.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Index 1 body. It reads the current long from LongValueLocals, keeps one ScrollOffsetProvider
     * per distinct value in the owner's remembered slot, and chains the transform built from it
     * onto the given modifier.
     */
    public final ChainableModifier invoke(ChainableModifier modifier, OwnerScope _composer, int i) {
        // Opened here and closed by endGroup(false) below; the body has no early return, so both
        // calls always run.
        _composer.startReplaceGroup(-2126899193);
        long value = ((LongValueHolder) _composer.consume(LongValueLocals.current)).value;
        boolean changedInstance = _composer.changed(value);
        Object remembered = _composer.rememberedValue();
        // A new provider is built when the value differs from the last run or the slot is still
        // EMPTY on first use; otherwise the stored object is reused unchanged.
        if (changedInstance || remembered == ComposerConstants.EMPTY) {
            remembered = new ScrollOffsetProvider(value, (byte) 0);
            _composer.updateRememberedValue(remembered);
        }
        // The remembered object is cast to Transformer, so whatever the slot holds must be one.
        ChainableModifier result = modifier.then(LicenseUtils.applyTransform(ModifierCompanion.INSTANCE, (Transformer) remembered));
        _composer.endGroup(false);
        return result;
    }

    /**
     * Index 0 body. It builds a modifier from a size limit, a base modifier, a background and a
     * border whose width comes from contentScope, then draws a surface with it.
     */
    public final UnitValue invoke(ContentScope contentScope, OwnerScope _composer, int _changed) {
        // When bits 1 and 2 (mask 6) are both clear, no change info was given for contentScope, so
        // it is computed here: 4 if changed, 2 if not. For example, _changed = 16 with an
        // unchanged scope becomes 18.
        if ((_changed & 6) == 0) {
            _changed |= _composer.changed(contentScope) ? 4 : 2;
        }
        // The second argument is false only when bits 0, 1 and 4 read exactly 18. Continuing the
        // example, 18 & 19 = 18 gives false, while _changed = 0 with a changed scope gives 4 & 19
        // = 4, so true.
        if (_composer.shouldExecute(_changed & 1, (_changed & 19) != 18)) {
            // The chain starts from ModifierCompanion.INSTANCE, not from any modifier passed in,
            // with 0.0f and ButtonMetrics.height as the size arguments.
            ChainableModifier sized = LayoutModifiers.sizeIn(ModifierCompanion.INSTANCE, 0.0f, ButtonMetrics.height, 1);
            ChainableModifier withBase = sized.then(BackgroundHelpers.baseModifier);
            // The background is added before the border, and the border width is read from
            // contentScope on each run that is not skipped.
            ChainableModifier bordered = LicenseUtils.border(BackgroundHelpers.withBackground(withBase, ButtonMetrics.background), contentScope.borderWidth, LicenseUtils.defaultBrush);
            // Passes 0 as the change mask for the surface.
            SurfaceHelpers.drawSurface(bordered, _composer, 0);
        } else {
            _composer.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }
}
