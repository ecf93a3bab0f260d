package unnamed;

import com.jalvilix.android.common.view.ReleasableView;

/**
 * One key of a keyboard panel. A press records its track, note and sustain state, so the release
 * ends the same note even after the octave has changed; -1 means no press is recorded.
 */
public class PianoKey {
    public ReleasableView button;
    // whether the key is held by sustain
    public boolean sustained;
    public int pressedTrack = -1;
    public byte pressedNote = -1;
    public boolean pressedSustained;

    public void setPressed(int track, byte note, boolean sustained) {
        pressedTrack = track;
        pressedNote = note;
        pressedSustained = sustained;
    }

    public void clearPressed() {
        pressedTrack = -1;
        pressedNote = -1;
        pressedSustained = false;
    }
}
