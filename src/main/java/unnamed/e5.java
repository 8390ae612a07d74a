/*
 * Two-argument v20 whose e byte picks the body. Byte 0 calls nn.a only when P accepts the flags
 * and S otherwise, byte 1 calls nn.a with fr.z(1) unconditionally, and any other byte calls et1.b
 * with fr.z(385). f, g and h hold the three arguments forwarded to that call.
 */
package unnamed;

public final class e5 extends ob0 implements v20 {
    public final byte e;
    public final Object f;
    public final Object g;
    public final ql h;

    /**
     * Fixes e at 0, so f must be an r4 and g an m9 for the casts in i.
     */
    public e5(r4 root, m9 handler, ql content) {
        super(2);
        this.e = 0;
        this.f = root;
        this.g = handler;
        this.h = content;
    }

    public e5(Object first, Object second, ql content, int flags, byte kind) {
        super(2);
        this.e = kind;
        this.f = first;
        this.g = second;
        this.h = content;
    }

    @Override
    public final Object i(Object first, Object second) {
        switch (this.e) {
            case 0: {
                xm composer = (xm) first;
                int changed = ((Number) second).intValue();
                if (composer.P(changed & 1, (changed & 3) != 2)) {
                    nn.a((r4) this.f, (m9) this.g, this.h, composer, 0);
                } else {
                    composer.S();
                }
                break;
            }
            case 1: {
                xm composer = (xm) first;
                ((Number) second).intValue();
                nn.a((r4) this.f, (m9) this.g, this.h, composer, fr.z(1));
                break;
            }
            default: {
                xm composer = (xm) first;
                ((Number) second).intValue();
                // Here f must be a g20 and g an nt, or the casts throw.
                et1.b((g20) this.f, (nt) this.g, this.h, composer, fr.z(385));
                break;
            }
        }
        return nj1.a;
    }
}
