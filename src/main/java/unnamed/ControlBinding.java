package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalvilix.android.common.seekbar.CustomProgressBar;
import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.xypad.XyPad;

/**
 * The views of the active instrument or channel panel the sequencer is bound to: its sliders,
 * seek bars and XY pads, the labels and buttons around them, grouped into the panel's sections,
 * and the controls that show a parameter's stored value next to its modulated value. The panel's
 * listeners mirror each toggle's checked state into its *Checked / *On field; the setters show the
 * sequencer's state on the views.
 */
public class ControlBinding {
    // all sliders and pads, for the panel-wide flags
    public VerticalSeekBar verticalSeekBar1, verticalSeekBar2, verticalSeekBar3, verticalSeekBar4,
            verticalSeekBar5, verticalSeekBar6, verticalSeekBar7, verticalSeekBar8, verticalSeekBar9,
            verticalSeekBar10, verticalSeekBar11, verticalSeekBar12, verticalSeekBar13, verticalSeekBar14,
            verticalSeekBar15, verticalSeekBar16, verticalSeekBar17, verticalSeekBar18, verticalSeekBar19,
            verticalSeekBar20, verticalSeekBar21, verticalSeekBar22, verticalSeekBar23, verticalSeekBar24,
            verticalSeekBar25, verticalSeekBar26, verticalSeekBar27, verticalSeekBar28, verticalSeekBar29,
            verticalSeekBar30, verticalSeekBar31, verticalSeekBar32, verticalSeekBar33;
    public HorizontalSeekBar horizontalSeekBar1, horizontalSeekBar2, horizontalSeekBar3;
    public XyPad xyPad1, xyPad2;

    // named sliders
    public VerticalSeekBar gateLengthBar, pan1Bar, pan2Bar, fineTuneBar, volumeBar, levelBar, panBar;
    public VerticalSeekBar ySlider, xSlider, mainSlider, valueSlider;
    public VerticalSeekBar firstLevelSlider, secondLevelSlider, thirdLevelSlider, fourthLevelSlider,
            fifthLevelSlider;
    public VerticalSeekBar levelSlider, volumeSlider, blendSlider, rateSlider;
    public VerticalSeekBar attackBar, decayBar, sustainBar, releaseBar, depthBar, cutoffBar;
    public VerticalSeekBar firstLevelBar, secondLevelBar;
    public HorizontalSeekBar panSlider, firstOffsetBar, secondOffsetBar;
    public XyPad padView, xyPad;

    // buttons and toggles
    public CustomButton levelLabel, volumeLabel, limitButton, blendLabel, rateLabel, cutoffLabel,
            filterModeButton;
    public CustomButton infoView;
    public CustomToggleButton cmToggle, holdToggle, syncToggle, filterToggle;
    public CmButton cmButton;
    public boolean cmChecked, holdChecked, cmButtonChecked, syncChecked, filterEnabled;

    // sections
    public ValueSelector modeSelector, valueControl;
    public StatusPanel statusPanel;
    public Editor editor;
    public Labels labels;
    public ToneControls toneControls;
    public IndexSelector indexSelector;
    public SideControls sideControls;
    public RecordBar recordBar;
    public PadPanel padPanel;
    public LevelPanel levelPanel;
    public Panel panel;
    public Controls controls;
    public Layout layout;
    public Cells cells;
    public Buttons buttons;
    public Indicator primaryIndicator, secondaryIndicator;
    public FocusIndicator indicator;
    public Envelope envelope;
    public Row firstRow, secondRow;
    public StepRow stepRow;
    public CellEditor cellEditor;

    // parameter controls: each shows a parameter's stored value and its modulated value
    public ResolvedControl b, c, e, f, g, k, l, m, n, p, q, t, u, w, x, y, z;
    public ResolvedControl A, D, E, G, H, I, J, K, M, N, O, P, Q, Y, Z;
    public ResolvedControl param52Control, param0Control, param36Control, param37Control;
    public PairControl s, C;
    // option sections
    public Section a, d, h, i, o, r, v, B, F, L, extraSettings;
    /** The panel's own options. */
    public final Section settings = new Section();

    public int pageValue;
    public boolean cmActive, holdEnabled, recordActive, recordPending, loopEnabled, expanded;
    public byte limit;
    public byte filterMode;

    public void setPageValue(int value) {
        pageValue = value;
    }

    public void setCmActive(boolean active) {
        cmActive = active;
        if (cmToggle != null) cmToggle.setChecked(active);
    }

    public void setCmButtonActive(boolean active) {
        if (cmButton != null) cmButton.setChecked(active);
    }

