package unnamed;

/**
 * The main display panel of the sequencer page.
 */
public class DisplayPanel extends BasePanel {
}
