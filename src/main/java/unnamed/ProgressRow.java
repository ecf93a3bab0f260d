package unnamed;

import android.view.View;
import com.jalvilix.android.common.seekbar.CustomProgressBar;

/**
 * A progress bar with lights for a finished load and a finished save.
 */
public class ProgressRow {
    public CustomProgressBar progressBar;
    public View loadLight;
    public View saveLight;

    public void setLoadComplete(boolean complete) {
        loadLight.setActivated(complete);
    }

    public void setSaveComplete(boolean complete) {
        saveLight.setActivated(complete);
    }
}
