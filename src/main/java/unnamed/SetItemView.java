/*
 * Drives a panel of set and sequencer controls. Each setter stores the requested state in a field
 * and posts a shared Runnable to one of the views, and that Runnable later applies the field to
 * the views on their thread. The tasks read the fields when they run, so several calls before a
 * task runs show only the last value. The pads, the title, two position labels, prev/next, loop
 * and panel backgrounds all follow this store-then-post pattern.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomPaddingButton;
import com.jalvilix.android.common.view.CustomPaddingToggleButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;

public class SetItemView extends BaseComponent {
    public CustomToggleButton muteButton;
    public DynamicTextView titleView;
    public DynamicTextView selectedMarkerView;
    public DynamicTextView positionView;
    /**
     * The pad to highlight, 0 to 3, read by modeTask when it runs. Other values leave the pads as
     * they are.
     */
    public int pendingMode;
    public View bottomPanelView;
    /**
     * Full title text built by setSetInfo, the name plus an optional value suffix, and shown by
     * titleTask.
     */
    public String title;
    public boolean selected;
    /**
     * currentIndex and totalCount start at 0 and are compared by setPosition to skip redundant
     * posts.
     */
    public int currentIndex;
    public int totalCount;
    /**
     * Solo, auto and mute each have a checked flag and a separate pressed or on flag. The second
     * flag only picks the button's background.
     */
    public boolean autoPressed;
    public CustomButton prevButton;
    public CustomButton nextButton;
    public boolean muteOn;
    public Drawable muteOnBackground;
    public Drawable muteOffBackground;
    public boolean autoOn;
    public CustomPaddingToggleButton autoButton;
    public Drawable autoOnBackground;
    public Drawable autoOffBackground;
    public boolean muteChecked;
    /**
     * panelEnabled and navigationEnabled together decide whether prev and next are usable.
     */
    public boolean panelEnabled;

    public Drawable enabledPanelBackground;

    public Drawable disabledPanelBackground;
    public boolean navigationEnabled;
    public DynamicTextView loopLabel;
    public View loopPanel;
    public Drawable loopOnBackground;
    public Drawable loopOffBackground;
    /**
     * loopStart and loopEnd are shown by loopTextTask as a zero-padded pair, with the start
     * one-based.
     */
    public int loopStart;
    public CustomButton loopInButton;
    public CustomButton loopOutButton;
    public CustomPaddingButton loopClearButton;
    public int loopEnd;
    public CustomPaddingButton firstPad;
    public Drawable firstPadActiveBackground;
    public CustomPaddingButton secondPad;
    public Drawable secondPadActiveBackground;
    public CustomPaddingButton thirdPad;
    public Drawable thirdPadActiveBackground;
    public CustomPaddingButton fourthPad;
    public Drawable fourthPadActiveBackground;
    /**
     * Normal backgrounds for the four pads. applyMode swaps one pad to its active background and
     * puts the others back on these.
     */
    public Drawable padDefaultBackground;
    public Drawable padSecondBackground;
    public Drawable thirdPadBackground;
    public Drawable fourthPadBackground;
    public CustomPaddingToggleButton soloButton;
    public boolean soloChecked;
    public boolean soloPressed;
    public boolean recordArmed;
    public CustomPaddingToggleButton recordButton;
    public Drawable soloOnBackground;
    public Drawable soloOffBackground;

    // The sequencer panel's names for views above, assigned the same views where PresetScreenBase
    // assigns these: the four page buttons are the pads, the chain, link, song and follow toggles
    // are solo, record, auto and mute, the edit position steps with prev and next and the play
    // position (the track in the chain) with loop in and loop out.
    public CustomPaddingButton pageButton1;
    public CustomPaddingButton pageButton2;
    public CustomPaddingButton pageButton3;
    public CustomPaddingButton pageButton4;
    public CustomPaddingToggleButton chainButton;
    public CustomPaddingToggleButton linkButton;
    public CustomPaddingToggleButton songButton;
    public CustomToggleButton followButton;
    public CustomButton prevPageButton;
    public CustomButton nextSlotButton;
    public CustomButton prevTrackButton;
    public CustomButton nextTrackButton;
    // The checked state of the chain, link, song and follow toggles as their change listeners see
    // it. These are soloChecked, recordArmed, autoOn and muteChecked under the panel's names: each
    // setter below copies its one in first, so a user's toggle is not taken for the set state.
    public boolean chainChecked;
    public boolean linkChecked;
    public boolean songChecked;
    public boolean followChecked;

    /**
     * Both flags start true, so once a task applies them, prev and next stay disabled until
     * navigation is turned off.
     */
    public SetItemView() {
        this.navigationEnabled = true;
        this.panelEnabled = true;
    }

    public void setSolo(boolean checked) {
        this.soloChecked = this.chainChecked;
        // Posts only when the requested state differs from the toggle's current one, so repeated
        // calls with the same value do nothing.
        if (checked != this.soloChecked) {
            this.soloChecked = checked;
            // post queues the task on soloButton's thread, so the change is shown later, not
            // during this call.
            this.soloButton.post(this.soloCheckTask);
        }
    }

    public Runnable soloCheckTask = new Runnable() {
        public void run() {
            SetItemView.this.soloButton.setChecked(SetItemView.this.soloChecked);
        }
    };

    public void setSoloPressed(boolean pressed) {
        // Posts on every call, even when pressed is unchanged, unlike the checked setters.
        this.soloPressed = pressed;
        this.soloButton.post(this.soloBackgroundTask);
    }

    public Runnable soloBackgroundTask = new Runnable() {
        public void run() {
            CustomPaddingToggleButton view;
            Drawable background;
            if (SetItemView.this.soloPressed) {
                view = SetItemView.this.soloButton;
                background = SetItemView.this.soloOnBackground;
            } else {
                view = SetItemView.this.soloButton;
                background = SetItemView.this.soloOffBackground;
            }
            view.setBackground(background);
        }
    };

    public void setPendingMode(int mode) {
        this.pendingMode = mode;
        // Posted to firstPad because applyMode touches all four pads directly.
        this.firstPad.post(this.modeTask);
    }

    public Runnable modeTask = new Runnable() {
        public void run() {
            SetItemView.this.applyMode(SetItemView.this.pendingMode);
        }
    };

    public void setSetInfo(String name, long value, boolean selected) {
        // room left for the name once the formatted value is appended
        int maxLength = 22;
        String suffix;
        if (value >= 0L) {
            suffix = " (" + ValueFormatter.formatLong(value) + ")";
            // Gives back two characters of the suffix's length. If the value formats as one
            // character, the suffix is 4 long and the name gets 20.
            maxLength = 22 - (suffix.length() - 2);
        } else {
            suffix = null;
        }
        if (name != null && name.length() != 0) {
            // Over-long names keep maxLength - 3 characters plus "...". With no suffix, a
            // 30-character name becomes 19 characters and the ellipsis, 22 in all.
            if (name.length() > maxLength) {
                maxLength -= 3;
                name = name.substring(0, maxLength).concat("...");
            }
            this.title = name;
        } else {
            // A null or empty name shows a fixed placeholder, still followed by the value suffix
            // when there is one.
            this.title = "<unnamed set>";
        }
        if (suffix != null) {
            this.title = this.title + suffix;
        }
        this.selected = selected;
        // title and selected are read together by titleTask, so the text and the marker always
        // match the last call.
        this.titleView.post(this.titleTask);
    }

    public Runnable titleTask = new Runnable() {
        public void run() {
            SetItemView.this.titleView.setText(SetItemView.this.title);
            // The marker label shows a filled circle only for the selected set.
            SetItemView.this.selectedMarkerView.setText(SetItemView.this.selected ? "◉" : "");
        }
    };

    public void setRecordArmed(boolean armed) {
        // Same compare-then-post rule as setSolo, checked against the link toggle's state.
        this.recordArmed = this.linkChecked;
        if (armed != this.recordArmed) {
            this.recordArmed = armed;
            this.recordButton.post(this.recordCheckTask);
        }
    }

    public Runnable recordCheckTask = new Runnable() {
        public void run() {
            SetItemView.this.recordButton.setChecked(SetItemView.this.recordArmed);
        }
    };

    public void setAutoPressed(boolean pressed) {
        this.autoPressed = pressed;
        // Always posts. autoPressed only picks the auto button's background, not its checked
        // state.
        this.autoButton.post(this.autoBackgroundTask);
    }

    public Runnable autoBackgroundTask = new Runnable() {
        public void run() {
            CustomPaddingToggleButton view;
            Drawable background;
            if (SetItemView.this.autoPressed) {
                view = SetItemView.this.autoButton;
                background = SetItemView.this.autoOnBackground;
            } else {
                view = SetItemView.this.autoButton;
                background = SetItemView.this.autoOffBackground;
            }
            view.setBackground(background);
        }
    };

    public void setNavigationEnabled(boolean enabled) {
        this.navigationEnabled = enabled;
        this.prevButton.post(this.navigationTask);
    }

    public Runnable navigationTask = new Runnable() {
        public void run() {
            float f;
            Drawable background;
            // Navigation on makes the loop controls usable at full opacity with the on background.
            // Navigation off dims the label to 0.65 and disables the in, out and clear buttons.
            DynamicTextView label = SetItemView.this.loopLabel;
            if (SetItemView.this.navigationEnabled) {
                f = 1.0f;
            } else {
                f = 0.65f;
            }
            label.setAlpha(f);
            SetItemView.this.loopClearButton.setEnabled(SetItemView.this.navigationEnabled);
            SetItemView.this.loopInButton.setEnabled(SetItemView.this.navigationEnabled);
            SetItemView.this.loopOutButton.setEnabled(SetItemView.this.navigationEnabled);
            View view = SetItemView.this.loopPanel;
            if (SetItemView.this.navigationEnabled) {
                background = SetItemView.this.loopOnBackground;
            } else {
                background = SetItemView.this.loopOffBackground;
            }
            view.setBackground(background);
            // prev and next are usable only with navigation off and the panel enabled.
            // panelEnabledTask applies the same rule, so whichever task runs last leaves them
            // consistent.
            SetItemView.this.prevButton.setEnabled(!SetItemView.this.navigationEnabled && SetItemView.this.panelEnabled);
            SetItemView.this.nextButton.setEnabled(!SetItemView.this.navigationEnabled && SetItemView.this.panelEnabled);
        }
    };

    public void setMuteChecked(boolean checked) {
        // Same compare-then-post rule as setSolo, checked against the follow toggle's state.
        this.muteChecked = this.followChecked;
        if (checked != this.muteChecked) {
            this.muteChecked = checked;
            this.muteButton.post(this.muteCheckTask);
        }
    }

    public Runnable muteCheckTask = new Runnable() {
        public void run() {
            SetItemView.this.muteButton.setChecked(SetItemView.this.muteChecked);
        }
    };

    public void setMuteOn(boolean on) {
        this.muteOn = on;
        // muteOn only picks the mute button's background; the checked state is muteChecked.
        this.muteButton.post(this.muteBackgroundTask);
    }

    public Runnable muteBackgroundTask = new Runnable() {
        public void run() {
            SetItemView.this.muteButton.setBackground(SetItemView.this.muteOn ? SetItemView.this.muteOnBackground : SetItemView.this.muteOffBackground);
        }
    };

    public void setPanelEnabled(boolean enabled) {
        this.panelEnabled = enabled;
        this.muteButton.post(this.panelEnabledTask);
    }

    public Runnable panelEnabledTask = new Runnable() {
        public void run() {
            float f;
            // Disabling the panel also disables the mute button and dims the position label to
            // 0.65.
            SetItemView.this.muteButton.setEnabled(SetItemView.this.panelEnabled);
            DynamicTextView label = SetItemView.this.positionView;
            if (SetItemView.this.panelEnabled) {
                f = 1.0f;
            } else {
                f = 0.65f;
            }
            label.setAlpha(f);
            SetItemView.this.prevButton.setEnabled(SetItemView.this.panelEnabled && !SetItemView.this.navigationEnabled);
            SetItemView.this.nextButton.setEnabled(SetItemView.this.panelEnabled && !SetItemView.this.navigationEnabled);
            SetItemView.this.bottomPanelView.setBackground(SetItemView.this.panelEnabled ? SetItemView.this.enabledPanelBackground : SetItemView.this.disabledPanelBackground);
        }
    };

    public void setAutoOn(boolean on) {
        // Same compare-then-post rule as setSolo, checked against the song toggle's state.
        this.autoOn = this.songChecked;
        if (on != this.autoOn) {
            this.autoOn = on;
            this.autoButton.post(this.autoCheckTask);
        }
    }

    public Runnable autoCheckTask = new Runnable() {
        public void run() {
            SetItemView.this.autoButton.setChecked(SetItemView.this.autoOn);
            // Unchecking auto also unchecks mute and turns navigation off. Both go through their
            // setters, so their own tasks run after this one.
            if (!SetItemView.this.autoOn) {
                SetItemView.this.setMuteChecked(false);
                SetItemView.this.setNavigationEnabled(false);
            }
        }
    };

    public final String formatPair(int first, int second) {
        // The first number is shown one-based and the second as given. Each is zero-padded to
        // three digits, so (4, 16) gives "005/016" and (99, 128) gives "100/128". Four or more
        // digits are left unpadded.
        String firstText = String.valueOf(first + 1);
        int firstLength = firstText.length();
        if (firstLength < 2) {
            firstText = "00" + firstText;
        } else if (firstLength < 3) {
            firstText = "0" + firstText;
        }
        String secondText = String.valueOf(second);
        int secondLength = secondText.length();
        if (secondLength < 2) {
            secondText = "00" + secondText;
        } else if (secondLength < 3) {
            secondText = "0" + secondText;
        }
        return firstText + "/" + secondText;
    }

    public void setPosition(int index, int count) {
        // Skips the post when neither number changed. Both start at 0, so setPosition(0, 0) before
        // any other call leaves the label untouched.
        if (index != this.currentIndex || count != this.totalCount) {
            this.currentIndex = index;
            this.totalCount = count;
            this.positionView.post(this.positionTask);
        }
    }

    public Runnable positionTask = new Runnable() {
        public void run() {
            SetItemView.this.positionView.setText(SetItemView.this.formatPair(SetItemView.this.currentIndex, SetItemView.this.totalCount));
        }
    };

    /**
     * Sets views directly, so it must run on the views' thread, as it does from modeTask.
     */
    public void applyMode(int mode) {
        // Only one pad at a time gets its active background and the virtual-on state.
        switch (mode) {
            case 0:
                this.firstPad.setBackground(this.firstPadActiveBackground);
                this.secondPad.setBackground(this.padSecondBackground);
                this.thirdPad.setBackground(this.thirdPadBackground);
                this.fourthPad.setBackground(this.fourthPadBackground);
                this.firstPad.setVirtualOn(true);
                this.secondPad.setVirtualOn(false);
                this.thirdPad.setVirtualOn(false);
                this.fourthPad.setVirtualOn(false);
                return;
            case 1:
                this.firstPad.setBackground(this.padDefaultBackground);
                this.secondPad.setBackground(this.secondPadActiveBackground);
                this.thirdPad.setBackground(this.thirdPadBackground);
                this.fourthPad.setBackground(this.fourthPadBackground);
                this.firstPad.setVirtualOn(false);
                this.secondPad.setVirtualOn(true);
                this.thirdPad.setVirtualOn(false);
                this.fourthPad.setVirtualOn(false);
                return;
            case 2:
                this.firstPad.setBackground(this.padDefaultBackground);
                this.secondPad.setBackground(this.padSecondBackground);
                this.thirdPad.setBackground(this.thirdPadActiveBackground);
                this.fourthPad.setBackground(this.fourthPadBackground);
                this.firstPad.setVirtualOn(false);
                this.secondPad.setVirtualOn(false);
                this.thirdPad.setVirtualOn(true);
                this.fourthPad.setVirtualOn(false);
                return;
            case 3:
                this.firstPad.setBackground(this.padDefaultBackground);
                this.secondPad.setBackground(this.padSecondBackground);
                this.thirdPad.setBackground(this.thirdPadBackground);
                this.fourthPad.setBackground(this.fourthPadActiveBackground);
                this.firstPad.setVirtualOn(false);
                this.secondPad.setVirtualOn(false);
                this.thirdPad.setVirtualOn(false);
                this.fourthPad.setVirtualOn(true);
                return;
            // Modes outside 0 to 3 change nothing.
            default:
                return;
        }
    }

    public void setLoopRange(int start, int end) {
        // Always posts, even when the range is unchanged, unlike setPosition.
        this.loopStart = start;
        this.loopEnd = end;
        this.loopLabel.post(this.loopTextTask);
    }

    public Runnable loopTextTask = new Runnable() {
        public void run() {
            // Shows loopStart one-based, so setLoopRange(0, 8) reads "001/008".
            SetItemView.this.loopLabel.setText(SetItemView.this.formatPair(SetItemView.this.loopStart, SetItemView.this.loopEnd));
        }
    };

    // The setters above under the names the sequencer panel calls them by.
    public void selectPage(int page) { setPendingMode(page); }
    /**
     * setChecked and setChainRepeat both set the solo toggle's checked state.
     */
    public void setChecked(boolean checked) { setSolo(checked); }
    public void setChainRepeat(boolean on) { setSolo(on); }
    public void setChainEnhanced(boolean enhanced) { setSoloPressed(enhanced); }
    public void setChainLock(boolean locked) { setRecordArmed(locked); }
    /**
     * setPlayOnce only changes the auto button's background; setChainMode sets its checked state.
     */
    public void setPlayOnce(boolean once) { setAutoPressed(once); }
    public void setFollowActive(boolean follow) { setMuteChecked(follow); }
    public void setLinked(boolean linked) { setMuteOn(linked); }
    /**
     * setFollow goes through setNavigationEnabled, so following makes the loop controls usable and
     * disables prev and next.
     */
    public void setFollow(boolean follow) { setNavigationEnabled(follow); }
    public void setChainPosition(int index, int count) { setPosition(index, count); }
    /**
     * The track position appears on the loop label through formatPair, with the index one-based.
     */
    public void setTrackPosition(int index, int count) { setLoopRange(index, count); }

    /**
     * Any chain mode but 0 plays the chain as a song: setChainMode checks the song toggle for it,
     * showChainMode makes the song panel (follow toggle, edit position) usable.
     */
    public void setChainMode(int mode) { setAutoOn(mode != 0); }
    /**
     * showChainMode(0) disables the mute toggle, dims the position label and switches the bottom
     * panel to its disabled background.
     */
    public void showChainMode(int mode) { setPanelEnabled(mode != 0); }
}
