package unnamed;

import android.widget.SeekBar;

/**
 * Listener for the platform's SeekBar in the settings panels: they override onProgressChanged;
 * touch start and end need nothing.
 */
public abstract class SeekListener2 implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
