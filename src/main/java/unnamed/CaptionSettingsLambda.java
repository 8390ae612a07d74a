/*
 * Runs one of eleven two-argument bodies against the shared cm0 state, picked by the kind byte.
 * Kind 0 takes two c90 values and turns their overlap into a pair of fractions. It writes them
 * into state as a packed oh1. Every other kind takes a composer and an int, runs its body only
 * when P accepts the int's low bits, and calls S otherwise. Those bodies show text taken from
 * state, hand t90.d a b9 bound to state with a per-kind byte and pi0 value, or, for kind 9, lay
 * out a warning with an s90.b toggle. Each path returns nj1.a except the null return in kind 6.
 */
package unnamed;

public final class CaptionSettingsLambda implements v20 {
    /**
     * Fixed at construction; 0 to 9 select a case, and any other byte falls to default.
     */
    public final byte kind;
    /**
     * Holds a different type per kind: kind 0 writes an oh1, kinds 1 and 9 read a Boolean, and
     * kind 6 reads an AfterSaveBehavior, so a mismatch fails the cast.
     */
    public final cm0 state;

    public CaptionSettingsLambda(cm0 state, byte kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object i(Object first, Object second) {
        float horizontal;
        float vertical;
        cm0 state = this.state;
        nj1 unit = nj1.a;
        switch (this.kind) {
            case 0: {
                c90 clip = (c90) first;
                c90 bounds = (c90) second;
                // Position of the overlap's center inside the bounds, as a fraction per axis.
                if (bounds.a < clip.c) {
                    // Reached only while bounds.a is below clip.c. A bounds that ends at or before
                    // clip.a gives 1, and bounds.a at or past clip.c gives 0 in the outer else.
                    if (bounds.c <= clip.a) {
                        horizontal = 1.0f;
                    } else if (bounds.c() != 0) {
                        // The midpoint uses int division before the float cast. With clip 0..100,
                        // bounds.a 50 and bounds.c 150: (50+100)/2 = 75, minus 50 is 25, and with
                        // bounds.c() at 100 the fraction is 0.25.
                        horizontal = (float) (((Math.max(clip.a, bounds.a) + Math.min(clip.c, bounds.c)) / 2) - bounds.a) / bounds.c();
                    } else {
                        horizontal = 0.0f;
                    }
                } else {
                    horizontal = 0.0f;
                }
                if (bounds.b < clip.d) {
                    if (bounds.d <= clip.b) {
                        vertical = 1.0f;
                    } else if (bounds.b() != 0) {
                        // Mirrors the horizontal steps on b and d, but both the zero check and the
                        // divisor use bounds.b().
                        vertical = (float) (((Math.max(clip.b, bounds.b) + Math.min(clip.d, bounds.d)) / 2) - bounds.b) / bounds.b();
                    } else {
                        vertical = 0.0f;
                    }
                } else {
                    vertical = 0.0f;
                }
                // Horizontal bits fill the high 32 bits and vertical bits the low 32. The
                // 0xFFFFFFFF mask stops a negative int from sign-extending over the high half.
                long packed = (Float.floatToRawIntBits(vertical) & 4294967295L) | ((Float.floatToRawIntBits(horizontal) & 4294967295L) << 32);
                state.setValue(new oh1(packed));
                break;
            }
            case 1: {
                xm composer = (xm) first;
                int changed = (Integer) second;
                // P gets bit 0 and whether the low two bits differ from 2. When it returns false
                // nothing is emitted and S runs instead; every composer case has this shape.
                if (composer.P(changed & 1, (changed & 3) != 2)) {
                    // True in state selects the in-progress label, false selects the prompt.
                    wf1.b(((Boolean) state.getValue()).booleanValue() ? "Checking for Updates\u2026" : "Check for Updates", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                } else {
                    composer.S();
                }
                break;
            }
            case 2: {
                xm composer = (xm) first;
                int changed = (Integer) second;
                if (composer.P(changed & 1, (changed & 3) != 2)) {
                    // The b9 is built only when M returns rm.a and is then passed to g0; otherwise
                    // whatever M returns is reused. Cases 3, 4, 5, 7, 8 and default repeat this
                    // with other b9 bytes and pi0 values.
                    Object remembered = composer.M();
                    if (remembered == rm.a) {
                        remembered = new b9(state, (byte) 7);
                        composer.g0(remembered);
                    }
                    t90.d((g20) remembered, null, false, null, null, null, pi0.M, composer, 805306374, 510);
                } else {
                    composer.S();
                }
                break;
            }
            case 3: {
                xm composer = (xm) first;
                int changed = (Integer) second;
                if (composer.P(changed & 1, (changed & 3) != 2)) {
                    Object remembered = composer.M();
                    if (remembered == rm.a) {
                        remembered = new b9(state, (byte) 20);
                        composer.g0(remembered);
                    }
                    t90.d((g20) remembered, null, false, null, null, null, pi0.a0, composer, 805306374, 510);
                } else {
                    composer.S();
                }
                break;
            }
            case 4: {
                xm composer = (xm) first;
                int changed = (Integer) second;
                if (composer.P(changed & 1, (changed & 3) != 2)) {
                    Object remembered = composer.M();
                    if (remembered == rm.a) {
                        remembered = new b9(state, (byte) 26);
                        composer.g0(remembered);
                    }
                    t90.d((g20) remembered, null, false, null, null, null, pi0.c0, composer, 805306374, 510);
                } else {
                    composer.S();
                }
                break;
            }
            case 5: {
                xm composer = (xm) first;
                int changed = (Integer) second;
                if (composer.P(changed & 1, (changed & 3) != 2)) {
                    Object remembered = composer.M();
                    if (remembered == rm.a) {
                        remembered = new b9(state, (byte) 8);
                        composer.g0(remembered);
                    }
                    t90.d((g20) remembered, null, false, null, null, null, pi0.h0, composer, 805306374, 510);
                } else {
                    composer.S();
                }
                break;
            }
            case 6: {
                xm composer = (xm) first;
                int changed = (Integer) second;
                if (composer.P(changed & 1, (changed & 3) != 2)) {
                    // Ordinal 0 maps to the retain text and 1 to the clear text, and the chosen
                    // text is appended after the fixed prompt.
                    int ordinal = ((AfterSaveBehavior) state.getValue()).ordinal();
                    String setting;
                    if (ordinal == 0) {
                        setting = "Retain image and caption after save";
                    } else if (ordinal == 1) {
                        setting = "Clear image and caption after save";
                    } else {
                        // Any other ordinal calls lh.j() and leaves i with null instead of nj1.a,
                        // skipping wf1.b.
                        lh.j();
                        return null;
                    }
                    wf1.b("Choose what Easy Photo Caption Mobile should do after a successful save.\n\nCurrent setting: " + setting, null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                } else {
                    composer.S();
                }
                break;
            }
            case 7: {
                xm composer = (xm) first;
                int changed = (Integer) second;
                if (composer.P(changed & 1, (changed & 3) != 2)) {
                    Object remembered = composer.M();
                    if (remembered == rm.a) {
                        remembered = new b9(state, (byte) 9);
                        composer.g0(remembered);
                    }
                    t90.d((g20) remembered, null, false, null, null, null, pi0.n0, composer, 805306374, 510);
                } else {
                    composer.S();
                }
                break;
            }
            case 8: {
                xm composer = (xm) first;
                int changed = (Integer) second;
                if (composer.P(changed & 1, (changed & 3) != 2)) {
                    Object remembered = composer.M();
                    if (remembered == rm.a) {
                        remembered = new b9(state, (byte) 19);
                        composer.g0(remembered);
                    }
                    t90.d((g20) remembered, null, false, null, null, null, pi0.r0, composer, 805306374, 510);
                } else {
                    composer.S();
                }
                break;
            }
            case 9: {
                xm composer = (xm) first;
                int changed = (Integer) second;
                if (composer.P(changed & 1, (changed & 3) != 2)) {
                    // Builds a first group: Z, then k with nm.b when composer.S is true or j0
                    // otherwise, then tq1 calls for policy, locals, hash and modifier. The warning
                    // text is emitted after them.
                    ok columnPolicy = mk.a(db0.b, l40.r, composer, 0);
                    int hashCode = Long.hashCode(composer.T);
                    jt0 locals = composer.l();
                    xj0 emptyModifier = xj0.a;
                    ak0 columnModifier = d5.D(composer, emptyModifier);
                    mn factory = nm.b;
                    composer.Z();
                    if (composer.S) {
                        composer.k(factory);
                    } else {
                        composer.j0();
                    }
                    tq1.l(composer, nm.e, columnPolicy);
                    tq1.l(composer, nm.d, locals);
                    tq1.h(composer, Integer.valueOf(hashCode), nm.f);
                    tq1.k(composer, nm.g);
                    tq1.l(composer, nm.c, columnModifier);
                    wf1.b("Annotations are drawn into the saved photo. JPEG images do not have normal editable layers, so the saved annotated copy cannot be returned to an unannotated state.\n\nEasy Photo Caption Mobile saves a new copy; do not overwrite your only original photo.", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                    // A second group with the same setup opens before the first group's p(true),
                    // so the toggle and its label come inside the first group.
                    a11 rowPolicy = z01.a(db0.a, l40.p, composer, 48);
                    int rowHashCode = Long.hashCode(composer.T);
                    jt0 rowLocals = composer.l();
                    ak0 rowModifier = d5.D(composer, emptyModifier);
                    composer.Z();
                    if (composer.S) {
                        composer.k(factory);
                    } else {
                        composer.j0();
                    }
                    tq1.l(composer, nm.e, rowPolicy);
                    tq1.l(composer, nm.d, rowLocals);
                    tq1.h(composer, Integer.valueOf(rowHashCode), nm.f);
                    tq1.k(composer, nm.g);
                    tq1.l(composer, nm.c, rowModifier);
                    boolean booleanValue = ((Boolean) state.getValue()).booleanValue();
                    // The d9 built with byte 5 around state is created only when M returns rm.a,
                    // and is passed to s90.b with the current Boolean.
                    Object remembered = composer.M();
                    if (remembered == rm.a) {
                        remembered = new d9(state, (byte) 5);
                        composer.g0(remembered);
                    }
                    s90.b(booleanValue, (r20) remembered, null, false, null, composer, 48);
                    wf1.b("Do not show this warning again", null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
                    // One p(true) for each Z above, the second group's first.
                    composer.p(true);
                    composer.p(true);
                } else {
                    composer.S();
                }
                break;
            }
            default: {
                xm composer = (xm) first;
                int changed = (Integer) second;
                if (composer.P(changed & 1, (changed & 3) != 2)) {
                    Object remembered = composer.M();
                    if (remembered == rm.a) {
                        // Any kind outside 0 to 9 lands here and uses b9 byte 11 with pi0.z.
                        remembered = new b9(state, (byte) 11);
                        composer.g0(remembered);
                    }
                    t90.d((g20) remembered, null, false, null, null, null, pi0.z, composer, 805306374, 510);
                } else {
                    composer.S();
                }
                break;
            }
        }
        return unit;
    }
}
