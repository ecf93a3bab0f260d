package unnamed;

import com.jalvilix.audio.efx.EffectInfo;

/**
 * A node's fader: its value, the scale applied to it, whether it is active and its type. A lane's
 * fader also carries the lane's effect: the effect, the rate and value it runs at, and its switches
 * (0..2 the toggles, 3 the cycle value, 4 invert; 1 when on).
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
    public EffectInfo effect;
    public final EfxParamSource.State params = new EfxParamSource.State();
    public final byte[] switches = new byte[5];

    public TrackData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public EffectInfo getEffect() {
        return effect;
    }

    public byte getFlag(int i) {
        return switches[i];
    }

    /** The cycle value after the current one, wrapping over the effect's modes. */
    public int nextValue() {
        return (switches[3] + 1) % (effect.modeType + 1);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
