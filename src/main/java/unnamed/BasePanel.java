package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the display panels: a content view drawn from the model, which can be highlighted and
 * switched to a secondary mode.
 */
public class BasePanel {
    public ContentView contentView;
    public boolean highlighted;
    public boolean secondaryMode;

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        if (contentView != null) contentView.setSelected(highlighted);
    }

    public void setSecondaryMode(boolean secondaryMode) {
        this.secondaryMode = secondaryMode;
        if (contentView != null) contentView.setActivated(secondaryMode);
    }

    /** The view that draws the panel's content. */
    public static class ContentView extends View {
        public ContentView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /** Redraws the content from the model, from any thread. */
        public void invalidateContent() {
            postInvalidate();
        }
    }
}
