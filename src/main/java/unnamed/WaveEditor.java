package unnamed;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A waveform view that edits the sample's markers.
 */
public class WaveEditor extends WaveView {
    public WaveEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
