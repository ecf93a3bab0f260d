package unnamed;

/**
 * Pattern the arpeggiator plays.
 */
public class ArpPattern {
}
