package unnamed;

/**
 * Arpeggiator panel of the sequencer page.
 */
public class ArpPanel {
}
