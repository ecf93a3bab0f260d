/*
 * Converts between song patterns and standard MIDI files. write builds every track chunk in memory
 * from the steps' note events. It then writes the header, whose track count is only known once
 * empty tracks are dropped, and after it the chunks. read clears a pattern row and refills it by
 * walking each chunk's events with running status, matching every note-off to the step its note-on
 * set. The private helpers encode and decode variable-length delta times and wrap data in
 * id-and-length chunks.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the steps of song patterns as a standard MIDI file (format 1, 96 ticks per quarter note):
 * a tempo track, then one track per song track that has steps, on its own channel (the track's
 * index, channel 10 left out), each step that plays a note of its velocity and gate.
 */
public abstract class MidiFile {
    public static final int TICKS_PER_QUARTER = 96;

    /**
     * Writes the patterns one after the other (repeats times each) for the tracks given (indices
     * into song.steppedTracks(); null for all); page (of ControlMap.stepsPerPage steps) takes only
     * that page's steps, -1 all.
     */
    public static void write(String path, SongData song, int[] patterns, int[] tracks, int repeats, int page) throws IOException {
        // With page 1, 16 steps per page and length 24, first is 16 and last 24; a page past the
        // end gives an empty range.
        int first = page < 0 ? 0 : Math.min(song.length, page * ControlMap.stepsPerPage);
        int last = page < 0 ? song.length : Math.min(song.length, first + ControlMap.stepsPerPage);
        TrackBase[] all = song.steppedTracks();
        // Resolution 4 gives 24 ticks per step; a resolution that does not divide 96 truncates,
        // and max keeps zero from dividing.
        int ticksPerStep = TICKS_PER_QUARTER / Math.max(1, song.resolution);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int trackCount = 1;
        ByteArrayOutputStream tempo = new ByteArrayOutputStream();
        writeVar(tempo, 0);
        // Microseconds per quarter note for the set-tempo meta event, three bytes big-endian:
        // tempo 120 gives 500000.
        int micros = Math.round(60000000f / song.tempo);
        tempo.write(new byte[]{(byte) 0xFF, 0x51, 3, (byte) (micros >> 16), (byte) (micros >> 8), (byte) micros}, 0, 6);
        writeChunk(body, "MTrk", endTrack(tempo));
        for (int t = 0; t < all.length; t++) {
            if (tracks != null && indexOf(tracks, t) < 0) {
                continue;
            }
            // This parses as (t + 1) & 15, so track 9 goes to channel index 10 and the percussion
            // channel index 9 is skipped.
            int channel = t < 9 ? t : t + 1 & 15;
            // note events as (tick, status, note, velocity), sorted by tick below
            java.util.ArrayList<int[]> events = new java.util.ArrayList<>();
            int start = 0;
            for (int pattern : patterns) {
                for (int r = 0; r < repeats; r++) {
                    StepData[] row = all[t].steps[pattern];
                    for (int s = first; s < last; s++) {
                        StepData step = row[s];
                        if (step.enabled) {
                            int on = start + (s - first) * ticksPerStep;
                            // Velocity is held at 1 or more because a note-on of velocity 0 counts
                            // as a note-off.
                            events.add(new int[]{on, 0x90 | channel, step.note, Math.max(1, (int) step.velocity)});
                            // The note-off lands one tick before the gate ends: gate 2 at 24 ticks
                            // per step with note-on at 48 gives 95, ahead of a same-note step that
                            // follows.
                            events.add(new int[]{on + Math.max(1, step.gate) * ticksPerStep - 1, 0x80 | channel, step.note, 0});
                        }
                    }
                    // Each repeat starts where the previous one's page range ended, so patterns
                    // and repeats follow one another in time.
                    start += (last - first) * ticksPerStep;
                }
            }
            // A track with no enabled steps gets no chunk and is not counted in the header.
            if (events.isEmpty()) {
                continue;
            }
            // At equal ticks, note-offs (0x80) sort before note-ons (0x90).
            events.sort((a, b) -> a[0] != b[0] ? Integer.compare(a[0], b[0]) : Integer.compare(a[1] & 0xF0, b[1] & 0xF0));
            ByteArrayOutputStream track = new ByteArrayOutputStream();
            int previous = 0;
            for (int[] e : events) {
                // Events hold absolute ticks; the file stores the delta from the previous event.
                writeVar(track, e[0] - previous);
                previous = e[0];
                track.write(e[1]);
                track.write(e[2]);
                track.write(e[3]);
            }
            writeChunk(body, "MTrk", endTrack(track));
            trackCount++;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            // Format 1, a 16-bit track count, then division 96 as two bytes.
            header.write(new byte[]{0, 1, (byte) (trackCount >> 8), (byte) trackCount, 0, TICKS_PER_QUARTER}, 0, 6);
            writeChunk(out, "MThd", header.toByteArray());
            body.writeTo(out);
        }
    }

