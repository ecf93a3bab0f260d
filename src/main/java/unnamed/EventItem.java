package unnamed;

import android.view.View;

/**
 * The LED of one event slot: lit while the slot plays, selected while it is the chosen slot.
 */
public class EventItem extends LedView {
    public EventItem(View view) {
        super(view);
    }

    public void highlight() {
        turnOn();
    }

    public void unhighlight() {
        turnOff();
    }

    public void select() {
        view.setSelected(true);
    }

    public void deselect() {
        view.setSelected(false);
    }

    /** Redraws the item. */
    public void refresh() {
        view.invalidate();
    }
}
