package unnamed;

/**
 * The MIDI options the device manager is started with; the manager keeps them until shutdown.
 */
public interface MidiSettings {
}
