/*
 * Builds a send intent for one file or several, with each path turned into a document URI under
 * the authority formed from the app's package name plus ".documents". A single file gets a MIME
 * type chosen from its extension and the chooser is titled with its base name. Several files are
 * sent untyped with no chooser title. The shared start step grants read access and shows the
 * chooser.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Shares files with other apps through the system's share chooser, as documents of the app's
 * document provider (GstDocumentProvider), which the read grant opens.
 */
public abstract class ShareHelper {
    public static void shareFile(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeOf(path));
        intent.putExtra(Intent.EXTRA_STREAM, DocumentsContract.buildDocumentUri(activity.getPackageName() + ".documents", path));
        start(activity, intent, FileNames.baseNameOf(path));
    }

    /**
     * Each element is cast to String, so a non-String element throws ClassCastException before any
     * chooser appears.
     */
    public static void shareFiles(Activity activity, ArrayList paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (Object path : paths) {
            uris.add(DocumentsContract.buildDocumentUri(activity.getPackageName() + ".documents", (String) path));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        start(activity, intent, null);
    }

    private static String mimeOf(String path) {
        String extension = FileNames.extensionOf(path).toLowerCase();
        // Lowercasing makes the match case-insensitive. Any extension other than these two goes
        // out as a generic byte stream.
        return extension.equals(".wav") ? "audio/wav" : extension.equals(".mid") ? "audio/midi" : "application/octet-stream";
    }

    private static void start(Activity activity, Intent intent, String title) {
        // The flag is set on the inner send intent before it is wrapped by the chooser.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(intent, title));
        } catch (RuntimeException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
