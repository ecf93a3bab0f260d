package unnamed;

import android.view.View;

/**
 * One page of a row of pages that can be shown and hidden.
 */
public class PageItem {
    public View view;

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }
}
