package unnamed;

import com.jalvilix.android.common.view.TouchButton;

/**
 * A key of a control panel's keyboard: a key binding whose view is a touch button and which
 * records its press under its own names.
 */
public class KeyCell extends KeyBinding {
    public TouchButton keyView;
    /** Whether the key latches its note. */
    public boolean latched;
    public int pressedChannel = -1;
    public byte pressedNote = -1;
    public boolean pressedLatched;

    /** Records the note the key played, for its release. */
    public void press(int channel, byte note, boolean latched) {
        pressedChannel = channel;
        pressedNote = note;
        pressedLatched = latched;
    }

    public void releasePress() {
        pressedChannel = -1;
        pressedNote = -1;
        pressedLatched = false;
    }
}
