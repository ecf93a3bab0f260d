package unnamed;

/**
 * A key of the panel that can be the active MIDI listener, alone or in a group of keys.
 */
public class Key {
}
