package unnamed;

import android.view.View;

/**
 * A view laid over the panel, such as the recording message.
 */
public class Overlay {
    public View view;
}
