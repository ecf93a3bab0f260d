/*
 * Holds flags for a group of buttons and applies them to the views. Each setter stores its flag,
 * then posts a prebuilt Runnable through the button's View.post, so the view change runs on the UI
 * thread using the flag values current at run time. refresh turns the three mode flags into the E
 * button's state (auto-repeat, on/off, or disabled) and G's state.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.jalvilix.android.common.seekbar.VerticalProgressBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.DynamicSolidTextView;

public class ToggleButtonPanel extends BaseComponent {

	/**
	 * The three mode flags that refresh reads; toggleMode, engage and reset are the methods that
	 * write them.
	 */
	public boolean modeFlagH;
	public boolean modeFlagI;
	public boolean modeFlagJ;
	public VerticalProgressBar meter;
	public VerticalSeekBar slider;
	public DynamicSolidTextView label;

	public CustomButton buttonD;
	public CustomButton buttonE;
	public CustomButton buttonF;
	public CustomButton buttonG;

	public Drawable drawableEOff;
	public Drawable drawableEOffLc;
	public Drawable drawableEOn;
	public Drawable drawableEOnLc;
	public Drawable drawableEDisabled;
	public Drawable drawableGOff;
	public Drawable drawableGOn;
	public Drawable drawableGDisabled;
	public CustomButton buttonP;
	public CustomButton buttonQ;
	public CustomButton buttonR;
	public CustomButton buttonS;
	public CustomButton buttonT;
	public CustomButton buttonU;
	public CustomButton buttonV;
	public boolean virtualE;
	public boolean altState;
	public boolean enabledE = true;

	/**
	 * Non-null only while auto-repeat runs: startAutoRepeat creates it, and enableTimer and
	 * disableTimer stop it and clear it.
	 */
	public AnimationTimer autoRepeatTimer;

	public Runnable updateERunnable;
	public Action repeatCallback;
	public boolean enabledG;
	public boolean stateG;
	public Runnable updateGRunnable;
	public boolean enabledD;
	public Runnable updateDRunnable;
	public boolean splitFlag = false;
	public Runnable updateSRunnable;
	public boolean enabledP;
	public Runnable updatePRunnable;
	public boolean enabledQ;
	public Runnable updateQRunnable;


	public ToggleButtonPanel() {

		this.enabledE = true;
		// When enabled, picks one of four backgrounds from virtualE × altState, e.g. virtualE true
		// and altState false gives drawableEOn. When disabled, it shows drawableEDisabled and sets
		// virtual-on to false.
		this.updateERunnable = new Runnable() {
			public void run() {
				if (enabledE) {
					buttonE.setEnabled(true);
					Drawable bg = virtualE? altState? drawableEOnLc: drawableEOn:
												altState? drawableEOffLc: drawableEOff;
					buttonE.setBackground(bg);
					buttonE.setVirtualOn(virtualE);
				}
				else {
					buttonE.setEnabled(false);
					Drawable bg = drawableEDisabled;
					buttonE.setBackground(bg);
					buttonE.setVirtualOn(false);
				}
			}
    	};
		this.enabledG = true;
    	this.updateGRunnable = new Runnable() {
			public void run() {
				if (enabledG) {
					buttonG.setEnabled(true);
					Drawable bg = stateG? drawableGOn: drawableGOff;
					buttonG.setBackground(bg);
					buttonG.setVirtualOn(stateG);
				}
				else {
					buttonG.setEnabled(false);
					Drawable bg = drawableGDisabled;
					buttonG.setBackground(bg);
					buttonG.setVirtualOn(false);
				}
			}
    	};
		// Each timer tick flips virtualE and reposts E's update, so E blinks on and off.
		this.repeatCallback = new Action() {
			public void execute() {
				toggleWState();
			}
     	};
		this.enabledD = true;
	    this.updateDRunnable = new Runnable() {
			public void run() {
				buttonD.setEnabled(enabledD);
			}
    	};
		this.splitFlag = false;
	    this.updateSRunnable = new Runnable() {
			public void run() {
				buttonS.setEnabled(splitFlag);
				buttonU.setEnabled(splitFlag);
			}
    	};
		this.enabledP = false;
	    this.updatePRunnable = new Runnable() {
			public void run() {
				buttonP.setEnabled(enabledP);
			}
    	};
		this.enabledQ = false;
	    this.updateQRunnable = new Runnable() {
			public void run() {
				buttonQ.setEnabled(enabledQ);
			}
    	};
	}

	/**
	 * Flips H and sets J to the opposite of the new H, e.g. H false becomes H true and J false,
	 * then refresh applies it.
	 */
	public void toggleMode () {
		if (this.modeFlagH) {
			this.modeFlagH = false;
			this.modeFlagJ = true;
		} else {
			this.modeFlagH = true;
			this.modeFlagJ = false;
		}

		this.refresh();
	}

	public void engage () {
		this.modeFlagI = true;
		this.modeFlagJ = true;
		this.refresh();
	}

	public void setButtonDEnabled (boolean state) {
		this.enabledD = state;
		this.buttonD.post(this.updateDRunnable);
	}

	public void setButtonQEnabled (boolean state) {
		this.enabledQ = state;
		this.buttonQ.post(this.updateQRunnable);
	}

	public void setButtonPEnabled (boolean state) {
		this.enabledP = state;
		this.buttonP.post(this.updatePRunnable);
	}

	public void setAltState(boolean state) {
		if (this.altState != state) {
			this.altState = state;
			this.buttonE.post(this.updateERunnable);
		}
	}

	/**
	 * Creates a timer only when none is running, so repeated calls keep the first one. It does not
	 * post E's update itself.
	 */
	public void startAutoRepeat () {
		enabledE = true;
		if (this.autoRepeatTimer == null) {
			this.autoRepeatTimer = new AnimationTimer(250, 3, this.repeatCallback, true);
		}
	}

	/**
	 * Stops any auto-repeat, then shows E enabled with virtualE set to the given state.
	 */
	public void enableTimer (boolean state) {
		if (this.autoRepeatTimer != null) {
			this.autoRepeatTimer.stop();
			this.autoRepeatTimer = null;
		}
		this.virtualE = state;
		this.enabledE = true;
		this.buttonE.post(this.updateERunnable);
	}

	public void disableTimer () {
		if (this.autoRepeatTimer != null) {
			this.autoRepeatTimer.stop();
			this.autoRepeatTimer = null;
		}
		this.enabledE = false;
		this.buttonE.post(this.updateERunnable);
	}

	public void setButtonGState (boolean state) {
		this.stateG = state;
		this.enabledG = true;
		this.buttonG.post(this.updateGRunnable);
	}

	public void disableButtonG () {
		this.enabledG = false;
		this.buttonG.post(this.updateGRunnable);
	}

	public void reset () {
		this.modeFlagH = false;
		this.modeFlagI = false;
		this.modeFlagJ = false;
		this.refresh();
	}

	public void toggleWState () {
		this.virtualE = !this.virtualE;
		this.buttonE.post(this.updateERunnable);
	}

	public void refresh () {
		if (this.modeFlagJ == true)
			this.startAutoRepeat();
		else if (this.splitFlag || this.modeFlagI)
			this.enableTimer(this.modeFlagH);
		else
			this.disableTimer();
		if (!this.modeFlagJ && !this.modeFlagH || this.modeFlagI)
			this.setButtonGState(this.modeFlagI);
		else
			this.disableButtonG();
	}

	/**
	 * S and U are enabled and disabled together by the same flag.
	 */
	public void setSplitEnabled (boolean value) {
		this.splitFlag = value;
		this.buttonS.post(this.updateSRunnable);
	}

}
