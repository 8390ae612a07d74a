/*
 * Wraps one public HashMap that callers read and write directly.
 */
package unnamed;

import java.util.HashMap;

public final class CacheMap {
  public final HashMap map = new HashMap<>();
}
