/*
 * Draws the whole sample data as one line graph across the full width, with a zero line beneath it
 * and an optional overlay on top. onDraw calls drawWaveform, which scales positions against the
 * data length through drawSegment. For long data it reads only every loWaveStep-th value, which
 * limits the number of drawn segments. Setting new sample data releases the previous one, and
 * setScale redraws only when the value changes.
 */
package com.jalvilix.gstompercommon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import com.jalvilix.android.common.display.ScreenInfo;
import com.jalvilix.android.common.display.ViewMetrics;
import com.jalvilix.audio.sample.SampleData;

public class WaveformVisualizer extends View {

    private Paint paint;

    private int activeColor;
    private int secondaryColor;

	private int scale  = 0; 
	
	private SampleData sampleData;
	
	
	public WaveformVisualizer(Context context) {
		super(context);

		initPaint();
	}

	public WaveformVisualizer(Context context, AttributeSet attrs) {
		super(context, attrs);

		initPaint();
	}

	public WaveformVisualizer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
	}
	
	public void setActiveColor(int color) {
		activeColor = color;
	}

	public void setSecondaryColor(int color) {
		secondaryColor = color;
	}

	public void setSampleData(SampleData sd) {
		// The previous data, if different, is released before the new one is stored, so this view
		// releases whatever it was last given.
		if (sampleData != null && sampleData != sd) sampleData.release();
		sampleData = sd;
		invalidate();
	}

    /**
     * scale is passed to getValue as its mode argument; an equal value skips the redraw.
     */
    public void setScale(int newScale) {
    	if (newScale != scale) { 
            scale = newScale;
    		invalidate();
    	}
	}

	/**
	 * Maps a position over max to an x inside the edge margins, and a value in [-1, 1] to a y with
	 * 1 at the top margin. Here max is the whole data length.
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

	private void drawWaveform(Canvas canvas) {
		SampleData sampleData = this.sampleData;
		if (sampleData == null) return;
		
		Paint ppaint = paint;
	    final int edgeMargin = ViewMetrics.getEdgeMargin();
		final int width = this.getWidth();
		final int height = this.getHeight();

        final int mode = scale;

        final int totalDataLength = sampleData.getLength();
        
        
	    // 0-line

        ppaint.setStrokeWidth(ScreenInfo.size / 800f);
        
        ppaint.setColor(secondaryColor);
        
        ppaint.setColor(secondaryColor);
        // The zero line spans the whole data length at value 0, the vertical middle of the
        // drawable area.
        drawSegment(0, 0, totalDataLength, 0, totalDataLength,
        		width, height, edgeMargin, canvas, ppaint);
        
        // waveform

        ppaint.setColor(activeColor);

        final int maxLoWave = 2500; // data length above which the waveform is drawn with a coarser step
        final int goodLoWave = 30; // base step; larger steps are rounded down to a power-of-two multiple of it

        int loWaveStep = 1;

        boolean doLoWave = (totalDataLength > maxLoWave);
		if (doLoWave) {
			int stepCandidate;
			boolean fixed;
			// step is length / 2500 + 1, so at least 1. Below 30 it is used as is: 10000 samples
			// give step 5. Otherwise it is rounded down to 30 times a power of two. For example,
			// 100000 gives 41, which falls in [30, 60) and becomes 30, and 200000 gives 81, which
			// becomes 60.
			int step = totalDataLength / maxLoWave + 1;
			if (step < goodLoWave) {
				loWaveStep = stepCandidate = goodLoWave; fixed = true;
			} else {
				loWaveStep = stepCandidate = goodLoWave; fixed = false; 
			}
			while (true) {
				// step always 1 or higher, never lower or equal to 0
				if (fixed) { loWaveStep = step; break; }
				// On this path step is at least 30, so doubling stepCandidate from 30 always
				// reaches the range that holds step.
				if (step >= stepCandidate && step < 2 * stepCandidate)
					{ loWaveStep = stepCandidate; break; }
				stepCandidate *= 2;
			}
		}

		// Each segment joins the values at pos and pos + loWaveStep. The loop runs only while pos
		// + loWaveStep is below the length, so a tail shorter than one step is left undrawn. With
		// length 10 and step 4, segments end at index 8.
		for (int pos = 0; pos < totalDataLength - loWaveStep; pos += loWaveStep) {
			drawSegment(pos, sampleData.getValue(pos, mode, false), pos + loWaveStep, sampleData.getValue(pos + loWaveStep, mode, false),
	                totalDataLength, width, height, edgeMargin, canvas, ppaint);
		}
	}

	/**
	 * Keeps the overlay stretched over the whole view whenever the size changes.
	 */
	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		if (overlay != null) overlay.setBounds(0, 0, xNew, yNew);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawWaveform(canvas);
		// Drawn last so it sits on top of the waveform.
		if (overlay != null) overlay.draw(canvas);
	}


	// overlay 

    private Drawable overlay;

    public void setOverlay(Drawable newOverlay) {
    	overlay = newOverlay;
    	if (overlay != null) overlay.setBounds(0, 0, getWidth(), getHeight());
    	invalidate();
	}

    
}
