package unnamed;

import android.view.View;

/**
 * Static helpers acting on a View.
 */
public final class ViewUtil {
    private ViewUtil() {
    }

    public static void stopNestedScroll(View view) {
        view.stopNestedScroll();
    }
}
