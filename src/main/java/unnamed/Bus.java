package unnamed;

/**
 * Message bus types.
 */
public class Bus {

    /**
     * Anything that can be sent over the bus.
     */
    public interface Message {
    }
}
