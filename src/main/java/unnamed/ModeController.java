package unnamed;

import android.os.Handler;
import com.jalvilix.android.common.view.CustomButton;

/**
 * The track-pads controller: its nature, mute, play and record buttons, the command the pads
 * carry out (0 save step, 1 load step, 2 start, 3 reset, 4 pause, 5 stop) with the tempo a step
 * is saved or loaded with, and whether the pads act automatically and instantly. Message 0 to its
 * handler redraws the pads.
 */
public class ModeController {
    public CustomButton natureButton;
    public CustomButton muteButton;
    public CustomButton playButton;
    public CustomButton recordButton;
    public Handler handler;
    public int command;
    public float tempo;
    public boolean auto;
    public boolean instant;

    public void saveStep(float tempo) {
        command = 0;
        this.tempo = tempo;
    }

    public void loadStep(float tempo) {
        command = 1;
        this.tempo = tempo;
    }

    public void startAll() {
        command = 2;
    }

    public void resetAll() {
        command = 3;
    }

    public void pauseAll() {
        command = 4;
    }

    public void stopAll() {
        command = 5;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public void setInstant(boolean instant) {
        this.instant = instant;
        natureButton.setSelected(instant);
    }
}
