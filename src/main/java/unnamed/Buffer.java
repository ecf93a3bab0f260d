package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Views and backgrounds of one step, pad or channel button.
 */
public class Buffer {
    public View button;

    /**
     * Background for the button's current state, shown whenever it is not flashing.
     */
    public Drawable stateDrawable;

    public boolean flashing;

    /**
     * Ends a flash: the state background is put back on the button's thread. Does nothing when the
     * button is not flashing.
     */
    public void release() {
        if (flashing) {
            flashing = false;
            button.post(restoreTask);
        }
    }

    public final Runnable restoreTask = new Runnable() {
        @Override
        public void run() {
            button.setBackground(stateDrawable);
        }
    };
}
