package unnamed;

/**
 * The state of the on-screen keyboard.
 */
public class KeyboardModel {
}
