package com.jalvilix.android.common.display;

import unnamed.Assets;

/**
 * Sizes shared by the views.
 */
public abstract class ViewMetrics {
    /** The margin the views keep at their edges. */
    public static int getEdgeMargin() {
        return Assets.getMargin();
    }
}
