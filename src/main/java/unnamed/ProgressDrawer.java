package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

/**
 * The progress of long jobs (copy, export) over the activity: a horizontal bar drawn with the
 * given progress drawable in a dialog that cannot be cancelled. start builds it; stop closes it.
 */
public class ProgressDrawer {
    public final Activity activity;
    public final Drawable drawable;
    public Dialog dialog;
    public ProgressBar bar;

    public ProgressDrawer(Activity activity, Drawable drawable) {
        this.activity = activity;
        this.drawable = drawable;
    }

    public void start() {
        bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        bar.setProgressDrawable(drawable);
        dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(bar);
    }

    public void stop() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
