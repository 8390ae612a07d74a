/*
 * Deferred task that, when run, asks the host's scheduler to resume the stored continuation at
 * position + 1, and returns null.
 */
package unnamed;

public final class ScheduledRunnable implements DeferredTask {
    public final ContinuationHandle continuation;
    public final TaskHost host;
    public final int position;

    public ScheduledRunnable(TaskHost host, ContinuationHandle continuation, int position) {
        this.host = host;
        this.continuation = continuation;
        this.position = position;
    }

    @Override
    public final Object run() {
        TaskScheduler scheduler = this.host.scheduler;
        int next = this.position + 1;
        scheduler.schedule(this.continuation, next, false);
        return null;
    }

}
