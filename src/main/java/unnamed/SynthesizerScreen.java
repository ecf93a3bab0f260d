package unnamed;

import android.view.ViewGroup;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.gstompercommon.GstBaseActivity;

/**
 * The synthesizer, the page SYNTHESIZER_MAIN shows: a strip per MIDI track, bound by the panel; a
 * long press on a track opens its track dialog (showHandler), a tap selects it (toastHandler).
 */
public class SynthesizerScreen extends ParamDialogBase {
    public SynthesizerScreen(GstBaseActivity activity) {
        super(activity, R.layout.synth_tracks);
        soundEditor = activity.soundEditor;
    }

    @Override
    public void setupLayout(ViewGroup root) {
        super.setupLayout(root);
        ViewGroup rows = (ViewGroup) findView(R.id.midiStrips);
        ChannelStrip[] strips = new ChannelStrip[rows.getChildCount()];
        for (int i = 0; i < strips.length; i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            strips[i] = new ChannelStrip();
            strips[i].selectButton = (CustomButton) row.getChildAt(0);
            strips[i].menuButton = (CustomButton) row.getChildAt(1);
            strips[i].selectButton.setText(ViewUtils.trackName(i));
        }
        sequencer.bindControls2(strips, showHandler, toastHandler);
    }
}
