package unnamed;

import com.jalvilix.audio.efx.Effect;

/**
 * A track as the panel's step pages read it: the base of every step-grid track (TrackBase
 * extends it). Holds the track's sequencer, which the panel also reads as model and data, and
 * its parameters as TrackParams over the node's parameter bytes.
 */
public class Step extends EffectChain implements TrackHandle {
    /** The names of the humanize timings (Track.timing); 0 is off. */
    public static final String[] timingNames = {"Off", "Light", "Medium", "Heavy"};
    public final int controllerCount = StepData.CONTROLLER_COUNT;
    public final int parameterCount = TrackBase.SETTING_COUNT;
    // a FaderB: the fader rows read the sequencer as the track's fader controls
    public final BaseSequencer sequencer = new FaderB(controllerCount, parameterCount);
    public final BaseSequencer model = sequencer;
    public final BaseSequencer data = sequencer;
    // an Effect: the instrument pages read a track's parameters as effect parameters
    public final TrackParams params = new Effect(super.params, edits);
    // lit while the track receives input
    public boolean indicator;
    // the cycle value each of the track's effect strips shows, by effect
    public final byte[] state = new byte[TrackBase.EFX_SLOT_COUNT];

    public Step(int sampleRate, int mode, int size, TrackData fader) {
        super(sampleRate, mode, size, fader);
        params.source = this;
    }

    /** The number of step positions that play. */
    public int getCount() {
        int count = 0;
        for (byte level : levels) {
            if (level != NONE) {
                count++;
            }
        }
        return count;
    }

    public String getLabel() {
        return name;
    }

    public int getLevel() {
        return gain;
    }

    public int getOutputLevel() {
        return output;
    }

    /** The humanize timings under the name the MIDI track dialog reads them by. */
    public static final String[] humanizeLabels = timingNames;
}
