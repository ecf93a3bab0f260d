package com.jalvilix.android.common.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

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
    float length = isVertical() ? getHeight() : getWidth();
    float position = isVertical() ? getHeight() - event.getY() : event.getX();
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
    drawFill(canvas, secondaryProgress, secondaryPaint);
    drawFill(canvas, progress, fillPaint);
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
}
