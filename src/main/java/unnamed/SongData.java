package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

/**
 * A song: the project model with its tempo and the pattern that plays, saved to and loaded from a
 * song file (.gss, and .gsp for a preset) as lines of text: the header values, one line per track
 * with its mute state, one line per step that plays.
 */
public class SongData extends MixerChannels {
    public static final int AUDIO_TRACKS = 4;
    public static final int MIDI_TRACKS = 4;
    public static final int SAMPLE_RATE = 44100;

    // beats per minute
    public float tempo = 120.0f;
    // the row of every track's step grid that plays
    public int pattern;
    // the song's effect units as the slot knobs read them: the same array as effectChannels
    public final EffectUnit[] slotParams = effectChannels;

    public SongData() {
        super(AUDIO_TRACKS, MIDI_TRACKS, SAMPLE_RATE, 0);
        title = "";
        length = 16;
        resolution = 4;
    }

    /** The state a channel strip shows for the track: the track itself. */
    public TrackState getTrackState(MidiTrack track) {
        return track;
    }

    /**
     * The tracks with step grids: the audio tracks, then the MIDI tracks.
     */
    public TrackBase[] steppedTracks() {
        TrackBase[] tracks = new TrackBase[audioTracks.length + midiTracks.length];
        System.arraycopy(audioTracks, 0, tracks, 0, audioTracks.length);
        System.arraycopy(midiTracks, 0, tracks, audioTracks.length, midiTracks.length);
        return tracks;
    }

    public void save(File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            save(out);
        }
    }

    public void save(OutputStream out) {
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        writer.println("song 1");
        writer.println("title " + title);
        writer.println("tempo " + tempo);
        writer.println("length " + length);
        writer.println("resolution " + resolution);
        writer.println("pattern " + pattern);
        TrackBase[] tracks = steppedTracks();
        for (int t = 0; t < tracks.length; t++) {
            writer.println("track " + t + " " + (tracks[t].muted ? 1 : 0));
            StepData[][] steps = tracks[t].steps;
            for (int row = 0; row < steps.length; row++) {
                for (int col = 0; col < steps[row].length; col++) {
                    StepData step = steps[row][col];
                    if (step.enabled) {
                        writer.println("step " + t + " " + row + " " + col + " " + step.note + " "
                                + step.velocity + " " + step.gate + " " + (step.accent ? 1 : 0));
                    }
                }
            }
        }
        writer.flush();
    }

    public static SongData load(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return load(in);
        }
    }

    /**
     * Reads a song file; a file that is not one throws an IOException.
     */
    public static SongData load(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        if (!"song 1".equals(reader.readLine())) {
            throw new IOException("Not a song file");
        }
        SongData song = new SongData();
        TrackBase[] tracks = song.steppedTracks();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                int space = line.indexOf(' ');
                String key = space < 0 ? line : line.substring(0, space);
                String value = space < 0 ? "" : line.substring(space + 1);
                String[] v = value.split(" ");
                switch (key) {
                    case "title": song.title = value; break;
                    case "tempo": song.tempo = Float.parseFloat(value); break;
                    case "length": song.length = Integer.parseInt(value); break;
                    case "resolution": song.resolution = Integer.parseInt(value); break;
                    case "pattern": song.pattern = Integer.parseInt(value); break;
                    case "track":
                        tracks[Integer.parseInt(v[0])].muted = "1".equals(v[1]);
                        break;
                    case "step":
                        StepData step = tracks[Integer.parseInt(v[0])].steps[Integer.parseInt(v[1])][Integer.parseInt(v[2])];
                        step.enabled = true;
                        step.note = Byte.parseByte(v[3]);
                        step.velocity = Byte.parseByte(v[4]);
                        step.gate = Integer.parseInt(v[5]);
                        step.accent = "1".equals(v[6]);
                        break;
                    default:
                        throw new IOException("Unknown line: " + line);
                }
            }
        } catch (RuntimeException e) {
            throw new IOException("Damaged song file", e);
        }
        return song;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SongData)) {
            return false;
        }
        SongData other = (SongData) o;
        if (!Objects.equals(title, other.title) || tempo != other.tempo || length != other.length
                || resolution != other.resolution || pattern != other.pattern) {
            return false;
        }
        TrackBase[] tracks = steppedTracks();
        TrackBase[] otherTracks = other.steppedTracks();
        for (int t = 0; t < tracks.length; t++) {
            if (tracks[t].muted != otherTracks[t].muted
                    || !java.util.Arrays.deepEquals(tracks[t].steps, otherTracks[t].steps)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, tempo, length, resolution, pattern);
    }
}
