package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Shares files with other apps through the system's share chooser.
 */
public abstract class ShareHelper {
    public static void shareFile(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeOf(path));
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        start(activity, intent, FileNames.baseNameOf(path));
    }

    public static void shareFiles(Activity activity, ArrayList paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (Object path : paths) {
            uris.add(Uri.fromFile(new File((String) path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        start(activity, intent, null);
    }

    private static String mimeOf(String path) {
        String extension = FileNames.extensionOf(path).toLowerCase();
        return extension.equals(".wav") ? "audio/wav" : extension.equals(".mid") ? "audio/midi" : "application/octet-stream";
    }

    private static void start(Activity activity, Intent intent, String title) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(intent, title));
        } catch (RuntimeException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
