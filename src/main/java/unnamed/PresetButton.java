package unnamed;

/**
 * A button that loads a preset.
 */
public class PresetButton {
}
