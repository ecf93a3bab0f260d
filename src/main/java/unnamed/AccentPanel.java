package unnamed;

/**
 * Panel with the accent labels of the voices.
 */
public class AccentPanel {
    public VoiceLabel[] labels;
}
