/*
 * Lets one view take part in nested scrolling by remembering, for type 0 and type 1, the ancestor
 * that accepted its scroll. startNestedScroll finds that ancestor by walking up the parent chain.
 * The dispatch and fling methods forward to the stored ancestor through NestedScrollDispatcher and
 * return false while none is stored, and stopNestedScroll notifies it and clears the slot. Scroll
 * dispatches read the view's window position before and after the parent's callback, so callers
 * learn how far the view itself moved.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

public class NestedScrollHelper {
    public ViewParent touchParent;
    public ViewParent nonTouchParent;
    public boolean nestedScrollingEnabled;
    public final View view;
    public int[] tempNestedScrollConsumed;

    public NestedScrollHelper(View view) {
        this.view = view;
    }

    /**
     * When scrolling was on, any scroll in progress is stopped first, even if enabled is true
     * again; the new flag is stored only afterwards.
     */
    public void setNestedScrollingEnabled(boolean enabled) {
        if (this.nestedScrollingEnabled) {
            ViewUtil.stopNestedScroll(this.view);
        }

        this.nestedScrollingEnabled = enabled;
    }

    public boolean isNestedScrollingEnabled() {
        return this.nestedScrollingEnabled;
    }

    public boolean hasNestedScrollParent(int type) {
        return this.getParentForType(type) != null;
    }

    /**
     * Returns true at once when a parent for this type is already stored, without asking the chain
     * again. It returns false when scrolling is disabled or no ancestor accepts.
     */
    public boolean startNestedScroll(int axes, int type) {
        if (this.hasNestedScrollParent(type)) {
            return true;
        } else {
            if (this.isNestedScrollingEnabled()) {
                ViewParent current = this.view.getParent();
                // This variable starts as the view itself and moves up to each View ancestor
                // passed, so each parent is asked with its own direct child on the path; a
                // non-View parent leaves it unchanged. For view, then A, then B, A is asked with
                // the view, then B with A.
                View view = this.view;
                // Walk up the hierarchy until a parent accepts the nested scroll.
                for (ViewParent current2 = current; current2 != null; current2 = current2.getParent()) {
                    if (NestedScrollDispatcher.onStartNestedScroll(current2, view, this.view, axes, type)) {
                        this.setParentForType(type, current2);
                        NestedScrollDispatcher.onNestedScrollAccepted(current2, view, this.view, axes, type);
                        return true;
                    }

                    if (current2 instanceof View) {
                        view = (View) current2;
                    }
                }
            }

            return false;
        }
    }

    public void stopNestedScroll(int type) {
        ViewParent parent = this.getParentForType(type);
        if (parent != null) {
            NestedScrollDispatcher.onStopNestedScroll(parent, this.view, type);
            this.setParentForType(type, (ViewParent) null);
        }

    }

    /**
     * Any type other than 0 or 1 has no slot: get returns null and set ignores it, so dispatches
     * for such a type return false.
     */
    public final ViewParent getParentForType(int type) {
        switch (type) {
            case 0:
                return this.touchParent;
            case 1:
                return this.nonTouchParent;
            default:
                return null;
        }
    }

    public final void setParentForType(int type, ViewParent p) {
        switch (type) {
            case 0:
                this.touchParent = p;
                break;
            case 1:
                this.nonTouchParent = p;
        }

    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        if (!this.isNestedScrollingEnabled()) {
            return false;
        } else {
            ViewParent parent = this.getParentForType(type);
            if (parent == null) {
                return false;
            } else if (dx == 0 && dy == 0) {
                if (offsetInWindow != null) {
                    offsetInWindow[0] = 0;
                    offsetInWindow[1] = 0;
                }
                return false;
            } else {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    // The window location is read before and after the parent's callback and the
                    // difference is left in offsetInWindow; y 300 before and 280 after gives
                    // offsetInWindow[1] = -20.
                    this.view.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }

                if (consumed == null) {
                    consumed = this.getTempBuffer();
                }

                // Both the caller's array and the shared buffer are zeroed before the call, so the
                // result reflects only what this parent consumed.
                consumed[0] = 0;
                consumed[1] = 0;
                NestedScrollDispatcher.onNestedPreScroll(parent, this.view, dx, dy, consumed, type);
                if (offsetInWindow != null) {
                    this.view.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startX;
                    offsetInWindow[1] -= startY;
                }

                return consumed[0] != 0 || consumed[1] != 0;
            }
        }
    }

    public boolean dispatchNestedScrollOffset(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        // Always uses type 0 and the shared buffer for consumed.
        return this.dispatchNestedScrollInternal(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, 0, null);
    }

    public void dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type, int[] consumed) {
        // The internal boolean result is dropped.
        this.dispatchNestedScrollInternal(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, consumed);
    }

    /**
     * One two-int array per helper, reused by every dispatch that gets a null consumed, so its
     * contents last only until the next such call.
     */
    public final int[] getTempBuffer() {
        if (this.tempNestedScrollConsumed == null) {
            this.tempNestedScrollConsumed = new int[2];
        }

        return this.tempNestedScrollConsumed;
    }

    public final boolean dispatchNestedScrollInternal(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type, int[] consumed) {
        if (!this.isNestedScrollingEnabled()) {
            return false;
        } else {
            ViewParent parent = this.getParentForType(type);
            if (parent == null) {
                return false;
            } else if (dxConsumed == 0 && dyConsumed == 0 && dxUnconsumed == 0 && dyUnconsumed == 0) {
                if (offsetInWindow != null) {
                    offsetInWindow[0] = 0;
                    offsetInWindow[1] = 0;
                }

                return false;
            } else {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    this.view.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }

                // Only the shared buffer is zeroed here; a caller-supplied consumed array reaches
                // the parent with whatever it already holds.
                if (consumed == null) {
                    consumed = this.getTempBuffer();
                    consumed[0] = 0;
                    consumed[1] = 0;
                }

                NestedScrollDispatcher.onNestedScroll(parent, this.view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
                if (offsetInWindow != null) {
                    this.view.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startX;
                    offsetInWindow[1] -= startY;
                }

                // True whenever a parent was called, whatever it consumed, unlike
                // dispatchNestedPreScroll.
                return true;
            }
        }
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (this.isNestedScrollingEnabled()) {
            // Flings are forwarded only to the type 0 parent.
            ViewParent parent = this.getParentForType(0);
            if (parent != null) {
                return NestedScrollDispatcher.onNestedPreFling(parent, this.view, velocityX, velocityY);
            }
        }

        return false;
    }

    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        if (this.isNestedScrollingEnabled()) {
            ViewParent parent = this.getParentForType(0);
            if (parent != null) {
                return NestedScrollDispatcher.onNestedFling(parent, this.view, velocityX, velocityY, consumed);
            }
        }

        return false;
    }
}
