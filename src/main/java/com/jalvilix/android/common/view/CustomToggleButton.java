/*
 * A two-state button that shows textOn and checkedColor when checked, textOff and normalColor
 * otherwise. It sizes its text from its height or width like CustomButton and carries a tool tip.
 * With forceNormalButton it stops following the checked state and colours its text by press state
 * instead. updateTextAndColor is the one place text and colour are chosen; it runs on each change
 * of enabled, checked, pressed (only in forced mode), colours, texts or mode. The static defaults
 * are copied in the constructor, so they affect only buttons built afterwards.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import unnamed.ToolTipHelper;
import unnamed.ViewRefreshable;

public class CustomToggleButton extends CompoundButton implements ViewRefreshable {

  /**
   * Used in place of whatever buffer type is passed to setText.
   */
  public static TextView.BufferType defaultBufferType = TextView.BufferType.NORMAL;

  public static int defaultCheckedColor = Color.BLACK;
  public static int defaultNormalColor = Color.BLACK;
  public static int defaultDisabledColor = Color.BLACK;

  public static Typeface defaultTypeface = null;
  public static int defaultTypefaceStyle = Typeface.NORMAL;

  /**
   * When true, the checked state no longer changes text or colour, and the press state does.
   */
  public boolean forceNormalButton = false;
  public boolean useDefaultPaddingX = false;

  public float textBoxFactor = 0.51f;
  /**
   * A positive value fixes textBoxFactor and takes precedence over the width factor; -1 is the
   * unset value that setMaxLines and setPortrait check for.
   */
  public float customTextBoxFactor = -1.0f;
  public float customWidthTextBoxFactor = -1.0f;

  public int checkedColor;
  public int normalColor;
  public int disabledColor;

  /**
   * Shown when checked; textOff is shown when unchecked and also when disabled. Either may be
   * null, which leaves the text as it was.
   */
  public CharSequence textOn;
  public CharSequence textOff;

  public boolean portrait;
  public int maxLines;

  /**
   * Last text passed to setText, null when that text was null or empty; while null, nothing is
   * drawn.
   */
  public CharSequence text;

  public ToolTipHelper helper;

  public CustomToggleButton(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.buttonStyleToggle);
  }

  public CustomToggleButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    if (defaultTypeface != null) {
      setTypeface(defaultTypeface, defaultTypefaceStyle);
    }
    checkedColor = defaultCheckedColor;
    normalColor = defaultNormalColor;
    disabledColor = defaultDisabledColor;
    // Applies the starting colour; textOn and textOff are still null here, so the text is not
    // touched.
    updateTextAndColor();

    setGravity(Gravity.CENTER);
    setPadding(0, 0, 0, 0);

    setMaxLines(1);

    if (!isInEditMode()) {
      helper = new ToolTipHelper(context, this);
    }
  }

  /**
   * Pixels are height × textBoxFactor × 0.72, with the factor taken from customTextBoxFactor or
   * from maxLines and portrait. When only the width factor is positive, pixels are width ×
   * customWidthTextBoxFactor × 0.72. Example: width 200 px and width factor 0.3 give 43.2 px.
   */
  private void computeTextSize() {
    if (customTextBoxFactor > 0.0f) {
      textBoxFactor = customTextBoxFactor;
    } else if (customWidthTextBoxFactor > 0.0f) {
      applyTextSize(((float) this.getWidth()) * customWidthTextBoxFactor * 0.72f);
      return;
    } else {
      if (maxLines == 1) {
        if (portrait) {
          textBoxFactor = 0.258f;
        } else {
          textBoxFactor = 0.51f;
        }
      } else {
        if (portrait) {
          textBoxFactor = 0.258f;
        } else {
          textBoxFactor = 0.3715232f;
        }
      }
    }
    applyTextSize(((float) this.getHeight()) * textBoxFactor * 0.72f);
  }

  public static void setDefaultTypeface(Typeface typeface, int textStyle) {
    defaultTypeface = typeface;
    defaultTypefaceStyle = textStyle;
  }

  /**
   * In forced mode, pressed shows checkedColor. Otherwise disabled shows textOff in disabledColor
   * whatever the checked state. Setting text here can run computeTextSize through setText when the
   * text was empty before.
   */
  private void updateTextAndColor() {
    if (forceNormalButton) {
      if (!this.isEnabled()) {
        setTextColor(disabledColor);
      } else if (this.isPressed()) {
        setTextColor(checkedColor);
      } else {
        setTextColor(normalColor);
      }
    } else {
      if (!this.isEnabled()) {
        if (textOff != null) {
          setText(textOff);
        }
        setTextColor(disabledColor);
      } else {
        if (this.isChecked()) {
          if (textOn != null) {
            setText(textOn);
          }
          setTextColor(checkedColor);
        } else {
          if (textOff != null) {
            setText(textOff);
          }
          setTextColor(normalColor);
        }
      }
    }
  }

  /**
   * Example: 43.2 px text gives side padding (int)(43.2 × 0.65 + 0.5) = 28 px.
   */
  private void applyTextSize(float textPixelSize) {
    setTextSize(TypedValue.COMPLEX_UNIT_PX, textPixelSize);
    if (useDefaultPaddingX) {
      int sideMargin = (int)(textPixelSize * 0.65f + 0.5f);
      setPadding(sideMargin, this.getPaddingTop(), sideMargin, this.getPaddingBottom());
    }
  }

  @Override
  public void onUpdate() {
    helper.update();
  }

  public void refreshTextSize() {
    computeTextSize();
  }

  public void setToolTip(String s) {
    helper.setText(s);
  }

  // setToolTip under the names the sequencer panel calls it by
  public void showMessage(String s) { setToolTip(s); }
  public void showInfo(String s) { setToolTip(s); }
  public void showHint(String s) { setToolTip(s); }

  public void hideToolTip() {
    helper.hide();
  }

  public void attachToolTipWithFont(ViewGroup layout,  Typeface configToolTipTypeface) {
    helper.attach(layout, configToolTipTypeface, 0);
  }

  public void bindToolTip(ViewGroup layout, Typeface configToolTipTypeface) {
    attachToolTipWithFont(layout, configToolTipTypeface);
  }

  public void attachToolTip(ViewGroup layout, Typeface configToolTipTypeface) {
    attachToolTipWithFont(layout, configToolTipTypeface);
  }

  /**
   * The first colour becomes checkedColor.
   */
  public void setTextColors(int first, int normalColor, int disabledColor) {
    setColors(first, normalColor, disabledColor);
  }

  /** The colours of theme in a set of the app's colour lists (lit, pressed, normal, disabled). */
  public void setThemeColors(int theme, int[][] set) {
    // Takes row 0 as the checked colour, where CustomButton takes row 1 as its pressed colour.
    setColors(set[0][theme], set[2][theme], set[3][theme]);
  }

  public void setColors(int checkedColor, int normalColor, int disabledColor) {
    this.checkedColor = checkedColor;
    this.normalColor = normalColor;
    this.disabledColor = disabledColor;
    this.updateTextAndColor();
  }

  public void setTexts(CharSequence textOn, CharSequence textOff) {
    this.textOn = textOn;
    this.textOff = textOff;
    this.updateTextAndColor();
  }

  @Override
  public void onDraw(Canvas canvas) {
    // Skips drawing when text is null or empty.
    if (text != null) {
      super.onDraw(canvas);
    }
  }

  @Override
  public boolean onPreDraw() {
    return text != null ? super.onPreDraw() : true;
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Padding is reapplied before the text check, so it tracks the new height.
    applyBottomPaddingFactor();
    if (text != null) {
      // default size is height based => changes only if h has changed
      if (customTextBoxFactor <= 0.0f && customWidthTextBoxFactor > 0.0f) {
        if (w != oldw) {
          applyTextSize(((float) w) * customWidthTextBoxFactor * 0.72f);
        }
      } else if (h != oldh) {
        applyTextSize(((float)h) * textBoxFactor * 0.72f);
      }
    }
  }

  @Override
  public void setChecked(boolean checked) {
    super.setChecked(checked);
    // In forced mode the checked state does not change text or colour.
    if (!forceNormalButton) {
      this.updateTextAndColor();
    }
  }

  public void setCustomTextBoxFactor(float textBoxFactor) {
    this.customTextBoxFactor = textBoxFactor;
    computeTextSize();
  }

  public void setCustomWidthTextBoxFactor(float textBoxFactor) {
    this.customWidthTextBoxFactor = textBoxFactor;
    computeTextSize();
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    this.updateTextAndColor();
  }

  public void setForceNormalButton(boolean forceNormalButton) {
    this.forceNormalButton = forceNormalButton;
    this.updateTextAndColor();
  }

  @Override
  public void setMaxLines(int maxLines) {
    super.setMaxLines(maxLines);
    if (maxLines != this.maxLines) {
      this.maxLines = maxLines;
      // Only with no custom factor (exactly -1) does the line count change the size.
      if (customTextBoxFactor == -1.0f) {
        computeTextSize();
      }
    }
  }

  public void setPortrait(boolean portrait) {
    if (portrait != this.portrait) {
      this.portrait = portrait;
      if (customTextBoxFactor == -1.0f) {
        computeTextSize();
      }
    }
  }

  @Override
  public void setPressed(boolean pressed) {
    super.setPressed(pressed);
    // Press matters only in forced mode; otherwise text and colour follow the checked state.
    if (forceNormalButton) {
      this.updateTextAndColor();
    }
  }

  @Override
  public void setText(CharSequence ntext, BufferType type) {
    int size = ntext != null ? ntext.length() : -1;
    // The type argument is ignored in favour of defaultBufferType.
    super.setText(ntext, defaultBufferType);
    CharSequence oldText = this.text;
    // empty text is kept as null
    if (size <= 0) {
      ntext = null;
    }
    this.text = ntext;
    // Size is computed only when text goes from none to some; later changes come from
    // onSizeChanged.
    if (oldText == null && ntext != null) {
      computeTextSize();
    }
  }

  public void setUseDefaultPaddingX(boolean useDefaultPaddingX) {
    this.useDefaultPaddingX = useDefaultPaddingX;
  }

  /** Bottom padding as a share of the button's height (text under an icon); 0 keeps the padding. */
  public float bottomPaddingFactor;

  public void setBottomPaddingFactor(float factor) {
    bottomPaddingFactor = factor;
    applyBottomPaddingFactor();
  }

  public void applyBottomPaddingFactor() {
    // A factor of 0 or less leaves the padding untouched. Before layout the height is 0, so the
    // first call gives 0 bottom padding until onSizeChanged reapplies it. Example: height 90 px
    // and factor 0.2 give 18 px.
    if (bottomPaddingFactor > 0.0f) {
      setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), (int) (getHeight() * bottomPaddingFactor));
    }
  }
}
