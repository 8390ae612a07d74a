/*
 * Abstract factory whose subclasses build a Play services client from a context, looper, settings,
 * options, and connection success and failure listeners.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public abstract class ClientFactory extends ClientBase {

    public abstract com.google.android.gms.common.internal.a createClient(Context context, Looper looper, ClientConfig settings, Object options, ConnectionListener callbacks, ConnectionFailureListener failureListener);
}
