/*
 * Draws a zoomed, stepped view of a window of samples around a playback position, and lets the
 * user drag to move that position. Setters store colours, positions, modes, scale and window size.
 * onDraw calls drawWaveform, which maps sample offsets and values to pixels through drawSegment,
 * then draws the optional overlay on top. The right half is traced in the active colour and the
 * left half in the secondary colour, each running outward from the centre line. When draggable,
 * touch events feed handleDrag, which turns finger movement into whole-sample steps, updates both
 * positions and notifies the listener.
 */
package com.jalvilix.gstompercommon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.jalvilix.android.common.display.ScreenInfo;
import com.jalvilix.android.common.display.ViewMetrics;
import com.jalvilix.audio.sample.SampleData;

public class WaveformDetailVisualizer extends View {

	
	private Paint paint;

    private int centerLineColor;
    private int zeroLineColor;
    private int activeColor;
    private int secondaryColor;

	/**
	 * Sample positions, where -1 means unset. When only one is set, drawWaveform uses it for both.
	 * When neither is set, only the two guide lines are drawn.
	 */
	private float startPosition = -1;
	private float endPosition = -1;

	/**
	 * startMode 2 moves the right-hand trace one sample further from its position, and startMode 1
	 * does the same for the left-hand trace.
	 */
	private int startMode = 0;
	/**
	 * drawMode 2 fills the right half with samples going backward from the end position. drawMode
	 * 1 fills the left half with samples going forward from the start position.
	 */
	private int drawMode = 0;

	
	/**
	 * Passed to SampleData.getValue as its mode argument. windowSize is the number of sample steps
	 * across the drawable width.
	 */
	private int scale  = 0;
	private int windowSize = 200;
	
	private SampleData sampleData;
	
	
	public WaveformDetailVisualizer(Context context) {
		super(context);

		initPaint();
	}

	public WaveformDetailVisualizer(Context context, AttributeSet attrs) {
		super(context, attrs);

		initPaint();
	}

