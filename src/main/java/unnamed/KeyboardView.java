package unnamed;

import android.view.View;

/**
 * The arpeggiator's keyboard, laid out for MIDI, audio or mix channels: each layout is its own
 * view, and applying one shows it and hides the others.
 */
public class KeyboardView {
    public View midiLayout;
    public View audioLayout;
    public View mixLayout;

    public void applyMidiLayout() {
        show(midiLayout);
    }

    public void applyAudioLayout() {
        show(audioLayout);
    }

    public void applyMixLayout() {
        show(mixLayout);
    }

    /** Greys the keyboard out while muted. */
    public void setMuted(boolean muted) {
        midiLayout.setAlpha(muted ? 0.5f : 1f);
        audioLayout.setAlpha(muted ? 0.5f : 1f);
        mixLayout.setAlpha(muted ? 0.5f : 1f);
    }

    private void show(View layout) {
        midiLayout.setVisibility(layout == midiLayout ? View.VISIBLE : View.GONE);
        audioLayout.setVisibility(layout == audioLayout ? View.VISIBLE : View.GONE);
        mixLayout.setVisibility(layout == mixLayout ? View.VISIBLE : View.GONE);
    }
}
