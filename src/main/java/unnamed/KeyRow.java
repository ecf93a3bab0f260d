package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalvilix.android.common.seekbar.CustomProgressBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.DynamicSolidTextView;

/**
 * One track row of the key panel: its pad and option buttons, its label, its level bar and the
 * keys of its columns. The effect page's row key is a button that plays the track, on the
 * backgrounds of its solo, mute and plain states, with the track's level as its value label.
 */
public class KeyRow {
    public View padButton;
    public CustomButton optionButton;
    public DynamicSolidTextView label;
    public CustomProgressBar levelBar;
    public StepButton[] keys;
    public CustomButton button;
    public Drawable labelState, valueFormat;
    public Drawable disabledBg, offBg, soloBg, muteBg, playBg, playSoloBg, playMuteBg;

    /** A row with room for keyCount keys. */
    public KeyRow(int keyCount) {
        keys = new StepButton[keyCount];
    }

    /** Shows the record-armed, monitor and third flag of the track. */
    public void setState(boolean armed, boolean monitor, boolean third) {
        if (button != null) {
            // the row key: soloed, muted or plain, its pressed state playing
            button.setBackground(armed ? playSoloBg : monitor ? playMuteBg : playBg);
            return;
        }
        padButton.setSelected(armed);
        optionButton.setSelected(monitor);
        padButton.setActivated(third);
    }

    /** Only an open track's row takes input. */
    public void setOpen(boolean open) {
        padButton.setEnabled(open);
        optionButton.setEnabled(open);
    }

    /** Shows how many of the track's steps are open. */
    public void setOpenCount(int count) {
        label.setText(Integer.toString(count));
    }

    public void setLevel(int level) {
        if (levelBar == null) {
            setValueText(Integer.toString(level));
            return;
        }
        levelBar.setProgress(level);
    }

    public void setValueText(String text) {
        label.setText(text);
    }

    /** A row key whose track does not exist is off, on its disabled background. */
    public void setAvailable(boolean available) {
        button.setEnabled(available);
        label.setEnabled(available);
        if (!available) {
            button.setBackground(disabledBg);
        }
    }

    /** Labels the row with the octave of its key. */
    public void setOctave(int octave) {
        label.setText(Integer.toString(octave));
    }

    /** Shows the channel's scale; the row of the current channel is marked. */
    public void updateScale(int base, int mode, boolean current) {
        label.setText(base + ":" + mode);
        label.setSelected(current);
    }

    public void setActive(boolean active) {
        padButton.setActivated(active);
    }

    /** Toggles the row's option. */
    public void trigger() {
        optionButton.setSelected(!optionButton.isSelected());
    }
}
