package unnamed;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's audio engine: plays the song's pattern step by step at the song's tempo. Each step that
 * plays starts a wavetable voice at the step's note; the voices are summed in a ToneBuffer and go
 * out through android.media.AudioTrack. render gives the same frames offline.
 */
public class MainEngine extends BaseEngine {
    public static final int MAX_VOICES = 16;

    public volatile SongData song = new SongData();
    public volatile boolean playing;
    // the step of the pattern under the playhead, -1 before the first
    public int step = -1;
    public long stepsPlayed;
    public double samplesToNextStep;
    public final List<Voice> voices = new ArrayList<>();
    public ToneBuffer mix;
    public Thread outputThread;

    /** A sounding note: its oscillator, loudness and the frames it has left. */
    public static class Voice {
        public final WavetableVoice oscillator = new WavetableVoice();
        public float gain;
        public int remaining;
    }

    @Override
    public void attachContext(AudioContext context) {
        super.attachContext(context);
        mix = new ToneBuffer(MAX_VOICES / 4, context);
    }

    @Override
    public void start() {
        super.start();
        outputThread = new Thread(this::writeOutput, "audio-out");
        outputThread.setDaemon(true);
        outputThread.start();
    }

    public synchronized void play() {
        step = -1;
        samplesToNextStep = 0;
        playing = true;
    }

    public synchronized void stop() {
        playing = false;
        voices.clear();
    }

    public synchronized void setSong(SongData song) {
        this.song = song;
        step = -1;
        voices.clear();
    }

    public double samplesPerStep() {
        return context.sampleRate * 60.0 / (song.tempo * song.resolution);
    }

    /**
     * Renders the next frames (at most the context's frame count) into out, one array per channel.
     */
    public synchronized void render(float[][] out, int frames) {
        float[][] sum = new float[context.channelCount][frames];
        int position = 0;
        while (position < frames) {
            if (playing && samplesToNextStep <= 0) {
                nextStep();
                samplesToNextStep += samplesPerStep();
            }
            int count = frames - position;
            if (playing) {
                count = (int) Math.min(count, Math.ceil(samplesToNextStep));
                samplesToNextStep -= count;
            }
            renderVoices(sum, position, count);
            position += count;
        }
        mix.requestReset();
        mix.accumulate(sum, frames);
        mix.writeShaped(out, frames);
    }

    /**
     * Moves the playhead one step on and starts a voice for each playable track's step that plays.
     */
    public void nextStep() {
        SongData song = this.song;
        step = (step + 1) % song.length;
        stepsPlayed++;
        TrackBase[] tracks = song.steppedTracks();
        for (int t = 0; t < tracks.length; t++) {
            StepData data = tracks[t].steps[song.pattern][step];
            if (data.enabled && song.isPlayable(tracks[t])) {
                startVoice(t, data.note, data.velocity, data.accent, data.gate);
            }
        }
    }

    /** Starts track's voice at once at the note, gate steps long (none while MAX_VOICES sound). */
    public synchronized void startVoice(int track, byte note, byte velocity, boolean accent, int gate) {
        if (voices.size() < MAX_VOICES) {
            Voice voice = new Voice();
            voice.oscillator.tablePosition = track % (voice.oscillator.lastTableIndex + 1);
            voice.oscillator.setFrequency((float) (440.0 * Math.pow(2.0, (note - 69) / 12.0)), context.sampleRate);
            voice.gain = velocity / 127f * (accent ? 0.5f : 0.35f);
            voice.remaining = (int) (gate * samplesPerStep());
            voices.add(voice);
        }
    }

    private void renderVoices(float[][] sum, int offset, int count) {
        float[] buffer = new float[count];
        Iterator<Voice> it = voices.iterator();
        while (it.hasNext()) {
            Voice voice = it.next();
            int n = Math.min(count, voice.remaining);
            voice.oscillator.render(buffer, null, 0f, 0f, null, 0f, 0f, n);
            for (float[] channel : sum) {
                for (int i = 0; i < n; i++) {
                    channel[offset + i] += buffer[i] * voice.gain;
                }
            }
            voice.remaining -= n;
            if (voice.remaining <= 0) {
                it.remove();
            }
        }
    }

    /**
     * The output thread: while playing or a voice sounds, renders block after block as 16-bit
     * stereo into the AudioTrack.
     */
    private void writeOutput() {
        int frames = context.frameCount;
        int bufferBytes = Math.max(AudioTrack.getMinBufferSize(context.sampleRate,
                AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT), frames * 4);
        AudioTrack output = new AudioTrack(AudioManager.STREAM_MUSIC, context.sampleRate,
                AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferBytes, AudioTrack.MODE_STREAM);
        output.play();
        float[][] block = new float[2][frames];
        byte[] pcm = new byte[frames * 4];
        while (running) {
            if (!playing && voices.isEmpty()) {
                BackgroundExecutor.sleep(10);
                continue;
            }
            render(block, frames);
            // an instant export records what plays
            Globals.settings.recorder.capture(block, frames, true);
            for (int i = 0; i < frames; i++) {
                for (int c = 0; c < 2; c++) {
                    int sample = (int) (block[c][i] * 32767f);
                    pcm[i * 4 + c * 2] = (byte) sample;
                    pcm[i * 4 + c * 2 + 1] = (byte) (sample >> 8);
                }
            }
            output.write(pcm, 0, pcm.length);
        }
        output.release();
    }
}
