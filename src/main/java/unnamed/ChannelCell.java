package unnamed;

/**
 * Cell of a channel row.
 */
public class ChannelCell {
}
