package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.DynamicTextView;

/**
 * Pair of action buttons told about the outcome of the actions they start: the amount a slot was
 * raised or lowered by, which of the two settings was applied, the song state and length after the
 * action. A pending delayed refresh can be cancelled. Its transport view (beat display, stop and
 * forward buttons) is the PlaybackController part.
 */
public class ActionCallback extends PlaybackController {
    public CustomButton leftButton;
    public CustomButton rightButton;
    public CustomButton firstButton;
    public CustomButton secondButton;
    // a stepper: its two buttons and the value between them
    public CustomButton decrementButton;
    public CustomButton incrementButton;
    public DynamicTextView valueText;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable pending;
    public int offset;
    public int state;
    public int length;
    public boolean firstApplied;
    public boolean secondApplied;

    /** Starts from no offset and nothing applied. */
    public void init() {
        reset();
        cancel();
    }

    public void reset() {
        offset = 0;
        firstApplied = false;
        secondApplied = false;
        refresh();
    }

    /** Drops a refresh that has not run yet. */
    public void cancel() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    public void clear() {
        offset = 0;
        refresh();
    }

    public void update(int state) {
        this.state = state;
        refresh();
    }

    public void onLength(int length) {
        this.length = length;
        refresh();
    }

    public void onSlotRaised(int amount) {
        offset += amount;
        refresh();
    }

    public void onSlotLowered(int amount) {
        offset -= amount;
        refresh();
    }

    public void notifyApplied(int amount) {
        offset = amount;
        refresh();
    }

    public void notifyReset(int amount) {
        offset -= amount;
        refresh();
    }

    public void onFirstApplied() {
        firstApplied = true;
        refresh();
    }

    public void onSecondApplied() {
        secondApplied = true;
        refresh();
    }

    /** Shows the state on the buttons once the UI thread is free. */
    public void refresh() {
        cancel();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                if (firstButton != null) firstButton.setSelected(firstApplied);
                if (secondButton != null) secondButton.setSelected(secondApplied);
                if (leftButton != null) leftButton.setActivated(offset < 0);
                if (rightButton != null) rightButton.setActivated(offset > 0);
            }
        };
        handler.post(pending);
    }
}
