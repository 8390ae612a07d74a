/*
 * Holds a host, a settable callback, an enabled flag the constructor fixes to true, and a
 * copy-on-write listener list whose iterators see a snapshot unaffected by later adds or removes.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerRegistry {
    public ValueProvider callback;
    public final boolean enabled;
    public final Host host;
    public final CopyOnWriteArrayList listeners;

    public ListenerRegistry(Host host) {
        this.host = host;
        this.enabled = true;
        this.listeners = new CopyOnWriteArrayList();
    }
}
