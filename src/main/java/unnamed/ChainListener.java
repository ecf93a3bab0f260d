package unnamed;

import android.os.Handler;
import android.view.View;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;

/**
 * Chain bar of the sequencer page: the chain, mute, clear, reset and input buttons, the value it
 * shows and the transport state it follows (playing at a tempo, alternate, paused or stopped).
 */
public class ChainListener {
    public static final int STOPPED = 0;
    public static final int PLAYING = 1;
    public static final int ALTERNATE = 2;
    public static final int PAUSED = 3;

    public View anchorView;
    public CustomButton muteButton;
    public CustomToggleButton chainToggle;
    public CustomButton clearButton;
    public CustomButton resetButton;
    public CustomButton inputButton;
    public Handler handler;

    public int value;
    public boolean valueFlag;
    public boolean chainFlag;
    public int state = STOPPED;
    public int resumeState = PLAYING;
    public float tempo;

    public void setValue(int value) {
        this.value = value;
        if (inputButton != null) inputButton.setText(String.valueOf(value));
    }

    /** Shows value and whether its flag is set. */
    public void update(int value, boolean flag) {
        valueFlag = flag;
        setValue(value);
        if (inputButton != null) inputButton.setSelected(flag);
    }

    public void setChainFlag(boolean chainFlag) {
        this.chainFlag = chainFlag;
        if (chainToggle != null) chainToggle.setChecked(chainFlag);
    }

    public void setTrigAccent(boolean chained) {
        if (chainToggle != null) chainToggle.setToolTip("Chain Trig~Acc: " + (chained ? "ON" : "OFF"));
    }

    public void setChainTrigAccent(boolean chained) {
        setTrigAccent(chained);
    }

    public void apply(float tempo) {
        this.tempo = tempo;
        show(PLAYING);
    }

    public void applyAlternate(float tempo) {
        this.tempo = tempo;
        show(ALTERNATE);
    }

    /** Back to the start: stopped, at no value. */
    public void reset() {
        update(0, false);
        show(STOPPED);
    }

    public void pause() {
        if (state == PLAYING || state == ALTERNATE) resumeState = state;
        show(PAUSED);
    }

    public void stop() {
        show(STOPPED);
    }

    /** Continues in the mode that was paused. */
    public void resume() {
        show(resumeState);
    }

    public void show(int state) {
        this.state = state;
        if (handler != null) handler.sendEmptyMessage(0);
    }
}
