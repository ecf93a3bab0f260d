/*
 * Shows exactly one of four page views by making it visible and setting the other three to GONE.
 * The two track pages also write the track number, counted from one, into trackText.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * Shows one of four pages: the primary or secondary page of a track, the overview or the
 * options.
 */
public class ModeView {
    public View primaryPage;
    public View secondaryPage;
    public View overviewPage;
    public View optionsPage;
    public TextView trackText;

    public void showPrimary(int track) {
        // The index is zero-based, so track 0 shows as "1".
        trackText.setText(String.valueOf(track + 1));
        show(primaryPage);
    }

    public void showSecondary(int track) {
        trackText.setText(String.valueOf(track + 1));
        show(secondaryPage);
    }

    public void showOverview() {
        show(overviewPage);
    }

    public void showOptions() {
        show(optionsPage);
    }

    /**
     * A page that is none of the four hides all four.
     */
    public void show(View page) {
        primaryPage.setVisibility(page == primaryPage ? View.VISIBLE : View.GONE);
        secondaryPage.setVisibility(page == secondaryPage ? View.VISIBLE : View.GONE);
        overviewPage.setVisibility(page == overviewPage ? View.VISIBLE : View.GONE);
        optionsPage.setVisibility(page == optionsPage ? View.VISIBLE : View.GONE);
    }
}
