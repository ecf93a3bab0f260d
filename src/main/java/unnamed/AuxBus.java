package unnamed;

/**
 * The aux bus shared by all channels; its channel carries the bus output level for the meters.
 */
public class AuxBus {
    public static final Channel channel = new Channel();

    /** The bus's own channel. */
    public static class Channel {
        public final EnvelopeParams level = new EnvelopeParams();
    }
}
