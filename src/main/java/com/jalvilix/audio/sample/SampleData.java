package com.jalvilix.audio.sample;

import unnamed.WaveData;

/**
 * A sample's frames as the sample views read them; released when a view takes another one.
 */
public class SampleData extends WaveData {
    public SampleData(float[][] channels) {
        super(channels);
    }

    /** The value at a position; scale chooses the channel: 0 left, 1 right, 2 their mean. */
    public float getValue(float position, int scale, boolean exact) {
        return getValueAt(position, scale == 2 ? -1 : scale, exact);
    }

    /** Drops the frames. */
    public void release() {
        channels = new float[0][];
    }
}
