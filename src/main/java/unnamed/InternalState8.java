package unnamed;

/**
 * The state of an instrument that its panels show: its parameter source and its display state.
 */
public class InternalState8 extends ChannelState2 {
    /** The instrument's parameter source. */
    public Object l;
    public int displayState;

    public int getDisplayState() {
        return displayState;
    }
}
