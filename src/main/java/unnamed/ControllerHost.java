package unnamed;

import com.jalvilix.android.common.seekbar.CustomProgressBar;
import com.jalvilix.android.common.seekbar.VerticalProgressBar;
import com.jalvilix.android.common.view.CustomPaddingButton;

/**
 * Transport controls of the panel: play, stop and record buttons, the master meter and the level
 * meter; the setters show the transport state on them.
 */
public class ControllerHost {
    public CustomPaddingButton playButton;
    public CustomPaddingButton stopButton;
    public CustomPaddingButton recordButton;
    public CustomProgressBar masterMeter;
    public VerticalProgressBar meter;

    public boolean loop;
    public boolean playing;
    public boolean paused;
    public boolean editMode;
    public boolean armed;
    public boolean recording;
    public boolean showing = true;
    public boolean blocked;
    public float level;

    /** Connects the controls to the panel; blocked controls ignore input. */
    public void attach(boolean blocked) {
        update(blocked);
    }

    public void update(boolean blocked) {
        this.blocked = blocked;
        if (playButton != null) playButton.setEnabled(!blocked);
        if (recordButton != null) recordButton.setEnabled(!blocked);
    }

    public void play(boolean enabled) {
        playing = enabled;
        paused = false;
        if (playButton != null) playButton.setSelected(enabled);
    }

    public void pause() {
        paused = true;
        if (playButton != null) playButton.setActivated(true);
    }

    public void stop() {
        playing = false;
        paused = false;
        if (playButton != null) {
            playButton.setSelected(false);
            playButton.setActivated(false);
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (stopButton != null) stopButton.setActivated(editMode);
    }

    public void setArmed(boolean armed) {
        this.armed = armed;
        if (recordButton != null) recordButton.setActivated(armed);
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
        if (recordButton != null) recordButton.setSelected(recording);
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /** Shows level (0 to 1) on the level meter. */
    public void setLevel(float level) {
        this.level = level;
        if (meter != null) meter.setProgress((int) (level * meter.getMax()));
    }
}
