package unnamed;

import android.content.Context;

/**
 * The questions asked before a song is saved or a file is imported; each has a "don't show again"
 * box whose preference (showSaveSongConfirm, showImportConfirm0, showImportConfirm2) turns it off.
 */
public abstract class Confirmations {
    public static boolean needsConfirmation(Context context) {
        return Preferences.get(context).getBoolean("showSaveSongConfirm", true);
    }

    /** Asks before the song is saved as a file of the type; OK runs action. */
    public static void confirmForType(Context context, int type, Action2 action) {
        String label = FileNames.typeLabel(type);
        Dialogs.showConfirm(context, context.getString(R.string.title_confirm_save, label),
                context.getString(R.string.msg_confirm_save), "showSaveSongConfirm", action);
    }

    /** Whether imports of this kind (0 files, 2 MIDI patterns) ask first. */
    public static boolean shouldConfirm(Context context, int confirmType) {
        return Preferences.get(context).getBoolean("showImportConfirm" + confirmType, true);
    }

    /** Asks before a file of the type is imported; prefix names the slot, message says what is taken. */
    public static void showDetailed(Context context, int type, String prefix, String message, int confirmType, Action2 action) {
        String label = FileNames.typeLabel(type);
        String text = context.getString(R.string.msg_confirm_import, label) + (message != null ? "\n" + message : "");
        Dialogs.showConfirm(context, (prefix != null ? prefix : "") + context.getString(R.string.title_confirm_import, label),
                text, "showImportConfirm" + confirmType, action);
    }

    public static void confirmSoundSet(Context context, int type, int confirmType, Action2 action) {
        showDetailed(context, type, null, null, confirmType, action);
    }

    public static void confirmWithPrefix(Context context, int type, String prefix, int confirmType, Action2 action) {
        showDetailed(context, type, prefix, null, confirmType, action);
    }
}
