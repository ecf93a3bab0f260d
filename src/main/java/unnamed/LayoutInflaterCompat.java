/*
 * Wraps LayoutInflater.setFactory2 as a static helper.
 */
package unnamed;

import android.view.LayoutInflater;

public abstract class LayoutInflaterCompat {

    /**
     * The platform allows only one factory per inflater and throws IllegalStateException if one is
     * already set.
     */
    public static void setFactory(LayoutInflater layoutInflater, LayoutInflater.Factory2 factory) {
        layoutInflater.setFactory2(factory);
    }
}
