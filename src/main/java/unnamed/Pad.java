package unnamed;

import android.view.View;

/**
 * One pad of a bank page: its parameters, its play state (playing, queued, triggered, latched),
 * the value committed to it and the view that draws it while its page is shown. invalidate marks the pad
 * for a redraw, redraw draws it again.
 */
public class Pad {
    public final byte[] params = new byte[TrackBase.SETTING_COUNT];
    public boolean playing;
    public boolean queued;
    public boolean triggered;
    public boolean latched;
    public byte value;
    public boolean dirty;
    public View view;

    public void invalidate() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void redraw() {
        dirty = false;
        if (view != null) view.invalidate();
    }

    public void commit(byte value) {
        this.value = value;
        dirty = true;
    }

    /** Ends a press of the value; the pad shows its committed value again. */
    public void release(byte value) {
        triggered = false;
        dirty = true;
    }
}
