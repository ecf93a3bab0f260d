/*
 * Drives the panel's volume level from a horizontal seek bar centred at progress 100. While
 * mainPanel is disabled, press, move and release all snap the level to 0 and the bar back to the
 * centre. When it is enabled, moves set progress minus 100, press starts a timer running
 * SeekBarRepeatTask to walk the level back to zero, and release stops it.
 */
package unnamed;

import com.jalvilix.android.common.seekbar.HorizontalSeekBar;

public class SeekBarHoldListener extends SeekListener {
    public final HorizontalSeekBar bar;
    public final MainPanel mainPanel;
    public final SequencerPanel tempoPanel;
    public AnimationTimer repeatTimer;
    public Runnable syncTask;
    public Action repeatTask;

    public SeekBarHoldListener(SequencerPanel tempoPanel, HorizontalSeekBar bar, MainPanel mainPanel) {
        this.bar = bar;
        this.mainPanel = mainPanel;
        this.tempoPanel = tempoPanel;
        this.syncTask = new SeekBarSyncTask(this, bar);
        this.repeatTask = new SeekBarRepeatTask(this, mainPanel, bar);
    }

    @Override
    public void onSeekPress(HorizontalSeekBar sb) {
        if (!mainPanel.enabled) {
            resetSeekBar();
        } else {
            startRepeat();
        }
    }

    @Override
    public void onSeekMove(HorizontalSeekBar sb, int progress, boolean fromUser) {
        if (fromUser) {
            if (!mainPanel.enabled) {
                resetSeekBar();
            } else {
                int newValue = progress - 100;
                tempoPanel.setVolumeLevel(newValue, true);
                // Settings are saved on each user move unless suspendPersist is set on the panel.
                if (!tempoPanel.suspendPersist) {
                    tempoPanel.persistSettings();
                }
                bar.setValueText(ValueFormatter.format(newValue));
            }
        }
    }

    @Override
    public void onSeekRelease(HorizontalSeekBar sb) {
        if (!mainPanel.enabled) {
            resetSeekBar();
        } else {
            stopRepeat();
        }
    }

    public void startRepeat() {
        this.repeatTimer = new AnimationTimer(10, 1, repeatTask, true);
    }

    public void stopRepeat() {
        if (repeatTimer != null) {
            repeatTimer.stop();
            // SeekBarRepeatTask checks for this null field before stepping.
            repeatTimer = null;
        }
    }

    public void resetSeekBar() {
        // Progress 100 matches level 0, which keeps the bar and the level in step.
        tempoPanel.setVolumeLevel(0, false);
        bar.setProgress(100);
    }
}
