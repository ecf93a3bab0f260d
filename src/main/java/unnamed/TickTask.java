package unnamed;

/**
 * A tick's work, run by a TickThread or an AnimationTimer.
 */
public interface TickTask extends TimerCallback {
}
