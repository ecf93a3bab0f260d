package unnamed;

/**
 * A loaded sample: its name, frame count, channel count, sample rate and interleaved 16-bit PCM
 * data (frames * channels values).
 */
public class SampleInfo {
    public String name;
    public final int frames;
    public final int channels;
    public final int sampleRate;
    public final short[] data;

    public SampleInfo(int channels, int sampleRate, short[] data) {
        this.frames = data.length / channels;
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.data = data;
    }

    /** Names the sample and tells the listener loading is complete. */
    public void attach(String sampleName, ProgressListener listener) {
        this.name = sampleName;
        listener.onProgress(100);
    }

    /** The export's file and its patterns, for the save dialogs. */
    public static String describePatterns(String path, int type, boolean overwrite, int[] patterns) {
        StringBuilder text = new StringBuilder("'" + FileNames.baseNameOf(path) + "' (" + FileNames.typeLabel(type) + ")");
        text.append(overwrite ? ", one file per track of patterns" : ", patterns");
        for (int pattern : patterns) {
            text.append(' ').append(ViewUtils.slotName(pattern));
        }
        return text.toString();
    }

    /** The export's file and its sound (or audio) and MIDI tracks, for the save dialogs and errors. */
    public static String describeSelection(String path, int type, boolean overwrite, boolean tracks, int[] sounds, int[] midis) {
        StringBuilder text = new StringBuilder("'" + FileNames.baseNameOf(path) + "' (" + FileNames.typeLabel(type) + ")");
        if (overwrite) {
            text.append(", one file per track");
        }
        for (int i = 0; sounds != null && i < sounds.length; i++) {
            text.append(", ").append(tracks ? ViewUtils.soundTrackLabel(sounds[i]) : ViewUtils.slotName(sounds[i]));
        }
        for (int i = 0; midis != null && i < midis.length; i++) {
            text.append(", ").append(ViewUtils.midiTrackLabel(midis[i]));
        }
        return text.toString();
    }

    /** Stores the MIDI settings just loaded in the preferences. */
    public static void restorePreferences(Preferences.PreferencesHolder settings) {
        Preferences.PreferencesHolder.PreferencesEditor editor = settings.edit();
        int[] values = AppSettings.midiValues();
        for (int i = 0; i < values.length; i++) {
            editor.putInt(AppSettings.MIDI_KEYS[i], values[i]);
        }
        editor.save();
    }
}
