package unnamed;

import com.jalvilix.android.common.seekbar.CustomProgressBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;

/**
 * One track row of the mixer's extra rows: its level fader and meters, the pitch/velocity bar,
 * and its mute, solo, input, value and reset buttons.
 */
public class ExtraRowView {
    public VerticalSeekBar fader;
    public CustomProgressBar meter;
    public CustomProgressBar meterBar;
    public CustomProgressBar levelBar;
    public CustomButton muteButton;
    public CustomButton soloButton;
    public CustomButton inputButton;
    public CustomButton valueButton;
    public CustomButton resetButton;

    /** Clears the row's meters. */
    public void reset() {
        meter.setProgress(0);
        meter.setSecondaryProgress(0);
        meterBar.setProgress(0);
        meterBar.setSecondaryProgress(0);
    }

    public void setLevel(int level) {
        fader.setProgress(level);
    }

    public void showLevel(int level) {
        meterBar.setProgress(level);
    }

    public void showValue(String value) {
        valueButton.setText(value);
    }

    /** Shows the step length on the value button. */
    public void setLength(byte length) {
        valueButton.setText(Byte.toString(length));
    }

    public void setMuted(boolean muted) {
        muteButton.setSelected(muted);
    }

    public void setLengthAndMute(byte length, boolean muted) {
        setLength(length);
        setMuted(muted);
    }

    /** Lights the input button while the track receives input. */
    public void setIndicator(boolean on) {
        inputButton.setActivated(on);
    }

    /** Marks the solo button for a non-zero state. */
    public void setState(int state) {
        soloButton.setSelected(state != 0);
    }

    /** Marks the reset button when the track is marked. */
    public void setMarker(boolean marked) {
        resetButton.setActivated(marked);
    }

    /** Only an open track's fader and buttons take input. */
    public void setOpen(boolean open) {
        fader.setEnabled(open);
        muteButton.setEnabled(open);
        soloButton.setEnabled(open);
    }
}
