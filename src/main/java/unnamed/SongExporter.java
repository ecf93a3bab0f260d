package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The export jobs' offline work: renders song patterns with MainEngine.render (a separate engine
 * at the export's rate, so the playing one is not disturbed) into WAV files, and writes MIDI files.
 * cursor counts the files written and tickPosition the steps rendered, for the progress bars.
 */
public abstract class SongExporter {
    public static volatile int cursor;
    public static volatile int tickPosition;

    /** A copy of the song (steps, mutes, tempo) that plays the pattern; null for the song's own pattern. */
    public static SongData copyOf(SongData song, Integer pattern) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            song.save(bytes);
            SongData copy = SongData.load(new ByteArrayInputStream(bytes.toByteArray()));
            if (pattern != null) {
                copy.pattern = pattern;
            }
            return copy;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The tracks (indices into steppedTracks) that have a step in the playing pattern. */
    public static int[] tracksWithSteps(SongData song) {
        TrackBase[] tracks = song.steppedTracks();
        IntSet set = new IntSet(tracks.length);
        for (int t = 0; t < tracks.length; t++) {
            for (StepData step : tracks[t].steps[song.pattern]) {
                if (step.enabled) {
                    set.add(t);
                    break;
                }
            }
        }
        return set.toArray();
    }

    /** Renders the song's pattern repeats times, then the tail (AppSettings2.exportTail, faded over exportFadeOut). */
    public static float[][] render(SongData song, int sampleRate, int repeats) {
        AudioContext context = new AudioContext();
        context.sampleRate = sampleRate;
        MainEngine engine = new MainEngine();
        engine.attachContext(context);
        engine.setSong(song);
        engine.play();
        int steps = song.length * Math.max(1, repeats);
        int body = (int) Math.round(engine.samplesPerStep() * steps);
        int tail = sampleRate * AppSettings2.exportTail / 1000;
        float[][] out = new float[context.channelCount][body + tail];
        float[][] block = new float[context.channelCount][context.frameCount];
        int start = tickPosition;
        for (int pos = 0; pos < body + tail; ) {
            if (pos >= body) {
                // no step starts in the tail: the notes sounding ring out
                engine.playing = false;
            }
            int count = Math.min(context.frameCount, (pos < body ? body : body + tail) - pos);
            engine.render(block, count);
            for (int c = 0; c < out.length; c++) {
                System.arraycopy(block[c], 0, out[c], pos, count);
            }
            pos += count;
            tickPosition = start + (int) Math.min(steps, engine.stepsPlayed);
        }
        tickPosition = start + steps;
        int fade = Math.min(tail, sampleRate * AppSettings2.exportFadeOut / 1000);
        for (int i = 0; i < fade; i++) {
            for (float[] channel : out) {
                channel[body + tail - fade + i] *= 1f - (i + 1f) / fade;
            }
        }
        return out;
    }

    /**
     * Renders patterns (null: the song's own) to WAV files prefix/base[page][_track].wav: with
     * perTrack one file per track of tracks (null: all) that has steps, else one mix of them;
     * pageNames puts the pattern's page name (SequencerEngine.pageName) in the name.
     */
    public static void renderFiles(SongData song, int[] patterns, int[] tracks, boolean perTrack, boolean pageNames,
            int repeats, ExportModel.ExportParams params, String extension) throws IOException {
        int[] rows = patterns != null ? patterns : new int[]{song.pattern};
        for (int row : rows) {
            SongData pattern = copyOf(song, row);
            int[] chosen = tracks != null ? tracks : tracksWithSteps(pattern);
            String name = params.baseName + (pageNames ? SequencerEngine.pageName(row) : "");
            if (!perTrack) {
                WavFile.write(FileNames.combine(params.prefix, name + extension), render(only(pattern, chosen), params.sampleRate, repeats), params);
                cursor++;
                continue;
            }
            for (int track : tracksWithSteps(pattern)) {
                if (indexOf(chosen, track) >= 0) {
                    WavFile.write(FileNames.combine(params.prefix, name + "_T" + (track + 1) + extension),
                            render(only(copyOf(pattern, null), new int[]{track}), params.sampleRate, repeats), params);
                    cursor++;
                }
            }
        }
    }

    /** The song with every track but the given ones muted. */
    public static SongData only(SongData song, int[] tracks) {
        TrackBase[] all = song.steppedTracks();
        for (int t = 0; t < all.length; t++) {
            all[t].muted = all[t].muted || indexOf(tracks, t) < 0;
        }
        return song;
    }

    public static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /** The sound and MIDI track indices as steppedTracks indices; both empty means all tracks. */
    public static int[] trackIndices(SongData song, int[] sounds, int[] midis) {
        if ((sounds == null || sounds.length == 0) && (midis == null || midis.length == 0)) {
            return null;
        }
        IntSet set = new IntSet(8);
        for (int i = 0; sounds != null && i < sounds.length; i++) {
            set.add(sounds[i]);
        }
        for (int i = 0; midis != null && i < midis.length; i++) {
            set.add(song.audioTracks.length + midis[i]);
        }
        return set.toArray();
    }

    /** Writes the track's sample as a WAV file in the export's format (resampled to its rate). */
    public static void writeSample(SampleInfo sample, ExportModel.ExportParams params, String path) throws IOException {
        if (sample == null || sample.frames == 0) {
            throw new IOException("The track has no sample");
        }
        int frames = (int) ((long) sample.frames * params.sampleRate / sample.sampleRate);
        float[][] out = new float[sample.channels][frames];
        for (int i = 0; i < frames; i++) {
            double pos = (double) i * sample.sampleRate / params.sampleRate;
            int a = (int) pos;
            int b = Math.min(a + 1, sample.frames - 1);
            float f = (float) (pos - a);
            for (int c = 0; c < sample.channels; c++) {
                out[c][i] = (sample.data[a * sample.channels + c] * (1 - f) + sample.data[b * sample.channels + c] * f) / 32768f;
            }
        }
        WavFile.write(path, out, params);
    }
}
