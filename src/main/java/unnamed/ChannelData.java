package unnamed;

/**
 * The data of a channel: its byte parameters, with values locked on its steps.
 */
public class ChannelData extends BitReader {
    public ByteSource params = new ByteSource();
}
