package unnamed;

/**
 * Shared sizes for drawn assets, and the loading of the asset images.
 */
public abstract class Assets extends com.jalvilix.android.common.base.Assets {
    /**
     * Offset in px taken off a label's height before its text size is derived from it.
     */
    public static int textOffset = 0;

    public static int getTextOffset() {
        return textOffset;
    }
}
