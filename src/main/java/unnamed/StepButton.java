package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * One step button of a gate row: its text view, the area pressed to play it, and the row's
 * drawables for it.
 */
public class StepButton {
    public TextView view;
    // the area the finger presses, watched while the row is held
    public View pad;

    /** Shows the label, or the value when there is none. */
    public void setValue(byte value, String label, boolean selected) {
        view.setText(label != null ? label : String.valueOf(value));
        view.setSelected(selected);
    }

    public void setVelocity(byte velocity, String label, boolean selected) {
        setValue(velocity, label, selected);
    }

    /** Shows the name over the value. */
    public void setLabel(String name, String value, boolean selected) {
        view.setText(name + "\n" + value);
        view.setSelected(selected);
    }

    public void setLabels(String name, String value, boolean selected) {
        setLabel(name, value, selected);
    }

    public void setActive(boolean active) {
        view.setEnabled(active);
    }

    public void setShaded(boolean shaded) {
        view.setActivated(shaded);
    }

    /** Shows the label while the step's gate is on. */
    public void setState(boolean on, String label, boolean selected) {
        view.setText(on ? label : "");
        view.setSelected(selected);
    }
}
