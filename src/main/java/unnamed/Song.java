package unnamed;

import java.util.Random;

/**
 * The song the panel edits. The selected steps of a track are the set steps of the selected
 * pattern row.
 */
public class Song extends Tracker {
    // the row of every track's step grid that plays
    public int pattern;

    public Song(int audioCount, int midiCount, int sampleRate, int projectMode) {
        super(audioCount, midiCount, sampleRate, projectMode);
    }

    /**
     * The tracks with step grids: the audio tracks, then the MIDI tracks.
     */
    public TrackBase[] steppedTracks() {
        TrackBase[] tracks = new TrackBase[audioTracks.length + midiTracks.length];
        System.arraycopy(audioTracks, 0, tracks, 0, audioTracks.length);
        System.arraycopy(midiTracks, 0, tracks, audioTracks.length, midiTracks.length);
        return tracks;
    }

    public int countSelected(int track) {
        int count = 0;
        for (StepData step : steppedTracks()[track].steps[pattern]) {
            if (step.enabled) {
                count++;
            }
        }
        return count;
    }

    /**
     * Clears the selected steps; linked, their note, velocity, gate and accent go back to the
     * defaults as well.
     */
    public void deleteSelected(int track, boolean linked) {
        StepData defaults = new StepData();
        for (StepData step : steppedTracks()[track].steps[pattern]) {
            if (step.enabled) {
                step.enabled = false;
                if (linked) {
                    step.note = defaults.note;
                    step.velocity = defaults.velocity;
                    step.gate = defaults.gate;
                    step.accent = defaults.accent;
                }
            }
        }
    }

    /**
     * Sets the selected pattern row's steps back to off with default velocity, gate and accent,
     * and default notes unless keepNotes is set.
     */
    public void resetTrack(int track, boolean keepNotes) {
        StepData defaults = new StepData();
        for (StepData step : steppedTracks()[track].steps[pattern]) {
            step.enabled = false;
            step.velocity = defaults.velocity;
            step.gate = defaults.gate;
            step.accent = defaults.accent;
            if (!keepNotes) {
                step.note = defaults.note;
            }
        }
    }

    /**
     * Sets each step of the selected pattern row with a chance of amount percent. Linked, each step
     * also gets a random note from the root (pitchIndex semitones above C of the octave) up to
     * spread semitones higher.
     */
    public void randomize(int track, int octave, boolean linked, int amount, int pitchIndex, int spread) {
        Random random = new Random();
        for (StepData step : steppedTracks()[track].steps[pattern]) {
            step.enabled = random.nextInt(100) < amount;
            if (linked) {
                step.note = (byte) Math.min(127, (octave + 1) * 12 + pitchIndex + random.nextInt(spread + 1));
            }
        }
    }

    /** The exports look at the pattern the song plays. */
    @Override
    public int contentRow() {
        return pattern;
    }

    // A song's tracks record steps: for the exports, a track with steps in the playing pattern is a record.

    /** The indices of the tracks with steps; open only those not muted. */
    private int[] withContent(TrackBase[] list, boolean open) {
        IntSet set = new IntSet(list.length);
        for (int i = 0; i < list.length; i++) {
            if (hasContent(list[i]) && (!open || isTrackOpen(list[i]))) {
                set.add(i);
            }
        }
        return set.toArray();
    }

    @Override
    public int countAudioRecords() {
        return withContent(audioTracks, false).length;
    }

    @Override
    public int countMidiRecords() {
        return withContent(midiTracks, false).length;
    }

    @Override
    public boolean anyAudioRecord() {
        return countAudioRecords() + countMidiRecords() > 0;
    }

    @Override
    public int[] openAudioIndices() {
        return withContent(audioTracks, true);
    }

    @Override
    public int[] openMidiIndices() {
        return withContent(midiTracks, true);
    }
}
