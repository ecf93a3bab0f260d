package unnamed;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.ReleasableView;

/**
 * One track's row of the velocity page: its step cells, its velocity slider, the pad button that
 * plays the track, and the expand button that shows or hides the row's expanded view.
 */
public class VelocityRow {
    public ParameterRange[] cells;
    // the same cells, as the note pages name them
    public ParameterRange[] ranges;
    public VerticalSeekBar slider;
    public ReleasableView padButton;
    public View expandButton;
    public View expandedView;

    /** The pad button marked M or S while the track is muted or soloed, selected while current. */
    public void setState(boolean muted, boolean soloed, boolean selected, boolean levelMode) {
        padButton.setText(muted ? "M" : soloed ? "S" : "");
        padButton.setSelected(selected);
        padButton.setActivated(levelMode);
    }

    public void setSummary(String summary) {
        padButton.setToolTip(summary);
    }

    public void setLabel(String label) {
        padButton.setText(label);
    }

    public void toggleExpanded() {
        expandedView.setVisibility(expandedView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
