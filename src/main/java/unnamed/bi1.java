/*
 * Keeps one process-wide RuntimeComponent built from a Context and returns the instance it
 * provides. b must run before a, which otherwise calls ErrorUtils.fail with "Not initialized!".
 * The constructor stores two time sources, a scheduler and an upload manager, and queues a startup
 * task on the task's executor. c builds a ContextBuilder for an upload target, using the cct
 * backend and extras built from the target's endpoint and API key.
 */
package unnamed;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;

public final class bi1 {
public static volatile RuntimeComponent e;
public final TimeSource a;
public final TimeSource b;
public final EventScheduler c;
public final UploadManager d;

public bi1(TimeSource timeSource, TimeSource secondTimeSource, EventScheduler scheduler, UploadManager uploadManager, StartupTask startupTask) {
    this.a = timeSource;
    this.b = secondTimeSource;
    this.c = scheduler;
    this.d = uploadManager;
    ((Executor) startupTask.executor).execute(new TaskRunnable(startupTask, (byte) 12));
}

public static bi1 a() {
    RuntimeComponent component = e;
    if (component != null) {
        return (bi1) component.runtimeProvider.get();
    }
    ErrorUtils.fail("Not initialized!");
    return null;
}

public static void b(Context context) {
    // Double-checked locking: the volatile field lets the unlocked read see a fully built
    // component, and the second check stops two threads from each building one.
    if (e == null) {
        synchronized (bi1.class) {
            if (e == null) {
                RuntimeComponentBuilder builder = new RuntimeComponentBuilder();
                // Calling getClass throws right away if context is null.
                context.getClass();
                builder.context = context;
                e = builder.build();
            }
        }
    }
}

public final ContextBuilder c(UploadTarget target) {
    Set encodings;
    if (target != null) {
        encodings = Collections.unmodifiableSet(UploadTarget.ENCODINGS);
    } else {
        encodings = Collections.singleton(new EncodingName("proto"));
    }

    ContextBuilder builder = SendContext.builder();
    target.getClass();
    builder.backendName = "cct";
    String endpoint = target.endpoint;
    String apiKey = target.apiKey;
    if (apiKey == null) {
        apiKey = "";
    }

    // Example: endpoint E and key K give the string 1$E\K, stored as UTF-8 bytes.
    String extras = "1$" + endpoint + "\\" + apiKey;
    Charset charset = Charset.forName("UTF-8");
    builder.extras = extras.getBytes(charset);
    SendContext context = builder.build();
    return new ContextBuilder(encodings, context, this, (byte) 19);
}
}
