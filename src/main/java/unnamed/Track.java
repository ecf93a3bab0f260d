package unnamed;

/**
 * A mixer track with the state the panel shows for it: record arm and input monitor, the loaded
 * patch's detail and the values the panel keeps for it (its name, solo, level and marker are the
 * channel state's). The audio and MIDI tracks are Tracks.
 */
public class Track extends StepState2 {
    // the step grid under the name the row pages read it by (set with the grid)
    public StepData[][] stepRows;
    public final TrackParams trackParams = params;
    public final Detail detail = new Detail();
    public final Config config = new Config();
    // the track's default parameter values; a new step's note (parameter 14) comes from here
    public final TrackParams defaults = new TrackParams(none(PARAM_COUNT), none(PARAM_COUNT));
    // the labels of the track's parameters, page by page
    public ParamLabel[][] paramLabels;
    // the track's place in the song
    public int index;
    public boolean recordArmed;
    public boolean monitor;
    public boolean active;
    public boolean switchedOn;
    // hold the fill-in while it plays
    public boolean fillInHold;
    public byte baseValue;
    public byte currentValue;
    // parameter 15, kept here instead of in params
    public byte extra;

    public Track(int sampleRate, int mode, int size, TrackData fader) {
        super(sampleRate, mode, size, fader);
        defaults.set(StepData.NOTE_SLOT, (byte) 60);
    }

    /** What the track's row shows for it. */
    public String displayValue() {
        return params.getDisplayValue();
    }

    /** The track's modulation settings: the parameter its modulation drives. */
    public static class Config {
        public ParamTarget paramTarget;
    }

    /** What the track has loaded. */
    public static class Detail {
        public String detailName = "";
    }
}
