/*
 * Follows a transition host as a registered listener, keeping the reported current and next state
 * and a list of transition items. State changes trigger validateState directly, while beginGroup
 * and endGroup count nesting so validation runs when the outermost group closes. dispose
 * unregisters from the host only once and then clears the items.
 */
package unnamed;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class ViewTransition implements TransitionHost.Listener {
    public final TransitionHost host;
    public final ArrayList<TransitionItem> items = new ArrayList<TransitionItem>();
    public TransitionState state = TransitionState.IDLE;
    /**
     * Starts equal to state, so both are IDLE until the host's first onStateChange.
     */
    public TransitionState nextState = state;
    /**
     * Depth of open beginGroup calls; endGroup validates when it returns to zero.
     */
    public int pending;
    /**
     * Set by the first dispose so later calls do nothing.
     */
    public boolean destroyed;

    public ViewTransition(TransitionHost host, List constraints) {
        validateList(constraints, false);
        validateList(constraints, true);
        host.addListener(this);
        this.host = host;
    }

    public final void validateList(List list, boolean projected) {
        for (int i = 0, size = list.size(); i < size; i++) {
            Object constraint = list.get(i);
            CastGuard.check(constraint);
            throw null;
        }
    }

    public void dispose() {
        if (destroyed) return;
        destroyed = true;
        host.removeListener(this);
        for (int i = items.size() - 1; i >= 0; i--) {
            TransitionItem item = items.get(i);
            CastGuard.check(item);
            throw null;
        }
        items.clear();
    }

    public final void validateState() {
        TransitionState nextMax = TransitionState.IDLE;
        for (int i = items.size() - 1; i >= 0; i--) {
            TransitionItem item = items.get(i);
            CastGuard.check(item);
            throw null;
        }
    }

    public TransitionItem getItem(int index) {
        TransitionItem item = items.get(index);
        CastGuard.check(item);
        return null;
    }

    public int itemCount() {
        return items.size();
    }

    @Override
    public void onStateChange(TransitionState from, TransitionState to) {
        // Both states are stored before validateState runs so it sees the new pair.
        this.state = from;
        this.nextState = to;
        validateState();
    }

    @Override
    public void onTransitionStart(int stage, TransitionState state, RectF rect) {
        for (int i = items.size() - 1; i >= 0; i--) {
            TransitionItem item = items.get(i);
            CastGuard.check(item);
            throw null;
        }
    }

    @Override
    public void onProgress(int stage) {
        for (int i = items.size() - 1; i >= 0; i--) {
            TransitionItem item = items.get(i);
            CastGuard.check(item);
            throw null;
        }
    }

    @Override
    public void beginGroup() {
        pending++;
    }

    @Override
    public void endGroup() {
        // Read before decrementing: with two nested groups, pending goes from 2 to 1 with no
        // validation, then from 1 to 0 with one validation; an endGroup at 0 only drops pending to
        // -1.
        boolean active = pending > 0;
        pending--;
        if (active && pending == 0) {
            validateState();
        }
    }
}
