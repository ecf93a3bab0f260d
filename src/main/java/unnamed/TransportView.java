package unnamed;

import android.widget.TextView;

import com.jalvilix.android.common.seekbar.CustomProgressBar;

/**
 * A transport display: the playback position and a level bar.
 */
public class TransportView {
    public TextView positionView;
    public CustomProgressBar progressBar;

    public void updatePosition(long position) {
        positionView.setText(String.valueOf(position));
    }
}
