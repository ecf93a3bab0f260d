package unnamed;

/**
 * An automation lane of a track: a TrackNode of the track's size with its own control fader.
 */
public class Lane extends TrackNode {
    public Lane(int sampleRate, int mode, int size) {
        super(sampleRate, mode, size, new TrackData(TrackData.CONTROL));
    }
}
