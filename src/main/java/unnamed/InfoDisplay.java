package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalvilix.android.common.seekbar.AbsVerticalSeekBar;
import com.jalvilix.android.common.seekbar.CustomProgressBar;
import com.jalvilix.android.common.seekbar.VerticalProgressBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomPaddingToggleButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;

/**
 * The master display: input, output and side meters, the master faders, the tempo bars, gain and
 * rate controls, the on/off buttons, and the play, record and ready lights with the tempo value.
 */
public class InfoDisplay {
    public CustomProgressBar inputMeter;
    public CustomProgressBar outputMeter;
    public CustomProgressBar leftMeter;
    public CustomProgressBar rightMeter;
    public AbsVerticalSeekBar leftFader;
    public AbsVerticalSeekBar rightFader;
    public CustomProgressBar firstBar;
    public CustomProgressBar secondBar;
    public VerticalSeekBar gainBar;
    public VerticalSeekBar rateBar;
    public View gainButton;
    public View rateButton;
    public CustomButton onButton;
    public CustomButton offButton;
    public CustomToggleButton lockButton;
    public CustomToggleButton option1Button;
    public boolean lockChecked;
    public boolean option1Checked;
    public View playLight;
    public View recordLight;
    public View readyLight;
    public DynamicTextView valueView;

    /** Selects the on or the off button. */
    public void setOnState(boolean on) {
        onButton.setSelected(on);
        offButton.setSelected(!on);
    }

    public void setPlayFlag(boolean playing) {
        playLight.setActivated(playing);
    }

    public void setRecordFlag(boolean recording) {
        recordLight.setActivated(recording);
    }

    public void setReady(boolean ready) {
        readyLight.setActivated(ready);
    }

    public void setValue(int value) {
        valueView.setText(Integer.toString(value));
    }

    // the mixer's info display (MixerScreenBase) by its names: tempo and master bars with their
    // labels and meters, MIDI and port buttons, voice button, full strip and sound master toggles
    public VerticalSeekBar tempoSeekBar, masterSeekBar;
    public DynamicTextView bpmLabel, tempoMasterLabel;
    public VerticalProgressBar tempoMeter, masterMeter;
    public CustomButton midiButton, portButton, voiceButton;
    public Drawable midiOnBg, midiOffBg, portOnBg, portOffBg, voiceBg, voicePressedBg;
    public CustomToggleButton fullStripButton;
    public CustomPaddingToggleButton soundMasterButton;

    /** Hands the mixer display's views on to the names the panel binds them by. */
    public void shareMixerViews() {
        rateBar = tempoSeekBar;
        gainBar = masterSeekBar;
        rateButton = bpmLabel;
        gainButton = tempoMasterLabel;
        firstBar = tempoMeter;
        secondBar = masterMeter;
        onButton = midiButton;
        offButton = portButton;
        option1Button = fullStripButton;
        lockButton = soundMasterButton;
    }
}
