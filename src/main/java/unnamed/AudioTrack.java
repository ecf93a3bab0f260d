package unnamed;

/**
 * The mixer's audio (sample) track: a step-grid track with an AudioFader and the audio-only
 * per-step flags (solo, mute, return, flag and option bits).
 */
public class AudioTrack extends TrackPanel implements AudioChannel {
    // the track's parameters as its settings row reads them
    public final TrackParams settings = params;
    // the key zone the track plays in
    public byte zone;

    public AudioTrack(int sampleRate, int projectMode, TrackMeta meta, Frame cell) {
        super(sampleRate, projectMode, meta, new AudioFader(meta.faderType), cell);
    }

    public boolean isPointOpen(int timeBase, int length, int step) {
        return isOpenAt(timeBase, length, step);
    }

    public void setSolo(int timeBase, int length, boolean on) {
        setFlag(SOLO, timeBase, length, false, on);
    }

    /** Solos the span steps from timeBase. */
    public void solo(int timeBase, int span) {
        for (int k = 0; k < span; k++) {
            flags[slot(timeBase + k, 0)] |= SOLO;
        }
    }

    public void applyMute(int timeBase, int length, boolean on) {
        setFlag(MUTE, timeBase, length, false, on);
    }

    public void setReturn(int timeBase, int length, boolean all, boolean on) {
        setFlag(RETURN, timeBase, length, all, on);
    }

    public void setFlags(int timeBase, int length, boolean all, boolean on) {
        setFlag(FLAG, timeBase, length, all, on);
    }

    public void setOptions(int timeBase, int length, boolean all, boolean on) {
        setFlag(OPTION, timeBase, length, all, on);
    }

    /** The audio name of end: punches out at the playhead and commits the take. */
    public void endPlayback(int timeBase, int length) {
        end(timeBase, length);
    }

    public void drawAudioTrack(Canvas2 g, int x, int timeBase, boolean clip, boolean open, boolean playhead,
                               int tempo, int height, boolean selected, int index, boolean frozenPass) {
        drawTrack(g, x, timeBase, open, playhead, height, selected, clip, index, frozenPass);
    }
}
