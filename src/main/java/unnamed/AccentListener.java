/*
 * Holds the toggle buttons of a step-editing panel and keeps their checked states and tool tips in
 * line with the modes set from outside. The display modes are exclusive: setMode checks at most
 * one of five buttons. The auto-init and sticky toggles also keep their last value in a field.
 * Several setters come in pairs where one forwards to the other, so either name updates the same
 * button.
 */
package unnamed;

import com.jalvilix.android.common.view.CustomToggleButton;

/**
 * Panel of the trig/accent and display-mode toggles, with the auto-init and sticky toggles; it
 * shows the current modes and the settings behind their long presses as tool tips.
 */
public class AccentListener {
    public CustomToggleButton trigButton;
    public CustomToggleButton mode3Button;
    public CustomToggleButton mode4Button;
    public CustomToggleButton mode5Button;
    public CustomToggleButton noteEditButton;
    public CustomToggleButton autoInitButton;
    public boolean autoInitState;
    public CustomToggleButton stickyButton;
    public boolean stickyState;

    /**
     * Builds a new array on each call, which can hold nulls for buttons not yet assigned; setAllOn
     * skips those.
     */
    public CustomToggleButton[] buttons() {
        return new CustomToggleButton[] {trigButton, mode3Button, mode4Button, mode5Button, noteEditButton,
                autoInitButton, stickyButton};
    }

    public void setAllOn(boolean on) {
        for (CustomToggleButton b : buttons()) {
            if (b != null) b.setEnabled(on);
        }
    }

    /** Checks the button of display mode (1 note edit, 2 trig, 3 to 5) and unchecks the others. */
    public void setMode(int mode) {
        // A mode outside 1 to 5, such as 0, leaves all five unchecked, while the auto-init and
        // sticky buttons stay as they are.
        noteEditButton.setChecked(mode == 1);
        trigButton.setChecked(mode == 2);
        mode3Button.setChecked(mode == 3);
        mode4Button.setChecked(mode == 4);
        mode5Button.setChecked(mode == 5);
    }

    public void setChainTrigAccent(boolean on) {
        trigButton.setChecked(on);
    }

    /**
     * Changes only the tool tip text and not the checked state; for example, true gives "Chain
     * Trig~Acc: ON".
     */
    public void setTrigAccent(boolean chained) {
        trigButton.setToolTip("Chain Trig~Acc: " + (chained ? "ON" : "OFF"));
    }

    public void setChainTrigAccentState(boolean chained) {
        setTrigAccent(chained);
    }

    public void setSticky(boolean sticky) {
        stickyState = sticky;
        stickyButton.setChecked(sticky);
    }

    public void setExtended(boolean extended) {
        autoInitState = extended;
        autoInitButton.setChecked(extended);
    }

    public void setEditMode(boolean editing) {
        setExtended(editing);
    }

    public void setAutoInit(boolean autoInit) {
        autoInitButton.setToolTip("Auto-Init Steps: " + (autoInit ? "ON" : "OFF"));
    }

    public void setAutoInitState(boolean autoInit) {
        setAutoInit(autoInit);
    }

    public void setNoteEditSilent(boolean silent) {
        noteEditButton.setToolTip("Note Edit Silent: " + (silent ? "ON" : "OFF"));
    }

    public void setNoteEditSilentState(boolean silent) {
        setNoteEditSilent(silent);
    }
}
