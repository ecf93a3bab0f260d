package unnamed;

import android.view.View;
import android.widget.TextView;
import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;

/**
 * The main tempo panel: tempo bar and buttons with the tempo step, swing, length, the preset
 * buttons for the beat length, beat division, pitch and pitch range, the master bar, the track
 * toggles and the level, offset and steps sliders. While enabled is false the master bar only
 * recentres.
 */
public class MainPanel extends ValuePanel {
    public boolean enabled = true;
    public boolean mathNotation;

    public CustomButton tempoStepButton;
    public VerticalSeekBar tempoBar;
    public CustomButton tempoDownButton;
    public CustomButton tempoUpButton;
    public VerticalSeekBar swingBar;
    public CustomButton swingDownButton;
    public CustomButton swingUpButton;
    public ToggleRow[] trackToggles;
    public CustomButton lengthDownButton;
    public CustomButton lengthUpButton;
    public TextView lengthText;
    public CustomButton preset2Button;
    public CustomButton preset3Button;
    public CustomButton preset4Button;
    public CustomButton preset5Button;
    public CustomButton preset6Button;
    public CustomButton preset7Button;
    public CustomButton preset8Button;
    public CustomButton preset9Button;
    public CustomButton preset10Button;
    public CustomButton preset11Button;
    public CustomButton preset12Button;
    public CustomButton preset16Button;
    public CustomButton mathNotationButton;
    public VerticalSeekBar beatDivisionBar;
    public CustomButton beatDivisionDownButton;
    public CustomButton beatDivisionUpButton;
    public HorizontalSeekBar pitchBar;
    public CustomButton pitchButton;
    public HorizontalSeekBar pitchRangeBar;
    public CustomButton pitchRangeButton;
    public HorizontalSeekBar masterBar;
    public CustomButton masterButton;
    public VerticalSeekBar volumeBar;
    public VerticalSeekBar offsetBar;
    public VerticalSeekBar levelSlider;
    public VerticalSeekBar offsetSlider;
    public VerticalSeekBar stepsSlider;
    public TextView voiceText;
    public TextView variantText;
    public TextView spanText;
    /** Lit while the tempo follows a sync source. */
    public View indicator;

    public void showTempoStep(int step) {
        tempoStepButton.setText(String.valueOf(step));
    }

    public void showSwing(int swing) {
        swingBar.setValueText(String.valueOf(swing));
    }

    /** The division shows as 1/n in math notation, else as the number of notes per beat. */
    public void showBeatDivision(int division) {
        beatDivisionBar.setValueText(mathNotation ? "1/" + division : String.valueOf(division));
    }

    public void setMathNotation(boolean mathNotation) {
        this.mathNotation = mathNotation;
        mathNotationButton.setSelected(mathNotation);
        showBeatDivision(beatDivisionBar.getProgress() + 1);
    }

    public void setIndicator(boolean on) {
        indicator.setActivated(on);
    }

    public void setLevel(float level) {
        volumeBar.setValueText(String.format("%.2f", level));
    }

    public void setOffset(int offset) {
        offsetBar.setValueText(String.valueOf(offset));
    }

    public void setVoice(int voice) {
        voiceText.setText(String.valueOf(voice + 1));
    }

    /** Shows the song's level, offset, steps, variant and span on their sliders and labels. */
    public void setValues(float level, int offset, int steps, int variant, int span) {
        levelSlider.setValueText(String.format("%.2f", level));
        offsetSlider.setValueText(String.valueOf(offset));
        stepsSlider.setValueText(String.valueOf(steps));
        variantText.setText(String.valueOf(variant));
        spanText.setText(String.valueOf(span));
    }
}
