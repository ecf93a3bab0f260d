package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * Notices and confirmations built as AlertDialogs. Each carries the preference key that decides
 * whether it is shown; a "don't show again" box stores false under that key when the dialog is
 * closed with it checked.
 */
public abstract class Dialogs {
    /** Closes the dialog and does nothing else. */
    public static final DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * Shows the dialog: with onCancel null only an OK button, else OK and Cancel. OK runs
     * onConfirm, Cancel (or backing out) runs onCancel; either may be null.
     */
    private static void build(Context context, String title, String message, final String key,
            final Runnable onConfirm, final Runnable onCancel, boolean withCancel) {
        if (!Preferences.get(context).getBoolean(key, true)) {
            if (onConfirm != null) {
                onConfirm.run();
            }
            return;
        }
        final CheckBox optOut = new CheckBox(context);
        optOut.setText(StringIds.dontShowAgain);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(optOut)
                .setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onConfirm != null) {
                            onConfirm.run();
                        }
                    }
                });
        if (withCancel) {
            builder.setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (onCancel != null) {
                        onCancel.run();
                    }
                }
            });
        }
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (optOut.isChecked()) {
                    Preferences.get(optOut.getContext()).edit().putBoolean(key, false).apply();
                }
            }
        });
        builder.show();
    }

    private static Runnable of(final Action2 action) {
        return action == null ? null : new Runnable() {
            @Override
            public void run() {
                action.run();
            }
        };
    }

    /** A notice with an OK button. */
    public static void showInfo(Context context, String title, String message, String key) {
        build(context, title, message, key, null, null, false);
    }

    /** A notice whose OK runs onConfirm; withCancel adds a Cancel that only closes it. */
    public static void showOptionalConfirm(Context context, String title, String message, String key,
            Action2 onConfirm, boolean withCancel) {
        build(context, title, message, key, of(onConfirm), null, withCancel);
    }

    public static void showTwoChoiceConfirm(Context context, String title, String message, String key,
            Action2 onConfirm, Action2 onCancel) {
        showConfirm(context, title, message, key, onConfirm, onCancel);
    }

    public static void showNotice(Context context, String title, String message, String key) {
        showInfo(context, title, message, key);
    }

    public static void showOnce(Context context, String title, String message, String key) {
        showInfo(context, title, message, key);
    }

    public static void showConfirm(Context context, String title, String message, String key) {
        showInfo(context, title, message, key);
    }

    /** OK runs onConfirm; Cancel only closes the dialog. */
    public static void showConfirm(Context context, String title, String message, String key, Action2 onConfirm) {
        build(context, title, message, key, of(onConfirm), null, true);
    }

    /** OK runs onConfirm, Cancel runs onCancel. */
    public static void showConfirm(Context context, String title, String message, String key,
            Action2 onConfirm, Action2 onCancel) {
        build(context, title, message, key, of(onConfirm), of(onCancel), true);
    }

    public static void show(Context context, String title, String message, String key,
            Action2 onConfirm, Action2 onCancel) {
        showConfirm(context, title, message, key, onConfirm, onCancel);
    }

    public static void confirm(Context context, String title, String message, String key,
            Action2 onConfirm, Action2 onCancel) {
        showConfirm(context, title, message, key, onConfirm, onCancel);
    }

    public static void confirmWithOptOut(Context context, String title, String message, String key,
            final DialogAction onConfirm, final DialogAction onCancel) {
        build(context, title, message, key, onConfirm::perform, onCancel::perform, true);
    }

    public static void showConfirmDialog(Context context, String title, String message, String key, Action2 onConfirm) {
        showConfirm(context, title, message, key, onConfirm);
    }

    /** A message with an OK button. */
    public static void showMessage(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(StringIds.ok, dismissListener).show();
    }

    /** A titled message with an OK button; cancelable decides whether back closes it too. */
    public static void showNotice(Context context, String title, String message, boolean cancelable) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(StringIds.ok, dismissListener).setCancelable(cancelable).show();
    }

    public static void showInfo(Context context, String title, String message, boolean cancelable, String button) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(button, dismissListener).setCancelable(cancelable).show();
    }

    /** The hint on using the controls. */
    public static void showHint(Context context) {
        showMessage(context, context.getString(ResourceIds.hintMessage));
    }

    /** An error: the title, the exception's message and the code quoted in support requests. */
    public static void showErrorDetails(Context context, String title, Exception e, int code) {
        String detail = e == null ? "" : e.getLocalizedMessage() == null ? e.getClass().getSimpleName() : e.getLocalizedMessage();
        showNotice(context, title, detail + "\n" + context.getString(ResourceIds.errorCode, code), true);
    }

    /**
     * Two buttons: positive runs onPositive, negative runs onNegative (either may be null); both
     * close the dialog. outsideCloses lets a touch outside close it.
     */
    public static void showRateDialog(Context context, String title, String message, boolean cancelable,
            String positive, final Action2 onPositive, String negative, final Action2 onNegative, boolean outsideCloses) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onPositive != null) {
                            onPositive.run();
                        }
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onNegative != null) {
                            onNegative.run();
                        }
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(outsideCloses);
        dialog.show();
    }

    /** Runs the action on the activity's main thread, after the dialog that asked for it closed. */
    public static void openAction(android.app.Activity activity, final Action2 action) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                action.run();
            }
        });
    }

    /** Asks once more unless "don't show again" was checked under key; OK runs onConfirm. */
    public static void confirmOnce(Context context, String title, String message, String key, Action2 onConfirm) {
        showConfirm(context, title, message, key, onConfirm);
    }

    public static void showOptionalNotice(Context context, String title, String message, String key,
            Action2 onConfirm, boolean withCancel) {
        showOptionalConfirm(context, title, message, key, onConfirm, withCancel);
    }

    /** Asks before a web page opens in the browser; OK runs action. */
    public static void confirmOpenLink(Context context, Action2 action) {
        showConfirm(context, context.getString(R.string.title_open_link), context.getString(R.string.msg_open_link),
                "showOpenLinkConfirm", action);
    }

    /**
     * Runs action when the public folders may be written (always from Android 10 on); else asks for
     * the storage permission (request code 1), whose grant the asking screen's permissionChecker
     * runs the action on.
     */
    public static void requestStoragePermission(android.app.Activity activity, Action2 action) {
        String permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (android.os.Build.VERSION.SDK_INT >= 29
                || activity.checkSelfPermission(permission) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            action.run();
        } else {
            activity.requestPermissions(new String[]{permission}, 1);
        }
    }

    /** A notice whose OK runs onConfirm (showOptionalConfirm). */
    public static void showInfo(Context context, String title, String message, String key,
            Action2 onConfirm, boolean withCancel) {
        showOptionalConfirm(context, title, message, key, onConfirm, withCancel);
    }

    /** Shows the dialog unless its activity is closing. */
    public static void show(android.app.Dialog dialog, android.app.Activity activity) {
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
