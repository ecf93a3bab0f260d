package unnamed;

/**
 * Row of controls of a channel.
 */
public class ControlRow {
}
