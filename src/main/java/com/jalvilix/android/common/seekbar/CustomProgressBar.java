package com.jalvilix.android.common.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import unnamed.ToolTipHelper;

/**
 * Bar filled in proportion to its progress out of max, with a fainter fill for the secondary
 * progress behind it and an optional text over it. It fills upward when taller than wide, else
 * from the left. max is read from android:max in the layout (100 when absent). The setters may be
 * called from any thread.
 */
public class CustomProgressBar extends View {

  private int max;
  private int progress;
  private int secondaryProgress;

  /**
   * Shown over the bar; when null the label is shown instead.
   */
  private String valueText;
  private String label;

  protected final Paint fillPaint = new Paint();
  protected final Paint secondaryPaint = new Paint();
  protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  /*
   * Skin, when set: a background behind the bar, the progress drawable (layers clipped to their
   * level: background, secondaryProgress, progress) in place of the plain fills, thumbs at the
   * progress, and for a dual bar a second drawable and thumb for the secondary value, drawn beside
   * the first unless the bars overlay. Insets are shares of the view's short side: the bar's at
   * its ends, the skin's along the long and the short side.
   */
  protected Drawable backgroundSkin;
  protected Drawable progressDrawable;
  protected Drawable progressDrawableSec;
  protected Drawable thumbPrim;
  protected Drawable thumbSec;
  protected Drawable thumbDisabled;
  protected boolean barsOverlay;
  protected float lengthPaddingFactor;
  protected float longSideSkinPaddingFactor;
  protected float shortSideSkinPaddingFactor;
  /** Shows the value text next to the bar while it changes; null until attached. */
  protected ToolTipHelper toolTip;

  /**
   * Position along the bar and progress when the current touch went down.
   */
  protected float downPosition;
  protected int downProgress;

