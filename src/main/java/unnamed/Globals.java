package unnamed;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Objects shared across the app.
 */
public abstract class Globals {
    // the mixer session of the running engine; dropped when the init activity cleans up
    public static MixerSession Defaults;
    public static Decoder decoder = new Decoder();
    // the audio format exports default to and the instant-export recorder
    public static final AudioSettings settings = new AudioSettings();

    /**
     * Reads the app's content files; a path "assets:name" names a file in the app's assets.
     */
    public static class Decoder {
        /** The bytes of a hidden text; no decoding is built in, so they are the text's own. */
        public static byte[] decode(String encoded) {
            return encoded.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        }

        public InputStream open(String path) throws IOException {
            if (path.startsWith("assets:")) {
                return Assets.context.getAssets().open(path.substring("assets:".length()));
            }
            return new FileInputStream(path);
        }

        /**
         * Copies src to dst; a failure is thrown as a RuntimeException.
         */
        public void copy(String src, String dst) {
            try (InputStream in = open(src); OutputStream out = new FileOutputStream(dst)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                throw new RuntimeException("Unable to copy " + src, e);
            }
        }
    }

    // the running engine's effects context, as the settings read its audio format
    public static AudioContext audio;
}
