package unnamed;

import java.util.ArrayList;

/**
 * The engine's audio format, which exports default to, and the recorder of instant exports.
 */
public class AudioSettings {
    public final Recorder recorder = new Recorder();

    /** The engine's sample rate. */
    public int getDefaultRate() {
        return AudioHost.context != null ? AudioHost.context.sampleRate : SongData.SAMPLE_RATE;
    }

    /** The engine writes 16-bit frames. */
    public int getDefaultBitDepth() {
        return 16;
    }

    /**
     * Records the engine's output for an instant export: armed, it starts with the first block
     * the engine plays and keeps every block until stopped.
     */
    public static class Recorder {
        public ExportModel.ExportParams params;
        public volatile boolean armed;
        public volatile boolean recording;
        public final ArrayList<float[][]> blocks = new ArrayList<>();
        public long frames;

        public synchronized void arm(ExportModel.ExportParams params) {
            this.params = params;
            blocks.clear();
            frames = 0;
            recording = false;
            armed = true;
        }

        /** A block the engine played (one array per channel). */
        public synchronized void capture(float[][] block, int count, boolean playing) {
            if (armed && playing) {
                armed = false;
                recording = true;
            }
            if (recording) {
                float[][] copy = new float[block.length][];
                for (int c = 0; c < block.length; c++) {
                    copy[c] = java.util.Arrays.copyOf(block[c], count);
                }
                blocks.add(copy);
                frames += count;
            }
        }

        public boolean isRecording() {
            return recording;
        }

        /** The bytes the recording takes in its file's format. */
        public synchronized long getDuration() {
            return params == null ? 0 : frames * params.getFrameSize();
        }

        public synchronized void stopRecording() {
            armed = false;
            recording = false;
        }

        /** Stops and hands over the recorded frames, one array per channel. */
        public synchronized float[][] take() {
            stopRecording();
            int channels = blocks.isEmpty() ? 2 : blocks.get(0).length;
            float[][] out = new float[channels][(int) frames];
            int pos = 0;
            for (float[][] block : blocks) {
                for (int c = 0; c < channels; c++) {
                    System.arraycopy(block[c], 0, out[c], pos, block[c].length);
                }
                pos += block[0].length;
            }
            blocks.clear();
            frames = 0;
            return out;
        }
    }
}
