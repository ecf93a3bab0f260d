package unnamed;

import android.graphics.drawable.Drawable;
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

    // backgrounds: with a note, a selected note, none; the alternates for shaded step groups
    public Drawable noteDrawable, noteAltDrawable, selectedDrawable, selectedAltDrawable,
            background, altBackground, activeDrawable;
    public boolean on;
    public boolean selected;
    public boolean shaded;

    /** Back to no note, not selected, not shaded. */
    public void reset() {
        on = false;
        selected = false;
        shaded = false;
        showState();
    }

    /** Puts the background for the step's state on its view. */
    public void showState() {
        if (view == null || background == null) {
            return;
        }
        Drawable state;
        if (on && selected) {
            state = shaded ? selectedAltDrawable : selectedDrawable;
        } else if (on) {
            state = shaded ? noteAltDrawable : noteDrawable;
        } else {
            state = shaded ? altBackground : background;
        }
        view.setBackground(state);
    }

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
        this.shaded = shaded;
        showState();
    }

    /** Shows the label while the step's gate is on. */
    public void setState(boolean on, String label, boolean selected) {
        view.setText(on ? label : "");
        view.setSelected(selected);
        this.on = on;
        this.selected = selected;
        showState();
    }
}
