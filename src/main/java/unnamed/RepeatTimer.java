package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs an action again and again at a fixed period, starting after a delay, for a held button.
 */
public class RepeatTimer {
    public final long period;
    public final long delay;
    public final Action action;
    public Timer timer;

    public RepeatTimer(int period, int delay, Action action) {
        this.period = period;
        this.delay = delay;
        this.action = action;
        start();
    }

    /**
     * Stops the running repeats and starts them over after the delay.
     */
    public void restart() {
        timer.cancel();
        start();
    }

    private void start() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                action.runRepeatStep();
            }
        }, delay, period);
    }
}
