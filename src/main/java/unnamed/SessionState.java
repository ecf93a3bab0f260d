package unnamed;

import java.util.Arrays;

/**
 * The state of the session (sequencer) panel the mixer model reads: which tracks are enabled, the
 * view cells of the audio and MIDI tracks, the arm and selection state.
 */
public class SessionState {
    // the panel's edit mode; a step's locked values are applied in it
    public static int currentMode;
    // in parameter lock mode, tempo edits are stored as step locks
    public static boolean tempoLocksEnabled;
    // keys shown by the keyboard: over the two normal pages, and on page 2
    public static int keyCount = 24;
    public static int alternateKeyCount = 12;
    // the step whose locked values are applied, -1 for none, and the mode they were applied in
    public static int appliedStep = -1;
    public static int appliedMode;

    // master track enabled
    public boolean enabled2 = true;
    // view cells of the audio tracks, and whether each is enabled
    public Frame[] cells;
    public boolean[] leftMeters;
    // view cells of the MIDI tracks, and whether each is enabled
    public Frame[] leftStereoMeters;
    public boolean[] midiMeters;
    // control and tempo control tracks enabled
    public boolean[] inputEffects;
    public boolean[] inputMeters;
    // tempo lane enabled
    public boolean cursorCell = true;
    public boolean armed;
    // whether recording selects the cell being drawn
    public boolean cellSelection;
    public int selectedMidi = -1;
    // the selected cell: its track, x and step, track -1 when none
    public int cellTrack = -1;
    public int cellX;
    public int cellStep;

    /** All tracks start enabled; the control counts come from the default layout. */
    public SessionState(int audioCount, int midiCount) {
        TrackTable defaults = ProjectTable.Defaults;
        cells = frames(audioCount);
        leftMeters = on(audioCount);
        leftStereoMeters = frames(midiCount);
        midiMeters = on(midiCount);
        inputEffects = on(defaults.controlCountA());
        inputMeters = on(defaults.controlCountB());
    }

    private static Frame[] frames(int count) {
        Frame[] a = new Frame[count];
        for (int i = 0; i < count; i++) {
            a[i] = new Frame();
        }
        return a;
    }

    private static boolean[] on(int count) {
        boolean[] a = new boolean[count];
        Arrays.fill(a, true);
        return a;
    }

    /** Applies the step's locked values in the current mode. */
    public static void applyForStep(int step) {
        appliedStep = step;
        appliedMode = currentMode;
    }

    public void selectCell(int track, int x, int step) {
        cellTrack = track;
        cellX = x;
        cellStep = step;
    }

    /** Sends the note's default, note off, on the track's channel; throws without a running engine. */
    public void sendNoteDefault(int track, byte note) {
        Engine.current.noteOff(track, note);
    }
}
