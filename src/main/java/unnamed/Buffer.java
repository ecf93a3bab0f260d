package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

/**
 * Views and backgrounds of one step, pad or channel button, with its option button.
 */
public class Buffer {
    public View button;
    public View optionButton;

    /**
     * Background for the button's current state, shown whenever it is not flashing.
     */
    public Drawable stateDrawable;

    /**
     * Background shown while the button flashes.
     */
    public Drawable flashDrawable;

    public boolean flashing;

    /**
     * Starts a flash: the flash background is put on the button's thread until release.
     */
    public void flash() {
        flashing = true;
        button.post(flashTask);
    }

    /**
     * Ends a flash: the state background is put back on the button's thread. Does nothing when the
     * button is not flashing.
     */
    public void release() {
        if (flashing) {
            flashing = false;
            button.post(restoreTask);
        }
    }

    public void activate() {
        button.setActivated(true);
    }

    public void deactivate() {
        button.setActivated(false);
    }

    /** Shows the text on the button, which is a text view when used as a display or label. */
    public void showMessage(String text) {
        ((TextView) button).setText(text);
    }

    public void setLabel(String text) {
        showMessage(text);
    }

    /**
     * Shows a track's state: lit (activated) for armed while a record tab is shown, else for
     * soloed; selected when it is the current track.
     */
    public void setStates(boolean armed, boolean soloed, boolean current, boolean recordTab) {
        button.setActivated(recordTab ? armed : soloed);
        button.setSelected(current);
    }

    /** Shows a track's state: lit while soloed, dimmed while muted. */
    public void setState(TrackState track) {
        setStates(track.armed, track.soloed, false, false);
        setOpen(!track.muted);
    }

    public void updateState(boolean armed, boolean soloed, boolean current, boolean recordTab) {
        setStates(armed, soloed, current, recordTab);
    }

    /** Shows the level through the background's drawable level (a level-list or clip background). */
    public void setLevel(int level) {
        button.getBackground().setLevel(level);
    }

    /** A track that is not heard is shown dimmed. */
    public void setOpen(boolean open) {
        button.setAlpha(open ? 1f : 0.5f);
    }

    public void setParams(boolean open) {
        setOpen(open);
    }

    /** Shows or hides the button's options, marked by the option button's selected state. */
    public void toggleOptions() {
        optionButton.setSelected(!optionButton.isSelected());
    }

    public final Runnable flashTask = new Runnable() {
        @Override
        public void run() {
            button.setBackground(flashDrawable);
        }
    };

    public final Runnable restoreTask = new Runnable() {
        @Override
        public void run() {
            button.setBackground(stateDrawable);
        }
    };
}
