package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * A list of texts, each shown in the text view of the row layout.
 */
public class SimpleListAdapter extends ArrayAdapter<String> {
    public SimpleListAdapter(Context context, int layoutId, int textViewId, String[] items) {
        super(context, layoutId, textViewId, items);
    }
}
