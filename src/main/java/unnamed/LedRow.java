package unnamed;

import com.jalvilix.android.common.seekbar.CustomProgressBar;

/**
 * The LED of one step, drawn as a one-segment bar that a progress of 1 lights.
 */
public class LedRow {
    public CustomProgressBar ledBar;
}
