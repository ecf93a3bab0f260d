package unnamed;

/**
 * Where presets are listed from.
 */
public interface PresetSource {
}
