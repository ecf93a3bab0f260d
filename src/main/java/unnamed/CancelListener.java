package unnamed;

import android.view.View;

/**
 * A page of the main screen: its page id and its view.
 */
public abstract class CancelListener {
    public int pageId;
    public View view;
}
