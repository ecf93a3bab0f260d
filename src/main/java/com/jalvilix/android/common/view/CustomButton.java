/*
 * A text button whose text size follows its own height (or width), and whose text colour follows
 * its enabled, pressed and virtual-on state. It also carries a tool tip through a ToolTipHelper.
 * The static default fields are copied in the constructor, so changing them affects only buttons
 * built afterwards. computeTextSize picks a factor and applies it to the current size;
 * onSizeChanged reapplies it when the size changes, and it runs again when maxLines, portrait or a
 * custom factor changes. Empty text is stored as null and suppresses drawing.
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
import android.widget.TextView;

import unnamed.ToolTipHelper;
import unnamed.ViewRefreshable;

public class CustomButton extends TextView implements ViewRefreshable {

  /**
   * Used in place of whatever buffer type a caller passes to setText.
   */
  public static TextView.BufferType defaultBufferType = TextView.BufferType.NORMAL;

  public static int defaultPressedColor = Color.BLACK;
  public static int defaultNormalColor = Color.BLACK;
  public static int defaultDisabledColor = Color.BLACK;

  public static Typeface defaultTypeface = null;
  public static int defaultTypefaceStyle = Typeface.NORMAL;

  /**
   * When false, a real touch no longer switches the text to pressedColor; only virtualOn does.
   */
  public boolean pressedStateAware = true;
  /**
   * Shows the pressed colour without a touch; set through setVirtualOn.
   */
  public boolean virtualOn;

  /**
   * When true, each applied text size also sets left and right padding to about 0.65 of it.
   */
  public boolean useDefaultPaddingX = false;

  /**
   * Share of the height used for text size; computeTextSize overwrites it according to maxLines
   * and portrait.
   */
  public float textBoxFactor = 0.51f;
  /**
   * A positive value fixes textBoxFactor; -1 means unset, and setMaxLines and setPortrait check
   * for exactly -1.
   */
  public float customTextBoxFactor = -1.0f;
  /**
   * A positive value sizes text from the width instead of the height, unless customTextBoxFactor
   * is also positive.
   */
  public float customWidthTextBoxFactor = -1.0f;
  // right and bottom padding as shares of the button's height; 0 keeps the padding as it is
  public float rightPaddingFactor;
  public float bottomPaddingFactor;

  public int pressedColor;
  public int normalColor;
  public int disabledColor;

  public boolean portrait;
  public int maxLines;

  /**
   * Last text given to setText, or null when that text was null or empty; drawing is skipped while
   * it is null.
   */
  public CharSequence text;

  /**
   * Null in the layout editor preview, where no helper is created.
   */
  public ToolTipHelper helper;

  public CustomButton(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.buttonStyle);
  }

  public CustomButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    if (defaultTypeface != null) {
      setTypeface(defaultTypeface, defaultTypefaceStyle);
    }
    pressedColor = defaultPressedColor;
    normalColor = defaultNormalColor;
    disabledColor = defaultDisabledColor;
    setTextColor(normalColor);

    setGravity(Gravity.CENTER);
    // Clears the padding from the buttonStyle theme; later padding comes only from the factor or
    // useDefaultPaddingX code.
    setPadding(0, 0, 0, 0);

    // Goes through the override below, which recomputes the text size when the line count differs
    // from the stored maxLines.
    setMaxLines(1);

    if (!isInEditMode()) {
      helper = new ToolTipHelper(context, this);
    }
  }

  public static void setDefaultTypeface(Typeface typeface, int textStyle) {
    defaultTypeface = typeface;
    defaultTypefaceStyle = textStyle;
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
  public void showToolTip(String s) { setToolTip(s); }
  public void showInfo(String s) { setToolTip(s); }
  public void showHint(String s) { setToolTip(s); }
  public void setCaption(String s) { setToolTip(s); }

  /**
   * Passes a maximum text size in pixels and a tool tip style to the helper; the other attach
   * methods use style 0.
   */
  public void attachToolTipScaled(ViewGroup layout, float maxTextSizePx, Typeface configToolTipTypeface, int toolTipStyle) {
    helper.attachScaled(layout, maxTextSizePx, configToolTipTypeface, toolTipStyle);
  }

  public void attachToolTipWithFont(ViewGroup layout,  Typeface configToolTipTypeface) {
    helper.attach(layout, configToolTipTypeface, 0);
  }

  public void setToolTip(ViewGroup layout, Typeface configToolTipTypeface) {
    attachToolTipWithFont(layout, configToolTipTypeface);
  }

  public void attachToolTip(ViewGroup layout, Typeface configToolTipTypeface) {
    attachToolTipWithFont(layout, configToolTipTypeface);
  }

  /**
   * The first colour becomes pressedColor.
   */
  public void setTextColors(int first, int normalColor, int disabledColor) {
    setColors(first, normalColor, disabledColor);
  }

  /** The colours of theme in a set of the app's colour lists (lit, pressed, normal, disabled). */
  public void setThemeColors(int theme, int[][] set) {
    // Uses rows 1 to 3; row 0 is the one CustomToggleButton takes as its checked colour.
    setColors(set[1][theme], set[2][theme], set[3][theme]);
  }

  /**
   * Text size in pixels is height × factor × 0.72, or width × customWidthTextBoxFactor × 0.72 when
   * only the width factor is positive; the width path leaves textBoxFactor unchanged. Example with
   * height 100 px: landscape, one line gives 100 × 0.51 × 0.72 = 36.72 px. Portrait gives 100 ×
   * 0.258 × 0.72 ≈ 18.58 px. Landscape with more lines gives 100 × 0.3715232 × 0.72 ≈ 26.75 px.
   */
  public final void computeTextSize() {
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

  public void setColors(int pressedColor, int normalColor, int disabledColor) {
    this.pressedColor = pressedColor;
    this.normalColor = normalColor;
    this.disabledColor = disabledColor;
    this.updateTextColor();
  }

  /**
   * Disabled wins over pressed, so a disabled button shows disabledColor even with virtualOn set.
   * setEnabled, setPressed, setColors and setVirtualOn all call this, so the colour follows each
   * state change.
   */
  public void updateTextColor() {
    if (!this.isEnabled()) {
      setTextColor(disabledColor);
    } else if ((pressedStateAware && this.isPressed()) || virtualOn) {
      setTextColor(pressedColor);
    } else {
      setTextColor(normalColor);
    }
  }

  /**
   * Example: a 36.72 px size gives side padding (int)(36.72 × 0.65 + 0.5) = 24 px; top and bottom
   * padding stay as they are.
   */
  public final void applyTextSize(float textPixelSize) {
    setTextSize(TypedValue.COMPLEX_UNIT_PX, textPixelSize);
    if (useDefaultPaddingX) {
      int sideMargin = (int)(textPixelSize * 0.65f + 0.5f);
      setPadding(sideMargin, getPaddingTop(), sideMargin, getPaddingBottom());
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    // Nothing is drawn while text is null, which includes empty text.
    if (text != null) {
      super.onDraw(canvas);
    }
  }

  @Override
  public boolean onPreDraw() {
    // With no text, the pre-draw pass is not handed to TextView and drawing goes ahead.
    return text != null ? super.onPreDraw() : true;
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Runs before the text check, so padding follows the new height even when there is no text.
    applyPaddingFactors();
    if (text != null) {
      // default size is height based => changes only if h has changed
      if (customWidthTextBoxFactor > 0.0f) {
        if (w != oldw) {
          applyTextSize(((float) w) * customWidthTextBoxFactor * 0.72f);
        }
      } else if (h != oldh) {
        applyTextSize(((float) h) * textBoxFactor * 0.72f);
      }
    }
  }

  public void setRightPaddingFactor(float factor) {
    rightPaddingFactor = factor;
    applyPaddingFactors();
  }

  public void setBottomPaddingFactor(float factor) {
    bottomPaddingFactor = factor;
    applyPaddingFactors();
  }

  /**
   * Before the first layout the height is 0, so a positive factor yields 0 padding until
   * onSizeChanged calls this again. Example: height 80 px and rightPaddingFactor 0.25 give 20 px
   * of right padding.
   */
  public void applyPaddingFactors() {
    int h = getHeight();
    setPadding(getPaddingLeft(), getPaddingTop(),
        rightPaddingFactor > 0.0f ? (int) (h * rightPaddingFactor) : getPaddingRight(),
        bottomPaddingFactor > 0.0f ? (int) (h * bottomPaddingFactor) : getPaddingBottom());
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
    updateTextColor();
  }

  @Override
  public void setMaxLines(int maxLines) {
    super.setMaxLines(maxLines);
    if (maxLines != this.maxLines) {
      this.maxLines = maxLines;
      // Only an unset custom factor (exactly -1) lets the line count change the size.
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
    updateTextColor();
  }

  public void setPressedStateAware(boolean pressedStateAware) {
    this.pressedStateAware = pressedStateAware;
  }

  @Override
  public void setText(CharSequence ntext, BufferType type) {
    int size = ntext != null ? ntext.length() : -1;
    // The type argument is ignored in favour of defaultBufferType.
    super.setText(ntext, defaultBufferType);
    CharSequence oldText = text;
    // empty text is kept as null
    if (size <= 0) {
      ntext = null;
    }
    text = ntext;
    // Size is computed only when text goes from none to some; later size changes come through
    // onSizeChanged.
    if (oldText == null && ntext != null) {
      computeTextSize();
    }
  }

  public void setUseDefaultPaddingX(boolean useDefaultPaddingX) {
    this.useDefaultPaddingX = useDefaultPaddingX;
  }

  public void setVirtualOn(boolean down) {
    // Skips the colour update when the state is unchanged.
    if (down != this.virtualOn) {
      this.virtualOn = down;
      this.updateTextColor();
    }
  }
}
