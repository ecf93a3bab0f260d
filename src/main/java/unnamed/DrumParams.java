package unnamed;

/**
 * The parameters of a drum channel, laid out on the panel by their layout.
 */
public class DrumParams extends TrackParams {
    public DrumParams(byte[] values, byte[] edits) {
        super(values, edits);
    }
}
