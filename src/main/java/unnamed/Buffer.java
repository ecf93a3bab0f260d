package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.jalvilix.android.common.view.DynamicSolidTwWithToolTip;

/**
 * Views and backgrounds of one step, pad or channel button, with its option button.
 */
public class Buffer {
    public View button;
    public View optionButton;
    // a pad's label under its button, with the label's tooltip, and the pad's indicator
    public DynamicSolidTwWithToolTip label;
    public ToolTipHelper toolTip;
    public Drawable indicator;

    /** A pad's backgrounds for each state; the playing ones light up while the pad is pressed. */
    public Drawable disabledDrawable, offDrawable, onDrawable, soloDrawable, muteDrawable,
            onAndSoloDrawable, onAndMuteDrawable, playingDrawable, playingOffDrawable,
            playingOnDrawable, playingSoloDrawable, playingMuteDrawable, playingOnAndSoloDrawable,
            playingOnAndMuteDrawable;
    public boolean available = true;
    public boolean current;
    public boolean soloed;
    public boolean open = true;

    public Buffer() {
    }

    /** A pad with the given number of state backgrounds. */
    public Buffer(int states) {
    }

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

    /** A pad shows the text on its label, other buttons on themselves. */
    public void setLabel(String text) {
        if (label != null) {
            setLabelText(text);
        } else {
            showMessage(text);
        }
    }

    public void setLabelText(String text) {
        label.setText(text);
    }

    /** A pad past the tracks in use is disabled. */
    public void setAvailable(boolean available) {
        this.available = available;
        button.setEnabled(available);
        showPadState();
    }

    /**
     * Puts the background for the pad's state on its button: the current track is on, and solo
     * or mute (not heard) is shown beside it.
     */
    public void showPadState() {
        if (playingOffDrawable == null) {
            return;
        }
        Drawable state;
        if (!available) {
            state = disabledDrawable;
        } else if (soloed) {
            state = current ? playingOnAndSoloDrawable : playingSoloDrawable;
        } else if (!open) {
            state = current ? playingOnAndMuteDrawable : playingMuteDrawable;
        } else {
            state = current ? playingOnDrawable : playingOffDrawable;
        }
        stateDrawable = state;
        flashDrawable = playingDrawable;
        if (!flashing) {
            button.setBackground(state);
        }
    }

    /**
     * Shows a track's state: lit (activated) for armed while a record tab is shown, else for
     * soloed; selected when it is the current track.
     */
    public void setStates(boolean armed, boolean soloed, boolean current, boolean recordTab) {
        button.setActivated(recordTab ? armed : soloed);
        button.setSelected(current);
        this.soloed = soloed;
        this.current = current;
        showPadState();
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
        this.open = open;
        showPadState();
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

    // a drum pad (MixerPage) by its names: value label with its background, and the playing
    // backgrounds of each state
    public DynamicSolidTwWithToolTip valueView;
    public Drawable valueBinding, counter;
    public Drawable playDrawable, playOffDrawable, playOnDrawable, playSoloDrawable, playMuteDrawable,
            playOnAndSoloDrawable, playOnAndMuteDrawable;

    /** A pad of a page with fewer tracks is off (it keeps the look of its state). */
    public void setEnabledState(boolean enabled) {
        available = enabled;
        button.setEnabled(enabled);
    }

    public void setValueText(String text) {
        valueView.setText(text);
    }

    /** Hands the drum pad's views on to the names the panel shows pads by. */
    public void shareDrumPadViews() {
        label = valueView;
        playingDrawable = playDrawable;
        playingOffDrawable = playOffDrawable;
        playingOnDrawable = playOnDrawable;
        playingSoloDrawable = playSoloDrawable;
        playingMuteDrawable = playMuteDrawable;
        playingOnAndSoloDrawable = playOnAndSoloDrawable;
        playingOnAndMuteDrawable = playOnAndMuteDrawable;
    }
}
