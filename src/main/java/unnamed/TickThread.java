package unnamed;

/**
 * A thread that runs its task every interval milliseconds until it is interrupted.
 */
public class TickThread extends Thread {
    public final TickTask task;
    public final long interval;

    public TickThread(TickTask task, long interval) {
        this.task = task;
        this.interval = interval;
    }

    @Override
    public void run() {
        try {
            while (!isInterrupted()) {
                task.runRepeatStep();
                Thread.sleep(interval);
            }
        } catch (InterruptedException e) {
            // interrupted while sleeping: the thread ends
        }
    }
}
