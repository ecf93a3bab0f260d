package unnamed;

/**
 * The work an AnimationTimer does on each tick.
 */
public interface TimerCallback extends Action {
}
