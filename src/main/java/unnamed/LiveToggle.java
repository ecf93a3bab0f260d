package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import com.jalvilix.android.common.view.CustomToggleButton;

/**
 * A toggle that shows whether the song is in live mode.
 */
public class LiveToggle extends CustomToggleButton {

    public LiveToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLive(boolean live) {
        setChecked(live);
    }
}
