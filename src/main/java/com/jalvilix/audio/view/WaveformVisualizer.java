package com.jalvilix.audio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import unnamed.Assets;
import unnamed.DisplayLayout;
import unnamed.WaveData;

/**
 * Draws one channel of a WaveData as a line plot over a scale. The result is rendered once into a
 * cached bitmap and reused until the size, buffer or channel changes.
 */
public class WaveformVisualizer extends View {
	public WaveData floatBufferCursor;

	public int waveformColor;
	public int scaleColor;
	public int secondaryScaleColor;
	public Drawable overlayMask;
	public Paint paint;
	/**
	 * For example, a short side of 800 px gives 1 px.
	 */
	public float strokeWidth = DisplayLayout.shortSide / 800f;

	public BitmapDrawable cachedBitmap;

	public int currentCh = 0;

	/**
	 * <p>Constructor for WaveformVisualizer.</p>
	 *
	 * @param context a {@link android.content.Context} object.
	 * @param attrs a {@link android.util.AttributeSet} object.
	 * @param defStyleAttr a int.
	 */
	public WaveformVisualizer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	/**
	 * <p>Constructor for WaveformVisualizer.</p>
	 *
	 * @param context a {@link android.content.Context} object.
	 * @param attrs a {@link android.util.AttributeSet} object.
	 */
	public WaveformVisualizer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public final void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(false);
		paint.setStyle(Paint.Style.STROKE);
	}

	/* WAVEFORM DRAWING */
	public static void drawScaleLines(float width, float height, float pad, Canvas canvas, Paint paint) {
		// Draws lines at half amplitude above and below centre, using half the current stroke
		// width with a 1 px minimum. That width is left on the paint, so callers reset it.
		float centerY = height * 0.5f;
		float top = centerY - pad;
		float smallHeight = top * 0.5f;
		float sw = paint.getStrokeWidth() * 0.5f;
		if (sw < 1f)
			sw = 1f;
		paint.setStrokeWidth(sw);

		// draw scale lines
		canvas.drawLine(pad, centerY - smallHeight, width - pad, centerY - smallHeight, paint);
		canvas.drawLine(pad, centerY + smallHeight, width - pad, centerY + smallHeight, paint);
	}

	public static void drawCenterLine(float width, float height, float pad, Canvas canvas, Paint paint) {
		float centerY = height * 0.5f;
		canvas.drawLine(pad, centerY, width - pad, centerY, paint);
	}

	/**
	 * Maps value 1 to y = pad, -1 to height - pad, and 0 to the centre line.
	 */
	public static void drawScaleSegment(float pos1, float val1, float pos2, float val2,  float length, float width,
			float height, float pad, Canvas canvas, Paint paint) {
		float centerY = height * 0.5f;
		float top = centerY - pad;
		double xSpan = width - pad - pad;

		float x1 = (float) (pos1 * xSpan / length) + pad;
		float y1 = centerY - val1 * top;
		float x2 = (float) (pos2 * xSpan / length) + pad;
		float y2 = centerY - val2 * top;
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	public final void drawScale(Canvas canvas) {
		Paint paint = this.paint;
		int pad = Assets.getMargin();
		int width = getWidth();
		int height = getHeight();

		float sw = strokeWidth;
		paint.setStrokeWidth(sw);
		paint.setColor(scaleColor);
		drawCenterLine(width, height, pad, canvas, paint);
		paint.setColor(secondaryScaleColor);
		drawScaleLines(width, height, pad, canvas, paint);
		paint.setStrokeWidth(sw);
	}

	/**
	 * Requires floatBufferCursor to be set. onDraw checks this.
	 */
	public final void drawWaveform(Canvas canvas) {
		WaveData buffer = floatBufferCursor;
		Paint paint = this.paint;
		int pad = Assets.getMargin();
		int width = getWidth();
		int height = getHeight();
		int ch = currentCh;
		int length = buffer.getLength();
		float sw = strokeWidth;

		paint.setStrokeWidth(sw);
		paint.setColor(scaleColor);
		drawCenterLine(width, height, pad, canvas, paint);
		paint.setColor(secondaryScaleColor);
		drawScaleLines(width, height, pad, canvas, paint);
		paint.setStrokeWidth(sw);

		paint.setColor(waveformColor);
		int xStep = 1;

		// Above 5000 samples, the step keeps the segment count near 5000. Steps of 30 or more snap
		// down to 30 times a power of two. For example, length 200000 gives 41, snapped to 30;
		// 400000 gives 81, snapped to 60; 100000 gives 21, which is kept.
		if (length > 5000) {
			int resMax = 30;
			xStep = length / 5000 + 1;
			boolean doubleStep = xStep < resMax;
			while (!doubleStep) {
				if (xStep >= resMax && xStep < resMax * 2) {
					// snap the step down to the matching power-of-two multiple of the base resolution
					xStep = resMax;
					break;
				} else {
					resMax *= 2;
				}
			}
		}

		// Every segment ends below length, so no value is read at index length. When length is at
		// most xStep, nothing is plotted.
		for (int i = 0; i < (length - xStep); i += xStep) {
			float xx1 = i;
			float val1 = buffer.getValueAt(xx1, ch, false);
			float xx2 = i + xStep;
			float val2 = buffer.getValueAt(xx2, ch, false);

			drawScaleSegment(xx1, val1, xx2, val2,  length, width, height, pad, canvas, paint);
		}
	}
	// END WAVEFORM DRAWING

	public final void recycleCachedBitmap() {
		// recycle the cached bitmap
		if (cachedBitmap != null) {
			// save reference to old bitmap
			BitmapDrawable cached = cachedBitmap;
			// Cleared before recycling so that onDraw builds a new bitmap and never draws a
			// recycled one.
			cachedBitmap = null;
			Bitmap bm = cached.getBitmap();
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
		}
	}

	// detect window detached callback
	/** {@inheritDoc} */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Frees the bitmap memory. The first draw after reattaching rebuilds it.
		recycleCachedBitmap();
	}

	// detect size changed callback
	/** {@inheritDoc} */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (overlayMask != null) {
			overlayMask.setBounds(0, 0, w, h);
		}
		// recycle the cached bitmap as it is about to become out-sized
		recycleCachedBitmap();
	}

	/*
	 * API
	 */
	/**
	 * <p>Setter for the field <code>floatBufferCursor</code>.</p>
	 *
	 * @param buffer a {@link unnamed.WaveData} object.
	 */
	public void setFloatBufferCursor(WaveData buffer) {
		this.floatBufferCursor = buffer;
		// recycle the cached bitmap as its content is outdated
		recycleCachedBitmap();
		invalidate();
	}

	/**
	 * <p>Setter for the field <code>waveformColor</code>.</p>
	 *
	 * @param value a int.
	 */
	public void setWaveformColor(int value) {
		this.waveformColor = value;
	}

	/**
	 * <p>Setter for the field <code>scaleColor</code>.</p>
	 *
	 * @param value a int.
	 */
	public void setScaleColor(int value) {
		this.scaleColor = value;
	}
	/**
	 * <p>Setter for the field <code>secondaryScaleColor</code>.</p>
	 *
	 * @param value a int.
	 */
	public void setSecondaryScaleColor(int value) {
		this.secondaryScaleColor = value;
	}

	/**
	 * <p>Setter for the field <code>overlayMask</code>.</p>
	 *
	 * @param value a {@link android.graphics.drawable.Drawable} object.
	 */
	public void setOverlayMask(Drawable value) {
		this.overlayMask = value;
		if (value != null) {
			value.setBounds(0, 0, getWidth(), getHeight());
		}
		invalidate();
	}

	/**
	 * <p>Setter for the field <code>currentCh</code>.</p>
	 *
	 * @param value a int.
	 */
	public void setCurrentCh(int value) {
		// Selecting the same channel keeps the cached bitmap.
		if (value != currentCh) {
			currentCh = value;
			// recycle the cached bitmap as its content is outdated
			recycleCachedBitmap();
			invalidate();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (floatBufferCursor != null) {
			BitmapDrawable cached = cachedBitmap;
			if (cached == null) {
				// Needs a non-zero view size, because createBitmap rejects a zero width or height.
				Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
				cached = new BitmapDrawable(getResources(), b);
				cached.setBounds(new Rect(0, 0, getWidth(), getHeight()));
				// second time after recycle
				// and first time on first draw
				Canvas cachedWaveformCanvas = new Canvas(b);
				// The scale is drawn into the bitmap as well, so later frames only copy the
				// bitmap.
				drawWaveform(cachedWaveformCanvas);
				cachedBitmap = cached;
			}
			cached.draw(canvas);
		} else {
			// Without a buffer, only the scale is drawn, directly and without caching.
			drawScale(canvas);
		}
		Drawable mask = overlayMask;
		// The mask is drawn last, on top of either the waveform or the scale.
		if (mask != null) {
			mask.draw(canvas);
		}
	}
}
