package unnamed;

import java.io.File;

/**
 * File name and path helpers, and the app's file types: each type's label, folder (under the app's
 * storage, Storage.externalDir) and extension, and the MIME types a picked document of the type
 * may have. Types: 0 kit, 1 song (sound set), 2 pattern, 3 track, 5 sample, 6 and 7 MIDI pattern
 * (synth and drum editions), 8 audio export, 9 track export, 10 sound, 14 MIDI file, 16 song,
 * 17 preset, 18 MIDI settings, 23 exports to share; any other is a plain file.
 */
public abstract class FileNames {
    /** The file dialogs accept any name the user types, not only the type's extension. */
    public static final boolean ALLOW_ANY_NAME = true;

    private static final String[] LABELS = {"Kit", "Song", "Pattern", "Track", "File", "Sample", "MIDI Pattern",
            "MIDI Pattern", "Audio Export", "Track Export", "Sound", "File", "File", "File", "MIDI File", "File",
            "Song", "Preset", "MIDI Settings", "File", "File", "File", "File", "Export"};
    private static final String[] FOLDERS = {"Kits", "Songs", "Patterns", "Tracks", "", "Samples", "MIDI", "MIDI",
            "Export", "Export", "Sounds", "", "", "", "MIDI", "", "Songs", "Presets", "Settings", "", "", "", "",
            "Export"};
    private static final String[] EXTENSIONS = {".gsk", ".gss", ".gsn", ".gsr", "", ".wav", ".mid", ".mid", ".wav",
            ".wav", ".wav", "", "", "", ".mid", "", ".gss", ".gsp", ".gsm", "", "", "", "", ".wav"};

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    private static int index(int type) {
        return type >= 0 && type < LABELS.length ? type : 4;
    }

    public static String typeLabel(int type) {
        return LABELS[index(type)];
    }

    public static String extensionFor(int type) {
        return EXTENSIONS[index(type)];
    }

    /** The type's folder under the app's storage, made when missing. */
    public static String folderFor(int type) {
        File dir = new File(Storage.externalDir(), FOLDERS[index(type)]);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Whether the file name has the type's extension (case ignored). */
    public static boolean matchesType(String fileName, int type) {
        String extension = extensionFor(type);
        return fileName != null && !extension.isEmpty() && fileName.toLowerCase().endsWith(extension);
    }

    /** Whether a document of this MIME type is of the type: only samples and MIDI files have MIME types of their own. */
    public static boolean matchesMimeType(String mimeType, int type) {
        String ext = extensionFor(type);
        String mime = mimeType.toLowerCase();
        if (ext.equals(".wav")) {
            return mime.equals("audio/wav") || mime.equals("audio/x-wav") || mime.equals("audio/wave");
        }
        return ext.equals(".mid") && (mime.equals("audio/midi") || mime.equals("audio/x-midi") || mime.equals("audio/mid"));
    }

    /** The folder part of a path, without the closing slash. */
    public static String prefixOf(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }

    /** The file's name without its folder and extension. */
    public static String baseNameOf(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot <= 0 ? name : name.substring(0, dot);
    }

    /** The file's extension with its dot, or "". */
    public static String extensionOf(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot <= 0 ? "" : name.substring(dot);
    }

    public static String combine(String folder, String name) {
        return folder.isEmpty() ? name : folder + "/" + name;
    }

    /** A "file:" URI or a plain path as a path. */
    public static String toPath(String path) {
        return path.startsWith("file://") ? path.substring("file://".length()) : path;
    }

    /** Files are backed up before they are overwritten ("autoBackupFiles"). */
    public static boolean autoBackup = true;

    /** The file a track action applies when none is chosen: none, the track's initial sound. */
    public static final String DEFAULT = "";
}
