package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalvilix.android.common.seekbar.CustomProgressBar;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;
import com.jalvilix.android.common.view.ReleaseButton;

/**
 * One filter row of the panel (audio, MIDI or main): its trigger button and toggle, its level
 * and follower meters, its modulation curve graphs, scopes and spectrum, and the frequency labels
 * of its bands.
 */
public class FilterPanel {
    /** A graph of one or two value curves from -1 to 1, drawn across its width. */
    public static class Plot extends View {
        private final Paint firstPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float[] first;
        private float[] second;

        public Plot(Context context, AttributeSet attrs) {
            super(context, attrs);
            firstPaint.setColor(Color.WHITE);
            secondPaint.setColor(Color.GRAY);
        }

        public void setCurve(float[] curve, boolean visible) {
            setCurves(curve, null, visible);
        }

        public void setCurves(float[] curve, float[] secondCurve, boolean visible) {
            first = visible ? curve : null;
            second = visible ? secondCurve : null;
            invalidate();
        }

        public void setTrace(float[] trace, boolean visible) {
            setCurves(trace, null, visible);
        }

        public void setWave(float[] wave, boolean visible) {
            setCurves(wave, null, visible);
        }

        public void setWaves(float[] wave, float[] secondWave, boolean visible) {
            setCurves(wave, secondWave, visible);
        }

        public void update(float[] spectrum, boolean visible) {
            setCurves(spectrum, null, visible);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            drawCurve(canvas, second, secondPaint);
            drawCurve(canvas, first, firstPaint);
        }

        private void drawCurve(Canvas canvas, float[] curve, Paint paint) {
            if (curve == null || curve.length < 2) {
                return;
            }
            float dx = (float) getWidth() / (curve.length - 1);
            float mid = getHeight() / 2f;
            for (int i = 1; i < curve.length; i++) {
                canvas.drawLine((i - 1) * dx, mid - curve[i - 1] * mid, i * dx, mid - curve[i] * mid, paint);
            }
        }
    }

    /** The slot the row's button and toggle act on. */
    public int index;
    /** The track whose meter and modulator the row shows. */
    public int channel;
    /** The voice whose filter settings the row shows. */
    public int voice;
    public ReleaseButton button;
    public CustomToggleButton toggle;
    public boolean toggled;
    public CustomProgressBar meter;
    public CustomProgressBar followerMeter;
    public CustomProgressBar gainBar;
    public Plot leftGraph;
    public Plot rightGraph;
    public Plot followerGraph;
    public Plot leftScope;
    public Plot rightScope;
    public Plot spectrum;
    /** The frequency label of each band, and its copy in the second label set. */
    public DynamicTextView[] labels;
    public DynamicTextView[] secondaryLabels;

    /** Shows the filter settings on the row's button. */
    public void showSettings(String settings) {
        button.setText(settings);
    }
}
