// Stand-in for androidx.fragment.app.FragmentManager (not served here): manages the fragments of
// one host. Only the type and its no-argument constructor are used.
package androidx.fragment.app;

public abstract class FragmentManager {
    public FragmentManager() {
    }
}