	public WaveformDetailVisualizer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
	}
	
	/**
	 * Colour setters and setStartMode do not invalidate, so a change shows only at the next
	 * redraw.
	 */
	public void setActiveColor(int color) {
		activeColor = color;
	}
	
	public void setSecondaryColor(int color) {
		secondaryColor = color;
	}

	public void setCenterLineColor(int color) {
		centerLineColor = color;
	}

	public void setZeroLineColor(int color) {
		zeroLineColor = color;
	}

	/**
	 * The previous data, if different, is released before the new one is stored, so this view
	 * releases whatever it was last given.
	 */
	public void setSampleData(SampleData sd) {
		if (sampleData != null && sampleData != sd) sampleData.release();
		sampleData = sd;
		invalidate();
	}

	public void setStartPosition(float pos) {
	    startPosition = pos;
		invalidate();
	}

	public void setEndPosition(float pos) {
		endPosition = pos;
		invalidate();
	}

	/**
	 * Collapses start and end to one position. handleDrag moves the view through this method.
	 */
	public void setPosition(float pos) {
		endPosition = pos;
	    startPosition = pos;
		invalidate();
	}

	public void setStartMode(int mode) {
        startMode = mode;
	}

	public void setDrawMode(int mode) {
		drawMode = mode;
		invalidate();
	}

    public void setScale(int newScale) {
    	if (newScale != scale) { 
            scale = newScale;
    		invalidate();
    	}
	}

    public void setWindowSize(int newWindowSize) {
    	// Rounds down to an even count so halfWindowSize splits it exactly. For example, 201
    	// becomes 200, and the centre line sits at step 100.
    	windowSize = newWindowSize - (newWindowSize % 2);
		invalidate();
	}
    
	/**
	 * Maps a position in [0, max] to an x between the two edge margins, and a value in [-1, 1] to
	 * a y, with 1 at the top margin. Example: width 1000, margin 10, max 200 and p 100 give x =
	 * 100 * 980 / 200 + 10 = 500. Height 400 and v 1 give y = 200 - 190 = 10.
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

        final int drawSize = windowSize;
        final int halfWindowSize = drawSize / 2;

        
	    // centre line
        
        ppaint.setStrokeWidth(ScreenInfo.size / 800f);
        ppaint.setColor(centerLineColor);
        // Full-height vertical line at the middle of the window, marking the current position.
        drawSegment(0.5f * drawSize, 1f, 0.5f * drawSize, -1f, drawSize,
        		width, height, edgeMargin, canvas, ppaint);

        
	    // 0-line

        ppaint.setColor(zeroLineColor);
        drawSegment(0, 0, drawSize, 0, drawSize,
	                width, height, edgeMargin, canvas, ppaint);

        
	    if (startPosition < 0 && endPosition < 0) return;

	    float beginPosition = startPosition;
	    float upPosition = endPosition;
	    if (upPosition < 0) upPosition = beginPosition;
	    else if (beginPosition < 0) beginPosition = upPosition;

        
        // down lines

        ppaint.setColor(activeColor);

        // Each loop draws a stepped trace: a one-step horizontal segment at a sample's value, then
        // a vertical riser to the next sample's value at the step boundary.
        if (drawMode == 2) {
	        int pos = 0;
	        final int i1 = 0;
	        final int i2 = 1;
	        float v1, np, v2;
	        while (true) {
	            if (pos >= halfWindowSize) break;
	        	np = upPosition - pos;

	        	v1 = sampleData.getValue(upPosition - pos + i1, mode, true);        	
	        	drawSegment(halfWindowSize + pos, v1, halfWindowSize + pos + i2, v1,
		                drawSize, width, height, edgeMargin, canvas, ppaint);

	        	// Stops before reading a negative position. In this mode the trace walks backward
	        	// from the end position while being drawn to the right.
	        	if (np - i2 < 0) break;

	        	v2 = sampleData.getValue(upPosition - pos - i2, mode, true);                    
                drawSegment(halfWindowSize + pos + i2, v1, halfWindowSize + pos + i2, v2,
		                drawSize, width, height, edgeMargin, canvas, ppaint);

	            pos++;
	        }

        } else {

            int pos = 0;

            int i1 = 0;
            int i2 = 1;
            // startMode 2 makes the right half begin one sample after the start position.
            if (startMode == 2) {
                i1 = 1;
                i2 = 2;
            }
            float v1, p1;
            while (true) {
            	if (pos >= halfWindowSize) break;
            	p1 = beginPosition + pos;
            	// Stops before reading past the last sample, so near the end of the data the right
            	// half stays partly empty.
            	if (p1 + i1 > totalDataLength - 1) break;
            	v1 = sampleData.getValue(beginPosition + pos + i1, mode, true);
            	drawSegment(halfWindowSize + pos, v1, halfWindowSize + pos + 1, v1,
                        drawSize, width, height, edgeMargin, canvas, ppaint);
            	p1 = beginPosition + pos + i2;
            	if (p1 > totalDataLength - 1) break;
            	
                float v2 = sampleData.getValue(beginPosition + pos+ i2, mode, true);                    
                drawSegment(halfWindowSize + pos + 1, v1, halfWindowSize + pos + 1, v2,
                        drawSize, width, height, edgeMargin, canvas, ppaint);

                pos++;
            }
        }
        
        
        // up lines

        ppaint.setColor(secondaryColor);

        // Draws samples going forward from the start position into the left half, mirrored around
        // the centre. The return at the end skips the default left trace.
        if (drawMode == 1) {
            int pos = 0;
            float v1, np;
            while (true) {
            	if (pos >= halfWindowSize) break;
            	np = beginPosition + pos + 1;
            	v1 = sampleData.getValue(beginPosition + pos, mode, true);
            	drawSegment(halfWindowSize - pos, v1, halfWindowSize - pos - 1, v1,
                        drawSize, width, height, edgeMargin, canvas, ppaint);

            	// This return ends the whole method; nothing follows this loop.
            	if (np > totalDataLength - 1) return;

                float v2 = sampleData.getValue(np, mode, true);
                drawSegment(halfWindowSize - pos - 1, v1, halfWindowSize - pos - 1, v2,
                		drawSize, width, height, edgeMargin, canvas, ppaint);

                pos++;
            }
            return;
        }

        
        int pos = 0;
        int i1 = 0;
        int i2 = 1;
        // startMode 1 makes the left trace begin one sample before the end position.
        if (startMode == 1) {
        	i1 = 1;
        	i2 = 2;
        }

        float v1, p1;
        while (true) {
        	if (pos >= halfWindowSize) break;	
        	p1 = upPosition - pos;
        	// Stops before reading a negative position, so near the start of the data the left
        	// half stays partly empty.
        	if (p1 - i1 < 0) break;
        	v1 = sampleData.getValue(upPosition - pos - i1, mode, true);
        	drawSegment(halfWindowSize - pos, v1, halfWindowSize - pos - 1, v1,
                    drawSize, width, height, edgeMargin, canvas, ppaint);

        	p1 = upPosition - pos - i2;
        	if (p1 < 0) break;
        	
            float v2 = sampleData.getValue(upPosition - pos - i2, mode, true);                    
            drawSegment(halfWindowSize - pos - 1, v1, halfWindowSize - pos - 1, v2,
            		drawSize, width, height, edgeMargin, canvas, ppaint);

            pos++;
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
    
    
    // scrolling
    
    private boolean draggable;
    private PositionListener positionListener;

    private float lastTouchX;
    /**
     * Sub-sample drag movement carried between events, so slow drags still add up to whole steps.
     * ACTION_DOWN resets lastTouchX but not this value.
     */
    private float fractionalOffset;
    
	public void setDraggable(boolean flag) {
	    draggable = flag;
	}
	
	public void setPositionListener(PositionListener listener) {
		positionListener = listener;
	}
	
	private void handleDrag(MotionEvent event) {
	    float lastPosition = startPosition;
		float x = event.getX();

        // compute the offset
        float offset = x - lastTouchX;
        lastTouchX = x;
        // convert pixels to samples
        int width = getWidth();
        // The minus sign moves the position against the finger. With width 1000 and windowSize
        // 200, a 10 px drag to the right gives -10 * 0.45 * 200 / 1000 = -0.9 samples.
        float realOffset = - offset * 0.45f * windowSize / width;

	    // move by whole samples, keep the remainder for the next event
	    fractionalOffset += realOffset;
        int integerOffset = 0;
        // Rounds the running total to the nearest whole sample and leaves the remainder in [-0.5,
        // 0.5). For example, -0.9 becomes integerOffset -1, with 0.1 kept.
        while (fractionalOffset >= 0.5f) {
            integerOffset++;
            fractionalOffset--;
        }
        while (fractionalOffset < -0.5f) {
            integerOffset--;
            fractionalOffset++;
        }
        float newPosition = integerOffset + lastPosition;
    	
        // If there is no whole-sample change, nothing is redrawn and the listener is not called.
        // The clamp below keeps the result between 0 and the last sample index.
        if (newPosition == lastPosition) return;
        if (sampleData == null) return;

        float max = sampleData.getLength() - 1;
        if (newPosition > max) newPosition = max;
	        else if (newPosition < 0) newPosition = 0;

	    // Sets both start and end positions; the listener then receives the clamped value.
	    setPosition(newPosition);

	    if (positionListener != null) positionListener.onPositionChanged(this, newPosition);
	}
	
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While draggable and enabled, every event is consumed. Otherwise the view returns false
        // and leaves touches to others.
        if (draggable && isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setPressed(true);
                    // lastTouchX is set before handleDrag, so the press itself adds no pixel
                    // offset.
                    lastTouchX = event.getX();
                    handleDrag(event);
                    invalidate();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    handleDrag(event);
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                    handleDrag(event);
                    setPressed(false);
                    invalidate();
                    return true;
                // A cancel does not move the position; it only clears the pressed state.
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);
                    invalidate();
                    break;
            }
            return true;
        }
        return false;
    }
}
