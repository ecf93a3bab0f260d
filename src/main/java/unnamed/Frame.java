package unnamed;

/**
 * The session panel's cell that shows one track.
 */
public class Frame {
}
