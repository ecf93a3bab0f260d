/*
 * SeekBarRepeatTask queues this to show the panel's pending level as the bar's value text after
 * moving the bar.
 */
package unnamed;

import com.jalvilix.android.common.seekbar.HorizontalSeekBar;

public class SeekBarSyncTask implements Runnable {
    public final HorizontalSeekBar bar;
    public final SeekBarHoldListener owner;

    public SeekBarSyncTask(SeekBarHoldListener owner, HorizontalSeekBar bar) {
        this.bar = bar;
        this.owner = owner;
    }

    @Override
    public void run() {
        int stereoLevel = owner.tempoPanel.pending;
        bar.setValueText(ValueFormatter.format(stereoLevel));
    }
}
