/*
 * Hosts content in a separate bw0 tied to the current View and keeps it in step with later
 * arguments; b reports whether a View's root window has the secure flag. Method a builds the bw0
 * once and refreshes it through e2, y7, h5, d and a8 objects handed to oi1. It then emits one node
 * measured by b8 and leaves a c8 so it can run again with the original flags.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.UUID;

public abstract class e8 {
    /**
     * Keys read through composer.j: a gives the tag string for bw0 and e2, and b gives the Boolean
     * passed last to bw0.
     */
    public static final hw a = new hw(f2.n, (byte) 0);
    public static final hw b = new hw(f2.m, (byte) 0);

    public static final void a(dw0 provider, g20 onDismiss, ew0 properties, ql content, xm composer, int changed, int defaults) {
        composer.Y(-1772091631);
        int dirty;
        // Each argument has a two-bit field in changed (masks 0x6, 0x30, 0x180, 0xc00). A zero
        // field is filled from f or h, taking the higher value on true, so f(provider) true gives
        // 4 and false gives 2.
        if ((changed & 6) == 0) {
            dirty = (composer.f(provider) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // Value 2 in defaults means onDismiss was omitted: its field becomes 0x30, and dismiss
        // becomes null when the body runs.
        int dismissDefault = defaults & 2;
        g20 dismiss = onDismiss;
        if (dismissDefault != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            dirty |= composer.h(onDismiss) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.f(properties) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.h(content) ? 2048 : 1024;
        }
        // 0x493 keeps bit 0 and each field's low bit. The result is 1170 (2+16+128+1024) only when
        // bit 0 is clear and every field holds its low value, as when all four checks returned
        // false.
        if (composer.P(dirty & 1, (dirty & 0x493) != 1170)) {
            if (dismissDefault != 0) {
                dismiss = null;
            }
            View view = (View) composer.j(k5.f);
            ys density = (ys) composer.j(nn.h);
            String tag = (String) composer.j(e8.a);
            ub0 direction = (ub0) composer.j(nn.n);
            vm parent = oi1.T(composer);
            cm0 currentContent = f31.k(content, composer);
            Object[] inputs = new Object[0];
            Object remembered = composer.M();
            p01 empty = rm.a;
            if (remembered == empty) {
                remembered = f2.o;
                composer.g0(remembered);
            }
            g20 idFactory = (g20) remembered;
            UUID id = (UUID) oi1.U(Arrays.copyOf(inputs, 0), et1.l, idFactory, composer, 3456, 0);
            boolean flag = (Boolean) composer.j(e8.b);
            Object layoutSlot = composer.M();
            // Built only when M returns rm.a, so the bw0 constructor sees the first dismiss,
            // properties, tag and provider; later values arrive through e2, y7 and h5.
            if (layoutSlot == empty) {
                bw0 created = new bw0(dismiss, properties, tag, view, density, provider, id, flag);
                d8 body = new d8(created, currentContent, (byte) 1);
                created.i(parent, new ql(-297523940, true, body));
                composer.g0(created);
                layoutSlot = created;
            }
            bw0 layout = (bw0) layoutSlot;
            int dismissBits = dirty & 0x70;
            int propertiesBits = dirty & 0x380;
            // dismissBits == 32 and propertiesBits == 256 reuse the h and f results recorded in
            // dirty. Using | instead of || keeps every h, f and d call running on each pass.
            boolean updateInvalid = composer.h(layout) | dismissBits == 32 | propertiesBits == 256 | composer.f(tag) | composer.d(direction.ordinal());
            Object updater = composer.M();
            if (updateInvalid || updater == empty) {
                e2 update = new e2(layout, dismiss, properties, tag, direction);
                composer.g0(update);
                updater = update;
            }
            oi1.f(layout, (r20) updater, composer);
            boolean sideEffectInvalid = composer.h(layout) | dismissBits == 32 | propertiesBits == 256 | composer.f(tag) | composer.d(direction.ordinal());
            Object sideEffect = composer.M();
            if (sideEffectInvalid || sideEffect == empty) {
                y7 effect = new y7(layout, dismiss, properties, tag, direction);
                composer.g0(effect);
                sideEffect = effect;
            }
            oi1.h((g20) sideEffect, composer);
            // True when the provider field holds 4, either from f(provider) returning true or from
            // the caller.
            boolean providerInvalid = composer.h(layout) | (dirty & 0xe) == 4;
            Object providerEffect = composer.M();
            if (providerInvalid || providerEffect == empty) {
                providerEffect = new h5(layout, provider, (byte) 4);
                composer.g0(providerEffect);
            }
            oi1.f(provider, (r20) providerEffect, composer);
            boolean launchInvalid = composer.h(layout);
            Object launched = composer.M();
            if (launchInvalid || launched == empty) {
                launched = new d(layout, null, (byte) 3);
                composer.g0(launched);
            }
            oi1.g(composer, (v20) launched, layout);
            boolean positionInvalid = composer.h(layout);
            Object positioned = composer.M();
            if (positionInvalid || positioned == empty) {
                positioned = new a8(layout, (byte) 0);
                composer.g0(positioned);
            }
            r20 onPositioned = (r20) positioned;
            ak0 modifier = t80.I(xj0.a, onPositioned);
            boolean policyInvalid = composer.h(layout) | composer.d(direction.ordinal());
            Object policy = composer.M();
            if (policyInvalid || policy == empty) {
                policy = new b8(layout, direction);
                composer.g0(policy);
            }
            zi0 measurePolicy = (zi0) policy;
            int hashCode = Long.hashCode(composer.T);
            jt0 locals = composer.l();
            ak0 materialized = d5.D(composer, modifier);
            mn factory = nm.b;
            // Z, then k with nm.b when composer.S is true or j0 otherwise, then the tq1 setters,
            // then p(true), with nothing emitted between.
            composer.Z();
            if (composer.S) {
                composer.k(factory);
            } else {
                composer.j0();
            }
            tq1.l(composer, nm.e, measurePolicy);
            tq1.l(composer, nm.d, locals);
            tq1.h(composer, hashCode, nm.f);
            tq1.k(composer, nm.g);
            tq1.l(composer, nm.c, materialized);
            composer.p(true);
        } else {
            composer.S();
        }
        // Runs whether or not the body did; c8 receives the caller's changed and defaults, not
        // dirty.
        cy0 scope = composer.s();
        if (scope != null) {
            scope.d = new c8(provider, dismiss, properties, content, changed, defaults);
        }
    }

    /**
     * Layout params that are not WindowManager.LayoutParams, null included, give false.
     */
    public static final boolean b(View view) {
        ViewGroup.LayoutParams layoutParams = view.getRootView().getLayoutParams();
        WindowManager.LayoutParams params = layoutParams instanceof WindowManager.LayoutParams ? (WindowManager.LayoutParams) layoutParams : null;
        // 8192 is WindowManager.LayoutParams.FLAG_SECURE.
        return params != null && (params.flags & 8192) != 0;
    }
}
