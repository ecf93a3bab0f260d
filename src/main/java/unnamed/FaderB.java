package unnamed;

/**
 * The sequencer of an instrument seen as its fader control: how the volume and pan of each
 * detail page read, and the mute and solo state of each page, which muteValue and soloValue
 * toggle.
 */
public class FaderB extends BaseSequencer {
    public static final int PAGE_COUNT = 6;
    /** The pan value that reads as centre. */
    public static final int PAN_CENTER = 55;

    private final boolean[] muted = new boolean[PAGE_COUNT];
    private final boolean[] soloed = new boolean[PAGE_COUNT];

    public FaderB(int controllerCount, int parameterCount) {
        super(controllerCount, parameterCount);
    }

    public String volumeValue(int page, int value) {
        return Integer.toString(value);
    }

    /** The pan as L or R and its distance from centre, or C at centre. */
    public String panValue(int page, int value) {
        int offset = value - PAN_CENTER;
        return offset == 0 ? "C" : (offset < 0 ? "L" + -offset : "R" + offset);
    }

    /** Toggles the page's mute and returns the value to write: 1 for muted, 0 for not. */
    public int muteValue(int page) {
        muted[page] = !muted[page];
        return muted[page] ? 1 : 0;
    }

    public int soloValue(int page) {
        soloed[page] = !soloed[page];
        return soloed[page] ? 1 : 0;
    }
}
