package unnamed;

/**
 * The panel of settings.
 */
public class SettingsPanel {
}
