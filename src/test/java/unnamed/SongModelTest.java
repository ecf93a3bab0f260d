/*
 * Tests the song model and the engine that plays it, with no device and no audio output. SongData
 * must compare equal after a save and load, and a malformed file must be refused. MainEngine
 * output is rendered offline to check how far the playhead moves for a given tempo, the pitch of a
 * note measured by zero crossings, and silence from a muted track or a stopped transport. The last
 * test checks the mixer's arm counters, which tracks are open, and mute-all acting on the solo
 * group. The helpers build a song with one enabled step and an engine with a fresh AudioContext,
 * and render in blocks of that context's size.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The song model, its file format and the engine that plays it, rendered offline.
 */
public class SongModelTest {

    private static SongData songWithNote(int track, int note, int gate) {
        SongData song = new SongData();
        // The step is step 0 of pattern 0 of the chosen stepped track.
        StepData step = song.steppedTracks()[track].steps[0][0];
        step.enabled = true;
        // The note is cast to byte, so values above 127 would wrap; the tests use 64 and 69.
        step.note = (byte) note;
        step.gate = gate;
        return song;
    }

    private static MainEngine engineFor(SongData song) {
        MainEngine engine = new MainEngine();
        engine.attachContext(new AudioContext());
        engine.setSong(song);
        return engine;
    }

    /** Renders frames in blocks; returns the left channel. */
    private static float[] render(MainEngine engine, int frames) {
        float[] left = new float[frames];
        float[][] block = new float[2][engine.context.frameCount];
        for (int done = 0; done < frames; done += block[0].length) {
            // The last block can be shorter: with blocks of 256 frames and 600 requested, the loop
            // renders 256, 256 and then 88.
            int n = Math.min(block[0].length, frames - done);
            // Each block overwrites the same buffers, so only the first n left-channel samples are
            // copied into the result.
            engine.render(block, n);
            System.arraycopy(block[0], 0, left, done, n);
        }
        return left;
    }

    @Test
    public void songSavedAndLoadedBackIsEqual() throws IOException {
        SongData song = songWithNote(5, 64, 3);
        song.title = "Saved song";
        song.tempo = 133.5f;
        song.pattern = 2;
        song.steppedTracks()[1].muted = true;
        StepData accented = song.steppedTracks()[0].steps[2][7];
        accented.enabled = true;
        accented.accent = true;
        accented.velocity = 90;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        song.save(out);
        SongData loaded = SongData.load(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(song, loaded);

        // A one-unit change to a single step's velocity breaks equality, so equals compares step
        // contents and not object identity.
        loaded.steppedTracks()[0].steps[2][7].velocity = 91;
        assertNotEquals(song, loaded);
    }

    @Test(expected = IOException.class)
    public void aDamagedSongFileIsRefused() throws IOException {
        // The text has a step line that the loader cannot accept, so load throws IOException and
        // the test expects it.
        SongData.load(new ByteArrayInputStream("song 1\nstep 0 x\n".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void playheadMovesByStepsInProportionToTheTempo() {
        MainEngine slow = engineFor(new SongData());
        MainEngine fast = engineFor(new SongData());
        // Both engines start from the same default song, so the fast one runs at exactly twice the
        // tempo.
        fast.song.tempo = 2 * slow.song.tempo;
        slow.play();
        fast.play();
        // The render length is one frame short of eight slow steps, yet eight are counted, so a
        // step is counted when it starts; the fast engine fits sixteen into the same span.
        int frames = (int) (slow.samplesPerStep() * 8) - 1;
        render(slow, frames);
        render(fast, frames);
        assertEquals(8, slow.stepsPlayed);
        assertEquals(16, fast.stepsPlayed);
        // the playhead wraps at the pattern's end
        assertEquals(15, fast.step);
        // A fresh engine is built only to read its context's frameCount; two more blocks carry the
        // fast playhead past step 15.
        render(fast, 2 * engineFor(new SongData()).context.frameCount);
        assertEquals(0, fast.step);
    }

    @Test
    public void aStepsNoteIsRenderedAtItsPitch() {
        // Note 69 is A4, which is 440 Hz in standard MIDI tuning.
        MainEngine engine = engineFor(songWithNote(4, 69, 8));
        engine.play();
        // 44100 / 4 = 11025 frames, which is a quarter of a second only at a 44100 Hz sample rate.
        int frames = 44100 / 4;
        float[] left = render(engine, frames);
        int crossings = 0;
        for (int i = 1; i < frames; i++) {
            // A sign change between neighbouring samples counts as one crossing; a tolerance of 2
            // allows for the note's start and the cut at the end.
            if ((left[i - 1] < 0) != (left[i] < 0)) {
                crossings++;
            }
        }
        // 440 Hz for a quarter of a second crosses zero 220 times
        assertTrue("crossings " + crossings, Math.abs(crossings - 220) <= 2);
    }

    @Test
    public void mutedTracksAndStoppedTransportStaySilent() {
        SongData song = songWithNote(4, 69, 8);
        song.steppedTracks()[4].muted = true;
        MainEngine engine = engineFor(song);
        engine.play();
        // The delta of 0 requires exact silence, not just quiet output.
        assertEquals(0f, peak(render(engine, 4096)), 0f);

        song.steppedTracks()[4].muted = false;
        engine.play();
        assertTrue(peak(render(engine, 4096)) > 0.1f);
        engine.stop();
        // Stopping silences the output within the next 4096 frames, with no tail.
        assertEquals(0f, peak(render(engine, 4096)), 0f);
    }

    private static float peak(float[] samples) {
        float peak = 0;
        for (float s : samples) {
            peak = Math.max(peak, Math.abs(s));
        }
        return peak;
    }

    @Test
    public void armCountersAndSoloGroupFollowTheirRules() {
        // SongData is itself a MixerChannels, so a new song starts with nothing armed and no
        // solos.
        MixerChannels mixer = new SongData();
        mixer.setAudioRecord(1, true);
        // Arming audio track 1 twice is counted once, so activeCount is 2: one audio track plus
        // one MIDI track.
        mixer.setAudioRecord(1, true);
        mixer.setMidiRecordFlag(0, true);
        assertEquals(2, mixer.activeCount);
        assertEquals(1, mixer.activeAudioCount);
        assertTrue(mixer.hasMidiRecord());

        // once any track is armed, only armed tracks are open, muted or not
        mixer.audioTracks[1].muted = true;
        assertTrue(mixer.isTrackOpen(mixer.audioTracks[1]));
        assertFalse(mixer.isTrackOpen(mixer.audioTracks[0]));

        // After disarming, the open rule falls back to the mute flags, so the still-muted track 1
        // is closed and track 0 is open.
        mixer.disarmAll();
        assertEquals(0, mixer.activeCount);
        assertEquals(0, mixer.activeMidiCount);
        assertFalse(mixer.isTrackOpen(mixer.audioTracks[1]));
        assertTrue(mixer.isTrackOpen(mixer.audioTracks[0]));

        // mute-all drives only the tracks in the solo group
        mixer.audioSolo[2] = true;
        mixer.midiSolo[3] = true;
        // Only solo-group members are muted; audio track 3 is not in the group and stays unmuted.
        mixer.setMuteAll(true);
        assertTrue(mixer.audioTracks[2].muted);
        assertTrue(mixer.midiTracks[3].muted);
        assertFalse(mixer.audioTracks[3].muted);
        // Clearing the solos also lifts the mute that mute-all put on the group's tracks.
        mixer.clearSolos();
        assertFalse(mixer.midiTracks[3].muted);
    }
}
