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
 * Control bar of an automation lane: transport and bank buttons, and the hold, edit, mute, mono
 * and sticky toggles. The setters show the panel's state on the toggles; each toggle's own
 * checked state is mirrored into the matching flag by the panel's listeners.
 */
public class AutomationLane {
    public CustomButton initButton;
    public CustomButton nextButton;
    public CustomButton prevButton;
    public CustomButton viewButton;
    public CustomButton modeButton;
    public CustomButton forwardButton;
    public CustomButton backButton;
    public CustomButton bankButton;
    public CustomButton pageButton;
    public CustomToggleButton editButton;
    public CustomToggleButton holdToggle;
    public CustomToggleButton editToggle;
    public CustomToggleButton muteToggle;
    public CustomToggleButton monoToggle;
    public CustomToggleButton enableAllButton;
    public CustomToggleButton muteButton;
    public CustomToggleButton monoLockButton;
    public Handler handler;
    // the effect pages' lane: lock and menu, the two mode toggles, the screen, up/down, the
    // solo/mute/play state button, multi-mute, the action and effect-chain buttons, and the
    // backgrounds and texts they switch between
    public CustomPaddingToggleButton lockToggle;
    public CustomPaddingButton menuButton;
    public CustomToggleButton upperModeToggle;
    public CustomToggleButton lowerModeToggle;
    public Drawable upperModeBg, upperModeSelBg, lowerModeBg, lowerModeSelBg;
    public DynamicTextView screenText;
    public View screenPanel;
    public Drawable screenBg, screenDisabledBg;
    public CustomButton upButton;
    public CustomButton downButton;
    public CustomButton stateButton;
    public Drawable soloBg, muteBg, playBg;
    public String muteText, soloText, playText;
    public CustomPaddingToggleButton multiMuteToggle;
    public Drawable multiMuteBg, multiMuteSelBg;
    public CustomButton actionButton;
    public CustomPaddingButton efxChainButton;
    public Drawable chainOffBg, chain12Bg, chain23Bg, chain123Bg;

    public boolean holdOn;
    public boolean editOn;
    public boolean muteOn;
    public boolean monoOn;
    public boolean editChecked;
    public boolean enableAllChecked;
    public boolean muteChecked;
    public boolean monoLockChecked;
    public boolean multiMuteConfig;
    public boolean activeFlag;
    public boolean stickyMode;
    public boolean autoInit;
    public int option;
    public View host;
    public boolean muted;
    public int bank = 1;
    public int value;
    public int rangeEnd;
    public int rangePosition;

    public static void check(CustomToggleButton button, boolean checked) {
        if (button != null) button.setChecked(checked);
    }

    public CustomButton[] allButtons() {
        return new CustomButton[] {initButton, nextButton, prevButton, viewButton, modeButton, forwardButton,
                backButton, bankButton, pageButton};
    }

    public CustomToggleButton[] allToggles() {
        return new CustomToggleButton[] {editButton, holdToggle, editToggle, muteToggle, monoToggle,
                enableAllButton, muteButton, monoLockButton};
    }

    public void setEnabled(boolean enabled) {
        for (CustomButton b : allButtons()) if (b != null) b.setEnabled(enabled);
        for (CustomToggleButton b : allToggles()) if (b != null) b.setEnabled(enabled);
    }

    public void setAllOn(boolean on) {
        enableAllChecked = on;
        check(enableAllButton, on);
    }

    public void selectBankTwo() {
        bank = 2;
    }

    public void selectBankThree() {
        bank = 3;
    }

    public void selectBankFour() {
        bank = 4;
    }

    /** Shows the selected bank and the mute state on the bank and mute buttons. */
    public void refresh(boolean muted) {
        this.muted = muted;
        if (bankButton != null) bankButton.setText(String.valueOf(bank));
        muteChecked = muted;
        check(muteButton, muted);
    }

    public void setValue(int value) {
        this.value = value;
        if (modeButton != null) modeButton.setText(String.valueOf(value));
    }

    /** Unchecks or checks the mono lock toggles. */
    public void setChecked(boolean checked) {
        monoOn = checked;
        monoLockChecked = checked;
        check(monoToggle, checked);
        check(monoLockButton, checked);
    }

    public void setEditState(boolean editing) {
        editOn = editing;
        check(editToggle, editing);
    }

    public void applyEditState(boolean editing) {
        setEditChecked(editing);
        if (editButton != null) editButton.setLongClickable(!editing);
    }

    public void setEditChecked(boolean editing) {
        editChecked = editing;
        check(editButton, editing);
    }

    public void showEditing(boolean editing) {
        setEditState(editing);
    }

    public void setAutoInit(boolean autoInit) {
        this.autoInit = autoInit;
        if (initButton != null) initButton.setSelected(autoInit);
    }

    public void showAutoInitSteps(boolean autoInit) {
        setAutoInit(autoInit);
    }

    public void showHold(boolean hold) {
        holdOn = hold;
        check(holdToggle, hold);
    }

    public void setMultiMuteConfig(boolean on) {
        multiMuteConfig = on;
        muteOn = on;
        check(muteToggle, on);
    }

    public void showMultiMuteConfig(boolean on) {
        setMultiMuteConfig(on);
    }

    public void setActiveFlag(boolean active) {
        activeFlag = active;
        if (viewButton != null) viewButton.setSelected(active);
    }

    public void setStickyMode(boolean sticky) {
        stickyMode = sticky;
        if (pageButton != null) pageButton.setSelected(sticky);
    }

    public void showStickyMode(boolean sticky) {
        setStickyMode(sticky);
    }

    /** Keeps the bank end and edit position, shown as "position/end". */
    public void setRange(int end, int position) {
        rangeEnd = end;
        rangePosition = position;
        if (pageButton != null) pageButton.setText((position + 1) + "/" + end);
    }

    public void showRange(int end, int position) {
        setRange(end, position);
    }

    /** Shows the panel option on the mode button. */
    public void setOption(int option) {
        this.option = option;
        if (modeButton != null) modeButton.setSelected(option != 0);
    }

    /** Attaches the bar to the view hosting it and redraws it there. */
    public void attach(View host) {
        this.host = host;
        if (handler != null) handler.sendEmptyMessage(0);
    }

    // the mixer's lane (MixerScreenBase) by its names: tempo lock, clear and set up global, the
    // bars display, solo/mute/listen, multi-mute and unmute, with their backgrounds and texts
    public CustomPaddingToggleButton tempoLockButton, multiMuteButton;
    public CustomToggleButton clearGlobalButton, setupGlobalButton;
    public Drawable clearGlobalBg, clearGlobalSelBg, setupGlobalBg, setupGlobalSelBg, listenBg;
    public DynamicTextView barsDeltaText;
    public View barsDeltaView;
    public CustomButton soloButton, unmuteButton;
    public String listenText;

    /** Hands the mixer lane's views on to the names the panel binds them by. */
    public void shareMixerViews() {
        monoLockButton = tempoLockButton;
        editButton = clearGlobalButton;
        enableAllButton = setupGlobalButton;
        forwardButton = upButton;
        backButton = downButton;
        bankButton = soloButton;
        muteButton = multiMuteButton;
        pageButton = unmuteButton;
    }
}
