package unnamed;

/**
 * A pattern as the panel edits it: its value and how that value is shown, its tracks and global
 * parameters, the live value and the fill-in hold flag.
 */
public class Pattern {
    // 0 plain, 1 scaled, 2 offset
    public int mode;
    public int value;
    public byte currentValue;
    public boolean fillInHold;
    public TrackState[] tracks;
    public BitReader globalParams;

    public int getValue() {
        return value;
    }
}
