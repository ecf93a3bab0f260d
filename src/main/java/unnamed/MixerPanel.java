package unnamed;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;

/**
 * The mixer panel's offset, amount and shift bars. Offset and shift run from -100 to 100 and show
 * moved up by 100.
 */
public class MixerPanel {
    public VerticalSeekBar offsetBar;
    public VerticalSeekBar amountBar;
    public VerticalSeekBar shiftBar;

    public void setEnabledState(boolean enabled) {
        offsetBar.setEnabled(enabled);
        amountBar.setEnabled(enabled);
        shiftBar.setEnabled(enabled);
    }
}
