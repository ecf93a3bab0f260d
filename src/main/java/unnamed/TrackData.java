package unnamed;

/**
 * A node's fader: its value, the scale applied to it, whether it is active and its type.
 */
public class TrackData {
    public static final int SAMPLE = 0;
    public static final int SYNTH = 1;
    // a live input: played through, never recorded
    public static final int MONITOR = 2;
    public static final int CONTROL = 3;
    public static final byte DEFAULT_VALUE = 100;

    public final int type;
    public byte value = DEFAULT_VALUE;
    public float scale = 1f;
    public boolean active = true;

    public TrackData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
