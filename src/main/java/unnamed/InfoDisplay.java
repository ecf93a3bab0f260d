package unnamed;

import android.view.View;

import com.jalvilix.android.common.seekbar.AbsVerticalSeekBar;
import com.jalvilix.android.common.seekbar.CustomProgressBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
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
    public CustomButton gainButton;
    public CustomButton rateButton;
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
}
