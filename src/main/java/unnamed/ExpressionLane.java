package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomPaddingButton;
import com.jalvilix.android.common.view.CustomPaddingToggleButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;

/**
 * The sequencer's edit toolbar: sticky, edit, mute, mono and lock toggles, the step navigation
 * buttons, the left/right page buttons and the clear buttons. Each toggle's checked state is
 * mirrored into its *Checked field; the set* methods show the sequencer's state on the buttons.
 */
public class ExpressionLane {
    public CustomToggleButton stickyButton;
    public CustomToggleButton editButton;
    public CustomToggleButton muteButton;
    public CustomToggleButton monoButton;
    public CustomPaddingToggleButton lockButton;
    public CustomButton nextButton;
    public CustomButton prevButton;
    public CustomButton layoutButton;
    public CustomButton leftButton;
    public CustomButton rightButton;
    public CustomButton clearButton;
    public CustomButton clearSoloButton;
    // the effect settings page's lane by its names (SequencerEngine.bindControlLane joins them):
    // two toggles, title and screen, up/down, multi-mute, action, state, mode, the two extra
    // buttons, menu and the two locks, with the backgrounds they switch between
    public CustomToggleButton firstToggle;
    public CustomToggleButton secondToggle;
    public Drawable firstToggleDrawable, firstToggleSelDrawable, secondToggleDrawable, secondToggleSelDrawable;
    public DynamicTextView titleView;
    public View screenView;
    public Drawable screenDrawable, screenDisabledDrawable;
    public CustomButton upButton;
    public CustomButton downButton;
    public CustomPaddingToggleButton multiMuteButton;
    public Drawable multiMuteDrawable, multiMuteSelDrawable;
    public CustomButton actionButton;
    public CustomButton stateButton;
    public Drawable stateOnDrawable, stateOffDrawable, stateOnSelDrawable, stateOffSelDrawable;
    public CustomButton modeButton;
    public Drawable modeOnDrawable, modeOffDrawable;
    public CustomButton leftExtraButton;
    public CustomButton rightExtraButton;
    public CustomPaddingButton menuButton;
    public CustomPaddingToggleButton lockMasterButton;
    public boolean stickyChecked;
    public boolean editChecked;
    public boolean muteChecked;
    public boolean monoChecked;
    public boolean lockChecked;
    /** Rebuilds the track views when the layout changes. */
    public Handler handler;
    /** The layout the toolbar was last laid out for. */
    public ParamLayout layout;

    public void applyLayout(ParamLayout layout) {
        this.layout = layout;
    }

    /** Marks the mute button while mutes are configured as multi-mute. */
    public void setMultiMute(boolean on) {
        muteButton.setSelected(on);
    }

    public void setMultiMuteState(boolean on) {
        muteButton.setChecked(on);
    }

    /** Selects the right page button, or the left one. */
    public void setRightSelected(boolean right) {
        leftButton.setSelected(!right);
        rightButton.setSelected(right);
    }

    /** Editing controls only take input while the panel is interactive. */
    public void setInteractive(boolean interactive) {
        editButton.setEnabled(interactive);
        stickyButton.setEnabled(interactive);
    }

    public void setExtended(boolean extended) {
        editButton.setChecked(extended);
    }

    /** Marks the edit button while new steps are auto-initialised. */
    public void setAutoInit(boolean on) {
        editButton.setSelected(on);
    }

    public void setAllOn(boolean on) {
        stickyButton.setChecked(on);
    }

    /** Marks the sticky button while sticky mode is on. */
    public void setSticky(boolean sticky) {
        stickyButton.setSelected(sticky);
    }

    /** Step navigation is only available while editing. */
    public void setEditActive(boolean active) {
        nextButton.setEnabled(active);
        prevButton.setEnabled(active);
    }

    /** Disables stepping past either end of the edited range. */
    public void setPosition(int end, int position) {
        prevButton.setEnabled(position > 0);
        nextButton.setEnabled(position < end);
    }

    public void setFirstOption(boolean on) {
        leftButton.setActivated(on);
    }

    public void setSecondOption(boolean on) {
        rightButton.setActivated(on);
    }

    public void setHeld(boolean held) {
        monoButton.setSelected(held);
    }

    /** A silenced lane can no longer be muted or cleared. */
    public void setSilenced(boolean silenced) {
        muteButton.setEnabled(!silenced);
        clearButton.setEnabled(!silenced);
    }

    /** Marks the layout button while the volume faders are linked. */
    public void setFadersLinked(boolean linked) {
        layoutButton.setActivated(linked);
    }

    public void setChecked(boolean checked) {
        editButton.setChecked(checked);
    }
}
