package unnamed;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;

/**
 * Coordinates fader gestures: while active, only one fader at a time may be edited, and an
 * adjustment is only taken from the fader whose edit was accepted.
 */
public class GestureHandler {
    private final SequencerPanel owner;
    private boolean active;
    private VerticalSeekBar editing;

    public GestureHandler(SequencerPanel owner) {
        this.owner = owner;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Starts editing a fader; refused while active and another fader is being edited. */
    public boolean beginEdit(VerticalSeekBar bar, Object target, int index, int param) {
        if (active && editing != null && editing != bar) {
            return false;
        }
        editing = bar;
        return true;
    }

    /** Takes the fader's adjusted value if its edit was accepted, marking the song changed. */
    public boolean beginAdjust(VerticalSeekBar bar, Object target, int index, int param, float value) {
        if (bar != editing) {
            return false;
        }
        owner.markDirty();
        return true;
    }

    public void endAdjust() {
        editing = null;
    }

    /** Drops any gesture in progress and sets whether gestures are restricted. */
    public void reset(boolean active) {
        editing = null;
        this.active = active;
    }
}
