package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's stored preferences.
 */
public abstract class Preferences {

    public static PreferencesHolder get(Context context) {
        return new PreferencesHolder(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Opens the preferences once, so the stored file is read before the first screen needs it.
     */
    public static PreferencesHolder PreferencesHolder(Context context) {
        return get(context);
    }

    public static class PreferencesHolder {
        public final SharedPreferences prefs;

        public PreferencesHolder(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public int getInt(String key, int defValue) {
            return prefs.getInt(key, defValue);
        }

        public String getString(String key, String defValue) {
            return prefs.getString(key, defValue);
        }

        public PreferencesEditor edit() {
            return new PreferencesEditor(prefs.edit());
        }

        public static class PreferencesEditor {
            public final SharedPreferences.Editor editor;

            public PreferencesEditor(SharedPreferences.Editor editor) {
                this.editor = editor;
            }

            public PreferencesEditor putInt(String key, int value) {
                editor.putInt(key, value);
                return this;
            }

            public PreferencesEditor putString(String key, String value) {
                editor.putString(key, value);
                return this;
            }

            public void apply() {
                editor.apply();
            }

            /**
             * Writes at once, unlike apply.
             */
            public void save() {
                editor.commit();
            }
        }
    }
}
