package unnamed;

/**
 * The effect and controller tables set up at start.
 */
public abstract class EffectsInit {
    /**
     * Frees the tables when the audio is released; nothing is held yet.
     */
    public static void release() {
    }
}
