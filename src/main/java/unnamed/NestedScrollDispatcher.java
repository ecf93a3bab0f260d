package unnamed;

import android.view.View;
import android.view.ViewParent;

/**
 * Sends nested-scroll calls to a ViewParent. The platform parent only handles touch scrolls
 * (type 0); for other types nothing is forwarded and queries answer false.
 */
public final class NestedScrollDispatcher {
    private NestedScrollDispatcher() {
    }

    public static boolean onStartNestedScroll(ViewParent parent, View child, View target, int axes, int type) {
        if (type != 0) {
            return false;
        }
        return parent.onStartNestedScroll(child, target, axes);
    }

    public static void onNestedScrollAccepted(ViewParent parent, View child, View target, int axes, int type) {
        if (type == 0) {
            parent.onNestedScrollAccepted(child, target, axes);
        }
    }

    public static void onStopNestedScroll(ViewParent parent, View target, int type) {
        if (type == 0) {
            parent.onStopNestedScroll(target);
        }
    }

    public static void onNestedPreScroll(ViewParent parent, View target, int dx, int dy, int[] consumed, int type) {
        if (type == 0) {
            parent.onNestedPreScroll(target, dx, dy, consumed);
        }
    }

    /**
     * The platform parent does not report what it consumed, so all of the unconsumed distance is
     * added to consumed as if the parent took it.
     */
    public static void onNestedScroll(ViewParent parent, View target, int dxConsumed, int dyConsumed,
            int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        consumed[0] += dxUnconsumed;
        consumed[1] += dyUnconsumed;
        if (type == 0) {
            parent.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }
    }

    public static boolean onNestedPreFling(ViewParent parent, View target, float velocityX, float velocityY) {
        return parent.onNestedPreFling(target, velocityX, velocityY);
    }

    public static boolean onNestedFling(ViewParent parent, View target, float velocityX, float velocityY, boolean consumed) {
        return parent.onNestedFling(target, velocityX, velocityY, consumed);
    }
}
