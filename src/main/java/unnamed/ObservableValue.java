/*
 * Holds a versioned value that is changed on the main thread and walks its observer map after each
 * change. Other threads hand a value over through pendingValue and dispatchTask, which swaps it
 * out under lock and passes it to setValue. NOT_SET marks both "nothing pending" and "never set",
 * so null stays a real value.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public abstract class ObservableValue {
    public static final Object NOT_SET = new Object();
    public final Object lock = new Object();
    public ObserverMap observers = new ObserverMap();
    public int activeCount = 0;
    public volatile Object pendingValue;
    public final Runnable dispatchTask = new Runnable() {
        @Override
        public void run() {
            Object newValue;

            synchronized (lock) {
                newValue = pendingValue;
                pendingValue = NOT_SET;
            }

            setValue(newValue);
        }
    };

    public boolean dispatchingValue;

    public boolean dispatchInvalidated;

    public volatile Object data;
    public int version;

    public static void assertMainThread(String name) {
        if (!ThreadChecker.getInstance().isMainThread()) {
            ErrorHelper.fail("Cannot invoke ", name, " on a background thread");
        }
    }

    public final void removeObserver(ObserverWrapper observer) {
        throw null;
    }

    public abstract class ObserverWrapper {

    }

    public void considerNotify(ObserverWrapper initiator) {
        // A call made while a walk is running only raises the flag, and the outer loop then starts
        // the walk again from the first entry.
        if (dispatchingValue) {
            dispatchInvalidated = true;
            return;
        }
        dispatchingValue = true;
        do {
            dispatchInvalidated = false;
            for (Iterator iterator = observers.entryIterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                ResourceReleaser.releaseIfNonNull(entry.getValue());
                removeObserver(null);
                if (dispatchInvalidated) {
                    break;
                }
            }
        } while (dispatchInvalidated);
        dispatchingValue = false;
    }

    {
        pendingValue = NOT_SET;
        data = NOT_SET;
        // version starts at -1, so the first setValue makes it 0.
        version = -1;
    }

    public void setValue(Object value) {
        assertMainThread("setValue");
        version++;
        data = value;
        considerNotify(null);
    }
}
