package unnamed;

/**
 * The main display panel of the sequencer page.
 */
public class DisplayPanel extends BasePanel {
    // the sustain (latch) state the panel shows
    public boolean latched;

    public void setLatch(boolean latched) {
        this.latched = latched;
        if (contentView != null) {
            contentView.invalidateContent();
        }
    }
}
