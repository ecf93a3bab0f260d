package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Tooltip for one view: a small text shown for a short time next to the view, inside a host
 * layout given by attach. Until a layout is attached, setText only stores the text.
 */
public class ToolTipHelper {
    /** How long a tooltip stays visible, in ms. */
    public static final long SHOW_TIME = 1500L;

    public final Context context;
    public final View view;

    /** Gap between the view and the tooltip, in px. */
    public int margin;
    /** Cap for the tooltip text size in px; 0 or less means no cap. */
    public float maxTextSizePx = -1.0f;

    public ViewGroup layout;
    public TextView toolTip;
    public String text;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public ToolTipHelper(Context context, View view) {
        this.context = context;
        this.view = view;
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Adds the (hidden) tooltip text view to the layout, moving it from any earlier layout.
     */
    public void attach(ViewGroup layout, Typeface typeface, int style) {
        if (toolTip == null) {
            toolTip = new TextView(context);
            toolTip.setTextColor(Color.WHITE);
            toolTip.setBackgroundColor(0xCC000000);
            toolTip.setGravity(Gravity.CENTER);
            toolTip.setSingleLine(true);
            toolTip.setClickable(false);
            toolTip.setFocusable(false);
            toolTip.setVisibility(View.GONE);
        } else if (toolTip.getParent() != null) {
            ((ViewGroup) toolTip.getParent()).removeView(toolTip);
        }
        toolTip.setTypeface(typeface, style);
        toolTip.setText(text);
        this.layout = layout;
        layout.addView(toolTip, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Same as attach, with the tooltip text size capped at maxTextSizePx.
     */
    public void attachScaled(ViewGroup layout, float maxTextSizePx, Typeface typeface, int style) {
        this.maxTextSizePx = maxTextSizePx;
        attach(layout, typeface, style);
    }

    /**
     * Stores the text and, with a layout attached, shows it next to the view for SHOW_TIME ms.
     */
    public void setText(String s) {
        text = s;
        if (toolTip == null) {
            return;
        }
        toolTip.setText(s);
        // Text size follows the view's smaller side, so tall narrow views get a small tooltip too.
        float size = Math.min(view.getWidth(), view.getHeight()) * 0.3f;
        if (maxTextSizePx > 0.0f && size > maxTextSizePx) {
            size = maxTextSizePx;
        }
        if (size > 0.0f) {
            toolTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            int pad = (int) (size * 0.4f + 0.5f);
            toolTip.setPadding(pad, pad / 2, pad, pad / 2);
        }
        toolTip.setVisibility(View.VISIBLE);
        update();
        view.removeCallbacks(hideRunnable);
        view.postDelayed(hideRunnable, SHOW_TIME);
    }

    /**
     * Places a visible tooltip centered above the view (below it when there is no room above),
     * kept inside the layout. A view that is no longer shown hides its tooltip.
     */
    public void update() {
        if (toolTip == null || toolTip.getVisibility() != View.VISIBLE) {
            return;
        }
        if (!view.isShown()) {
            hide();
            return;
        }
        toolTip.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int tw = toolTip.getMeasuredWidth();
        int th = toolTip.getMeasuredHeight();

        int[] viewPos = new int[2];
        int[] layoutPos = new int[2];
        view.getLocationInWindow(viewPos);
        layout.getLocationInWindow(layoutPos);
        int vx = viewPos[0] - layoutPos[0];
        int vy = viewPos[1] - layoutPos[1];

        int x = vx + (view.getWidth() - tw) / 2;
        x = Math.max(0, Math.min(x, layout.getWidth() - tw));
        int y = vy - margin - th;
        if (y < 0) {
            y = vy + view.getHeight() + margin;
        }
        toolTip.setX(x);
        toolTip.setY(y);
    }

    public void hide() {
        view.removeCallbacks(hideRunnable);
        if (toolTip != null) {
            toolTip.setVisibility(View.GONE);
        }
    }
}
