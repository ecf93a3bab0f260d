package unnamed;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

/**
 * Auto-connect: counts down on the dialog's positive button ("Yes (9)", "Yes (8)", ...) and
 * presses it when the count runs out; detach stops the count.
 */
public class DialogLogger {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable tick;

    public void attach(AlertDialog dialog, final String label, final int seconds) {
        final Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        tick = new Runnable() {
            int left = seconds;

            @Override
            public void run() {
                if (left < 0) {
                    button.performClick();
                    return;
                }
                button.setText(label + " (" + left + ")");
                left--;
                handler.postDelayed(this, 1000);
            }
        };
        tick.run();
    }

    public void detach() {
        handler.removeCallbacks(tick);
    }
}
