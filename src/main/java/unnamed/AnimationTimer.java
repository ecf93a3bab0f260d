package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs an {@link Action} on a timer thread: either once after a delay, or every period
 * milliseconds after a first delay of delayPeriods periods (so 250, 3 repeats every 250 ms after
 * 750 ms).
 */
public class AnimationTimer {
    public final Timer timer;
    public final Action action;
    public final int period;
    public final int delayPeriods;
    public TimerTask task;

    /** Runs the action once, delay milliseconds from now. */
    public AnimationTimer(int delay, Action action) {
        this.timer = new Timer(true);
        this.action = action;
        this.period = delay;
        this.delayPeriods = 0;
        this.task = newTask();
        timer.schedule(task, delay);
    }

    public AnimationTimer(int period, int delayPeriods, Action action) {
        this(period, delayPeriods, action, false);
    }

    /** Repeats the action; daemon makes the timer thread a daemon thread. */
    public AnimationTimer(int period, int delayPeriods, Action action, boolean daemon) {
        this.timer = new Timer(daemon);
        this.action = action;
        this.period = period;
        this.delayPeriods = delayPeriods;
        restart();
    }

    public TimerTask newTask() {
        return new TimerTask() {
            @Override
            public void run() {
                action.runRepeatStep();
            }
        };
    }

    /** Cancels the pending ticks and starts again from the first delay. */
    public synchronized void restart() {
        cancel();
        task = newTask();
        timer.schedule(task, (long) period * delayPeriods, period);
    }

    /** Cancels the pending ticks; the timer can be restarted. */
    public synchronized void cancel() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /** Ends the timer for good. */
    public void stop() {
        cancel();
        timer.cancel();
    }
}
