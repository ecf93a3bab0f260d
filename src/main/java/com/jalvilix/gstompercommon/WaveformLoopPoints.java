/*
 * Draws two full-height vertical markers for a loop start point and a loop end point, positioned
 * across the whole sample length. onDraw calls drawLoopPoints, which returns when no sample data
 * is set. Otherwise it places each marker by mapping its sample position through drawSegment,
 * using the data length as the full width. Each marker has its own colour and is drawn at twice
 * the base stroke width.
 */
package com.jalvilix.gstompercommon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import com.jalvilix.android.common.display.ScreenInfo;
import com.jalvilix.android.common.display.ViewMetrics;
import com.jalvilix.audio.sample.SampleData;

public class WaveformLoopPoints extends View {

    private Paint paint;

    private int startColor;
    private int endColor;

	/**
	 * Positions in samples, scaled against the total data length rather than against a window.
	 */
	private float startPoint = -1;
	private float endPoint = -1;

	private SampleData sampleData;
	
	
	public WaveformLoopPoints(Context context) {
		super(context);

		initPaint();
	}

	public WaveformLoopPoints(Context context, AttributeSet attrs) {
		super(context, attrs);

		initPaint();
	}

	public WaveformLoopPoints(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(false);
        paint.setStyle(Paint.Style.STROKE);
	}
	
	/**
	 * Colour setters do not invalidate, so a new colour appears at the next redraw.
	 */
	public void setStartColor(int color) {
        startColor = color;
	}

	public void setEndColor(int color) {
		endColor = color;
	}

	public void setStartPoint(float point) {
	    startPoint = point;
		invalidate();
	}

	public void setEndPoint(float point) {
		endPoint = point;
		invalidate();
	}

	public void setSampleData(SampleData sd) {
		// The previous data, if different, is released before the new one is stored, so this view
		// releases whatever it was last given.
		if (sampleData != null && sampleData != sd) sampleData.release();
		sampleData = sd;
		invalidate();
	}

    
	/**
	 * Maps a position over max to an x inside the edge margins, and a value in [-1, 1] to a y.
	 * Here max is the data length. With width 1000, margin 10 and length 4900, point 2450 lands at
	 * x = 2450 * 980 / 4900 + 10 = 500.
	 */
	private static void drawSegment(float p1, float v1, float p2, float v2,
                                    float max, float viewWidth, float viewHeight, float edgeMargin,
                                    Canvas canvas, Paint paint) {
		float height2 = viewHeight * 0.5f;
    	float heightPart = height2 - edgeMargin;
    	float widthPart = viewWidth - edgeMargin - edgeMargin;    	

    	float x1 = (float)((double)p1 * widthPart / max) + edgeMargin;
    	float y1 = height2 - heightPart * v1;
    	float x2 = (float)((double)p2 * widthPart / max) + edgeMargin;
    	float y2 = height2 - heightPart * v2;

    	canvas.drawLine(x1, y1, x2, y2, paint);
	}

	private void drawLoopPoints(Canvas canvas) {
		SampleData sampleData = this.sampleData;
		if (sampleData == null) return;
		
		Paint ppaint = paint;
	    final int edgeMargin = ViewMetrics.getEdgeMargin();
		final int width = this.getWidth();
		final int height = this.getHeight();

        final int totalDataLength = sampleData.getLength();

        // Markers use twice the base stroke width, and initPaint turns antialiasing off.
        ppaint.setStrokeWidth(ScreenInfo.size / 800f * 2f);
        ppaint.setColor(startColor);
        drawSegment(startPoint, 1f, startPoint, -1f, totalDataLength,
        		width, height, edgeMargin, canvas, ppaint);

        ppaint.setColor(endColor);
        drawSegment(endPoint, 1f, endPoint, -1f, totalDataLength,
        		width, height, edgeMargin, canvas, ppaint);			
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawLoopPoints(canvas);
	}

}
