package unnamed;

import com.jalvilix.android.common.view.ReleaseButton;

/**
 * A key of the virtual keyboard. A press stores the channel and note it played, so the release
 * ends the same note even if the octave changed in between; -1 means nothing is stored.
 */
public class KeyBinding {
    public ReleaseButton view;
    /** The sustain state the key is pressed with. */
    public boolean pressed;
    public int pendingChannel = -1;
    public byte pendingNote = -1;
    public boolean pendingSustain;

    /** Stores the note the key played, for its release. */
    public void release(int channel, byte note, boolean sustain) {
        pendingChannel = channel;
        pendingNote = note;
        pendingSustain = sustain;
    }

    public void clearPending() {
        pendingChannel = -1;
        pendingNote = -1;
        pendingSustain = false;
    }
}
