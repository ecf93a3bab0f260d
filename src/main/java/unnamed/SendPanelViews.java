package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomPaddingButton;

/**
 * The send panel: a side bar with a gain bar and a record button.
 */
public class SendPanelViews extends SideBarBinding {
    public VerticalSeekBar mainBar;
    public View recordView;

    public void setLevel(int level) {
        mainBar.setProgress(level);
    }

    // the drum pads page's send panel by its names: level (level/slide) button, mode button with
    // its mode names, pad zoom (link) button, bank (label) button and input (FX) button, with
    // their texts and backgrounds
    public CustomButton levelButton, modeButton, linkButton, labelButton;
    public CustomPaddingButton fxButton;
    public String levelText, levelTextAlt, linkText1, linkText2, linkText3;
    public String modeName0, modeName1, modeName2, modeName3, modeName4, modeName5;
    public Drawable levelButtonDrawable, levelButtonOnDrawable, soloDrawable, muteDrawable, onDrawable,
            onSelectedDrawable, playDrawable, playDrawableAlt;
    public Drawable fxNoneDrawable, fxNoneSelectedDrawable, fx1Drawable, fx1SelectedDrawable, fx2Drawable,
            fx2SelectedDrawable, fx3Drawable, fx3SelectedDrawable;

    /** Hands the send panel's views on to the names the panel binds a side bar by. */
    public void shareDrumPadViews() {
        mainBar = seekBar;
        toggleButton = levelButton;
        muteButton = modeButton;
        recordView = modeButton;
        prevButton = labelButton;
        zoomButton = linkButton;
        inputButton = fxButton;
    }
}
