package unnamed;

/**
 * Play parameters of one cell (a sample slot or pattern cell): play state, level, tuning, pan,
 * note and velocity ranges, and the start and end points within its sample.
 */
public class CellParams {
    /** Number of start/end steps across a whole sample. */
    public static final int STEPS_PER_SAMPLE = 1000;

    public int playState;
    public int playFlags;
    public int mode;
    public int variant;
    public byte value;
    public byte low;
    public byte high;
    public byte level;
    public byte tune;
    public byte depth;
    public byte rootNote;
    public byte transpose;
    public byte detune;
    public byte pan;
    public byte lowNote;
    public byte highNote = 127;
    public byte lowVelocity;
    public byte highVelocity = 127;
    public int repeat = 1;
    public int velocity = 127;
    public float start;
    public float end;
    public short[] sample = new short[0];

    public void setValue(byte value) {
        this.value = value;
    }

    public void setLevel(byte level) {
        this.level = level;
    }

    public void setTune(byte tune) {
        this.tune = tune;
    }

    public void setDepth(byte depth) {
        this.depth = depth;
    }

    public void setRootNote(byte rootNote) {
        this.rootNote = rootNote;
    }

    public void setTranspose(byte transpose) {
        this.transpose = transpose;
    }

    public void setDetune(byte detune) {
        this.detune = detune;
    }

    public void setPan(byte pan) {
        this.pan = pan;
    }

    /** Frames moved by one fine step of start or end: a thousandth of the sample, at least 1. */
    public float stepSize() {
        return Math.max(1f, sample.length / (float) STEPS_PER_SAMPLE);
    }
}
