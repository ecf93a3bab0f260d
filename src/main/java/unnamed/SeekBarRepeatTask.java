/*
 * Runs one tick of the seek bar's return-to-centre repeat. While mainPanel is disabled it stops
 * and resets; otherwise it steps the level toward zero, saves, moves the bar and queues the text
 * update.
 */
package unnamed;

import com.jalvilix.android.common.seekbar.HorizontalSeekBar;

public class SeekBarRepeatTask implements Action {
    public final MainPanel mainPanel;
    public final HorizontalSeekBar bar;
    public final SeekBarHoldListener owner;

    public SeekBarRepeatTask(SeekBarHoldListener owner, MainPanel mainPanel, HorizontalSeekBar bar) {
        this.mainPanel = mainPanel;
        this.bar = bar;
        this.owner = owner;
    }

    @Override
    public void runRepeatStep() {
        if (!mainPanel.enabled) {
            owner.stopRepeat();
            owner.resetSeekBar();
        } else {
            if (owner.repeatTimer != null) {
                // The step is 2, but 1 at ±1, so zero is reached rather than overshot: pending 5
                // requests 3, and pending -1 requests 0.
                if (owner.tempoPanel.pending > 0) {
                    owner.tempoPanel.setVolumeLevel(owner.tempoPanel.pending - (owner.tempoPanel.pending == 1 ? 1 : 2), true);
                } else if (owner.tempoPanel.pending < 0) {
                    owner.tempoPanel.setVolumeLevel(owner.tempoPanel.pending + (owner.tempoPanel.pending == -1 ? 1 : 2), true);
                }
                if (!owner.tempoPanel.suspendPersist) {
                    owner.tempoPanel.persistSettings();
                }
                bar.setProgress(owner.tempoPanel.pending + 100);
                bar.post(owner.syncTask);
                // The repeat ends once pending reads 0 after this step.
                if (owner.tempoPanel.pending == 0) {
                    owner.stopRepeat();
                }
            }
        }
    }
}
