package unnamed;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.jalvilix.android.common.view.CustomButton;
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

    /** Shows value on the input button, lit when its flag is set. */
    public void setValue(int value, boolean flag) {
        this.value = value;
        this.valueFlag = flag;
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
