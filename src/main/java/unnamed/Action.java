package unnamed;

/**
 * A step run by an {@link AnimationTimer} on each tick. Implementations override the one name they
 * use; the others forward to it.
 */
public interface Action {
    /** One tick of the timer. */
    default void runRepeatStep() {
        perform();
    }

    default void perform() {
        execute();
    }

    /** Hook for the tick's work. */
    default void execute() {
        run();
    }

    default void run() {
    }

    /** Hook for actions that can be switched off; an action is on by default. */
    default void setEnabled(boolean enabled) {
    }
}
