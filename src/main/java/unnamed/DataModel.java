package unnamed;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.seekbar.VerticalWheel;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.ReleaseButton;
import com.jalvilix.android.common.xypad.XyPad;

/**
 * A keyboard controller panel: its keys, bend/mod/pedal wheels, sustain pedal, octave buttons,
 * the parameter bars and XY pad it drives, and its display of octave, division, pedal mode,
 * latch, recording state and last note. It is also a progress row, the panel showing pitch
 * progress on it.
 */
public class DataModel extends ProgressRow implements ControlOutput {
    public View view;
    public Handler handler;
    public Display display;
    public KeyCell[] keys;
    public CustomButton octaveDownButton;
    public CustomButton octaveUpButton;
    public CustomButton firstButton;
    public CustomButton secondButton;
    public VerticalWheel bendWheel;
    public VerticalWheel modWheel;
    public VerticalWheel pedalWheel;
    public ReleaseButton pedalButton;
    public CustomToggleButton pedalToggle;
    public CustomButton pedalModeButton;
    public boolean sustainFlag;
    public VerticalSeekBar firstBar;
    public VerticalSeekBar secondBar;
    public VerticalSeekBar thirdBar;
    public VerticalSeekBar modulationBar;
    public VerticalSeekBar panBar;
    public VerticalSeekBar levelBar;
    public VerticalSeekBar depthBar;
    public VerticalSeekBar rateBar;
    public VerticalSeekBar toneBar;
    public VerticalSeekBar attackBar;
    public VerticalSeekBar releaseBar;
    public VerticalSeekBar mixBar;
    public VerticalSeekBar feedbackBar;
    public VerticalSeekBar outputBar;
    public XyPad xyPad;

    public int octave;
    public int division;
    public int pedalMode;
    public boolean latch;
    public boolean recording;
    public byte lastNote = -1;

    public void setOctave(int octave) {
        this.octave = octave;
        if (octaveDownButton != null) octaveDownButton.setEnabled(octave > 0);
        refreshDisplay();
    }

    public void applyDivision(int division) {
        this.division = division;
        refreshDisplay();
    }

    public void setPedalMode(int pedalMode) {
        this.pedalMode = pedalMode;
        if (pedalModeButton != null) pedalModeButton.setText(String.valueOf(pedalMode + 1));
    }

    public void setLatch(boolean latch) {
        this.latch = latch;
        if (pedalToggle != null) pedalToggle.setChecked(latch);
    }

    @Override
    public void setRecording(boolean recording) {
        this.recording = recording;
        refreshDisplay();
    }

    @Override
    public void showNote(byte note) {
        lastNote = note;
        refreshDisplay();
    }

    /** Readies the panel for new input: nothing sustained, no note shown. */
    public void prepare() {
        sustainFlag = false;
        lastNote = -1;
        refreshDisplay();
    }

    /** Lets go of the wheels and the pedal. */
    public void release() {
        if (bendWheel != null) bendWheel.release();
        if (modWheel != null) modWheel.release();
        if (pedalWheel != null) pedalWheel.release();
        if (pedalButton != null) pedalButton.setPressed(false);
        sustainFlag = false;
    }

    public void refreshDisplay() {
        if (display != null) display.refresh();
    }

    /** The panel's display view. */
    public static class Display extends View {
        public Display(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /** Redraws the display, from any thread. */
        public void refresh() {
            postInvalidate();
        }
    }
}
