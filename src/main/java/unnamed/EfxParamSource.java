package unnamed;

import com.jalvilix.audio.efx.Effect;
import com.jalvilix.audio.efx.EffectDescriptor;
import com.jalvilix.audio.efx.EffectInfo;
import com.jalvilix.audio.efx.EfxResources;
import com.jalvilix.audio.efx.EfxSettings;

/**
 * The parameters of one effect slot: the loaded effect, its parameter bytes, the state the
 * effect is running in and the level meters around it. Its values are a ParamSet's, so a
 * slot's parameters can be set by number like any other set's.
 */
public class EfxParamSource extends ParamSet {
    public static final int PARAM_COUNT = 128;
    /** The LFO waves an effect's cycle switch steps through: triangle, saw, pulse, random, smooth random, triple peak, sine. */
    public static final int LFO_WAVES = 7;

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
    /** The effect type loaded (EfxResources' type number), -1 for none. */
    public int type = -1;

    /**
     * Loads effect type over these parameters, on, with both switches, the third switch and the
     * LFO wave as its cycle; -1 or a type that is not loaded empties the slot.
     */
    public void load(int type) {
        EffectDescriptor d = EfxResources.type(type);
        this.type = d == null ? -1 : type;
        effect = null;
        if (d == null) {
            return;
        }
        Effect e = new Effect(values, new byte[PARAM_COUNT]);
        e.name = d.effectName;
        e.firstName = e.firstLabel = e.param1Name = e.param1Label = e.page1YName = e.page1YLabel = d.name;
        e.secondName = e.secondLabel = e.param2Name = e.param2Label = e.page1XName = e.page1XLabel = d.presetName;
        e.altFirstName = e.altFirstLabel = e.altParam1Name = e.altParam1Label = e.page2YName = e.page2YLabel = EfxResources.altName(d.firstValue);
        e.altSecondName = e.altSecondLabel = e.altParam2Name = e.altParam2Label = e.page2XName = e.page2XLabel = EfxResources.altName(d.secondValue);
        e.active = e.enabled = true;
        e.hasFirstSwitch = e.firstSwitchEnabled = e.hasToggle1 = true;
        e.hasSecondSwitch = e.secondSwitchEnabled = e.hasToggle2 = true;
        e.switchMode = e.featureLevel = 2;
        e.thirdOption = 1;
        e.cycleCount = LFO_WAVES;
        e.params = e.model = this;
        effect = e;
    }

    /** Whether an effect is loaded. */
    public boolean hasSettings() {
        return effect != null;
    }

    public boolean isAssigned() {
        return hasSettings();
    }

    /** The loaded effect's settings, EfxSettings.NONE when none is loaded. */
    public EfxSettings getSettings() {
        EffectDescriptor d = effect == null ? null : EfxResources.type(type);
        return d == null ? EfxSettings.NONE : new EfxSettings(d, effect.active);
    }

    /** The loaded effect's type, null when none is loaded. */
    public EffectDescriptor getDescriptor() {
        return effect == null ? null : EfxResources.type(type);
    }

    /** The loaded effect's type as the mixer's pickers read it, EffectDescriptor.NONE when none is loaded. */
    public EffectDescriptor getEfx() {
        EffectDescriptor d = getDescriptor();
        return d == null ? EffectDescriptor.NONE : d;
    }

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
