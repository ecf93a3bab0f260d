package com.jalvilix.audio.composer;

/**
 * One event a sequencer queues: its type, the index it targets (a controller, for type 3), its
 * value and its time.
 */
public class SequencerEvent {
    public int type;
    public int index;
    public byte value;
    public long time;
}
