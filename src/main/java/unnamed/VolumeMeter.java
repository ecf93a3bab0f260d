package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * Counts the step position while the transport's step and bar buttons move it, and shows it.
 */
public class VolumeMeter {
    public TextView positionView;
    public View nextButton;
    public View prevButton;
    public View nextBarButton;
    public View prevBarButton;
    public int position;

    public void reset() {
        position = 0;
        show();
    }

    public void moveForward(int steps) {
        position += steps;
        show();
    }

    public void moveBack(int steps) {
        position = Math.max(0, position - steps);
        show();
    }

    public void show() {
        positionView.setText(String.valueOf(position + 1));
    }
}
