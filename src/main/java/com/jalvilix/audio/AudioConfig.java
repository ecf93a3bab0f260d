package com.jalvilix.audio;

/**
 * The audio set-up the engine runs with. Audio goes out through android.media.AudioTrack, the
 * default system (1); no native library is built in, so OpenSL (0), direct audio (2) and AAudio
 * (3) are not available.
 */
public abstract class AudioConfig {
    public static boolean openSlAvailable;
    public static boolean directAudioAvailable;
    public static boolean aaudioAvailable;
    /** 0 OpenSL, 1 default, 2 direct, 3 AAudio. */
    public static int audioSystem = 1;
    /** -2 lowest, -1 low, 0 normal, 1 high. */
    public static int latencyLevel;
    public static int sampleRate = 44100;
}
