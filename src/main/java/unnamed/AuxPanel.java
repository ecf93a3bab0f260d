package unnamed;

/**
 * Aux section of the panel; shows whether playback is live.
 */
public class AuxPanel {
    public boolean live;

    public void setLive(boolean live) {
        this.live = live;
    }
}
