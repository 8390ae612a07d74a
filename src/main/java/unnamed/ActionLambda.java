/*
 * Holds one of two composable bodies, chosen by constructor: kind 0 carries an ak0 modifier and
 * kind 1 carries ql content. Method i switches on kind, passes the stored long to the chosen
 * branch, and returns nj1.a in both cases.
 */
package unnamed;

public final class ActionLambda implements v20 {
  public final byte kind;
  public final long value;
  public final Object payload;

  public ActionLambda(long value, ak0 modifier) {
    this.kind = (byte) 0;
    this.value = value;
    this.payload = modifier;
  }

  public ActionLambda(long value, ql content, int i) {
    this.kind = (byte) 1;
    this.value = value;
    this.payload = content;
  }

  @Override // unnamed.v20
  public final Object i(Object composerArg, Object changedArg) {
    byte kind = this.kind;
    nj1 unit = nj1.a;
    Object payload = this.payload;
    long value = this.value;
    switch (kind) {
      case 0: {
        ak0 modifier = (ak0) payload;
        xm composer = (xm) composerArg;
        int changed = (Integer) changedArg;
        // The body runs only when composer.P returns true for bit 0 of changed and for whether
        // bits 0 and 1 differ from 2; otherwise composer.S() is called and nothing else is
        // emitted.
        if (composer.P(changed & 1, (changed & 3) != 2)) {
          // 0x7FC000007FC00000 (two NaN halves) means no size was given
          if (value != 9205357640488583168L) {
            composer.X(-1244013944);
            // The modifier goes to p71.d together with qu.b(value) and qu.a(value); the node
            // emitted below uses this sized modifier, while the other branch hands the original
            // modifier straight to x5.b.
            ak0 sizedModifier = p71.d(modifier, qu.b(value), qu.a(value), 0.0f, 0.0f, 12);
            zi0 measurePolicy = jf.c(l40.g, false);
            int compositeKey = Long.hashCode(composer.T);
            jt0 locals = composer.l();
            ak0 materialized = d5.D(composer, sizedModifier);
            mn factory = nm.b;
            composer.Z();
            if (composer.S) {
              composer.k(factory);
            } else {
              composer.j0();
            }
            tq1.l(composer, nm.e, measurePolicy);
            tq1.l(composer, nm.d, locals);
            tq1.h(composer, compositeKey, nm.f);
            tq1.k(composer, nm.g);
            tq1.l(composer, nm.c, materialized);
            x5.b(null, composer, 0, 1);
            // This branch ends with p(true) then p(false), while the other ends with a single
            // p(false); keep these closing calls in step with the X and Z calls if steps are
            // added.
            composer.p(true);
            composer.p(false);
          } else {
            composer.X(-1243644858);
            x5.b(modifier, composer, 0, 0);
            composer.p(false);
          }
        } else {
          composer.S();
        }
        return unit;
      }
      default: {
        ql content = (ql) payload;
        xm composer = (xm) composerArg;
        ((Integer) changedArg).intValue();
        // f31.c receives fr.z(1) rather than a value read from changedArg.
        f31.c(value, content, composer, fr.z(1));
        return unit;
      }
    }
  }
}
