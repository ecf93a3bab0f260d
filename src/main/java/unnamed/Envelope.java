package unnamed;

/**
 * Delivery wrapper handed to a Dispatcher together with a Bus.Message. Also carries a value curve to
 * a track's applyEnvelope: the values at its first and last step.
 */
public class Envelope {
    public int start;
    public int end;
}
