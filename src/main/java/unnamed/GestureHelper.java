/*
 * Pairs a platform GestureDetector with a j4 listener; the detector's callbacks go to an r70 that
 * receives this helper, and state starts at 0.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;

public final class GestureHelper {
  public final j4 listener;
  public int state;
  public boolean scrolling;
  public final GestureDetector detector;

  public GestureHelper(Context context, j4 listener) {
    this.listener = listener;
    this.state = 0;
    this.detector = new GestureDetector(context, new r70(this));
  }
}
