package com.jalvilix.gstompercommon;

/**
 * Told when a dragged detail view moves its position.
 */
public interface PositionListener {
    void onPositionChanged(WaveformDetailVisualizer view, float position);
}
