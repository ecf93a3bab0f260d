package unnamed;

/**
 * A screen shown as a page of the main screen.
 */
public abstract class BaseScreen extends CancelListener {
    // the sequencer panel the main activity shares with every screen
    public SequencerPanel sequencer;

    /**
     * Whether the screen shows a panel over its content; screens with panels say so.
     */
    public boolean hasOpenPanel() {
        return false;
    }
}
