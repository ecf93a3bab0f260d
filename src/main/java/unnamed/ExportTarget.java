/*
 * A display panel that the sequencer pushes track state into through setters; most setters only
 * store the value in a public field, while a few also write to a view (tempo button, name, note
 * and value texts, toggles and page buttons). The value text has three formats: plain, percent of
 * 127 and signed offset from 64. A toggle's checked state can be set directly through the
 * set*Checked methods, while refresh re-applies three stored *Checked fields, so which state shows
 * depends on which of these ran last.
 */
package unnamed;

import com.jalvilix.android.common.seekbar.CustomProgressBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;
import com.jalvilix.android.common.xypad.XyPad;

/**
 * The track control panel the sequencer exports the current track to: its bars, sliders, XY pad,
 * toggles and buttons, the track's flags and values as last exported, and the labels showing
 * them. Each toggle's checked state is mirrored into its *Checked field.
 */
public class ExportTarget extends BasePanel implements ControlOutput {
    public CustomProgressBar progressBar;
    public CustomProgressBar volumeBar;
    public CustomProgressBar swingBar;
    public CustomProgressBar gateBar;
    public CustomProgressBar ratioBar;
    public CustomProgressBar offsetBar;
    public CustomProgressBar panSlider;
    public CustomProgressBar pitchSlider;
    public CustomProgressBar velocitySlider;
    public CustomProgressBar accentSlider;
    public RangeView pairSlider;
    public VerticalSeekBar tempoBar;
    public VerticalSeekBar metroBar;
    public VerticalSeekBar driveBar;
    public VerticalSeekBar gainBar;
    public VerticalSeekBar hitOffsetBar;
    public VerticalSeekBar noteOffsetBar;
    public VerticalSeekBar param1Bar;
    public VerticalSeekBar param2Bar;
    public VerticalSeekBar lfoDepthBar;
    public VerticalSeekBar lfoSpeedBar;
    public XyPad xyPad;
    /** The axis prefixes of the XY pad's value texts. */
    public String xyPadXLabel;
    public String xyPadYLabel;

    public CustomToggleButton modeToggle;
    public CustomToggleButton pitchSpeedIndToggle;
    public CustomToggleButton accentToggle;
    public CustomToggleButton param0Toggle;
    public CustomToggleButton param6Toggle;
    public CustomToggleButton param8Toggle;
    public CustomToggleButton param13Toggle;
    public CustomToggleButton switchToggle;
    public CustomToggleButton flag1Toggle;
    public CustomToggleButton flag2Toggle;
    public CustomToggleButton flag3Toggle;
    /**
     * Of these mirrored states, refresh reads only modeChecked, accentChecked and
     * pitchSpeedIndChecked; the others are not pushed back to their toggles by any method here.
     */
    public boolean modeChecked;
    public boolean pitchSpeedIndChecked;
    public boolean accentChecked;
    public boolean param0Checked;
    public boolean param6Checked;
    public boolean param8Checked;
    public boolean param13Checked;
    public boolean switchChecked;
    public boolean flag1;
    public boolean flag2;
    public boolean flag3;

    public CustomButton tempoButton;
    public CustomButton metroButton;
    public CustomButton driveButton;
    public CustomButton gainButton;
    public CustomButton hitOffsetButton;
    public CustomButton noteOffsetButton;
    public CustomButton param1Button;
    public CustomButton param2Button;
    public CustomButton lfoDepthButton;
    public CustomButton lfoSpeedButton;
    public CustomButton lfoShapeButton;
    public CustomButton trackFlagButton;
    public CustomButton rollAccentButton;
    public CustomButton fillInButton;
    public CustomButton pageOneButton;
    public CustomButton pageTwoButton;
    public CustomButton value1Button;
    public CustomButton value2Button;
    public CustomButton value3Button;
    public CustomButton value4Button;
    public CustomButton value5Button;
    public CustomButton value6Button;
    public CustomButton value7Button;
    public CustomButton value8Button;
    /** Shows the pattern value in the pattern's display mode. */
    public DynamicTextView valueView;
    /** Shows the exported track's name. */
    public DynamicTextView nameView;

    // The track's values and flags as last exported.
    public int tempo;
    public int gate;
    public int filter;
    public int delay;
    public int volume;
    public boolean linked;
    public boolean soloed;
    public boolean enabled;
    public boolean bypass;
    public boolean freeze;
    public boolean muted;
    public boolean armed;
    public boolean record;
    public boolean latch;
    public int patchValue;
    public int exportedValue;
    public boolean recording;
    /** Shows the last note played. */
    public DynamicTextView noteView;

