package unnamed;

import android.view.View;

import com.jalvilix.android.common.view.DynamicTextView;

/**
 * Cursor of a row of LEDs: shows the cursor position in its label, and whether the cursor is
 * linked to the play position.
 */
public class CursorHandler {
    public DynamicTextView label;
    public int position;
    public boolean playPosLinked;
    public View source;

    /** Attaches the cursor to the view it follows and shows the current position. */
    public void attach(View source) {
        this.source = source;
        setPosition(position);
    }

    /** Moves the cursor; the label counts from 1. */
    public void setPosition(int position) {
        this.position = position;
        if (label != null) label.setText(String.valueOf(position + 1));
    }

    public void setPlayPosLinked(boolean linked) {
        playPosLinked = linked;
        if (label != null) label.setSelected(linked);
    }
}
