/*
 * Converts two kinds of sample source into SampleInfo holding signed 16-bit PCM: a RIFF WAV
 * stream, and one named mono sample inside a SoundFont 2 file. Both readers call onBegin first and
 * then walk RIFF chunks with the little-endian helpers at the bottom. Both pull the sample payload
 * through readBytes, which reports percent progress to the listener. Every failure, including a
 * wrapped IOException, is thrown as SampleLoadException. The SoundFont file is opened here and
 * closed by try-with-resources; the WAV stream belongs to the caller.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Reads samples into 16-bit PCM: plain RIFF WAV files (PCM, 8 or 16 bits, mono or stereo) and
 * single mono samples from SoundFont 2 files.
 */
public final class SampleReader {
    /**
     * readBytes reads at most 64 KiB per call so progress is reported between pieces; a 200 KiB
     * chunk reports 32, 64, 96 and then 100.
     */
    private static final int PIECE = 64 * 1024;
    /**
     * A shdr record is 46 bytes: a zero-padded 20-byte name, then little-endian start at offset
     * 20, end at 24 and sample rate at 36.
     */
    private static final int SHDR_SIZE = 46;

    private SampleReader() {
    }

    /** Reads a WAV stream up to the end of its data chunk. The stream is left open. */
    public static SampleInfo read(InputStream stream, ProgressListener listener) {
        listener.onBegin();
        try {
            DataInputStream in = new DataInputStream(stream);
            String riff = readId(in);
            skip(in, 4); // RIFF size
            if (!riff.equals("RIFF") || !readId(in).equals("WAVE"))
                throw new SampleLoadException("Not a WAV file");
            int channels = 0, rate = 0, bits = 0;
            while (true) {
                String id = readId(in);
                int size = readInt(in);
                if (id.equals("fmt ")) {
                    int format = readShort(in);
                    channels = readShort(in);
                    rate = readInt(in);
                    skip(in, 6); // byte rate, block align
                    bits = readShort(in);
                    // The fmt chunk may be longer than the 16 bytes read; the rest plus an
                    // odd-size pad byte is skipped so the next chunk id lines up. A size of 18
                    // skips 2.
                    skip(in, size - 16 + (size & 1));
                    if (format != 1 || channels < 1 || channels > 2 || (bits != 8 && bits != 16))
                        throw new SampleLoadException("Unsupported WAV format " + format + ", " + channels + " channels, " + bits + " bits");
                } else if (id.equals("data")) {
                    // Without a preceding fmt chunk the bit depth and channel count are unknown,
                    // so the data cannot be decoded.
                    if (channels == 0) throw new SampleLoadException("WAV data before format");
                    byte[] bytes = readBytes(in, size, listener);
                    // 8-bit WAV samples are unsigned: byte 128 maps to 0, 255 to 32512 and 0 to
                    // -32768. 16-bit data gives size / 2 values, dropping an odd trailing byte.
                    short[] data = new short[bits == 8 ? size : size / 2];
                    for (int i = 0; i < data.length; i++)
                        data[i] = bits == 8 ? (short) (((bytes[i] & 0xff) - 128) << 8) : littleShort(bytes, 2 * i);
                    // Returns at the first data chunk; chunks after it are never read.
                    return new SampleInfo(channels, rate, data);
                } else {
                    // Other chunks are skipped along with their pad byte, so RIFF word alignment
                    // is kept.
                    skip(in, size + (size & 1));
                }
            }
        } catch (IOException e) {
            // A stream that ends before a data chunk is found ends here as an EOFException.
            throw new SampleLoadException("Unable to read WAV: " + e.getMessage(), e);
        }
    }