    /**
     * Only stores the flag; no view changes with it.
     */
    @Override
    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    @Override
    public void showNote(byte note) {
        // Byte.toString shows the signed byte, so note 60 shows "60".
        noteView.setText(Byte.toString(note));
    }

    /**
     * Tempo is the only exported value among these setters that is also shown on a button; gate
     * through latch below only store their value.
     */
    public void setTempo(int tempo) {
        this.tempo = tempo;
        tempoButton.setText(Integer.toString(tempo));
    }

    public void setGate(int gate) {
        this.gate = gate;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    public void setSoloed(boolean soloed) {
        this.soloed = soloed;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setBypass(boolean bypass) {
        this.bypass = bypass;
    }

    public void setFreeze(boolean freeze) {
        this.freeze = freeze;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setArmed(boolean armed) {
        this.armed = armed;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    public void setLatch(boolean latch) {
        this.latch = latch;
    }

    /** Takes a patch's name and value. */
    public void setPatchData(String name, int value) {
        // Both this and exportTo write nameView, so the name shown is whichever of the two was
        // called last, while each keeps its value in its own field.
        patchValue = value;
        nameView.setText(name);
    }

    /** Takes the current track's name and value. */
    public void exportTo(String name, int value) {
        exportedValue = value;
        nameView.setText(name);
    }

    public void showPlainValue(int value) {
        valueView.setText(Integer.toString(value));
    }

    /** Shows the value as a percentage of 127. */
    public void showScaledValue(int value) {
        // Integer arithmetic truncates: 127 shows "100%", 64 gives 6400 / 127 = 50 and shows
        // "50%", and 1 shows "0%".
        valueView.setText(value * 100 / 127 + "%");
    }

    /** Shows the value as a signed offset from 64. */
    public void showOffsetValue(int value) {
        // Only positive offsets get an explicit "+"; Integer.toString supplies the minus. For
        // example 70 shows "+6", 64 shows "0" and 0 shows "-64".
        int offset = value - 64;
        valueView.setText(offset > 0 ? "+" + offset : Integer.toString(offset));
    }

    /** Shows the toggles in their mirrored checked states again. */
    public void refresh() {
        // Pushes the stored states back into the toggles, undoing any direct change made through
        // set*Checked since the fields were last written.
        modeToggle.setChecked(modeChecked);
        accentToggle.setChecked(accentChecked);
        pitchSpeedIndToggle.setChecked(pitchSpeedIndChecked);
    }

    public void setModeChecked(boolean checked) {
        // Changes only the toggle, not modeChecked, so a later refresh puts back the stored state.
        modeToggle.setChecked(checked);
    }

    public void setAccentChecked(boolean checked) {
        accentToggle.setChecked(checked);
    }

    public void setPitchSpeedIndChecked(boolean checked) {
        pitchSpeedIndToggle.setChecked(checked);
    }

    /** Marks the mode toggle while the second mode is on. */
    public void showModeState(boolean on) {
        // Selected is a separate view state from checked, so the toggle can show the second mode
        // without its checked state changing.
        modeToggle.setSelected(on);
    }

    public void showAccentState(boolean on) {
        accentToggle.setSelected(on);
        // The accent slider can be used only while accent is on.
        accentSlider.setEnabled(on);
    }

    public void setPage(int page) {
        showPage(page);
    }

    /** Selects the page button of page 0 or 1. */
    public void showPage(int page) {
        // Any page other than 0 or 1 leaves both buttons unselected.
        pageOneButton.setSelected(page == 0);
        pageTwoButton.setSelected(page == 1);
    }

    public void showTrackFlag(byte flag) {
        trackFlagButton.setText(Byte.toString(flag));
    }

    public void showLfoShape(byte shape) {
        lfoShapeButton.setText(Byte.toString(shape));
    }

    public void showLfoInvert(boolean inverted) {
        // Inversion is shown as the shape button's activated state, next to the shape number in
        // its text.
        lfoShapeButton.setActivated(inverted);
    }

    public void showKbSync(boolean on) {
        // Keyboard sync is shown on param8Toggle's activated state, leaving its checked state
        // alone.
        param8Toggle.setActivated(on);
    }

    public void showRollAccentMode(byte mode) {
        rollAccentButton.setText(Byte.toString(mode));
    }

    public void showRollInternalAccent(boolean on) {
        // Internal accent is shown as the roll button's activated state, next to the mode number
        // that showRollAccentMode writes into its text.
        rollAccentButton.setActivated(on);
    }
}
