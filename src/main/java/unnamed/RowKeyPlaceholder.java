package unnamed;

import android.graphics.drawable.Drawable;

import com.jalvilix.android.common.view.DynamicSolidTwWithToolTip;

/**
 * A track row of the mixer page: the row key (KeyRow) with its value label and the names the
 * mixer gives its label and backgrounds.
 */
public class RowKeyPlaceholder extends KeyRow {
    public DynamicSolidTwWithToolTip valueView;
    public Drawable valueBinding;
    public Drawable playOffBg;

    public RowKeyPlaceholder(int keyCount) {
        super(keyCount);
    }

    /** The row is built: its views go to KeyRow's names, and a row without a track is off. */
    public void setEnabled(boolean enabled) {
        label = valueView;
        playBg = playOffBg;
        setAvailable(enabled);
    }
}
