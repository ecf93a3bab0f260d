package unnamed;

import com.jalvilix.android.common.view.CustomButton;

/**
 * Transport buttons of the arpeggiator: shows whether it is playing, paused or stopped and at
 * which tempo.
 */
public class ArpController {
    public static final int STOPPED = 0;
    public static final int PLAYING = 1;
    public static final int PAUSED = 2;

    public CustomButton button;
    public CustomButton muteButton;
    public CustomButton modeButton;
    public int state = STOPPED;
    public float tempo;
    public boolean muted;

    public void start(float tempo) {
        this.tempo = tempo;
        show(PLAYING);
    }

    public void resume(float tempo) {
        this.tempo = tempo;
        show(PLAYING);
    }

    /** Starts playing; a muted song shows the mute button lit. */
    public void play(boolean muted) {
        this.muted = muted;
        show(PLAYING);
    }

    public void resume(boolean muted) {
        this.muted = muted;
        show(PLAYING);
    }

    public void pause() {
        show(PAUSED);
    }

    public void stop() {
        show(STOPPED);
    }

    public void show(int state) {
        this.state = state;
        if (button != null) {
            button.setSelected(state == PLAYING);
            button.setActivated(state == PAUSED);
        }
        if (muteButton != null) {
            muteButton.setSelected(state == PLAYING && muted);
        }
    }
}
