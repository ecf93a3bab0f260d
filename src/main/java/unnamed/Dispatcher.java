package unnamed;

/**
 * Receives messages delivered over the bus.
 */
public interface Dispatcher {
    void dispatch(Envelope envelope, Bus.Message message);
}
