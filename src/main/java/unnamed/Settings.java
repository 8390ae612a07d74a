/*
 * Exposes settings as a map plus target, priority, count, and a reset.
 */
package unnamed;

import java.util.Map;

public interface Settings {
    Map asMap();
    Transformer getTarget();
    int getPriority();

    void reset();

    int getCount();
}
