package unnamed;

import android.widget.TextView;

/**
 * The two text views of a two-line list row, kept in the row's tag.
 */
public class RowHolder {
    public TextView title;
    public TextView value;
}
