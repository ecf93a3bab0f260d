package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread.
 */
public abstract class BackgroundExecutor {
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    /** Runs the task at this thread priority (1 lowest .. 10 highest). */
    public static void execute(final int priority, final Runnable task) {
        executor.execute(() -> {
            Thread.currentThread().setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority)));
            task.run();
        });
    }

    /**
     * Sleeps the calling thread; an interrupt ends the sleep early and stays flagged.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
