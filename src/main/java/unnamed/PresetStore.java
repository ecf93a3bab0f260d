package unnamed;

/**
 * Stores the user's presets.
 */
public class PresetStore {
}
