/*
 * Draws start, end and optional middle markers, plus optional shading outside the start–end range,
 * over a waveform view. Each static helper maps a position to x as pad + pos * (width - 2 * pad) /
 * length, where length comes from the buffer. drawMarkers passes its public fields to these
 * helpers. All the helpers share one Paint, and each one changes its color, alpha, stroke width or
 * style, so the order of calls decides what gets drawn. Position and buffer setters call
 * invalidate, but color, flag and size setters do not.
 */
package com.jalvilix.audio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.Assets;
import unnamed.DisplayLayout;
import unnamed.WaveData;

public class WaveformMarkers extends View {
    public WaveData floatBufferCursor;
    public Paint paint;
    /**
     * Positions use the units of buffer.getLength(); the default -1 maps to pad - xSpan / length,
     * just left of the padded area.
     */
    public float startPos = -1;
    public float middlePos = -1;
    public float endPos = -1;
    public int startColor;
    public int endColor;
    public boolean drawMiddleMarker = false;
    public int middleThumbColor;
    public int middleLineColor;
    public boolean drawShadowOutside = false;
    public int shadowColor;
    public float thumbHeightFactor = 0.2f;
    /**
     * The stroke width is shortSide / 400; for a short side of 1080 that gives 2.7.
     */
    public float markerLineStrokeWidth = DisplayLayout.shortSide / 800f * 2;
    public final RectF rect = new RectF();

