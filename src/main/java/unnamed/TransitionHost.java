package unnamed;

import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Source of transition events; keeps the listeners registered with it.
 */
public class TransitionHost {
    public final ArrayList<Listener> listeners = new ArrayList<Listener>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Receives state changes, transition progress and group brackets from a TransitionHost.
     */
    public interface Listener {
        void onStateChange(TransitionState from, TransitionState to);

        void onTransitionStart(int stage, TransitionState state, RectF rect);

        void onProgress(int stage);

        void beginGroup();

        void endGroup();
    }
}
