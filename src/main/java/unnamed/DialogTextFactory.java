/*
 * Implements a two-argument function whose branch is chosen by a byte fixed at construction, so
 * one class serves many call sites. Kind 0 computes an offset from an int and a layout direction.
 * Kind 1 appends a tag to a comma-separated string. Every other kind treats its arguments as a
 * draw state and an int of flags and emits one fixed line or paragraph of text through the text
 * renderer. Each drawing branch first asks the draw state whether to draw, calls offDraw when it
 * declines, and returns the shared unit result either way.
 */
package unnamed;

/**
 * Holds no mutable state, so an instance can be invoked any number of times and always takes the
 * branch chosen at construction.
 */
public final class DialogTextFactory implements BinaryFunction {
    /**
     * Branch selector: 0 and 1 compute values, 2 through 28 each name one text, and any other
     * value, negative bytes included, falls to the default branch.
     */
    public final byte kind;

    /**
     * The kind is stored without a range check, so an unknown value is not rejected here and is
     * routed to the default text branch instead.
     */
    public DialogTextFactory(byte kind) {
        this.kind = kind;
    }

    /**
     * Arguments are cast per branch, so types that do not match the kind fail with
     * ClassCastException at the cast, and a null where an int is expected fails on unboxing.
     */
    @Override // unnamed.BinaryFunction
    public final Object invoke(Object first, Object second) {
        byte kind = this.kind;
        // Every drawing branch returns this same shared instance rather than a value of its own.
        VoidResult unit = VoidResult.INSTANCE;
        switch (kind) {
            case 0: {
                // Example: 7 with a direction other than Ltr gives 2 × 3.5 = 7.0, which rounds to
                // 7, while Ltr gives a factor of 0 and so 0. A null direction is not equal to Ltr,
                // so it also yields the full value.
                int intValue = (Integer) first;
                // left-to-right gives 0, right-to-left gives the full value
                return Math.round((1.0F + ((LayoutDir) second == LayoutDir.Ltr ? -1.0F : 1.0F)) * (intValue / 2.0F));
            }
            case 1: {
                String str = (String) first;
                Tag tag = (Tag) second;
                // These calls only throw NullPointerException early when either argument is null;
                // their results are discarded.
                str.getClass();
                tag.getClass();
                // An empty accumulator yields the tag alone, so there is no leading separator.
                // Otherwise "a" with tag T gives "a, T". In both cases the tag's text comes from
                // its toString.
                return str.length() == 0 ? tag.toString() : new StringBuilder(str).append(", ").append(tag).toString();
            }
            case 2: {
                DrawState drawState = (DrawState) first;
                int flags = (Integer) second;
                // The first argument to onDraw is bit 0 of the flags, and the second is false only
                // when the low two bits are exactly binary 10. Flags 2 give onDraw(0, false), 3
                // give onDraw(1, true) and 0 give onDraw(0, true). The same test guards every
                // drawing branch below.
                if (drawState.onDraw(flags & 1, (flags & 3) != 2)) {
                    // This is the only branch that passes a style object, the hint style read from
                    // the theme styles through the draw state's current(). It also differs from
                    // the other texts in three integer arguments.
                    TextRenderer.showText("Date: YYYY:MM:DD HH:MM:SS", null, 0L, 0L, 0L, 0L, 0, false, 1, 0,
                            ((TextStyles) drawState.current(ThemeLocals.STYLES)).hintStyle, drawState, 6, 24576, 114686);
                } else {
                    // When onDraw declines, nothing is rendered and offDraw is called instead;
                    // both paths reach the unit return.
                    drawState.offDraw();
                }
                return unit;
            }
            case 3: {
                DrawState drawState = (DrawState) first;
                int flags = (Integer) second;
                if (drawState.onDraw(flags & 1, (flags & 3) != 2)) {
                    // Short one-line texts like this one pass 6 as the thirteenth argument,
                    // followed by 0 and 262142. Every later branch uses this combination except
                    // the four paragraph branches.
                    TextRenderer.showText("Instructions", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, drawState, 6, 0, 262142);
                } else {
                    drawState.offDraw();
                }
                return unit;
            }
            case 4: {
                DrawState drawState = (DrawState) first;
                int flags = (Integer) second;
                if (drawState.onDraw(flags & 1, (flags & 3) != 2)) {
                    // No other kind shows this text.
                    TextRenderer.showText("Photos Already Saved", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, drawState, 6, 0, 262142);
                } else {
                    drawState.offDraw();
                }
                return unit;
            }
            case 5: {
                DrawState drawState = (DrawState) first;
                int flags = (Integer) second;
                if (drawState.onDraw(flags & 1, (flags & 3) != 2)) {
                    // Paragraph branches (kinds 5, 10, 13 and 25) pass 0 where the short texts
                    // pass 6; all their other arguments match the short texts.
                    TextRenderer.showText("The selected photos for this image have already been saved once. Saving again will create another new copy of every currently checked output.",
                            null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, drawState, 0, 0, 262142);
                } else {
                    drawState.offDraw();
                }
                return unit;
            }
            case 6: {
                DrawState drawState = (DrawState) first;
                int flags = (Integer) second;
                if (drawState.onDraw(flags & 1, (flags & 3) != 2)) {
                    // Kind 22 renders this identical text with identical arguments, so the two
                    // kinds produce the same output.
                    TextRenderer.showText("Photos to Save", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, drawState, 6, 0, 262142);
                } else {
                    drawState.offDraw();
                }
                return unit;
            }
            case 7: {
                DrawState drawState = (DrawState) first;
                int flags = (Integer) second;
                if (drawState.onDraw(flags & 1, (flags & 3) != 2)) {
                    // No other kind shows this text.
                    TextRenderer.showText("About", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, drawState, 6, 0, 262142);
                } else {
                    drawState.offDraw();
                }
                return unit;
            }
            case 8: {
                DrawState drawState = (DrawState) first;
                int flags = (Integer) second;
                if (drawState.onDraw(flags & 1, (flags & 3) != 2)) {
                    // Same text and arguments as kind 11.
                    TextRenderer.showText("GPS Metadata Access", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, drawState, 6, 0, 262142);
                } else {
                    drawState.offDraw();
                }
                return unit;
            }
            case 9: {
                DrawState drawState = (DrawState) first;
                int flags = (Integer) second;
                if (drawState.onDraw(flags & 1, (flags & 3) != 2)) {
                    // Duplicated exactly by kind 23.
                    TextRenderer.showText("After Save Behavior", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, drawState, 6, 0, 262142);
                } else {
                    drawState.offDraw();
                }
                return unit;
            }
            case 10: {
                DrawState drawState = (DrawState) first;
                int flags = (Integer) second;
                if (drawState.onDraw(flags & 1, (flags & 3) != 2)) {
                    // The string holds two parts separated by two newline characters and is passed
                    // to the renderer unchanged. It follows the paragraph pattern with 0 in the
                    // thirteenth position.
                    TextRenderer.showText("Pixel Note Studio can read standard GPS metadata from photos when Android grants photo-location metadata access.\n\nThis helps PNS preserve photo location when you save captioned copies. Images and metadata stay on this device unless you choose to share or sync them.",
                            null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, drawState, 0, 0, 262142);
                } else {
                    drawState.offDraw();
                }
                return unit;
            }
            case 11: {
                DrawState drawState = (DrawState) first;
                int flags = (Integer) second;
                if (drawState.onDraw(flags & 1, (flags & 3) != 2)) {
                    // Repeats kind 8 exactly.
                    TextRenderer.showText("GPS Metadata Access", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, drawState, 6, 0, 262142);
                } else {
                    drawState.offDraw();
                }
                return unit;
            }
            case 12: {
                DrawState drawState = (DrawState) first;
                int flags = (Integer) second;
                if (drawState.onDraw(flags & 1, (flags & 3) != 2)) {
                    // No other kind shows this text.
                    TextRenderer.showText("Windows Desktop Version", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, drawState, 6, 0, 262142);
                } else {
                    drawState.offDraw();
                }
                return unit;
            }
            case 13: {
                DrawState drawState = (DrawState) first;
                int flags = (Integer) second;
                if (drawState.onDraw(flags & 1, (flags & 3) != 2)) {
                    // Paragraph branch with two parts separated by a blank line, like kind 10.
                    TextRenderer.showText("GPS metadata access is already enabled. Pixel Note Studio can read and preserve standard location coordinates embedded in photos selected from this phone.\n\nThis permission does not turn on Android Location services or change whether the phone's Camera app records location data.",
                            null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, drawState, 0, 0, 262142);
                } else {
                    drawState.offDraw();
                }
                return unit;
            }
            case 14: {
                DrawState drawState = (DrawState) first;
                int flags = (Integer) second;
                if (drawState.onDraw(flags & 1, (flags & 3) != 2)) {
                    // Duplicated exactly by kind 26.
                    TextRenderer.showText("GPS and Location Setup", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, drawState, 6, 0, 262142);
                } else {
                    drawState.offDraw();
                }
                return unit;
            }
            case 15: {
                DrawState drawState = (DrawState) first;
                int flags = (Integer) second;
                if (drawState.onDraw(flags & 1, (flags & 3) != 2)) {
                    TextRenderer.showText("Transfer to Desktop", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, drawState, 6, 0, 262142);
                } else {
                    drawState.offDraw();
                }
                return unit;
            }
            case 16: {
                DrawState drawState = (DrawState) first;
                int flags = (Integer) second;
                if (drawState.onDraw(flags & 1, (flags & 3) != 2)) {
                    // Same text and arguments as the default branch, so kind 16 and any unlisted
                    // kind look the same.
                    TextRenderer.showText("Partner Licensing", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, drawState, 6, 0, 262142);
                } else {
                    drawState.offDraw();
                }
                return unit;
            }
            case 17: {
                DrawState drawState = (DrawState) first;
                int flags = (Integer) second;
                if (drawState.onDraw(flags & 1, (flags & 3) != 2)) {
                    TextRenderer.showText("Privacy and Permissions", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, drawState, 6, 0, 262142);
                } else {
                    drawState.offDraw();
                }
                return unit;
            }
            case 18: {
                DrawState drawState = (DrawState) first;
                int flags = (Integer) second;
                if (drawState.onDraw(flags & 1, (flags & 3) != 2)) {
                    TextRenderer.showText("Partner license key", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, drawState, 6, 0, 262142);
                } else {
                    drawState.offDraw();
                }
                return unit;
            }
            case 19: {
                DrawState drawState = (DrawState) first;
                int flags = (Integer) second;
                if (drawState.onDraw(flags & 1, (flags & 3) != 2)) {
                    // Kind 28 repeats this call exactly; the wrapped last argument is the same
                    // 262142 used by the other short texts.
                    TextRenderer.showText("Google Play License Options", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, drawState, 6, 0,
                            262142);
                } else {
                    drawState.offDraw();
                }
                return unit;
            }
            case 20: {
                DrawState drawState = (DrawState) first;
                int flags = (Integer) second;
                if (drawState.onDraw(flags & 1, (flags & 3) != 2)) {
                    TextRenderer.showText("Save Location", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, drawState, 6, 0, 262142);
                } else {
                    drawState.offDraw();
                }
                return unit;
            }
            case 21: {
                DrawState drawState = (DrawState) first;
                int flags = (Integer) second;
                if (drawState.onDraw(flags & 1, (flags & 3) != 2)) {
                    TextRenderer.showText("Enable GPS Metadata Access", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, drawState, 6, 0,
                            262142);
                } else {
                    drawState.offDraw();
                }
                return unit;
            }
            case 22: {
                DrawState drawState = (DrawState) first;
                int flags = (Integer) second;
                if (drawState.onDraw(flags & 1, (flags & 3) != 2)) {
                    // Repeats kind 6.
                    TextRenderer.showText("Photos to Save", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, drawState, 6, 0, 262142);
                } else {
                    drawState.offDraw();
                }
                return unit;
            }
            case 23: {
                DrawState drawState = (DrawState) first;
                int flags = (Integer) second;
                if (drawState.onDraw(flags & 1, (flags & 3) != 2)) {
                    // Repeats kind 9.
                    TextRenderer.showText("After Save Behavior", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, drawState, 6, 0, 262142);
                } else {
                    drawState.offDraw();
                }
                return unit;
            }
            case 24: {
                DrawState drawState = (DrawState) first;
                int flags = (Integer) second;
                if (drawState.onDraw(flags & 1, (flags & 3) != 2)) {
                    TextRenderer.showText("Previously Captioned Photo", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, drawState, 6, 0,
                            262142);
                } else {
                    drawState.offDraw();
                }
                return unit;
            }
            case 25: {
                DrawState drawState = (DrawState) first;
                int flags = (Integer) second;
                if (drawState.onDraw(flags & 1, (flags & 3) != 2)) {
                    // Paragraph branch: 0 in the thirteenth position, two parts split by a blank
                    // line.
                    TextRenderer.showText("This photo already contains a caption rendered by Pixel Note Studio. The mobile app does not edit or remove an existing rendered caption, so its caption controls are disabled for this image.\n\nYou can still annotate the photo and save a new copy. Use Pixel Note Studio for Windows if you need to edit or remove the existing caption.",
                            null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, drawState, 0, 0, 262142);
                } else {
                    drawState.offDraw();
                }
                return unit;
            }
            case 26: {
                DrawState drawState = (DrawState) first;
                int flags = (Integer) second;
                if (drawState.onDraw(flags & 1, (flags & 3) != 2)) {
                    // Repeats kind 14.
                    TextRenderer.showText("GPS and Location Setup", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, drawState, 6, 0, 262142);
                } else {
                    drawState.offDraw();
                }
                return unit;
            }
            case 27: {
                DrawState drawState = (DrawState) first;
                int flags = (Integer) second;
                if (drawState.onDraw(flags & 1, (flags & 3) != 2)) {
                    TextRenderer.showText("Annotate Photo", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, drawState, 6, 0, 262142);
                } else {
                    drawState.offDraw();
                }
                return unit;
            }
            case 28: {
                DrawState drawState = (DrawState) first;
                int flags = (Integer) second;
                if (drawState.onDraw(flags & 1, (flags & 3) != 2)) {
                    // Repeats kind 19.
                    TextRenderer.showText("Google Play License Options", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, drawState, 6, 0,
                            262142);
                } else {
                    drawState.offDraw();
                }
                return unit;
            }
            // Reached for every kind outside 0 to 28, including negative bytes; it renders the
            // same text as kind 16.
            default: {
                DrawState drawState = (DrawState) first;
                int flags = (Integer) second;
                if (drawState.onDraw(flags & 1, (flags & 3) != 2)) {
                    TextRenderer.showText("Partner Licensing", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, drawState, 6, 0, 262142);
                } else {
                    drawState.offDraw();
                }
                return unit;
            }
        }
    }
}