  public CustomProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
    fillPaint.setColor(0xff33b5e5);
    secondaryPaint.setColor(0x6633b5e5);
    textPaint.setColor(Color.WHITE);
    textPaint.setTextAlign(Paint.Align.CENTER);
  }

  public boolean isVertical() {
    return getHeight() > getWidth();
  }

  public int getMax() {
    return max;
  }

  public void setMax(int max) {
    this.max = max;
    setProgress(progress);
    setSecondaryProgress(secondaryProgress);
    postInvalidate();
  }

  public int getProgress() {
    return progress;
  }

  /**
   * Kept within 0 to max.
   */
  public void setProgress(int progress) {
    this.progress = Math.max(0, Math.min(max, progress));
    postInvalidate();
  }

  public void setSecondaryProgress(int secondaryProgress) {
    this.secondaryProgress = Math.max(0, Math.min(max, secondaryProgress));
    postInvalidate();
  }

  /**
   * Sets both fills at once, for example a raw value and the value it scales to.
   */
  public void setValues(int progress, int secondaryProgress) {
    setProgress(progress);
    setSecondaryProgress(secondaryProgress);
  }

  public void setValueText(String text) {
    valueText = text;
    if (toolTip != null && text != null) {
      toolTip.setText(text);
    }
    postInvalidate();
  }

  public void attachToolTip(ViewGroup layout, Typeface typeface) {
    attachToolTip(layout, typeface, 0);
  }

  public void attachToolTip(ViewGroup layout, Typeface typeface, int style) {
    if (toolTip == null) {
      toolTip = new ToolTipHelper(getContext(), this);
    }
    toolTip.attach(layout, typeface, style);
  }

  public void setBackgroundSkin(Drawable skin) {
    backgroundSkin = skin;
    postInvalidate();
  }

  public void setProgressDrawable(Drawable drawable) {
    progressDrawable = drawable;
    postInvalidate();
  }

  public void setProgressDrawablePrim(Drawable drawable) {
    setProgressDrawable(drawable);
  }

  public void setProgressDrawableSec(Drawable drawable) {
    progressDrawableSec = drawable;
    postInvalidate();
  }

  public void setThumbPrim(Drawable thumb) {
    thumbPrim = thumb;
    postInvalidate();
  }

  public void setThumbSec(Drawable thumb) {
    thumbSec = thumb;
    postInvalidate();
  }

  public void setThumbDisabled(Drawable thumb) {
    thumbDisabled = thumb;
    postInvalidate();
  }

  public void setBarsOverlay(boolean overlay) {
    barsOverlay = overlay;
    postInvalidate();
  }

  public void setVerticalPaddingFactor(float factor) {
    lengthPaddingFactor = factor;
    postInvalidate();
  }

  public void setHorizontalPaddingFactor(float factor) {
    setVerticalPaddingFactor(factor);
  }

  public void setLongSideSkinPaddingFactor(float factor) {
    longSideSkinPaddingFactor = factor;
    postInvalidate();
  }

  public void setShortSideSkinPaddingFactor(float factor) {
    shortSideSkinPaddingFactor = factor;
    postInvalidate();
  }

  public void setLabel(String text) {
    label = text;
    postInvalidate();
  }

  /**
   * Draws the bar again with its current progress and texts.
   */
  public void refreshValue() {
    postInvalidate();
  }

  /**
   * Progress for a touch: where the finger is along the bar, or when relative, the progress at
   * touch-down moved by the finger's travel since then. ACTION_DOWN records the starting point.
   * Example: on a 200 px tall bar with max 100, a relative drag 50 px up from progress 10 gives 35.
   */
  protected int touchProgress(MotionEvent event, boolean relative) {
    // measured along the bar, inside its insets at the two ends
    float inset = Math.min(getWidth(), getHeight()) * lengthPaddingFactor;
    float length = Math.max(1f, (isVertical() ? getHeight() : getWidth()) - 2 * inset);
    float position = (isVertical() ? getHeight() - event.getY() : event.getX()) - inset;
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
      downPosition = position;
      downProgress = progress;
    }
    float value = relative
        ? downProgress + (position - downPosition) * max / length
        : position * max / length;
    return Math.max(0, Math.min(max, Math.round(value)));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (backgroundSkin != null) {
      drawSkin(canvas);
    }
    if (progressDrawable != null) {
      drawBars(canvas);
    } else {
      drawFill(canvas, secondaryProgress, secondaryPaint);
      drawFill(canvas, progress, fillPaint);
    }
    String text = valueText != null ? valueText : label;
    if (text != null) {
      textPaint.setTextSize(Math.min(getWidth(), getHeight()) * 0.4f);
      float baseline = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
      canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
    }
  }

  protected void drawFill(Canvas canvas, int value, Paint paint) {
    if (max <= 0) {
      return;
    }
    float fraction = value / (float) max;
    if (isVertical()) {
      canvas.drawRect(0, getHeight() * (1f - fraction), getWidth(), getHeight(), paint);
    } else {
      canvas.drawRect(0, 0, getWidth() * fraction, getHeight(), paint);
    }
  }

  private void drawSkin(Canvas canvas) {
    float shortSide = Math.min(getWidth(), getHeight());
    int along = (int) (shortSide * longSideSkinPaddingFactor);
    int across = (int) (shortSide * shortSideSkinPaddingFactor);
    int dx = isVertical() ? across : along;
    int dy = isVertical() ? along : across;
    backgroundSkin.setBounds(dx, dy, getWidth() - dx, getHeight() - dy);
    backgroundSkin.draw(canvas);
  }

  /** The bar's area: the view less the bar's insets at its two ends. */
  private Rect barBounds() {
    int inset = (int) (Math.min(getWidth(), getHeight()) * lengthPaddingFactor);
    return isVertical() ? new Rect(0, inset, getWidth(), getHeight() - inset)
        : new Rect(inset, 0, getWidth() - inset, getHeight());
  }

  private void drawBars(Canvas canvas) {
    Rect bar = barBounds();
    Rect second = null;
    if (progressDrawableSec != null && !barsOverlay) {
      // dual bars side by side across the bar
      second = new Rect(bar);
      if (isVertical()) {
        bar.right = second.left = bar.centerX();
      } else {
        bar.bottom = second.top = bar.centerY();
      }
    }
    drawLayers(canvas, progressDrawable, bar, progress, secondaryProgress);
    if (progressDrawableSec != null) {
      drawLayers(canvas, progressDrawableSec, second != null ? second : bar, secondaryProgress, progress);
    }
    Drawable thumb = isEnabled() || thumbDisabled == null ? thumbPrim : thumbDisabled;
    drawThumb(canvas, thumb, bar, progress);
    if (thumbSec != null) {
      drawThumb(canvas, thumbSec, second != null ? second : bar, secondaryProgress);
    }
  }

  private int level(int value) {
    return max <= 0 ? 0 : (int) (value * 10000L / max);
  }

  private void drawLayers(Canvas canvas, Drawable drawable, Rect bounds, int value, int secondary) {
    if (drawable instanceof LayerDrawable) {
      LayerDrawable layers = (LayerDrawable) drawable;
      Drawable main = layers.findDrawableByLayerId(android.R.id.progress);
      Drawable behind = layers.findDrawableByLayerId(android.R.id.secondaryProgress);
      if (main != null) {
        main.setLevel(level(value));
      }
      if (behind != null) {
        behind.setLevel(level(secondary));
      }
    } else {
      drawable.setLevel(level(value));
    }
    drawable.setBounds(bounds);
    drawable.draw(canvas);
  }

  /** The thumb at the value's place along the bar, centred across it. */
  private void drawThumb(Canvas canvas, Drawable thumb, Rect bar, int value) {
    if (thumb == null || max <= 0) {
      return;
    }
    float fraction = value / (float) max;
    int w = thumb.getIntrinsicWidth() > 0 ? thumb.getIntrinsicWidth() : bar.width();
    int h = thumb.getIntrinsicHeight() > 0 ? thumb.getIntrinsicHeight() : bar.height();
    int cx = isVertical() ? bar.centerX() : (int) (bar.left + bar.width() * fraction);
    int cy = isVertical() ? (int) (bar.bottom - bar.height() * fraction) : bar.centerY();
    thumb.setBounds(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
    thumb.draw(canvas);
  }
}
