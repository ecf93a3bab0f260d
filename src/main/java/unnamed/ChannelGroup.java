package unnamed;

/**
 * Group of channel rows.
 */
public class ChannelGroup {
}
