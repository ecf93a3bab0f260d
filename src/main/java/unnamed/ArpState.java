package unnamed;

/**
 * Run state of the arpeggiator.
 */
public class ArpState {
}
