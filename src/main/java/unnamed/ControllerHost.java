package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalvilix.android.common.seekbar.CustomProgressBar;
import com.jalvilix.android.common.seekbar.HorizontalProgressBar;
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
    // MIDI in and out LEDs, the progress bar and its container with the container's colours
    public View midiInLed;
    public View midiOutLed;
    public HorizontalProgressBar progressBar;
    public View progressContainer;
    public int progressColor;
    public int progressAltColor;
    /**
     * The transport buttons' backgrounds, when the screen sets them: play idle, paused (on) and
     * running, stop, record idle and recording; the Sel ones mark the long-press option (loop on
     * play, edit mode on stop, armed on record).
     */
    public Drawable playIdle, playOn, playRunning, playIdleSel, playOnSel, playRunningSel;
    public Drawable stopIdle, stopIdleSel;
    public Drawable recIdle, recIdleSel, recOn, recOnSel;

    public boolean loop;
    public boolean playing;
    public boolean paused;
    public boolean editMode;
    public boolean armed;
    public boolean recording;
    public boolean showing = true;
    public boolean blocked;
    public float level;

    /** Enables the controls the panel connected; blocked controls ignore input. */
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
        refreshBackgrounds();
    }

    public void pause() {
        paused = true;
        if (playButton != null) playButton.setActivated(true);
        refreshBackgrounds();
    }

    public void stop() {
        playing = false;
        paused = false;
        if (playButton != null) {
            playButton.setSelected(false);
            playButton.setActivated(false);
        }
        refreshBackgrounds();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (stopButton != null) stopButton.setActivated(editMode);
        refreshBackgrounds();
    }

    public void setArmed(boolean armed) {
        this.armed = armed;
        if (recordButton != null) recordButton.setActivated(armed);
        refreshBackgrounds();
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
        if (recordButton != null) recordButton.setSelected(recording);
        refreshBackgrounds();
    }

    /** Shows the transport state with the backgrounds the screen set. */
    public void refreshBackgrounds() {
        if (playButton != null && playIdle != null) {
            playButton.setBackground(!playing ? (loop ? playIdleSel : playIdle)
                    : paused ? (loop ? playOnSel : playOn) : (loop ? playRunningSel : playRunning));
        }
        if (stopButton != null && stopIdle != null) {
            stopButton.setBackground(editMode ? stopIdleSel : stopIdle);
        }
        if (recordButton != null && recIdle != null) {
            recordButton.setBackground(recording ? (armed ? recOnSel : recOn) : (armed ? recIdleSel : recIdle));
        }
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
