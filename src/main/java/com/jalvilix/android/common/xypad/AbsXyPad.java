package com.jalvilix.android.common.xypad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Square pad the finger drags over to set an x value (left to right) and a y value (bottom to
 * top), each from 0 to its maximum. It marks the position with crossing lines and can show a
 * text per axis; the texts are dropped on release unless the pad is sticky. Subclasses report
 * position changes.
 *
 * <p>The panels set the same two touch settings under different names, so each setting has
 * several fields and any one of them turns it on.
 */
public abstract class AbsXyPad extends View {

  /**
   * Relative touch: a touch does not jump the position to the finger; it moves by the finger's
   * travel from where it was.
   */
  public boolean locked;
  public boolean touchStick;
  public boolean clearLinks;
  public boolean extraFlag;

  /**
   * Sticky: the value texts stay shown after release.
   */
  public boolean sticky;
  public boolean setWeightValueRange;
  public boolean clearOnZero;
  public boolean visibleFlag;

  /** The settings' relative touch for every pad, and whether the thumbs turn with the position. */
  public static boolean relativeTouchPos;
  public static boolean rotatingThumbs;

  protected int maxX = 100;
  protected int maxY = 100;
  protected int x;
  protected int y;

  private String xText;
  private String yText;

  protected final Paint linePaint = new Paint();
  protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  /**
   * Finger position and values when the current touch went down.
   */
  protected float downX;
  protected float downY;
  protected int downValueX;
  protected int downValueY;

  public AbsXyPad(Context context, AttributeSet attrs) {
    super(context, attrs);
    linePaint.setColor(0xff33b5e5);
    linePaint.setStrokeWidth(3f);
    textPaint.setColor(Color.WHITE);
    textPaint.setTextAlign(Paint.Align.CENTER);
  }

  protected abstract void onPositionChange(boolean fromUser);

  /**
   * Both values are kept within 0 to their maximum; the listener hears only real changes.
   */
  protected void moveTo(int newX, int newY, boolean fromUser) {
    newX = Math.max(0, Math.min(maxX, newX));
    newY = Math.max(0, Math.min(maxY, newY));
    if (newX != x || newY != y) {
      x = newX;
      y = newY;
      postInvalidate();
      onPositionChange(fromUser);
    }
  }

  public void setValueTexts(String xText, String yText) {
    this.xText = xText;
    this.yText = yText;
    postInvalidate();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean relative = relativeTouchPos || locked || touchStick || clearLinks || extraFlag;
    float width = getWidth();
    float height = getHeight();
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // A disabled view takes no new touch, but still sees a running one to its end.
        if (!isEnabled()) {
          return false;
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        setPressed(true);
        downX = event.getX();
        downY = event.getY();
        downValueX = x;
        downValueY = y;
        // fall through: an absolute touch moves the position right away
      case MotionEvent.ACTION_MOVE:
        if (relative) {
          moveTo(Math.round(downValueX + (event.getX() - downX) * maxX / width),
              Math.round(downValueY + (downY - event.getY()) * maxY / height), true);
        } else {
          moveTo(Math.round(event.getX() * maxX / width),
              Math.round((height - event.getY()) * maxY / height), true);
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        setPressed(false);
        if (!(sticky || setWeightValueRange || clearOnZero || visibleFlag)) {
          setValueTexts(null, null);
        }
        break;
      default:
        break;
    }
    return true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float width = getWidth();
    float height = getHeight();
    if (maxX > 0 && maxY > 0) {
      float px = width * x / maxX;
      float py = height - height * y / maxY;
      canvas.drawLine(px, 0, px, height, linePaint);
      canvas.drawLine(0, py, width, py, linePaint);
    }
    textPaint.setTextSize(Math.min(width, height) * 0.1f);
    if (yText != null) {
      canvas.drawText(yText, width / 2f, -textPaint.ascent(), textPaint);
    }
    if (xText != null) {
      canvas.drawText(xText, width / 2f, height - textPaint.descent(), textPaint);
    }
  }
}
