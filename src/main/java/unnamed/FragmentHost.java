/*
 * Supplies the pieces a fragment host needs: the activity, a context, a handler and its own
 * fragment manager. Subclasses implement state dumping, host lookup, layout inflation and
 * invalidation. The constructor checks the context and handler up front, and the getters return
 * the stored references.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class FragmentHost extends FragmentContainerBase {
    public final Activity activity;
    public final Context context;
    public final FragmentManager fragmentManager;
    public final Handler handler;
    public final int windowAnimations;

    public abstract void dumpState(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    public abstract Object onGetHost();

    public abstract LayoutInflater onGetLayoutInflater();

    public abstract void onInvalidate();

    public FragmentHost(FragmentActivity activity) {
        // A FragmentActivity serves as both activity and context, a new Handler is bound to the
        // calling thread's looper, and windowAnimations is 0.
        this(activity, activity, new Handler(), 0);
    }

    public FragmentHost(Activity activity, Context context2, Handler handler2, int windowAnimations2) {
        // Context and handler must not be null.
        context2.getClass();
        // A null context or handler fails here, at construction, through getClass() rather than at
        // first use.
        handler2.getClass();
        this.context = context2;
        this.handler = handler2;
        this.windowAnimations = windowAnimations2;
        this.activity = activity;
        // Each host builds its own HostFragmentManager, and getFragmentManager returns that same
        // instance.
        this.fragmentManager = new HostFragmentManager();
    }

    public final Activity getActivity() {
        return this.activity;
    }

    public final Context getContext() {
        return this.context;
    }

    public final FragmentManager getFragmentManager() {
        return this.fragmentManager;
    }

    public final Handler getHandler() {
        return this.handler;
    }
}
