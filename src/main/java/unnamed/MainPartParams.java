package unnamed;

/**
 * The parameters of the song's main part: besides a track's output level and modulator, its input
 * and master level meters and its envelope follower.
 */
public class MainPartParams extends MasterParams {
    public final EnvelopeParams inputLevel = new EnvelopeParams();
    public final EnvelopeParams masterLevel = new EnvelopeParams();
    public EnvelopeFollower follower;

    public MainPartParams(byte[] values, byte[] edits) {
        super(values, edits);
    }
}
