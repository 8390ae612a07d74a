/*
 * Passes each event received by f0 unchanged to the wrapped r20 listener.
 */
package unnamed;

public final class ForwardingListener extends zj0 implements r51 {
  public final r20 listener;

  public ForwardingListener(r20 listener) {
    this.listener = listener;
  }

  @Override // unnamed.r51
  public final void f0(b61 event) {
    this.listener.k(event);
  }
}
