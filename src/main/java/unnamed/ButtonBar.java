/*
 * Reflects transport state on the record and auto buttons: armed as activated, recording as
 * selected, auto as pressed.
 */
package unnamed;

import com.jalvilix.android.common.view.CustomButton;

/**
 * Bar with the record and auto buttons of the transport.
 */
public class ButtonBar {
    public CustomButton recordButton;
    public CustomButton autoButton;

    public void setRecordArmed(boolean armed) {
        // Either button may be unset; each setter then does nothing.
        if (recordButton != null) recordButton.setActivated(armed);
    }

    public void setRecording(boolean recording) {
        if (recordButton != null) recordButton.setSelected(recording);
    }

    public void setAutoPressed(boolean pressed) {
        if (autoButton != null) autoButton.setPressed(pressed);
    }
}
