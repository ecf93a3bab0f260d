package unnamed;

/**
 * Delivery wrapper handed to a Dispatcher together with a Bus.Message.
 */
public class Envelope {
}
