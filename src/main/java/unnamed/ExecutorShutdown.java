/*
 * Shuts an executor down and blocks until it terminates, leaving the common fork-join pool
 * untouched. A first interrupt while waiting escalates to shutdownNow, waiting continues, and the
 * thread's interrupt flag is restored afterwards.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorShutdown {
	public static void shutdownAndAwait(ExecutorService executor) {
		if (executor == ForkJoinPool.commonPool()) {
			return;
		}
		if (!executor.isTerminated()) {
			executor.shutdown();
			boolean completed = false;
			boolean interrupted = false;
			while (!completed) {
				try {
					completed = executor.awaitTermination(1, TimeUnit.DAYS);
				} catch (InterruptedException ignored) {
					if (!interrupted) {
						executor.shutdownNow();
						interrupted = true;
					}
				}
			}
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
