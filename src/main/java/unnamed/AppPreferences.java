/*
 * Wraps the SharedPreferences that Preferences.get(context) holds in a reader whose edit() returns
 * this file's editor subtype rather than the base editor.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored preferences (the same store as Preferences), opened from a context.
 */
public abstract class AppPreferences {
    public static PrefsReader from(Context context) {
        return new PrefsReader(Preferences.get(context).prefs);
    }

    public static class PrefsReader extends Preferences.PreferencesHolder {
        PrefsReader(SharedPreferences prefs) {
            super(prefs);
        }

        @Override
        public PrefsEditor edit() {
            // Each call opens a new SharedPreferences editor, whose changes stay pending until it
            // is applied or committed.
            return new PrefsEditor(prefs.edit());
        }

        public static class PrefsEditor extends Preferences.PreferencesHolder.Editor {
            PrefsEditor(SharedPreferences.Editor editor) {
                super(editor);
            }
        }
    }
}
