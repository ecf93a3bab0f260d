/*
 * Holds the panel's widgets and the drawables for each of their states. Every setter stores the
 * new value in a field and posts one of the Runnable fields to a widget, and that runnable then
 * updates the view on the UI thread. A runnable reads the shared fields when it runs, not when it
 * is posted, so several quick setter calls all show the latest values. The widget and drawable
 * fields must be assigned before the setters are used, because only setCheckedState and setBarBeat
 * check for null. The last four methods are aliases for the setters under other names.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomPaddingButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;

public class ControlPanelView extends BaseComponent {
    public CustomButton buttonA;
    public CustomButton buttonB;

    public DynamicTextView valueText;

    public CustomPaddingButton modeButton;

    /**
     * Idle and active pairs for the mode button. applyMode picks one pair by mode (-1, 0, 1 or 2)
     * and then one drawable in it by stateOn.
     */
    public Drawable modeNeutralIdleDrawable;
    public Drawable modeZeroIdleDrawable;
    public Drawable modeOneIdleDrawable;
    public Drawable modeTwoIdleDrawable;
    public Drawable modeNeutralActiveDrawable;
    public Drawable modeZeroActiveDrawable;
    public Drawable modeOneActiveDrawable;
    public Drawable modeTwoActiveDrawable;

    public CustomToggleButton topToggle;
    public Drawable toggleOffBackground;
    public Drawable toggleOnBackground;

    public CustomPaddingButton secondaryButton;
    public Drawable secondaryOffDrawable;
    public Drawable secondaryOnDrawable;

    public CustomToggleButton enableToggle;
    public Drawable enableOffDrawable;
    public Drawable enableOnDrawable;

    public View stateBackgroundView;
    public Drawable enabledBackground;
    public Drawable disabledBackground;

    /**
     * The checked value last posted to enableToggle. setCheckedState compares against it to skip
     * posts that change nothing.
     */
    public boolean checkedFlag;
    public boolean enabledFlag;
    /**
     * Starts true, so until setEnabledState is called the panel counts as enabled, though nothing
     * is applied to the views.
     */
    public boolean enabled = true;

    public boolean toggleChecked;
    public boolean toggleOn;
    public boolean secondaryOn;

    /**
     * Starts at -1, which applyMode treats as the neutral case with the virtual-on flag cleared.
     */
    public int mode = -1;
    public boolean stateOn;
    /**
     * bar and beat are zero-based. updateTimeTextRunnable shows each one plus one.
     */
    public int bar;
    public int beat;

    /**
     * Each runnable reads its field when it runs. A runnable posted twice before it runs applies
     * the newest value both times.
     */
    public Runnable updateCheckedRunnable = new Runnable() {
        @Override
        public void run() {
            enableToggle.setChecked(checkedFlag);
        }
    };

    public Runnable updateEnableBackgroundRunnable = new Runnable() {
        @Override
        public void run() {
            Drawable bg = enabledFlag ? enableOnDrawable : enableOffDrawable;
            enableToggle.setBackground(bg);
        }
    };

    public Runnable updateEnabledRunnable = new Runnable() {
        @Override
        public void run() {
            buttonA.setEnabled(enabled);
            valueText.setEnabled(enabled);
            buttonB.setEnabled(enabled);
            Drawable bg = enabled ? enabledBackground : disabledBackground;
            stateBackgroundView.setBackground(bg);
        }
    };

    public Runnable updateTimeTextRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: beat 3 and bar 0 give "4", which is padded to "04", so the text is "1:04".
            // Beat 11 gives "12" with no padding. Only the beat is padded; the bar is shown as is.
            String twoDigitBeat = String.valueOf(beat + 1);
            if (twoDigitBeat.length() < 2) {
                twoDigitBeat = '0' + twoDigitBeat;
            }
            String barBeatString = (bar + 1) + ":" + twoDigitBeat;
            valueText.setText(barBeatString);
        }
    };

    public Runnable updateModeRunnable = new Runnable() {
        @Override
        public void run() {
            applyMode(mode, stateOn);
        }
    };

    public Runnable updateToggleBackgroundRunnable = new Runnable() {
        @Override
        public void run() {
            Drawable bg = toggleOn ? toggleOnBackground : toggleOffBackground;
            topToggle.setBackground(bg);
        }
    };

    public Runnable updateToggleCheckedRunnable = new Runnable() {
        @Override
        public void run() {
            topToggle.setChecked(toggleChecked);
        }
    };

    public Runnable updateSecondaryBackgroundRunnable = new Runnable() {
        @Override
        public void run() {
            Drawable bg = secondaryOn ? secondaryOnDrawable : secondaryOffDrawable;
            secondaryButton.setBackground(bg);
        }
    };

    /**
     * Posts only when the value changes. toggleChecked starts false, so a first call with false
     * posts nothing.
     */
    public void setTopToggleChecked(boolean checked) {
        if (checked != toggleChecked) {
            toggleChecked = checked;
            topToggle.post(updateToggleCheckedRunnable);
        }
    }

    /**
     * Unlike setTopToggleChecked, this posts on every call, even when the value is unchanged.
     */
    public void setSecondaryOn(boolean on) {
        secondaryOn = on;
        secondaryButton.post(updateSecondaryBackgroundRunnable);
    }

    /**
     * Keeps the previous stateOn. Use setModeWithState to change both values in one post.
     */
    public void setMode(int mode) {
        this.mode = mode;
        modeButton.post(updateModeRunnable);
    }

    public void setModeWithState(int mode, boolean on) {
        this.mode = mode;
        stateOn = on;
        modeButton.post(updateModeRunnable);
    }

    public void setToggleOn(boolean on) {
        toggleOn = on;
        topToggle.post(updateToggleBackgroundRunnable);
    }

    /**
     * The runnable is posted through buttonA but also touches valueText, buttonB and
     * stateBackgroundView, so all four must be set.
     */
    public void setEnabledState(boolean on) {
        enabled = on;
        buttonA.post(updateEnabledRunnable);
    }

    public void setEnableToggleOn(boolean on) {
        enabledFlag = on;
        enableToggle.post(updateEnableBackgroundRunnable);
    }

    /**
     * If enableToggle is still null the call is dropped and checkedFlag is left as it was, so a
     * later call with the same value still posts.
     */
    public void setCheckedState(boolean checked) {
        if (enableToggle != null && (checked != checkedFlag)) {
            checkedFlag = checked;
            enableToggle.post(updateCheckedRunnable);
        }
    }

    /**
     * Arguments are beat first, then bar. When valueText is null the values are not stored at all,
     * so a later call must pass them again.
     */
    public void setBarBeat(int beat, int bar) {
        if (valueText == null) {
            return;
        }
        this.beat = beat;
        this.bar = bar;
        valueText.post(updateTimeTextRunnable);
    }

    /**
     * Runs on the UI thread when reached through updateModeRunnable. Any mode other than -1, 0, 1
     * or 2 falls through every branch and leaves the button unchanged.
     */
    public void applyMode(int mode, boolean on) {
        if (mode == -1) {
            Drawable drawable = on ? modeNeutralActiveDrawable : modeNeutralIdleDrawable;
            modeButton.setBackground(drawable);
            modeButton.setVirtualOn(false);
            return;
        }
        if (mode == 0) {
            Drawable drawable = on ? modeZeroActiveDrawable : modeZeroIdleDrawable;
            modeButton.setBackground(drawable);
            modeButton.setVirtualOn(true);
            return;
        }
        if (mode == 1) {
            Drawable drawable = on ? modeOneActiveDrawable : modeOneIdleDrawable;
            modeButton.setBackground(drawable);
            modeButton.setVirtualOn(true);
            return;
        }
        if (mode == 2) {
            Drawable drawable = on ? modeTwoActiveDrawable : modeTwoIdleDrawable;
            modeButton.setBackground(drawable);
            modeButton.setVirtualOn(true);
        }
    }

    // The setters above under the names the sequencer panel calls them by.
    public void setLengthAndMute(int mode, boolean on) { setModeWithState(mode, on); }
    /**
     * Goes through setTopToggleChecked, so repeating the current value posts nothing.
     */
    public void setAllOn(boolean on) { setTopToggleChecked(on); }
    public void setAutoInit(boolean on) { setEnableToggleOn(on); }
    /**
     * Goes through setCheckedState, so it is ignored until enableToggle is assigned.
     */
    public void setEditMode(boolean on) { setCheckedState(on); }
}
