package unnamed;

import android.widget.TextView;

/**
 * Chord display: one row of lanes, each showing the chord symbol at its position.
 */
public class ChordPanel {
    public Lane[] lanes;

    /** One lane of the chord row. */
    public static class Lane {
        public TextView view;
        public boolean active;
        public boolean soundOn;

        /** Shows symbol (nothing when null); active marks a chord, soundOn one that sounds. */
        public void setCell(boolean active, String symbol, boolean soundOn) {
            this.active = active;
            this.soundOn = soundOn;
            if (view != null) {
                view.setText(symbol == null ? "" : symbol);
                view.setSelected(active);
                view.setActivated(soundOn);
            }
        }
    }
}
