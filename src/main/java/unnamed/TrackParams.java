package unnamed;

/**
 * A track's numbered parameter bytes as the panel reads and writes them: the stored values
 * (TrackNode.NONE where unset), the edits waiting for the track's flush, and one 0/1 option flag
 * per parameter (the block's values and options). source is the track they belong to.
 */
public class TrackParams extends ByteSource {
    public Step source;
    public final byte[] edits;
    // non-zero while the track is soloed
    public int state;
    // the sample loaded for the track, null when none
    public SampleInfo info;

    public TrackParams(byte[] values, byte[] edits) {
        super(values);
        this.edits = edits;
    }

    /** The value with its pending edit, if any. */
    public byte get(int i) {
        return edits[i] != TrackNode.NONE ? edits[i] : values[i];
    }

    /** The stored value, without the pending edit. */
    public byte getBaseValue(int i) {
        return values[i];
    }

    public byte getValue(int i) {
        return get(i);
    }

    public byte getParam(int i) {
        return get(i);
    }

    public byte getOption(int i) {
        return options[i];
    }

    public byte getFlag(int i) {
        return options[i];
    }

    /** The track's level, as its value button shows it. */
    public String getDisplayValue() {
        return String.valueOf(source.gain);
    }

    public int getState() {
        return state;
    }

    /** Stores the value at once. */
    public void set(int i, byte value) {
        values[i] = value;
    }

    /** Queues the value as an edit, applied when the track flushes. */
    public void setParameter(int i, byte value) {
        edits[i] = value;
    }

    public void setValue(int i, byte value) {
        set(i, value);
    }

    public void setByte(int i, byte value) {
        set(i, value);
    }
}
