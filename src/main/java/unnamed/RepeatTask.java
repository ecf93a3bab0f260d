package unnamed;

import java.util.TimerTask;

/**
 * A repeating edit scheduled on a timer while a control is held; cancel stops it. Subclasses say
 * what each repeat does.
 */
public abstract class RepeatTask extends TimerTask {
}
