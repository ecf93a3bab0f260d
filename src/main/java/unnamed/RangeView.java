package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A two-ended control that shows a range of values from 0 to max as a filled bar from the bottom
 * end to the top end.
 */
public class RangeView extends View {
    public int max = 127;
    public int low;
    public int high;
    public final Paint paint = new Paint();

    public RangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRange(int low, int high) {
        this.low = low;
        this.high = high;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        canvas.drawRect(0, height - height * high / max, getWidth(), height - height * low / max, paint);
    }
}
