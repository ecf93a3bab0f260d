/*
 * Passes the base bar's touch-start, progress-change and touch-end hooks on to one
 * SeekBarChangeListener as start-tracking, progress-changed and stop-tracking calls, and does
 * nothing while no listener is set. Every text setter goes through setValueText, so non-null text
 * also reaches an attached tooltip.
 */
package com.jalvilix.android.common.seekbar;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.SeekBarChangeListener;

/**
 * Vertical seek bar reporting to a SeekBarChangeListener. The several text setters are the names
 * different panels use for showing a value over the bar.
 */
public class VerticalSeekBar extends AbsVerticalSeekBar {

  /**
   * Null until set; setting a new listener replaces the old one.
   */
  private SeekBarChangeListener listener;

  public VerticalSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnSeekBarChangeListener(SeekBarChangeListener listener) {
    this.listener = listener;
  }

  public SeekBarChangeListener getOnSeekBarChangeListener() {
    return listener;
  }

  @Override
  protected void onTouchStart() {
    if (listener != null) {
      listener.onStartTrackingTouch(this);
    }
  }

  @Override
  protected void onProgressChange(boolean fromUser) {
    if (listener != null) {
      // getProgress() is already clamped to 0..max, because the base class stores the value before
      // it calls this hook.
      listener.onProgressChanged(this, getProgress(), fromUser);
    }
  }

  @Override
  protected void onTouchEnd() {
    if (listener != null) {
      listener.onStopTrackingTouch(this);
    }
  }

  public void showValue(String text) {
    setValueText(text);
  }

  public void showValueText(String text) {
    setValueText(text);
  }

  public void setDisplayedValue(String text) {
    setValueText(text);
  }

  public void setLabelText(String text) {
    setValueText(text);
  }

  public void setValueLabel(String text) {
    setValueText(text);
  }

  /**
   * With null, the label shows again and the tooltip keeps its last text.
   */
  public void clearValueText() {
    setValueText(null);
  }

  public void clearValue() {
    setValueText(null);
  }

  public void refreshDisplay() {
    refreshValue();
  }

  public void refreshValueText() {
    refreshValue();
  }

  public void refreshLabel() {
    refreshValue();
  }
}
