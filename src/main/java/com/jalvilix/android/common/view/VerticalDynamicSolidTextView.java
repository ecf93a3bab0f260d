package com.jalvilix.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * DynamicSolidTextView that draws its text rotated 90 degrees clockwise (reading top to bottom),
 * centered in the view, with the text size following the view's width.
 */
public class VerticalDynamicSolidTextView extends DynamicSolidTextView {

  public VerticalDynamicSolidTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VerticalDynamicSolidTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Example: w = 50 with no padding gives 36 px.
   */
  @Override
  protected float computeTextSize(int w, int h) {
    return (w - getPaddingLeft() - getPaddingRight()) * 0.72f;
  }

  /**
   * Measured as a horizontal text view with width and height swapped.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(heightMeasureSpec, widthMeasureSpec);
    setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
  }

  @Override
  protected void onDraw(Canvas canvas) {
    CharSequence text = getText();
    if (text == null || text.length() == 0) {
      return;
    }
    TextPaint paint = getPaint();
    paint.setColor(getCurrentTextColor());
    paint.drawableState = getDrawableState();

    canvas.save();
    // After this the x axis runs down the view and the y axis runs right to left, so the box is
    // getHeight() long and getWidth() thick. Padding maps as top -> start, right -> above text.
    canvas.translate(getWidth(), 0.0f);
    canvas.rotate(90.0f);

    float length = getHeight() - getPaddingTop() - getPaddingBottom();
    float thickness = getWidth() - getPaddingLeft() - getPaddingRight();
    float textWidth = paint.measureText(text, 0, text.length());
    float x = getPaddingTop() + (length - textWidth) / 2.0f;
    // Baseline so the ascent-to-descent box is centered across the view.
    float baseline = getPaddingRight() + (thickness - paint.descent() - paint.ascent()) / 2.0f;
    canvas.clipRect(getPaddingTop(), getPaddingRight(), getPaddingTop() + length, getPaddingRight() + thickness);
    canvas.drawText(text, 0, text.length(), x, baseline, paint);
    canvas.restore();
  }
}
