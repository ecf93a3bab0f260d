package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.jalvilix.android.common.view.CustomButton;

/**
 * Button that shows whether its channel is active, and can blink while activation is pending.
 */
public class ActivationButton extends CustomButton {
    public static final long BLINK_INTERVAL = 250;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean blinking;
    public final Runnable blinkTask = new Runnable() {
        @Override
        public void run() {
            if (blinking) {
                setAlpha(getAlpha() < 1f ? 1f : 0.4f);
                handler.postDelayed(this, BLINK_INTERVAL);
            }
        }
    };

    public ActivationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActive(boolean active) {
        setSelected(active);
    }

    /** Starts or stops blinking; a stopped button is shown fully opaque. */
    public void setBlinking(boolean blinking) {
        if (this.blinking == blinking) return;
        this.blinking = blinking;
        handler.removeCallbacks(blinkTask);
        if (blinking) {
            handler.post(blinkTask);
        } else {
            setAlpha(1f);
        }
    }
}
