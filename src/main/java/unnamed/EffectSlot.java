package unnamed;

import com.jalvilix.audio.efx.Effect;

/**
 * One of the song's effect slots: an effect unit whose loaded effect and switch parameters the
 * slot views show.
 */
public class EffectSlot extends EfxUnit {
    // the effects loaded into the slot, in chain order
    public Effect[] effects;

    public EffectSlot(int sampleRate, int mode, int size) {
        super(sampleRate, mode, size);
    }

    /** The loaded effect, or null for an empty slot. */
    public Effect getEffect() {
        return params.getEffect();
    }

    public byte getParam(int index) {
        return params.getParam(index);
    }
}
