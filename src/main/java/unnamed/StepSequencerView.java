/*
 * Holds a step sequencer's views and drawables and redraws them from state fields. Each setter
 * stores its value in a field and posts a Runnable to a view, so the redraw runs on that view's UI
 * thread and reads the fields when it runs, not when it was posted. Callers must fill stepViews,
 * pageViews, toggleButton and the drawables before any setter is called.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomLinearLayout;
import com.jalvilix.android.common.view.CustomToggleButton;

public class StepSequencerView extends BaseComponent {
    /**
     * Index 0 of stepViews and pageViews is the view the updaters are posted to, so each array
     * needs at least one element.
     */
    public View[] stepViews;
    public View[] pageViews;
    
    
    /**
     * stepUpdater reads this only for steps other than the current one when not muted, and it must
     * be at least as long as stepViews.
     */
    public boolean[] stepEnabled;
    public boolean checked;
    public boolean toggleState;
    public boolean muted;
    
    public int pageIndex;
    public int stepIndex;
    
    public CustomLinearLayout layout;
    public CustomButton prevButton;
    public CustomButton nextButton;
    public CustomToggleButton toggleButton;
    // The sequencer panel's names for views above, assigned the same views where ViewUtils assigns
    // them: the info label is layout, the link and follow toggles are toggleButton.
    public CustomLinearLayout infoLabel;
    public CustomToggleButton linkToggle;
    public CustomToggleButton followButton;
    // The toggle's checked state as the panel's link and follow bindings record it (checked under
    // their names).
    public boolean active;
    public boolean follow;
    /**
     * layout as the message display some bindings hold it as: messages show as its tool tip.
     */
    public Buffer infoDisplay = new Buffer() {
        @Override
        public void showMessage(String text) {
            layout.showMessage(text);
        }
    };
    
    
    public Drawable pageDefaultDrawable;
    public Drawable pageSelectedDrawable;
    public Drawable disabledDrawable;
    public Drawable enabledDrawable;
    public Drawable activeDrawable;
    public Drawable activeMutedDrawable;
    public Drawable mutedDrawable;
    
    public Drawable toggleOnDrawable;
    public Drawable toggleOffDrawable;
    
    /**
     * Only the page at pageIndex gets the selected background; an out-of-range index leaves every
     * page at the default.
     */
    public Runnable pageUpdater = new Runnable() { 
        @Override
        public void run() {
            for(int i = 0, length = pageViews.length; i < length; i++)
                pageViews[i].setBackground(i == pageIndex ? pageSelectedDrawable : pageDefaultDrawable);
        }
        
    };
    public Runnable stepUpdater = new Runnable() { 
        @Override
        public void run() {
            
            // The current step shows active or active-muted; otherwise muted wins over the
            // per-step flag. Example: stepIndex 2, muted false, stepEnabled[0] true gives step 0
            // enabled and step 2 active.
            for(int i = 0, length = stepViews.length; i < length; i++) {
                View stepView = stepViews[i];
                if(i == stepIndex) stepView.setBackground(muted ? activeMutedDrawable : activeDrawable);
                else if(muted) stepView.setBackground(mutedDrawable);
                else stepView.setBackground(stepEnabled[i] ? enabledDrawable : disabledDrawable);
            }
        }
    };
    public Runnable toggleBackgroundUpdater = new Runnable() { 
        @Override
        public void run() {
            Drawable backDrawable = toggleState ? toggleOnDrawable : toggleOffDrawable;
            toggleButton.setBackground(backDrawable);
        }
        
    };
    public Runnable checkedUpdater = new Runnable() { 
        @Override
        public void run() {
            toggleButton.setChecked(checked);
        }
        
    };
    

    
    /**
     * The array is kept by reference, so changes the caller makes to it later show on the next
     * redraw.
     */
    public void setStepState(int stepIndex, boolean muted, boolean[] stepEnabled) {
        this.stepIndex = stepIndex;
        this.muted = muted;
        this.stepEnabled = stepEnabled;
        
        stepViews[0].post(stepUpdater);
    }
    
    public void setChecked(boolean checked) {
        // Skips posting when the value is unchanged, unlike setToggleState, which posts on every
        // call.
        if(checked != this.checked) {
            this.checked = checked;
            toggleButton.post(checkedUpdater);
        }
    }

    public void setToggleState(boolean toggleState) {
        this.toggleState = toggleState;
        toggleButton.post(toggleBackgroundUpdater);
    }
    
    public void setPageIndex(int pageIndex) {
        // The index may arrive as a mode or event index through setMode and setEventIndex and is
        // stored without a range check.
        this.pageIndex = pageIndex;
        pageViews[0].post(pageUpdater);
    }
    

    // The setters above under the names the sequencer panel calls them by.
    public void setFollow(boolean follow) { setChecked(follow); }
    public void setLinked(boolean linked) { setToggleState(linked); }
    public void setPosLinked(boolean linked) { setToggleState(linked); }
    public void setAutoAdvance(boolean linked) { setToggleState(linked); }
    public void setEventIndex(int index) { setPageIndex(index); }
    public void setMode(int mode) { setPageIndex(mode); }
    public void setPosition(int stepIndex, boolean muted, boolean[] stepEnabled) { setStepState(stepIndex, muted, stepEnabled); }
    /** A view state other than 0 checks the toggle. */
    public void setViewState(int state) { setChecked(state != 0); }
}
