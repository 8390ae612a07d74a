/*
 * Indexes reflective observer methods by lifecycle event and invokes them on a subscriber. The
 * constructor inverts the observer-to-event map into per-event lists, and dispatch takes one such
 * list and calls each method with zero, one or two arguments chosen by its kind byte.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ObserverRegistry {
    public final HashMap<ObserverMethod, LifecycleEvent> eventsByObserver;
    public final HashMap<LifecycleEvent, List<ObserverMethod>> observersByEvent;

    /**
     * Keeps the given map by reference and builds the inverse; lists are created lazily, so an
     * event with no observer has no key and get returns null, which dispatch accepts.
     */
    public ObserverRegistry(HashMap<ObserverMethod, LifecycleEvent> eventsByObserver) {
        this.eventsByObserver = eventsByObserver;
        this.observersByEvent = new HashMap<>();
        for (Map.Entry<ObserverMethod, LifecycleEvent> entry : eventsByObserver.entrySet()) {
            LifecycleEvent event = entry.getValue();
            List<ObserverMethod> observersForEvent = this.observersByEvent.get(event);
            if (observersForEvent == null) {
                observersForEvent = new ArrayList<>();
                this.observersByEvent.put(event, observersForEvent);
            }
            observersForEvent.add(entry.getKey());
        }
    }

    public static void dispatch(List<ObserverMethod> observerMethods, EventSource source, LifecycleEvent event,
            ObserverTarget subscriber) {
        if (observerMethods != null) {
            // Walks from the last element to the first, so observers run in reverse list order; i
            // only decrements after a call returns, since any exception leaves the loop.
            int i = observerMethods.size() - 1;
            while (i >= 0) {
                ObserverMethod observerMethod = observerMethods.get(i);
                Method method = observerMethod.method;
                try {
                    // Kind 0 passes no arguments, 1 passes the source, 2 passes source and event;
                    // any other kind invokes nothing but still advances.
                    switch (observerMethod.kind) {
                        case (byte) 0:
                            method.invoke(subscriber, (Object[]) null);
                            break;
                        case (byte) 1:
                            method.invoke(subscriber, new Object[]{source});
                            break;
                        case (byte) 2:
                            method.invoke(subscriber, new Object[]{source, event});
                            break;
                        default:
                            break;
                    }
                    i--;
                } catch (InvocationTargetException e) {
                    throw new RuntimeException("Failed to call observer method", e.getCause());
                } catch (IllegalAccessException e2) {
                    throw new RuntimeException(e2);
                }
            }
        }
    }
}
