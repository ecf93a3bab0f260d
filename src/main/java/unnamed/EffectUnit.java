package unnamed;

/**
 * An effect unit of the song or of a track: an automation lane whose parameter writes go to the
 * effect's parameter source (also known as its effect source).
 */
public class EffectUnit extends Lane {
    public final EfxParamSource params = new EfxParamSource();
    public final EfxParamSource effectSource = params;

    public EffectUnit(int sampleRate, int mode, int size) {
        super(sampleRate, mode, size);
    }

    public EffectUnit(int sampleRate, int mode, int size, TrackData fader) {
        super(sampleRate, mode, size, fader);
    }
}
