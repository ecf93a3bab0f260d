package com.jalvilix.android.common.xypad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import unnamed.XyPadChangeListener;

/**
 * XY pad reporting its position to an XyPadChangeListener. The several range and text methods
 * are the names different panels use for the same two things.
 */
public class XyPad extends CustomXyPad {

  private XyPadChangeListener listener;

  /**
   * Second, fainter marker, like a bar's secondary progress; -1 until set.
   */
  private int secondaryX = -1;
  private int secondaryY = -1;
  private final Paint secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public XyPad(Context context, AttributeSet attrs) {
    super(context, attrs);
    secondaryPaint.setColor(0x6633b5e5);
  }

  public void setOnXyPadChangeListener(XyPadChangeListener listener) {
    this.listener = listener;
  }

  @Override
  protected void onPositionChange(boolean fromUser) {
    if (listener != null) {
      listener.onXyPadChanged(this, x, y, fromUser);
    }
  }

  /**
   * Values then run from 0 to maxX and 0 to maxY.
   */
  public void setRange(int maxX, int maxY) {
    this.maxX = maxX;
    this.maxY = maxY;
    moveTo(x, y, false);
    postInvalidate();
  }

  public void setMaxValues(int maxX, int maxY) {
    setRange(maxX, maxY);
  }

  public void setLabels(String xText, String yText) {
    setValueTexts(xText, yText);
  }

  public void showValues(String xText, String yText) {
    setValueTexts(xText, yText);
  }

  public void setValueLabels(String xText, String yText) {
    setValueTexts(xText, yText);
  }

  public void clearLabels() {
    setValueTexts(null, null);
  }

  public void clearValues() {
    setValueTexts(null, null);
  }

  public void setPrimaryPoint(int x, int y) {
    setPosition(x, y);
  }

  public void setSecondaryPoint(int x, int y) {
    secondaryX = x;
    secondaryY = y;
    postInvalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (secondaryX >= 0 && maxX > 0 && maxY > 0) {
      float height = getHeight();
      canvas.drawCircle(getWidth() * secondaryX / (float) maxX,
          height - height * secondaryY / maxY, Math.min(getWidth(), height) * 0.04f, secondaryPaint);
    }
    super.onDraw(canvas);
  }

  /**
   * Draws the pad again with its current position and texts.
   */
  public void refreshValueTexts() {
    postInvalidate();
  }
}
