package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored preferences (the same store as Preferences), with an editor that can write at
 * once.
 */
public abstract class PreferenceStore {
    public static Preferences get(Context context) {
        return new Preferences(unnamed.Preferences.get(context).prefs);
    }

    public static class Preferences extends unnamed.Preferences.PreferencesHolder {
        Preferences(SharedPreferences prefs) {
            super(prefs);
        }

        @Override
        public Editor edit() {
            return new Editor(prefs.edit());
        }

        public static class Editor extends unnamed.Preferences.PreferencesHolder.Editor {
            Editor(SharedPreferences.Editor editor) {
                super(editor);
            }

            /** Writes at once. */
            public void commit() {
                save();
            }
        }
    }
}
