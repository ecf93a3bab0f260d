package unnamed;

/**
 * A music effect of a voice: an effect unit with how many parameters it has (its params are the
 * parameter source they are written to).
 */
public class EfxUnit extends EffectUnit {
    public int count;

    public EfxUnit(int sampleRate, int mode, int size) {
        super(sampleRate, mode, size);
    }

    public EfxUnit(int sampleRate, int mode, int size, TrackData fader) {
        super(sampleRate, mode, size, fader);
    }
}
