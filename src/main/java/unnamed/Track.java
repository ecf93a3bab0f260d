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
    // the effect the note grid's FX button chose for the track: 0 none, 1 to 3 the effects
    public int fx;
    // the number of the track's sound parameters (ids 0 to group - 1) the track dialog's pick lists
    // are sized by
    public int group = 33;
    // pure MIDI: the track plays its notes as MIDI only
    public boolean pure;
    // the humanize timing: an index into Step.timingNames, 0 for off
    public int timing;
    // the sample loaded for the track, also params.info; set with assignSample
    public SampleInfo sample;

    public Track(int sampleRate, int mode, int size, TrackData fader) {
        super(sampleRate, mode, size, fader);
        defaults.set(StepData.NOTE_SLOT, (byte) 60);
        // the pad plays the track's default note
        baseValue = defaults.get(StepData.NOTE_SLOT);
        assignSample(SampleDecoder.emptySample());
    }

    /** What the track's row shows for it. */
    public String displayValue() {
        return params.getDisplayValue();
    }

    /** The next humanize timing: the one after timing, and after the last 0 (off) again. */
    public int computeHumanize() {
        return (timing + 1) % Step.timingNames.length;
    }

    /** The caption the track shows while it has no name of its own. */
    public String getDisplayName() {
        return displayName;
    }

    /** Releases parameter id: it holds no value of its own any more, and its pending edit is dropped. */
    public void clearParam(int id) {
        params.set(id, NONE);
        params.edits[id] = NONE;
    }

    /** Sets parameter id back to the track's default value. */
    public void resetParam(int id) {
        params.set(id, defaults.get(id));
        params.edits[id] = NONE;
    }

    /** Makes sample the track's sample (an empty one when none is loaded). */
    public void assignSample(SampleInfo sample) {
        this.sample = sample;
        params.info = sample;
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
