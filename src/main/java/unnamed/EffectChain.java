package unnamed;

import com.jalvilix.audio.efx.Effect;

/**
 * A track seen as its chain of effects: the effects in order and the units their controllers
 * drive.
 */
public class EffectChain extends SessionTrack {
    public Effect[] effects;
    /** The unit each controller of the chain drives, by controller index. */
    public EffectUnit[] parameters;

    public EffectChain(int sampleRate, int mode, int size, TrackData fader) {
        super(sampleRate, mode, size, fader);
    }
}
