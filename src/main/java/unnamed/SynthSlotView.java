/*
 * Holds the display state of one slot: a button, a name view, title, badge, position and value
 * texts, and a progress bar. Setters store new values in fields and post one of the update
 * runnables to a view. The widgets then change later on the UI thread and read the fields as they
 * are at that time. updateIcon turns the selected, icon and style flags into a background and the
 * virtualOn flag, which in turn decide the text colors.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalvilix.android.common.seekbar.HorizontalProgressBar;
import com.jalvilix.android.common.view.CustomPaddingButton;
import com.jalvilix.android.common.view.DynamicSolidTextView;
import com.jalvilix.android.common.view.DynamicSolidTwWithToolTip;

public class SynthSlotView extends BaseComponent {

	/**
	 * Backgrounds chosen by updateIcon and, for an unavailable slot, by setAvailable.
	 */
	public Drawable onBackground;
	public Drawable offBackground;
	public Drawable onAltBackground;
	public Drawable offAltBackground;
	public Drawable disabledBackground;
	public Drawable defaultBackground;

	/**
	 * Text colors: activeColor when virtualOn, selectedColor when only available, defaultColor
	 * otherwise.
	 */
	public int activeColor;
	public int selectedColor;
	public int defaultColor;

	/**
	 * Name view backgrounds set by updateEnabledRunnable for an available and an unavailable slot.
	 */
	public Drawable activeBackground;
	public Drawable inactiveBackground;

	public DynamicSolidTwWithToolTip nameView;

	public DynamicSolidTextView titleView;

	public DynamicSolidTextView badgeView;

	public DynamicSolidTextView positionView;

	public DynamicSolidTextView valueView;

	public HorizontalProgressBar progressBar;

	public CustomPaddingButton button;
	// button under the sequencer panel's name, assigned the same view where button is
	public CustomPaddingButton slotButton;

	/**
	 * Length limit passed to StringUtils.ellipsize for the displayed name.
	 */
	public int maxLength;

	public String positionText;
	public String valueText;

	public boolean virtualOn;

	public boolean available;

	public int badgeCount;

	public Drawable currentBackground;

	public String displayText;
	public String rawText;

	public boolean selected;

	/**
	 * Each runnable reads the fields when it runs, so two setter calls made before it runs show
	 * only the second call's values.
	 */
	public Runnable updateNameRunnable = new Runnable() {
		@Override
		public void run() {
			nameView.setText(displayText);
		}
	};

	public String titleText = "";

	public Runnable updateTextsRunnable = new Runnable() {
		@Override
		public void run() {
			titleView.setText(titleText);
			positionView.setText(positionText);
			valueView.setText(valueText);
		}
	};

	public Runnable updateStyleRunnable = new Runnable() {
		@Override
		public void run() {
			button.setBackground(currentBackground);
			button.setVirtualOn(virtualOn);
			if (virtualOn) {
				titleView.setTextColor(activeColor);
				badgeView.setTextColor(activeColor);
				positionView.setTextColor(activeColor);
				valueView.setTextColor(activeColor);
			}
			else if (available) {
				titleView.setTextColor(selectedColor);
				badgeView.setTextColor(selectedColor);
				positionView.setTextColor(selectedColor);
				valueView.setTextColor(selectedColor);
			}
			else {
				titleView.setTextColor(defaultColor);
				badgeView.setTextColor(defaultColor);
				positionView.setTextColor(defaultColor);
				valueView.setTextColor(defaultColor);
			}
			if (showProgress) {
				progressBar.setVisibility(View.VISIBLE);
			}
			else {
				progressBar.setVisibility(View.INVISIBLE);
				progressBar.setProgress(0);
			}
		}
	};

	public Runnable updateEnabledRunnable = new Runnable() {
		@Override
		public void run() {
			button.setEnabled(available);
			if (available) {
				nameView.setBackground(activeBackground);
			}
			else {
				progressBar.setVisibility(View.INVISIBLE);
				progressBar.setProgress(0);
				nameView.setBackground(inactiveBackground);
			}
		}
	};

	public Runnable updateBadgeRunnable = new Runnable() {
		@Override
		public void run() {
			// Example: 1500 shows 999+, 42 shows 42, and 0 or a negative count clears the badge.
			if (badgeCount > 999) {
				badgeView.setText("999+");
			}
			else if (badgeCount > 0) {
				badgeView.setText(String.valueOf(badgeCount));
			}
			else {
				badgeView.setText("");
			}
		}
	};

	public boolean useAlternateIcon;
	public boolean hasIcon;

	public boolean useAltStyle;
	public boolean showProgress;

	public String leftCountSuffix;
	public String rightCountSuffix;

	public String positionUnit;
	public String valueUnit;

	public SynthSlotView(int maxLength) {
		super();

		this.maxLength = maxLength;
	}

	public void setBadgeCount(int count) {
		badgeCount = count;
		badgeView.post(updateBadgeRunnable);
	}

	public void setAvailable(boolean available) {
		this.available = available;
		// An unavailable slot is drawn as not on with defaultBackground; the enabled state is
		// posted in both cases.
		if (available) {
			updateIcon();
		}
		else {
			virtualOn = false;
			currentBackground = defaultBackground;
			button.post(updateStyleRunnable);
		}
		button.post(updateEnabledRunnable);
	}

	public void setState(boolean selected, boolean hasIcon, boolean useAltStyle, boolean useAlternateIcon,
						 boolean showProgress) {
		this.hasIcon = hasIcon;
		this.useAltStyle = useAltStyle;
		this.useAlternateIcon = useAlternateIcon;
		this.selected = selected;
		this.showProgress = showProgress;
		// Exactly one of the two paths calls updateIcon; only the first also posts the enabled
		// state.
		if (!available) {
			setAvailable(true);
		}
		else {
			updateIcon();
		}
	}

	public void resetNameText() {
		// show the full name as tool tip only when the displayed one was shortened
		if ((displayText != null) && !displayText.equals(rawText)) {
			nameView.setToolTip(rawText);
		}
	}

	public void setNameText(String nameText) {
		// null or empty names show as -; displayText and rawText both come from this value, and
		// resetNameText compares them.
		if ((nameText == null) || (nameText.length() == 0)) {
			nameText = "-";
		}
		displayText = StringUtils.ellipsize(nameText, maxLength, "..");
		rawText = StringUtils.toFullText(nameText);
		nameView.post(updateNameRunnable);
	}

	public void setPosition(int pos, int index, float value) {
		// Example with positionUnit u: pos 3 and index 0 give "3 u : 1" with a thin space before
		// u; pos -1 gives "-", and index -1 leaves out the " : n" part.
		positionText = (pos == -1) ? "-" : (String.valueOf(pos) + "\u2009" + positionUnit);
		if (index != -1) {
			positionText += " : " + String.valueOf(index + 1);
		}
		valueText = (value != -1) ? (ValueFormatter.format(value, false)
				+ "\u2009" + valueUnit) : "-";
		// All three texts are refreshed by one posted runnable, which also shows the current
		// titleText.
		valueView.post(updateTextsRunnable);
	}

	public void setSummary(int pos, int index, float value, int leftCount, int rightCount) {
		String leftCountTitle = null;
		String rightCountTitle = null;
		// Counts below 1 are left out; for example, leftCount 2 and rightCount 0 give the title 2
		// plus leftCountSuffix, joined by a hair space.
		if (leftCount >= 1) {
			leftCountTitle = String.valueOf(leftCount) + "\u200a" + leftCountSuffix;
		}
		if (rightCount >= 1) {
			rightCountTitle = String.valueOf(rightCount) + "\u200a" + rightCountSuffix;
		}
		if ((leftCountTitle != null) && (rightCountTitle != null)) {
			titleText = new StringBuilder(leftCountTitle).append(", ")
					.append(rightCountTitle).toString();
		}
		else if (leftCountTitle != null) {
			titleText = leftCountTitle;
		}
		else if (rightCountTitle != null) {
			titleText = rightCountTitle;
		}
		else {
			titleText = "";
		}
		setPosition(pos, index, value);
	}

	public void updateIcon() {
		boolean virtualOn;
		// Both branches pick the same background when hasIcon is set, so selection then shows only
		// through virtualOn; without an icon the choice is onBackground or disabledBackground.
		if (selected) {
			if (hasIcon) {
				if (useAltStyle) {
					currentBackground = useAlternateIcon ? offAltBackground
							: onAltBackground;
				}
				else {
					currentBackground = offBackground;
				}
			}
			else {
				currentBackground = onBackground;
			}
			virtualOn = true;
		}
		else {
			if (hasIcon) {
				if (useAltStyle) {
					currentBackground = useAlternateIcon ? offAltBackground
							: onAltBackground;
				}
				else {
					currentBackground = offBackground;
				}
			}
			else {
				currentBackground = disabledBackground;
			}
			virtualOn = false;
		}
		this.virtualOn = virtualOn;
		button.post(updateStyleRunnable);
	}

	/**
	 * setState with the flags packed in an int, in parameter order from bit 0: selected, hasIcon,
	 * useAltStyle, useAlternateIcon, showProgress. State 0 shows an empty slot.
	 */
	public void setState(int state) {
		// Example: state 5 (bits 1 and 4) gives selected and useAltStyle with no icon, so
		// updateIcon picks onBackground and virtualOn is true.
		setState((state & 1) != 0, (state & 2) != 0, (state & 4) != 0, (state & 8) != 0, (state & 16) != 0);
	}

	/**
	 * Selects or deselects the slot, keeping its other flags.
	 */
	public void toggle() {
		setState(!selected, hasIcon, useAltStyle, useAlternateIcon, showProgress);
	}

	public void updatePosition(int pos, int index, int value) {
		// The int value widens to float, so -1 still shows as -.
		setPosition(pos, index, value);
	}

	/**
	 * Like setSummary, with the two labels given as text: the non-empty ones make the title, joined
	 * by ", ".
	 */
	public void updateWithLabels(int pos, int index, int value, String leftLabel, String rightLabel) {
		// Labels that are null or empty are left out; unlike setSummary, no count or suffix is
		// added.
		boolean hasLeft = (leftLabel != null) && (leftLabel.length() != 0);
		boolean hasRight = (rightLabel != null) && (rightLabel.length() != 0);
		if (hasLeft && hasRight) {
			titleText = leftLabel + ", " + rightLabel;
		}
		else if (hasLeft) {
			titleText = leftLabel;
		}
		else if (hasRight) {
			titleText = rightLabel;
		}
		else {
			titleText = "";
		}
		setPosition(pos, index, value);
	}

	// the background of a slot that holds a third kind of entry, beside onAltBackground and offAltBackground
	public Drawable thirdAltBackground;
}
