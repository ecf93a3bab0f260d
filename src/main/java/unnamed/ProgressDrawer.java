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

    // ---- the export jobs' progress: callable from any thread, the dialog changes on the UI thread ----

    /** Shows the bar as running without a known end. */
    public void showIndeterminate() {
        activity.runOnUiThread(() -> {
            open();
            bar.setIndeterminate(true);
        });
    }

    /** Shows the bar from 0 to max. */
    public void setMax(final int max) {
        activity.runOnUiThread(() -> {
            open();
            bar.setIndeterminate(false);
            bar.setMax(max);
            bar.setProgress(0);
        });
    }

    public void setProgress(final int value) {
        activity.runOnUiThread(() -> {
            if (bar != null) {
                bar.setProgress(value);
            }
        });
    }

    /** A job in steps begins: the bar shows its first step out of 100. */
    public void begin(int step) {
        setMax(100);
        setProgress(step);
    }

    /** The job has done ratio percent. */
    public void update(int ratio) {
        setProgress(ratio);
    }

    public void hide() {
        activity.runOnUiThread(this::stop);
    }

    private void open() {
        if (dialog == null || !dialog.isShowing()) {
            start();
            dialog.show();
        }
    }
}