    public void setHoldEnabled(boolean enabled) {
        holdEnabled = enabled;
        if (holdToggle != null) holdToggle.setEnabled(enabled);
    }

    public void setRecordActive(boolean active) {
        recordActive = active;
        if (recordBar != null) recordBar.setHighlighted(active);
    }

    public void setRecordPending(boolean pending) {
        recordPending = pending;
    }

    public void setLoopEnabled(boolean enabled) {
        loopEnabled = enabled;
        if (envelope != null && envelope.loopToggle != null) envelope.loopToggle.setChecked(enabled);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void showLimit(byte limit) {
        this.limit = limit;
        if (limitButton != null) limitButton.setText(String.valueOf(limit));
    }

    public void setFilterMode(byte mode) {
        filterMode = mode;
        if (filterModeButton != null) filterModeButton.setText(String.valueOf(mode));
    }

    public void a(boolean on) {
        settings.a(on);
    }

    public void e(boolean on) {
        settings.e(on);
    }

    public void f(boolean on) {
        settings.f(on);
    }

    public void g(int value) {
        settings.g(value);
    }

    public void i(int value) {
        settings.i(value);
    }

    public void k(int value) {
        settings.k(value);
    }

    /** The CM button: a toggle with a label of its own. */
    public static class CmButton extends CustomToggleButton {
        public String label = "";

        public CmButton(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setLabel(String label) {
            this.label = label;
            refreshLabel();
        }

        public void refreshLabel() {
            setText(label);
        }
    }

    /** Shows a parameter's stored value on its bar, and the value modulation makes of it behind. */
    public static class ResolvedControl {
        public CustomProgressBar bar;

        public void g(int value, int resolved) {
            bar.setProgress(value);
            bar.setSecondaryProgress(resolved);
        }
    }

    /** Two parameters shown together (as on an XY pair of bars), each with its modulated value. */
    public static class PairControl {
        public CustomProgressBar first;
        public CustomProgressBar second;

        public void h(int firstValue, int secondValue, int firstResolved, int secondResolved) {
            first.setProgress(firstValue);
            first.setSecondaryProgress(firstResolved);
            second.setProgress(secondValue);
            second.setSecondaryProgress(secondResolved);
        }
    }

    /**
     * A section of option toggles and value bars; the letter methods a to k address its slots
     * 0 to 10, a boolean going to the slot's toggle and a number to its bar.
     */
    public static class Section {
        public static final int SLOTS = 11;

        public final CustomToggleButton[] toggles = new CustomToggleButton[SLOTS];
        public final CustomProgressBar[] bars = new CustomProgressBar[SLOTS];

        public void set(int slot, boolean on) {
            if (toggles[slot] != null) toggles[slot].setChecked(on);
        }

        public void set(int slot, int value) {
            if (bars[slot] != null) bars[slot].setProgress(value);
        }

        public void a(boolean on) {
            set(0, on);
        }

        public void a(int value) {
            set(0, value);
        }

        public void b(boolean on) {
            set(1, on);
        }

        public void b(int value) {
            set(1, value);
        }

        public void c(boolean on) {
            set(2, on);
        }

        public void c(int value) {
            set(2, value);
        }

        public void d(boolean on) {
            set(3, on);
        }

        public void d(int value) {
            set(3, value);
        }

        public void e(boolean on) {
            set(4, on);
        }

        public void e(int value) {
            set(4, value);
        }

        public void f(boolean on) {
            set(5, on);
        }

        public void g(int value) {
            set(6, value);
        }

        public void h(int value) {
            set(7, value);
        }

        public void i(int value) {
            set(8, value);
        }

        public void k(int value) {
            set(10, value);
        }
    }

    /** A button showing a selected value. */
    public static class ValueSelector {
        public CustomButton button;
        public int value;

        public void setValue(int value) {
            this.value = value;
            button.setText(String.valueOf(value));
        }
    }

    /** Status of the pattern slot at the edit position. */
    public static class StatusPanel {
        public CustomButton modeLabel;
        public CustomButton editLabel;

        /** Shows the mode, whether editing is open and whether the slot holds entries. */
        public void update(int mode, boolean editable, boolean hasEntries) {
            modeLabel.setText(String.valueOf(mode));
            editLabel.setEnabled(editable);
            editLabel.setSelected(hasEntries);
        }
    }

    /** The pattern editor. */
    public static class Editor {
        public View view;
        public boolean chainMode;

        public void setChainMode(boolean chainMode) {
            this.chainMode = chainMode;
            view.setActivated(chainMode);
        }
    }

    /** The labels of the gate, pan, fine tune and volume sliders, and the value toggle. */
    public static class Labels {
        public CustomButton gateLabel, pan1Label, pan2Label, fineTuneLabel, volumeLabel, toggleButton;

        public void applyValue(byte value) {
            toggleButton.setText(String.valueOf(value));
        }
    }

    /** Tone section: value button, two toggles and two cycle buttons. */
    public static class ToneControls {
        public CustomButton valueButton, firstCycleButton, secondCycleButton;
        public CustomToggleButton firstToggle, secondToggle;
        public boolean firstToggleChecked, secondToggleChecked;

        public void setFirstCycleValue(byte value) {
            firstCycleButton.setText(String.valueOf(value));
        }

        public void setSecondCycleValue(byte value) {
            secondCycleButton.setText(String.valueOf(value));
        }
    }

    /** A row of index buttons, one of them selected. */
    public static class IndexSelector {
        public CustomButton[] buttons;

        public void setHighlighted(boolean highlighted) {
            for (CustomButton b : buttons) b.setActivated(highlighted);
        }

        public void setSelectedIndex(int index) {
            for (int j = 0; j < buttons.length; j++) buttons[j].setSelected(j == index);
        }
    }

    /** Side controls of the pad: lock, loop and step boxes, reset buttons and eight modes. */
    public static class SideControls {
        public CustomToggleButton lockBox, loopBox, stepBox;
        public boolean locked, loopFlag, stepFlag;
        /** Prefixes of the pad's X and Y value texts. */
        public String padOriginX = "X: ", padOriginY = "Y: ";
        public CustomButton resetLevel, resetPan;
        public CustomButton modeButton1, modeButton2, modeButton3, modeButton4, modeButton5, modeButton6,
                modeButton7, modeButton8;
        public boolean extended;

        public void setExtended(boolean extended) {
            this.extended = extended;
            stepBox.setEnabled(extended);
        }
    }

    /** The record bar. */
    public static class RecordBar {
        public CustomButton recordButton;

        /** Drops a recording in progress. */
        public void cancel() {
            recordButton.setSelected(false);
        }

        public void setHighlighted(boolean highlighted) {
            recordButton.setActivated(highlighted);
        }
    }

    /** Pad panel: hold and lock toggles, value prefixes, reset buttons and eight modes. */
    public static class PadPanel {
        public CustomToggleButton holdToggle, lockToggle;
        public boolean holdOn, lockOn;
        public String xLabelPrefix = "X: ", yLabelPrefix = "Y: ";
        public CustomButton xResetButton, yResetButton;
        public CustomButton modeButton1, modeButton2, modeButton3, modeButton4, modeButton5, modeButton6,
                modeButton7, modeButton8;

        public void setLocked(boolean locked) {
            lockOn = locked;
            lockToggle.setChecked(locked);
        }
    }

    /** Level section: five reset buttons, the cycle button and the enable toggle. */
    public static class LevelPanel {
        public CustomButton resetButton1, resetButton2, resetButton3, resetButton4, resetButton5, cycleButton;
        public CustomToggleButton enableToggle;
        public boolean enableOn;

        public void showCycleValue(byte value) {
            cycleButton.setText(String.valueOf(value));
        }
    }

    /** Channel section: value and reset buttons, three slot buttons, and four state checks. */
    public static class Panel {
        public CustomButton valueButton, resetButton, slot0Button, slot1Button, slot2Button, toggleButton;
        public CustomToggleButton enableCheck, bypassCheck, soloCheck, armCheck;
        public boolean enableState, bypassState, soloState, armState;
        public int slot;
        public int index;
        public int toneValue;
        public int mode;

        public void selectSlot(int slot) {
            this.slot = slot;
            slot0Button.setSelected(slot == 0);
            slot1Button.setSelected(slot == 1);
            slot2Button.setSelected(slot == 2);
        }

        public void setIndex(int index) {
            this.index = index;
            valueButton.setText(String.valueOf(index));
        }

        public void setToneValue(int value) {
            toneValue = value;
            toggleButton.setText(String.valueOf(value));
        }

        public void setMode(int mode) {
            this.mode = mode;
            selectSlot(mode);
        }
    }

    /** Which detail page the controls show. */
    public static class Controls {
        public View[] details;

        public void setDetail(int index) {
            for (int j = 0; j < details.length; j++) {
                details[j].setVisibility(j == index ? View.VISIBLE : View.GONE);
            }
        }
    }

    /** The panel's two layouts: the normal one and the alternative one. */
    public static class Layout {
        public View normal;
        public View alternative;

        public void applyLayout(boolean alternate) {
            normal.setVisibility(alternate ? View.GONE : View.VISIBLE);
        }

        public void applyLayoutState(boolean alternate) {
            alternative.setVisibility(alternate ? View.VISIBLE : View.GONE);
        }
    }

    /** The single cells and the cell pair view. */
    public static class Cells {
        public View single;
        public View pair;

        public void applyCells(boolean paired) {
            single.setVisibility(paired ? View.GONE : View.VISIBLE);
        }

        public void applyCellsState(boolean paired) {
            pair.setVisibility(paired ? View.VISIBLE : View.GONE);
        }
    }

    /** Buttons section: labels, pages, LFO toggle, mute and solo, modes and shifts. */
    public static class Buttons {
        public CustomButton volumeLabel, panLabel, levelLabel, levelResetButton, panResetButton;
        public CustomButton page3Button, page4Button, page5Button;
        public CustomToggleButton lfoToggle, toggleButton;
        public boolean lfoEnabled, toggleChecked;
        public CustomButton muteButton, soloButton;
        public CustomButton mode0Button, mode1Button, mode2Button, mode3Button, mode4Button, mode5Button,
                mode6Button;
        public CustomButton shiftMinus2Button, shiftMinus1Button, shift0Button, shiftPlus1Button,
                shiftPlus2Button;
        public CustomButton[] indexButtons;

        public void selectIndex(int index) {
            for (int j = 0; j < indexButtons.length; j++) indexButtons[j].setSelected(j == index);
        }

        public void setActiveFlag(boolean active) {
            for (CustomButton button : indexButtons) button.setActivated(active);
        }

        public void selectPage(int page) {
            page3Button.setSelected(page == 3);
            page4Button.setSelected(page == 4);
            page5Button.setSelected(page == 5);
        }

        public void setMuteValue(int value) {
            muteButton.setSelected(value != 0);
        }

        public void setSoloValue(int value) {
            soloButton.setSelected(value != 0);
        }

        public void selectMode(int mode) {
            CustomButton[] modes = {mode0Button, mode1Button, mode2Button, mode3Button, mode4Button, mode5Button,
                    mode6Button};
            for (int j = 0; j < modes.length; j++) modes[j].setSelected(j == mode);
        }

        /** Selects the shift button of shift -2 to +2. */
        public void selectShift(int shift) {
            CustomButton[] shifts = {shiftMinus2Button, shiftMinus1Button, shift0Button, shiftPlus1Button,
                    shiftPlus2Button};
            for (int j = 0; j < shifts.length; j++) shifts[j].setSelected(j - 2 == shift);
        }
    }

    /** A lamp. */
    public static class Indicator {
        public View lamp;

        public void setLit(boolean lit) {
            lamp.setActivated(lit);
        }
    }

    /** Envelope section: the stage labels, the mode button and the loop toggle. */
    public static class Envelope {
        public CustomButton attackLabel, decayLabel, sustainLabel, releaseLabel, depthLabel, modeButton;
        public CustomToggleButton loopToggle;
        public boolean loopEnabled;

        public void setMode(int mode) {
            modeButton.setText(String.valueOf(mode));
        }
    }

    /** A modulation row: level label, rate and division buttons, its toggle and offset labels. */
    public static class Row {
        public CustomButton levelLabel, rateButton, divisionButton, extraDivisionButton;
        public CustomButton firstOffsetLabel, secondOffsetLabel;
        public CustomToggleButton toggleButton;
        public boolean toggleChecked;

        public void showRate(int rate) {
            rateButton.setText(String.valueOf(rate));
        }

        public void showToggle(boolean on) {
            toggleChecked = on;
            toggleButton.setChecked(on);
        }

        public void applyToggle(boolean on) {
            showToggle(on);
        }

        public void showDivision(int division) {
            divisionButton.setText(String.valueOf(division));
        }

        public void showExtraDivision(int division) {
            extraDivisionButton.setText(String.valueOf(division));
        }
    }

    /** Step row: stop, twelve modes and the step up/down buttons. */
    public static class StepRow {
        public CustomButton stopButton;
        public CustomButton modeButton0, modeButton1, modeButton2, modeButton3, modeButton4, modeButton5,
                modeButton6, modeButton7, modeButton8, modeButton9, modeButton10, modeButton11;
        public CustomButton stepDownButton, stepDownFineButton, stepUpFineButton, stepUpButton;
    }

    /** Editor of one cell's play parameters. */
    public static class CellEditor {
        public View view;
        public CellHolder cell;
        public int index;

        /** Opens the editor on cell (number index); a null cell closes it. */
        public void show(CellHolder cell, int index) {
            this.cell = cell;
            this.index = index;
            view.setVisibility(cell == null ? View.GONE : View.VISIBLE);
        }
    }
}
