package unnamed;

/**
 * A mixer track with the state the panel shows for it: solo, record arm and input monitor,
 * its level and marker, the loaded patch's detail and the values the panel keeps for it. The
 * audio tracks are Tracks.
 */
public class Track extends TrackPanel {
    public final int count = SETTING_COUNT;
    public final StepData[][] stepRows = steps;
    public final TrackParams trackParams = params;
    public final Detail detail = new Detail();
    public boolean soloed;
    public boolean recordArmed;
    public boolean monitor;
    public boolean active;
    public int level;
    public boolean marker;
    public byte baseValue;
    public byte currentValue;
    // parameter 15, kept here instead of in params
    public byte extra;

    public Track(int sampleRate, int mode, TrackMeta meta, TrackData fader, Frame cell) {
        super(sampleRate, mode, meta, fader, cell);
    }

    /** What the track has loaded. */
    public static class Detail {
        public String detailName = "";
    }
}
