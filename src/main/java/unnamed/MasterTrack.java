package unnamed;

/**
 * The mixer's master track: the song-wide node whose parameter edits can also be applied at once.
 */
public class MasterTrack extends MessageData {
    public final MixerChannels owner;

    public MasterTrack(int sampleRate, int projectMode, MixerChannels owner) {
        super(sampleRate, projectMode, TrackTable.GRID, new TrackData(TrackData.CONTROL), PARAM_COUNT);
        this.owner = owner;
    }

    /** Sets the value at param + offset now, dropping any edit pending there. */
    public void applyDirect(int param, int value, int offset) {
        params.setParam(param + offset, (byte) value);
        edits[param + offset] = NONE;
    }
}
