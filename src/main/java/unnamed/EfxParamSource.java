package unnamed;

import com.jalvilix.audio.efx.Effect;
import com.jalvilix.audio.efx.EffectInfo;

/**
 * The parameters of one effect slot: the loaded effect, its parameter bytes, the state the
 * effect is running in and the level meters around it. Its values are a ParamSet's, so a
 * slot's parameters can be set by number like any other set's.
 */
public class EfxParamSource extends ParamSet {
    public static final int PARAM_COUNT = 128;

    /** The rate and value the effect is currently running at, updated by the engine. */
    public static class State {
        public float rate;
        public float value;
    }

    public final State state = new State();
    public final EnvelopeParams inputLevel = new EnvelopeParams();
    public final EnvelopeParams efxLevel = new EnvelopeParams();
    public final EnvelopeParams outputLevel = new EnvelopeParams();
    public Effect effect;
    /** The last parameter set with setParam, for the engine to re-read; -1 when none. */
    public int changedParam = -1;

    public Effect getEffect() {
        return effect;
    }

    public EffectInfo getEffectInfo() {
        return effect;
    }

    public byte getParam(int index) {
        return values[index];
    }

    /** Same as getParam; reads the stored value of a parameter. */
    public byte valueAt(int index) {
        return values[index];
    }

    /** Sets a parameter and marks it changed. */
    public void setParam(int index, byte value) {
        values[index] = value;
        changedParam = index;
    }

    /** Sets a parameter without marking it changed. */
    public void setParamQuiet(int index, byte value) {
        values[index] = value;
    }

    /** The mode after the current one (parameter 3), wrapping over the effect's modes. */
    public int nextModeValue() {
        return (values[3] + 1) % (effect.modeType + 1);
    }

    /** The cycle value after the current one (parameter 3), wrapping over the effect's cycle. */
    public int nextCycleValue() {
        return (values[3] + 1) % effect.cycleCount;
    }
}
