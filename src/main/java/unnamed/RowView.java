package unnamed;

import android.widget.TextView;
import com.jalvilix.android.common.view.ReleaseButton;

/**
 * One note row: its pad, its step cells and its octave label. A pad press records the track and
 * note it sounded (apply), so the release ends that note; -1 means none is recorded.
 */
public class RowView {
    public ReleaseButton padView;
    public StepCell[] cells;
    public TextView octaveLabel;
    public int pendingSlot = -1;
    public byte pendingValue = -1;

    public void apply(int track, byte note) {
        pendingSlot = track;
        pendingValue = note;
    }

    public void clear() {
        pendingSlot = -1;
        pendingValue = -1;
    }

    public void setOctave(int octave) {
        octaveLabel.setText(String.valueOf(octave));
    }
}
