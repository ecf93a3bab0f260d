package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's stored preferences. The holder and its editor are written once (PreferencesHolder,
 * PreferencesEditor); the other names the screens use for them (Store, PrefsReader, Reader,
 * Editor; of, open, getInstance, reader, readerFor) are subclasses or methods that add nothing.
 */
public abstract class Preferences {

    public static Store get(Context context) {
        return new Store(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Opens the preferences once, so the stored file is read before the first screen needs it.
     */
    public static PreferencesHolder PreferencesHolder(Context context) {
        return get(context);
    }

    public static Store of(Context context) { return get(context); }
    public static Store open(Context context) { return get(context); }
    public static Store getInstance(Context context) { return get(context); }
    public static Store reader(Context context) { return get(context); }
    public static Store readerFor(Context context) { return get(context); }
    public static Store forContext(Context context) { return get(context); }

    public static class Reader extends PreferencesHolder { Reader(SharedPreferences p) { super(p); } }
    public static class PrefsReader extends Reader { PrefsReader(SharedPreferences p) { super(p); } }
    public static class Store extends PrefsReader { Store(SharedPreferences p) { super(p); } }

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

        public boolean getBoolean(String key, boolean defValue) {
            return prefs.getBoolean(key, defValue);
        }

        public Editor edit() {
            return new Editor(prefs.edit());
        }

        public static class Editor extends PreferencesEditor { Editor(SharedPreferences.Editor e) { super(e); } }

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

            public PreferencesEditor putFloat(String key, float value) {
                editor.putFloat(key, value);
                return this;
            }

            public PreferencesEditor putBoolean(String key, boolean value) {
                editor.putBoolean(key, value);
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

            public void commit() {
                save();
            }
        }
    }
}
