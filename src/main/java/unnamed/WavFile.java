/*
 * Exports float frames as a WAV file: the output channels are mixed or picked, their peak sets one
 * gain, then a 44-byte RIFF header and interleaved little-endian samples in PCM or float are
 * written.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes frames (one float array per channel, -1..1) as a WAV file in an export's format: 8, 16
 * or 24-bit PCM or 32-bit float, mono (the channels' mean) or stereo, with none, normalize (peak
 * to full scale) or limit (scaled down only when it would clip) processing.
 */
public abstract class WavFile {
    public static void write(String path, float[][] frames, ExportModel.ExportParams params) throws IOException {
        int count = frames[0].length;
        // Any channel count other than 1 is written as stereo.
        int channels = params.channels == 1 ? 1 : 2;
        int bits = params.bitDepth;
        float[][] out = new float[channels][];
        if (channels == 1) {
            out[0] = new float[count];
            for (float[] channel : frames) {
                for (int i = 0; i < count; i++) {
                    // Each channel adds its share, so the mono channel is the mean: 0.8 and 0.2
                    // give 0.5.
                    out[0][i] += channel[i] / frames.length;
                }
            }
        } else {
            out[0] = frames[0];
            // A mono source fills both stereo channels.
            out[1] = frames[frames.length > 1 ? 1 : 0];
        }
        float peak = 0;
        for (float[] channel : out) {
            for (float v : channel) {
                peak = Math.max(peak, Math.abs(v));
            }
        }
        float gain = 1;
        // Mode 1 scales the peak to full scale, up or down; mode 2 only scales down, so a peak of
        // 2.0 gives gain 0.5. Silence keeps gain 1.
        if (peak > 0 && (params.processingMode == 1 || params.processingMode == 2 && peak > 1)) {
            gain = 1 / peak;
        }
        int bytes = bits / 8;
        int dataSize = count * channels * bytes;
        try (OutputStream stream = new BufferedOutputStream(new FileOutputStream(path))) {
            stream.write("RIFF".getBytes());
            // The RIFF size counts what follows it: 4 bytes of WAVE, 24 of the fmt chunk and 8 of
            // the data header.
            writeInt(stream, 36 + dataSize, 4);
            stream.write("WAVEfmt ".getBytes());
            writeInt(stream, 16, 4);
            // Tag 3 is IEEE float, 1 integer PCM.
            writeInt(stream, params.floatFormat ? 3 : 1, 2);
            writeInt(stream, channels, 2);
            writeInt(stream, params.sampleRate, 4);
            writeInt(stream, params.sampleRate * channels * bytes, 4);
            writeInt(stream, channels * bytes, 2);
            writeInt(stream, bits, 2);
            stream.write("data".getBytes());
            writeInt(stream, dataSize, 4);
            for (int i = 0; i < count; i++) {
                for (int c = 0; c < channels; c++) {
                    float v = out[c][i] * gain;
                    if (params.floatFormat) {
                        writeInt(stream, Float.floatToIntBits(v), 4);
                        continue;
                    }
                    v = Math.max(-1f, Math.min(1f, v));
                    if (bits == 8) {
                        // 8-bit WAV is unsigned: -1..1 maps to 1..255 around 128.
                        stream.write(Math.round(v * 127f) + 128);
                    } else {
                        // Scaled to the largest positive code: 16 bits gives 32767, so 0.5 becomes
                        // 16384.
                        writeInt(stream, Math.round(v * ((1 << (bits - 1)) - 1)), bytes);
                    }
                }
            }
        }
    }

    private static void writeInt(OutputStream stream, int value, int bytes) throws IOException {
        for (int i = 0; i < bytes; i++) {
            // write keeps only the low 8 bits, so each shift emits the next byte, lowest first.
            stream.write(value >> (8 * i));
        }
    }
}