    public WaveformMarkers(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public WaveformMarkers(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(false);
        paint.setDither(false);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Draws the markers to the {@link android.graphics.Canvas}
     * @param canvas The {@link android.graphics.Canvas} to draw to.
     */
    public final void drawMarkers(Canvas canvas) {
        WaveData buffer = floatBufferCursor;
        Paint paint = this.paint;

        int pad = Assets.getMargin();
        int width = getWidth();
        int height = getHeight();
        
        int length = buffer.getLength();

        float markerLineSW = markerLineStrokeWidth;
        
        // The alpha is read after setColor, so restoring it brings back shadowColor's own alpha
        // after the shadows are drawn at 128.
        if (drawShadowOutside) {            
	        paint.setColor(shadowColor);
	        int alpha = paint.getAlpha();
	        paint.setAlpha(128);
	        // draw start shadow rectangle
	        drawShadowLine(0, startPos, length, width, height, pad, canvas, paint);
	        // draw end shadow rectangle
	        drawShadowLine(endPos, length, length, width, height, pad, canvas, paint);
	        paint.setAlpha(alpha);
        }
        
        // draw start as line
        paint.setColor(startColor);
        // drawThumbLine sets its own stroke width, so the stroke width has to be reset to
        // markerLineSW before each position line is drawn.
        drawThumbLine(startPos, true, thumbHeightFactor, length, width, height, pad, canvas, paint);
        paint.setStrokeWidth(markerLineSW);
        drawPositionLine(startPos, length, width, height, pad, canvas, paint);

        // draw end as line
        paint.setColor(endColor);
        drawThumbLine(endPos, false, thumbHeightFactor, length, width, height, pad, canvas, paint);
        paint.setStrokeWidth(markerLineSW);
        drawPositionLine(endPos, length, width, height, pad, canvas, paint);

        if (drawMiddleMarker) {
        	// draw middle as thumb
	        paint.setStyle(Paint.Style.FILL_AND_STROKE);
	        paint.setColor(middleThumbColor);
	        drawThumb(middlePos, rect, thumbHeightFactor, length, width, height, pad, canvas, paint);
	        paint.setStyle(Paint.Style.STROKE);
	        paint.setColor(middleLineColor);
	        paint.setStrokeWidth(markerLineSW);
	        drawPositionLine(middlePos, length, width, height, pad, canvas, paint);
        }
    }

    public static void drawThumbLine(float pos, boolean start, float thumbHeightFactor, float length,
    		float width, float height, float pad, Canvas canvas, Paint paint) {
        float bottom = height - pad;
        float top = pad;
        float xSpan = width - pad - pad;

        // With width 500, pad 10, length 1000 and pos 250, xSpan is 480 and x is 130. A length of
        // 0 gives Infinity or NaN rather than an exception, because the division is in double.
        float x = (float) ((double) pos * xSpan / length) + pad;
        float lineHeight = (bottom - top) * thumbHeightFactor;
        // The thumb's stroke width is half its length, and it is shifted by half that width so the
        // thick line lies fully inside the marker. With height 200, pad 10 and factor 0.2, the
        // line is 36 long and 18 wide, and a start thumb at x 130 covers 130..148.
        float sx = lineHeight * 0.5f;
        paint.setStrokeWidth(sx);
        if (start) {
        	float nx = x + sx * 0.5f;
            canvas.drawLine(nx, top, nx, top + lineHeight, paint);	
        } else {
        	float nx = x - sx * 0.5f;
            canvas.drawLine(nx, bottom - lineHeight, nx, bottom, paint);
        }
    }
    
    public static void drawPositionLine(float pos, float length, float width, float height,
            float pad, Canvas canvas, Paint paint) {
    	float centerY = height * 0.5f;
        float halfHeight = centerY - pad;
        float xSpan = width - pad - pad;

        float x = pad + (float) ((double) pos * xSpan / length);
        // This draws from pad to height - pad.
        canvas.drawLine(x, centerY - 1f * halfHeight, x, centerY - halfHeight * -1f, paint);
    }

    public static void drawThumb(float pos, RectF rectF, float thumbHeightFactor,
    		float length, float width, float height, float pad, Canvas canvas, Paint paint) {
    	float centerY = height * 0.5f;
        float xSpan = width - pad - pad;
        float ySpan = height - pad - pad;

        // x position of the marker
        float x = pad + (float) ((double) pos * xSpan / length);
        
        // With ySpan 180 and factor 0.2, the thumb is 36 tall, 18 wide and centered at centerY,
        // with a corner radius of 9.
        float thumbHeight = ySpan * thumbHeightFactor;
        float rh = thumbHeight * 0.5f;
        float rw = thumbHeight * 0.25f;

        rectF.set(x - rw, centerY - rh, x + rw, centerY + rh);
        canvas.drawRoundRect(rectF, rw, rw, paint);
    }

    public static void drawShadowLine(float pos1, float pos2, float length,
            float width, float height, float pad, Canvas canvas, Paint paint) {
        float bottom = height - pad;
        float top = pad;
        double xSpan = width - pad - pad;

        float x1 = (float) (pos1 * xSpan / length) + pad;
        float x2 = (float) (pos2 * xSpan / length) + pad;
        float sw = x2 - x1;
        // Nothing is drawn when the range is empty or reversed, for example a start shadow with
        // startPos at 0 or -1.
        if (sw <= 0) {
        	return;
        }
        paint.setStrokeWidth(sw);
        // A single vertical line whose stroke width equals the range width, centered at its
        // midpoint, fills x1..x2 from top to bottom.
        canvas.drawLine(x1 + sw * 0.5f, top, x1 + sw * 0.5f, bottom, paint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        WaveData buffer = floatBufferCursor;
        // drawMarkers dereferences the buffer, so nothing is drawn until one is set.
        if (buffer != null) {
            drawMarkers(canvas);
        }
    }

    /*
     * API
     */
    public void setEndColor(int value) {
        // Color and flag setters do not invalidate, so their changes appear on the next redraw
        // triggered elsewhere.
        endColor = value;
    }

    public void setEndPos(float value) {
        endPos = value;
        invalidate();
    }

    public void setFloatBufferCursor(WaveData buffer) {
        floatBufferCursor = buffer;
        invalidate();
    }

    public void setStartColor(int value) {
        startColor = value;
    }

    public void setStartPos(float value) {
        startPos = value;
        invalidate();
    }
    
    public void setDrawMiddleMarker(boolean value) {
        drawMiddleMarker = value;
    }

    public void setMiddleThumbColor(int value) {
        middleThumbColor = value;
    }
    
    public void setMiddleLineColor(int value) {
        middleLineColor = value;
    }
    
    public void setMiddlePos(float value) {
        middlePos = value;
        invalidate();
    }

    public void setDrawShadowOutside(boolean value) {
        drawShadowOutside = value;
    }
    
    public void setShadowColor(int value) {
        shadowColor = value;
    }

	public void setThumbHeightFactor(float thumbHeightFactor) {
		this.thumbHeightFactor = thumbHeightFactor;
	}
	
	public void setMarkerLineStrokeWidth(float markerLineStrokeWidth) {
		this.markerLineStrokeWidth = markerLineStrokeWidth;
	}
}
