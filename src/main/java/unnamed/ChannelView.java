package unnamed;

/**
 * View of the selected channel.
 */
public class ChannelView {
}
