/*
 * Concrete bridge that passes its Window to WindowBridgeBase and adds no behavior.
 */
package unnamed;

import android.view.Window;

public final class WindowBridge extends WindowBridgeBase {
    public WindowBridge(Window window) {
        super(window);
    }
}
