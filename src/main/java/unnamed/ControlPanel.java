package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomPaddingButton;
import com.jalvilix.android.common.view.CustomToggleButton;

/**
 * Control panel of the mixer page: the buttons for refresh, multi-mute, link, reset, random,
 * octave, input, edit, note set and delete, and the page it shows (mixer, channel, level, pan,
 * send or effect). The handler redraws the current page when sent its number.
 */
public class ControlPanel {
    public static final int MIXER_PAGE = 0;
    public static final int CHANNEL_PAGE = 1;
    public static final int LEVEL_PAGE = 2;
    public static final int PAN_PAGE = 3;
    public static final int SEND_PAGE = 4;
    public static final int EFFECT_PAGE = 5;

    public Handler handler;
    public View contentView;
    public CustomButton refreshButton;
    public CustomButton multiMuteButton;
    public CustomToggleButton linkToggle;
    public CustomButton resetButton;
    public CustomButton randomButton;
    public CustomButton octaveDownButton;
    public CustomButton octaveUpButton;
    public CustomButton inputButton;
    public CustomToggleButton editToggle;
    public CustomButton noteSetButton;
    public CustomButton deleteButton;
    public TextView infoLabel;

    // the note grid's controls: the mode button with the modes' titles, the option, secondary,
    // primary, toggle, aux and action buttons, the value stepper and the FX button with its images
    public Handler refreshHandler;
    public CustomButton modeButton;
    public String modeTitle0, modeTitle1, modeTitle2, modeTitle3, modeTitle4, modeTitle5;
    public CustomButton optionButton;
    public CustomButton secondaryButton;
    public CustomButton primaryButton;
    public CustomToggleButton toggleButton;
    public CustomButton valueDownButton;
    public CustomButton valueUpButton;
    public TextView valueText;
    public CustomPaddingButton fxButton;
    public Drawable fxNoneDrawable, fxNoneSelectedDrawable, fx1Drawable, fx1SelectedDrawable,
            fx2Drawable, fx2SelectedDrawable, fx3Drawable, fx3SelectedDrawable;
    public Drawable soloDrawable, muteDrawable, onDrawable, onSelectedDrawable, playingDrawable,
            playingAltDrawable;
    public View optionsContainer;
    public CustomToggleButton optionToggle;
    public CustomButton auxButton;
    public CustomButton actionButton;

    public int page;
    public boolean multiMute;
    public int octave;
    public int value;
    public boolean valueFlag;
    public boolean playing;
    public boolean recording;
    public boolean editActive;
    public boolean linkNoteTrig;

    public void showPage(int page) {
        this.page = page;
        if (handler != null) handler.sendEmptyMessage(page);
    }

    public void refreshMixerPage(boolean multiMute) {
        this.multiMute = multiMute;
        if (multiMuteButton != null) multiMuteButton.setSelected(multiMute);
        showPage(MIXER_PAGE);
    }

    public void refreshChannelPage(boolean multiMute) {
        this.multiMute = multiMute;
        if (multiMuteButton != null) multiMuteButton.setSelected(multiMute);
        showPage(CHANNEL_PAGE);
    }

    public void refreshLevelPage() {
        showPage(LEVEL_PAGE);
    }

    public void refreshPanPage() {
        showPage(PAN_PAGE);
    }

    public void refreshSendPage() {
        showPage(SEND_PAGE);
    }

    public void refreshEffectPage() {
        showPage(EFFECT_PAGE);
    }

    /** Shows a track's info text. */
    public void showValue(String info) {
        if (infoLabel != null) infoLabel.setText(info);
    }

    /** Shows the octave offset between the octave buttons' labels. */
    public void setOctave(int octave) {
        this.octave = octave;
        if (octaveDownButton != null) octaveDownButton.setText(String.valueOf(octave - 1));
        if (octaveUpButton != null) octaveUpButton.setText(String.valueOf(octave + 1));
    }

    /** Shows the panel mode's title on the mode button. */
    public void showMode(int mode) {
        String[] titles = {modeTitle0, modeTitle1, modeTitle2, modeTitle3, modeTitle4, modeTitle5};
        if (modeButton != null && mode >= 0 && mode < titles.length) {
            modeButton.setText(titles[mode]);
        }
    }

    /** Shows the effect choice (0 none, 1 to 3) on the FX button, in its selected look while editing. */
    public void showFx(int fx, boolean selected) {
        Drawable[] images = selected
                ? new Drawable[]{fxNoneSelectedDrawable, fx1SelectedDrawable, fx2SelectedDrawable, fx3SelectedDrawable}
                : new Drawable[]{fxNoneDrawable, fx1Drawable, fx2Drawable, fx3Drawable};
        if (fxButton != null) {
            fxButton.setBackground(images[fx]);
        }
    }

    /** Shows value on the input button (and the value display), lit when its flag is set. */
    public void setValue(int value, boolean flag) {
        this.value = value;
        this.valueFlag = flag;
        if (valueText != null) {
            valueText.setText(String.valueOf(value));
        }
        if (inputButton != null) {
            inputButton.setText(String.valueOf(value));
            inputButton.setSelected(flag);
        }
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        if (refreshButton != null) refreshButton.setSelected(playing);
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
        if (inputButton != null) inputButton.setActivated(recording);
    }

    public void setEditActive(boolean active) {
        editActive = active;
        setEditChecked(active);
    }

    public void setEditChecked(boolean checked) {
        if (editToggle != null) editToggle.setChecked(checked);
    }

    public void setEditControlsEnabled(boolean enabled) {
        if (noteSetButton != null) noteSetButton.setEnabled(enabled);
        if (deleteButton != null) deleteButton.setEnabled(enabled);
        if (randomButton != null) randomButton.setEnabled(enabled);
    }

    public void setLinkNoteTrig(boolean link) {
        linkNoteTrig = link;
        if (linkToggle != null) linkToggle.setChecked(link);
    }
}
