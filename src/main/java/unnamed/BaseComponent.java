package unnamed;

/**
 * Base of the view holders of a panel component: each subclass holds its views and the runnables
 * that redraw them.
 */
public class BaseComponent {
}