    /**
     * Reads the sample named entryName from a SoundFont 2 file: its header in LIST 'pdta' chunk
     * 'shdr' gives its rate and its start and end in the 16-bit mono data of LIST 'sdta' chunk 'smpl'.
     */
    public static SampleInfo readFromContainer(String containerPath, String entryName, ProgressListener listener) {
        listener.onBegin();
        try (RandomAccessFile file = new RandomAccessFile(containerPath, "r")) {
            String riff = readId(file);
            skip(file, 4); // RIFF size
            if (!riff.equals("RIFF") || !readId(file).equals("sfbk"))
                throw new SampleLoadException("Not a SoundFont file: " + containerPath);
            long smpl = -1, shdr = -1;
            int shdrSize = 0;
            // Stops when fewer than 8 bytes remain, which is too few for another chunk header.
            while (file.getFilePointer() + 8 <= file.length()) {
                String id = readId(file);
                int size = readInt(file);
                // end is taken before the LIST type is read, so seek(end) below skips non-LIST
                // chunks whole.
                long end = file.getFilePointer() + size + (size & 1);
                if (id.equals("LIST")) {
                    String type = readId(file);
                    while (file.getFilePointer() + 8 <= end) {
                        String sub = readId(file);
                        int subSize = readInt(file);
                        if (type.equals("sdta") && sub.equals("smpl")) smpl = file.getFilePointer();
                        if (type.equals("pdta") && sub.equals("shdr")) {
                            shdr = file.getFilePointer();
                            shdrSize = subSize;
                        }
                        file.seek(file.getFilePointer() + subSize + (subSize & 1));
                    }
                }
                file.seek(end);
            }
            if (smpl < 0 || shdr < 0) throw new SampleLoadException("SoundFont without samples: " + containerPath);
            byte[] header = new byte[SHDR_SIZE];
            // Records are scanned in file order and the first exact, case-sensitive name match
            // wins.
            for (long at = shdr; at + SHDR_SIZE <= shdr + shdrSize; at += SHDR_SIZE) {
                file.seek(at);
                file.readFully(header);
                int nameEnd = 0;
                while (nameEnd < 20 && header[nameEnd] != 0) nameEnd++;
                if (!new String(header, 0, nameEnd, StandardCharsets.ISO_8859_1).equals(entryName)) continue;
                int start = littleInt(header, 20), stop = littleInt(header, 24), rate = littleInt(header, 36);
                // start and stop count 16-bit samples, so start 1000 sits 2000 bytes past the smpl
                // data.
                file.seek(smpl + 2L * start);
                byte[] bytes = readBytes(file, 2 * (stop - start), listener);
                short[] data = new short[stop - start];
                for (int i = 0; i < data.length; i++) data[i] = littleShort(bytes, 2 * i);
                return new SampleInfo(1, rate, data);
            }
            throw new SampleLoadException("No sample '" + entryName + "' in " + containerPath);
        } catch (IOException e) {
            throw new SampleLoadException("Unable to read SoundFont " + containerPath + ": " + e.getMessage(), e);
        }
    }

    /** Reads size bytes in pieces, reporting the share read so far. */
    private static byte[] readBytes(DataInput in, int size, ProgressListener listener) throws IOException {
        byte[] bytes = new byte[size];
        for (int done = 0; done < size; ) {
            int n = Math.min(PIECE, size - done);
            in.readFully(bytes, done, n);
            done += n;
            // 100L keeps 100 * done from overflowing int on chunks over about 21 MB. A zero size
            // reports no progress.
            listener.onProgress((int) (100L * done / size));
        }
        return bytes;
    }

    private static void skip(DataInput in, int count) throws IOException {
        in.readFully(new byte[count]);
    }

    private static String readId(DataInput in) throws IOException {
        byte[] id = new byte[4];
        in.readFully(id);
        return new String(id, StandardCharsets.US_ASCII);
    }

    private static int readInt(DataInput in) throws IOException {
        // DataInput reads big-endian; reversing gives RIFF's little-endian, so bytes 10 00 00 00
        // become 16.
        return Integer.reverseBytes(in.readInt());
    }

    private static int readShort(DataInput in) throws IOException {
        // Masked to 0..65535, so format and channel fields are never negative.
        return Short.reverseBytes(in.readShort()) & 0xffff;
    }

    private static int littleInt(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
    }

    private static short littleShort(byte[] b, int at) {
        // The high byte is left unmasked and carries the sign: FF 7F gives 32767 and 00 80 gives
        // -32768.
        return (short) ((b[at] & 0xff) | b[at + 1] << 8);
    }
}
