package unnamed;

import com.jalvilix.android.common.view.CustomToggleButton;

/**
 * Arpeggiator section of a panel: its on/off toggle and the step range it plays.
 */
public class ArpSection {
    public CustomToggleButton toggle;
    public int bankEnd;
    public int position;
    public byte[] settings;

    public void setPosition(int bankEnd, int position) {
        this.bankEnd = bankEnd;
        this.position = position;
    }

    /** Takes the channel settings the arpeggiator plays with; byte 0 switches it on. */
    public void apply(byte[] settings) {
        this.settings = settings;
        setChecked(settings.length > 0 && settings[0] != 0);
    }

    public void setChecked(boolean checked) {
        if (toggle != null) {
            toggle.setChecked(checked);
        }
    }
}
