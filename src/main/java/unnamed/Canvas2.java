package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A Canvas with the Paint the model draws with.
 */
public class Canvas2 {
    public final Canvas canvas;
    public final Paint paint = new Paint();

    public Canvas2(Canvas canvas) {
        this.canvas = canvas;
    }

    public void fillRect(float left, float top, float right, float bottom, int color) {
        paint.setColor(color);
        canvas.drawRect(left, top, right, bottom, paint);
    }
}
