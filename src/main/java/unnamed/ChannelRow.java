package unnamed;

/**
 * Row of channel cells.
 */
public class ChannelRow {
}
