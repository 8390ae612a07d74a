/*
 * Named color constants, each a long taken from ToneTable either directly or by pointing at an
 * earlier palette entry, so several names share one tone. The class is abstract and holds only
 * static fields.
 */
package unnamed;

public abstract class ColorPalette {
    public static final long paletteColor01 = ToneTable.tone01;
    public static final long paletteColor02 = ToneTable.tone02;
    public static final long paletteColor03 = ToneTable.tone03;
    public static final long paletteColor04 = ToneTable.tone04;
    public static final long paletteColor05 = ToneTable.tone05;
    public static final long paletteColor06 = ToneTable.tone06;
    public static final long paletteColor07 = ToneTable.tone07;
    public static final long paletteColor08 = ToneTable.tone08;
    public static final long paletteColor09 = ToneTable.tone09;
    public static final long paletteColor10 = ToneTable.tone10;
    public static final long paletteColor11 = ToneTable.tone11;
    /**
     * Aliases paletteColor11 instead of reading a tone of its own, so both names always hold
     * tone11.
     */
    public static final long paletteColor12 = ColorPalette.paletteColor11;
    public static final long paletteColor13 = ToneTable.tone13;
    public static final long paletteColor14 = ToneTable.tone14;
    public static final long paletteColor15 = ToneTable.tone15;
    /**
     * Shares tone15 with paletteColor15.
     */
    public static final long paletteColor16 = ColorPalette.paletteColor15;
    public static final long paletteColor17 = ToneTable.tone17;
    /**
     * Static fields initialize in declaration order, so every alias here points at a field
     * declared above it; a qualified reference to one declared below would read 0 unless that
     * field is a compile-time constant.
     */
    public static final long paletteColor18 = ColorPalette.paletteColor07;
    public static final long paletteColor19 = ToneTable.tone19;
    /**
     * Chains through paletteColor35, so it ends up with the same tone as paletteColor01.
     */
    public static final long paletteColor20 = ToneTable.tone20;
    public static final long paletteColor21 = ToneTable.tone21;
    public static final long paletteColor22 = ColorPalette.paletteColor21;
    public static final long paletteColor23 = ToneTable.tone23;
    public static final long paletteColor24 = ToneTable.tone24;
    public static final long paletteColor25 = ToneTable.tone25;
    public static final long paletteColor26 = ToneTable.tone26;
    public static final long paletteColor27 = ToneTable.tone27;
    public static final long paletteColor28 = ColorPalette.paletteColor27;
    /**
     * Refers back to the fifth entry; like the other aliases it adds no new tone.
     */
    public static final long paletteColor29 = ColorPalette.paletteColor05;
    public static final long paletteColor30 = ToneTable.tone30;
    public static final long paletteColor31 = ToneTable.tone31;
    public static final long paletteColor32 = ToneTable.tone32;
    public static final long paletteColor33 = ColorPalette.paletteColor32;
    public static final long paletteColor34 = ToneTable.tone34;
    public static final long paletteColor35 = ColorPalette.paletteColor01;
    public static final long paletteColor36 = ColorPalette.paletteColor35;
    public static final long paletteColor37 = ToneTable.tone37;
    public static final long paletteColor38 = ToneTable.tone38;
    public static final long paletteColor39 = ToneTable.tone39;
    public static final long paletteColor40 = ToneTable.tone40;
    public static final long paletteColor41 = ToneTable.tone41;
    public static final long paletteColor42 = ToneTable.tone42;
    public static final long paletteColor43 = ToneTable.tone43;
    public static final long paletteColor44 = ToneTable.tone44;
    public static final long paletteColor45 = ToneTable.tone45;
    /**
     * Same value as paletteColor45.
     */
    public static final long paletteColor46 = ColorPalette.paletteColor45;
    public static final long paletteColor47 = ToneTable.tone47;
}
