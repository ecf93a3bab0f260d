package unnamed;

/**
 * Settings of the arpeggiator.
 */
public class ArpSettings {
}
