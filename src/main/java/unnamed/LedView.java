package unnamed;

import android.view.View;

/**
 * An LED on the panel: a view that is lit by activating it.
 */
public class LedView {
    public final View view;

    public LedView(View view) {
        this.view = view;
    }

    public void setLit(boolean lit) {
        view.setActivated(lit);
    }

    public void turnOn() {
        setLit(true);
    }

    public void turnOff() {
        setLit(false);
    }
}
