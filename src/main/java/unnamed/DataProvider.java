/*
 * Supplies a value according to kind. Kinds 0 and 1 call owner.e.c with a fixed name, a registry
 * and a t8 callback, then return what that callback stored. Kind 2 maps the node from owner.c
 * through scope, or returns ny0.e when that node cannot be used.
 */
package unnamed;

public final class DataProvider implements g20 {
  public final byte kind;
  public final z8 owner;
  public final ad1 scope;

  public DataProvider(z8 owner, ad1 scope, byte kind) {
    this.kind = kind;
    this.owner = owner;
    this.scope = scope;
  }

  @Override // unnamed.g20
  public final Object a() {
    ad1 scope = this.scope;
    z8 owner = this.owner;
    switch (this.kind) {
      case 0: {
        r8 registry = owner.f;
        f8 factory = new f8(scope, (byte) 1);
        ty0 result = new ty0();
        owner.e.c("dataBuilder", registry, new t8(result, factory, (byte) 0));
        Object value = result.d;
        // A null here means the callback stored nothing; t90.H runs, and throw null then raises a
        // NullPointerException.
        if (value == null) {
          t90.H("result");
          throw null;
        }
        return (zc1) value;
      }
      case 1: {
        r8 registry = owner.g;
        // Kind 1 passes a kind 2 provider with the same owner and scope as its callback input.
        DataProvider positionProvider = new DataProvider(owner, scope, (byte) 2);
        ty0 result = new ty0();
        owner.e.c("positioner", registry, new t8(result, positionProvider, (byte) 0));
        Object value = result.d;
        if (value == null) {
          t90.H("result");
          throw null;
        }
        return (ny0) value;
      }
      default: {
        Object node = owner.c.a();
        // The node is used only when its E() is true; otherwise the result is ny0.e.
        tb0 attached = ((tb0) node).E() ? (tb0) node : null;
        return attached == null ? ny0.e : scope.n(attached).i(attached.R(0L));
      }
    }
  }
}
