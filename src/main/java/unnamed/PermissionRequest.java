package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Asks for the permissions of a request code (see PermissionChecker): granted at once, the
 * granted action runs; where the system says to explain first, the rationale dialog comes before
 * the request; asked again after a refusal the system no longer shows, the denied action runs.
 */
public class PermissionRequest implements PermissionChecker {
    public final Activity activity;
    public final int code;
    public final Action2 onGranted;
    public final Rationale rationale;
    public final Action2 onDenied;
    public boolean asked;

    public PermissionRequest(Activity activity, int code, Action2 onGranted, Rationale rationale, Action2 onDenied) {
        this.activity = activity;
        this.code = code;
        this.onGranted = onGranted;
        this.rationale = rationale;
        this.onDenied = onDenied;
    }

    public void start() {
        if (PermissionChecker.isGranted(code, activity)) {
            onGranted.run();
            return;
        }
        String[] permissions = PermissionChecker.permissionsFor(code);
        if (activity.shouldShowRequestPermissionRationale(permissions[0])) {
            new AlertDialogBuilder(activity).setTitle(rationale.title).setMessage(rationale.message)
                    .setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request();
                        }
                    }).setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            rationale.onCancel.run();
                            rationale.onDeclined.run();
                        }
                    }).setCancelable(false).show();
        } else if (asked) {
            onDenied.run();
        } else {
            request();
        }
    }

    public void request() {
        asked = true;
        PermissionUtils.requestPermissionsSafely(activity, PermissionChecker.permissionsFor(code), code);
    }

    @Override
    public void onResult(int requestCode, boolean granted) {
        if (requestCode == code && granted) {
            onGranted.run();
        }
    }

    /** The explanation shown before asking, and what a refusal of it runs. */
    public static class Rationale {
        public final String title;
        public final String message;
        public final Action2 onCancel;
        public final Action2 onDeclined;

        public Rationale(String title, String message, Action2 onCancel, Action2 onDeclined) {
            this.title = title;
            this.message = message;
            this.onCancel = onCancel;
            this.onDeclined = onDeclined;
        }
    }
}