    /**
     * Reads a MIDI file's notes into the song's pattern row, which they replace: a channel's notes
     * go to the track the writer puts on it, each to the step its start falls on (in the pattern's
     * length), with its velocity and length in steps.
     */
    public static void read(String path, SongData song, int row) throws IOException {
        byte[] data = java.nio.file.Files.readAllBytes(new java.io.File(path).toPath());
        java.nio.ByteBuffer in = java.nio.ByteBuffer.wrap(data);
        if (data.length < 14 || in.getInt() != 0x4D546864) {
            throw new IOException("Not a MIDI file");
        }
        in.position(12);
        // Division is at bytes 12 and 13; the mask drops the top bit, which marks SMPTE timing.
        int division = in.getShort() & 0x7FFF;
        // Skips the header chunk by its stated length, so a header longer than six bytes still
        // lands on the next chunk.
        in.position(8 + in.getInt(4));
        TrackBase[] tracks = song.steppedTracks();
        // Every step of the row is disabled first, so only the file's notes remain enabled.
        for (TrackBase track : tracks) {
            for (StepData step : track.steps[row]) {
                step.enabled = false;
            }
        }
        double ticksPerStep = (double) division / Math.max(1, song.resolution);
        // Per channel and note, the step a sounding note started and its start tick, kept until
        // its note-off.
        StepData[][] open = new StepData[16][128];
        int[][] openTick = new int[16][128];
        while (in.remaining() >= 8) {
            int id = in.getInt();
            int end = in.getInt() + in.position();
            // Delta times and running status start over in each chunk.
            int tick = 0;
            int status = 0;
            while (in.position() < end) {
                tick += readVar(in);
                int b = in.get() & 0xFF;
                // the skips read the length before they take the position after it
                if (b == 0xFF) {
                    in.get();
                    in.position(readVar(in) + in.position());
                    continue;
                }
                if (b == 0xF0 || b == 0xF7) {
                    in.position(readVar(in) + in.position());
                    continue;
                }
                // A byte below 0x80 is running status: it is already the first data byte under the
                // previous status.
                if (b >= 0x80) {
                    status = b;
                    b = in.get() & 0xFF;
                }
                int type = status & 0xF0;
                int channel = status & 0x0F;
                // Program change and channel pressure carry one data byte, the other channel
                // events two.
                int second = type == 0xC0 || type == 0xD0 ? 0 : in.get() & 0xFF;
                // Inverts the writer's mapping; channel 9 maps to tracks.length, which fails the
                // bound check below.
                int t = channel < 9 ? channel : channel == 9 ? tracks.length : channel - 1;
                if (type == 0x90 && second > 0) {
                    // A note at tick 60 with 24 ticks per step falls on step 2.
                    int s = (int) (tick / ticksPerStep);
                    // Notes outside MTrk chunks, past the pattern length or on channels without a
                    // track are dropped.
                    if (id == 0x4D54726B && t < tracks.length && s < song.length) {
                        StepData step = tracks[t].steps[row][s];
                        step.enabled = true;
                        step.note = (byte) b;
                        step.velocity = (byte) Math.min(127, second);
                        open[channel][b] = step;
                        openTick[channel][b] = tick;
                    }
                } else if ((type == 0x80 || type == 0x90) && open[channel][b] != null) {
                    open[channel][b].gate = Math.max(1, (int) Math.round((tick - openTick[channel][b]) / ticksPerStep));
                    open[channel][b] = null;
                }
            }
            in.position(end);
        }
    }

    /**
     * Seven bits per byte, most significant first, while the top bit is set: 0x81 0x00 gives 128.
     */
    private static int readVar(java.nio.ByteBuffer in) {
        int value = 0;
        int b;
        do {
            b = in.get() & 0xFF;
            value = value << 7 | b & 0x7F;
        } while ((b & 0x80) != 0);
        return value;
    }

    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Appends the end-of-track meta event at delta 0 and returns the chunk data.
     */
    private static byte[] endTrack(ByteArrayOutputStream track) {
        writeVar(track, 0);
        track.write(new byte[]{(byte) 0xFF, 0x2F, 0}, 0, 3);
        return track.toByteArray();
    }

    /**
     * A chunk is its four-byte id, a big-endian 32-bit length, then the data.
     */
    private static void writeChunk(OutputStream out, String id, byte[] data) throws IOException {
        out.write(id.getBytes());
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(data);
    }

    /**
     * Packs the 7-bit groups with the most significant in the low byte, all but the last flagged
     * 0x80, then writes from the low end: 128 gives 0x81 then 0x00, and 0 gives one zero byte.
     */
    private static void writeVar(ByteArrayOutputStream out, int value) {
        int buffer = value & 0x7F;
        while ((value >>= 7) > 0) {
            buffer = buffer << 8 | 0x80 | value & 0x7F;
        }
        while (true) {
            out.write(buffer);
            if ((buffer & 0x80) == 0) {
                break;
            }
            buffer >>= 8;
        }
    }
}
