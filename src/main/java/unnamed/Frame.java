package unnamed;

/**
 * The session panel's cell that shows one track: the cell's switches (0 play, 1 record; 1 when
 * on) and the setting whose value the cell shows.
 */
public class Frame {
    public final byte[] switches = new byte[2];
    public final TrackData config = new TrackData(TrackData.CONTROL);

    public byte getSwitch(int i) {
        return switches[i];
    }
}
