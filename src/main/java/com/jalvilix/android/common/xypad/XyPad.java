package com.jalvilix.android.common.xypad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import unnamed.ToolTipHelper;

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

  /*
   * Skin, when set: a background and a mask over the pad; per marker a bar drawable drawn as the
   * two crossing bars and a thumb drawable at the crossing, both size px thick, kept thumbPadding
   * px inside the pad. With the bars overlaid the secondary marker is drawn over the primary one.
   */
  private Drawable backgroundSkin;
  private Drawable overlayMask;
  private Drawable barPrim, thumbPrim, barSec, thumbSec;
  private int sizePrim, sizeSec;
  private int thumbPadding;
  private boolean barsOverlay;
  private ToolTipHelper toolTip;

  public void setBackgroundSkin(Drawable skin) {
    backgroundSkin = skin;
    postInvalidate();
  }

  public void setOverlayMask(Drawable mask) {
    overlayMask = mask;
    postInvalidate();
  }

  public void setThumbPadding(int padding) {
    thumbPadding = padding;
    postInvalidate();
  }

  public void setThumbsPrim(Drawable bar, Drawable thumb, int size) {
    barPrim = bar;
    thumbPrim = thumb;
    sizePrim = size;
    postInvalidate();
  }

  public void setThumbsSec(Drawable bar, Drawable thumb, int size) {
    barSec = bar;
    thumbSec = thumb;
    sizeSec = size;
    postInvalidate();
  }

  public void setBarsOverlay(boolean overlay) {
    barsOverlay = overlay;
    postInvalidate();
  }

  /** Shows the value texts next to the pad while they change. */
  public void attachToolTip(ViewGroup layout, Typeface typeface) {
    if (toolTip == null) {
      toolTip = new ToolTipHelper(getContext(), this);
    }
    toolTip.attach(layout, typeface, 0);
  }

  @Override
  public void setValueTexts(String xText, String yText) {
    super.setValueTexts(xText, yText);
    if (toolTip != null && (xText != null || yText != null)) {
      toolTip.setText(xText == null ? yText : yText == null ? xText : xText + " / " + yText);
    }
  }

  private void drawMarker(Canvas canvas, Drawable bar, Drawable thumb, int size, int valueX, int valueY) {
    if (valueX < 0 || maxX <= 0 || maxY <= 0) {
      return;
    }
    int w = getWidth() - 2 * thumbPadding;
    int h = getHeight() - 2 * thumbPadding;
    int cx = thumbPadding + w * valueX / maxX;
    int cy = thumbPadding + h - h * valueY / maxY;
    if (bar != null) {
      bar.setBounds(cx - size / 2, 0, cx - size / 2 + size, getHeight());
      bar.draw(canvas);
      bar.setBounds(0, cy - size / 2, getWidth(), cy - size / 2 + size);
      bar.draw(canvas);
    }
    if (thumb != null) {
      thumb.setBounds(cx - size / 2, cy - size / 2, cx - size / 2 + size, cy - size / 2 + size);
      thumb.draw(canvas);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (backgroundSkin != null) {
      backgroundSkin.setBounds(0, 0, getWidth(), getHeight());
      backgroundSkin.draw(canvas);
    }
    if (!barsOverlay) {
      drawMarker(canvas, barSec, thumbSec, sizeSec, secondaryX, secondaryY);
    }
    drawMarker(canvas, barPrim, thumbPrim, sizePrim, x, y);
    if (barsOverlay) {
      drawMarker(canvas, barSec, thumbSec, sizeSec, secondaryX, secondaryY);
    }
    if (overlayMask != null) {
      overlayMask.setBounds(0, 0, getWidth(), getHeight());
      overlayMask.draw(canvas);
    }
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
