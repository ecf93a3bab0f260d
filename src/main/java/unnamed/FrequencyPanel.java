package unnamed;

/**
 * The panel of filter frequencies.
 */
public class FrequencyPanel {
}
