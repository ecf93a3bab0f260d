package unnamed;

/**
 * A worker thread that runs its two actions one after the other, then waits the interval, until
 * it is cancelled.
 */
public class PendingTask extends Thread {
    public final Action first;
    public final Action second;
    public final long interval;
    public volatile boolean cancelled;

    public PendingTask(Action first, Action second, long interval) {
        this.first = first;
        this.second = second;
        this.interval = interval;
    }

    @Override
    public void run() {
        while (!cancelled) {
            first.runRepeatStep();
            second.runRepeatStep();
            try {
                sleep(interval);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void cancel() {
        cancelled = true;
        interrupt();
    }
}
