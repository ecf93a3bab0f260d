package unnamed;

import androidx.fragment.app.FragmentManager;

/**
 * Concrete FragmentManager created by each FragmentHost.
 */
public final class HostFragmentManager extends FragmentManager {
}
