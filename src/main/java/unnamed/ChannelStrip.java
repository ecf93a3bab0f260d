package unnamed;

import android.view.View;
import android.widget.TextView;

import com.jalvilix.android.common.seekbar.VerticalProgressBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.xypad.XyPad;

/**
 * The strip of one track: its step, action, select, menu and edit buttons, its name label, level
 * meter, level and pan bars and XY pad, and the menu and editor views it opens.
 */
public class ChannelStrip {
    public CustomButton stepButton;
    public CustomButton actionButton;
    public CustomButton selectButton;
    public CustomButton menuButton;
    public CustomButton editButton;
    public TextView nameLabel;
    public VerticalProgressBar levelMeter;
    public VerticalSeekBar levelBar;
    public VerticalSeekBar panBar;
    public XyPad xyPad;
    public View menu;
    public View editor;
    public boolean actionOn;
    public int colorIndex;

    public static void toggleVisible(View view) {
        if (view != null) view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void onActionClick() {
        actionOn = !actionOn;
        actionButton.setSelected(actionOn);
    }

    public void toggleMenu() {
        toggleVisible(menu);
    }

    public void toggleEditor() {
        toggleVisible(editor);
    }

    /** Shows the number of steps the track holds on its step button. */
    public void setCount(int count) {
        stepButton.setText(String.valueOf(count));
    }

    public void setActive(boolean active) {
        stepButton.setActivated(active);
    }

    public void setValue(boolean on) {
        selectButton.setActivated(on);
    }

    public void setOpen(boolean open) {
        selectButton.setActivated(open);
    }

    public void setLevel(int level) {
        if (levelMeter != null) levelMeter.setProgress(level);
    }

    public void update(int level, boolean muted, boolean selected) {
        setLevel(level);
        selectButton.setEnabled(!muted);
        selectButton.setSelected(selected);
    }

    public void update(TrackState state) {
        setLevel(state.getOutputLevel());
        selectButton.setEnabled(!state.muted);
    }

    /** Shows the track's name; colorIndex picks its colour from the theme's track colours. */
    public void setTrack(String name, int colorIndex, boolean selected) {
        this.colorIndex = colorIndex;
        if (nameLabel != null) nameLabel.setText(name);
        selectButton.setSelected(selected);
    }

    /** Shows the short label on the button and the full one in the name label. */
    public void setChannel(String label, String shortLabel, boolean selected) {
        selectButton.setText(shortLabel);
        if (nameLabel != null) nameLabel.setText(label);
        selectButton.setSelected(selected);
    }

    public void bind(String label, int color, boolean selected) {
        if (nameLabel != null) {
            nameLabel.setText(label);
            nameLabel.setTextColor(color);
        }
        selectButton.setSelected(selected);
    }
}
