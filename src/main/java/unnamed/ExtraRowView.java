package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.jalvilix.android.common.seekbar.CustomProgressBar;
import com.jalvilix.android.common.seekbar.VerticalProgressBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicSolidTwWithToolTip;
import com.jalvilix.android.common.view.DynamicTextView;

/**
 * One track row of the mixer's extra rows: its level fader and meters, the pitch/velocity bar,
 * and its mute, solo, input, value and reset buttons.
 */
public class ExtraRowView {
    public VerticalSeekBar fader;
    public CustomProgressBar meter;
    public CustomProgressBar meterBar;
    public CustomProgressBar levelBar;
    public CustomToggleButton muteButton;
    public CustomToggleButton soloButton;
    public CustomButton inputButton;
    public TextView valueButton;
    public View resetButton;
    // the effect settings page's row by its names: slider and meter, select, left and centre
    // buttons, label and value, with the backgrounds and division labels it switches between
    public VerticalSeekBar seekBar;
    public VerticalProgressBar progressBar;
    public CustomButton selectButton;
    public CustomButton leftButton;
    public CustomButton centerButton;
    public DynamicTextView label;
    public DynamicSolidTwWithToolTip valueView;
    public Drawable valueBinding, valueFormat;
    public Drawable muteDrawable, muteDisabledDrawable, soloDrawable, soloDisabledDrawable;
    public Drawable selectDrawable, selectOnDrawable, selectDisabledDrawable;
    public Drawable smallDrawable, smallOnDrawable, smallDisabledDrawable;
    public Drawable offDrawable, offSelDrawable, disabledDrawable, onDrawable, onSelDrawable;
    public String divLabel0, divLabel1, divLabel2, divLabel3;
    /** How many step divisions the row's select button steps through. */
    public final int divisions;

    public ExtraRowView() {
        this(0);
    }

    public ExtraRowView(int divisions) {
        this.divisions = divisions;
    }

    /**
     * The effect settings page's rows under the names the panel's row binding reads: slider as
     * fader, meter as all three bars, select as input button, value view as value button, label
     * as reset button.
     */
    public static void join(ExtraRowView[] rows) {
        for (ExtraRowView row : rows) {
            if (row != null && row.seekBar != null) {
                row.fader = row.seekBar;
                row.meter = row.meterBar = row.levelBar = row.progressBar;
                row.inputButton = row.selectButton;
                row.valueButton = row.valueView;
                row.resetButton = row.label;
            }
        }
    }

    /** A row whose track or channel exists takes input; the others show their disabled look. */
    public void setActive(boolean active) {
        seekBar.setEnabled(active);
        muteButton.setEnabled(active);
        soloButton.setEnabled(active);
        selectButton.setEnabled(active);
        leftButton.setEnabled(active);
        centerButton.setEnabled(active);
        muteButton.setBackground(active ? muteDrawable : muteDisabledDrawable);
        soloButton.setBackground(active ? soloDrawable : soloDisabledDrawable);
        selectButton.setBackground(active ? selectDrawable : selectDisabledDrawable);
        leftButton.setBackground(active ? smallDrawable : smallDisabledDrawable);
        centerButton.setBackground(active ? offDrawable : disabledDrawable);
    }

    public void setValueText(String text) {
        valueView.setText(text);
    }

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
        muteButton.setChecked(muted);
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
        soloButton.setChecked(state != 0);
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
