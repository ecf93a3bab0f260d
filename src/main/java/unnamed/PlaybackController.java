package unnamed;

import android.view.View;
import android.widget.TextView;
import com.jalvilix.android.common.view.CustomButton;

/**
 * The transport view: a pair of action buttons (stop and forward) with a beat display; it is shown
 * when prepared and hidden when dismissed. Every ActionCallback has one.
 */
public class PlaybackController {
    public View view;
    public CustomButton stopButton;
    public CustomButton forwardButton;
    public TextView beatLabel;

    public void prepare() {
        view.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        view.setVisibility(View.GONE);
    }

    public void setBeat(int beat) {
        beatLabel.setText(String.valueOf(beat));
    }
}
