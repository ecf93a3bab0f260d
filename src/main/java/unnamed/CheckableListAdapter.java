package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The rows of a multiple-choice list: each item in the text view textId of the row layout, whose
 * checkable root shows the list's checked state.
 */
public class CheckableListAdapter extends ArrayAdapter<String> {
    public CheckableListAdapter(Context context, int layoutId, int textId, String[] items) {
        super(context, layoutId, textId, items);
    }
}
