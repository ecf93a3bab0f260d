package unnamed;

import com.jalvilix.audio.efx.Effect;

/**
 * A track seen as its chain of effects: the effects in order and the parameters their controllers
 * drive.
 */
public class EffectChain extends SessionTrack {
    public Effect[] effects;
    /** The parameter each controller of the chain drives, by controller index. */
    public StepParameter[] parameters;

    public EffectChain(int sampleRate, int mode, int size, TrackData fader) {
        super(sampleRate, mode, size, fader);
    }
}
