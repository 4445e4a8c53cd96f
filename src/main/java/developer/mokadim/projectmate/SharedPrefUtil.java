/*
 * Keeps one app-wide SharedPreferences file, named after the package, behind a lazily created
 * singleton, with typed write/read pairs and a bulk remove. getInstance must run before any other
 * call. It overwrites the static context and name on every call, but the preferences and editor
 * are bound only on the first call, so later contexts never switch the file. All writes go through
 * the single shared editor and are applied right away.
 */
package developer.mokadim.projectmate;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtil {
    private static SharedPrefUtil instance = null;
    private static Context context;
    private static String preferenceName;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Reads the static context and preferenceName, so it works only when getInstance has set them
     * first.
     */
    private SharedPrefUtil() {
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * The first call creates the instance; every later call returns that same object, whatever
     * context it passes.
     */
    public static SharedPrefUtil getInstance(Context mcontext) {
        context = mcontext;
        preferenceName = context.getPackageName();
        if (instance == null) {
            instance = new SharedPrefUtil();
        }

        return instance;
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a read
     * right after a write already sees the new value.
     */
    public void write(String preferenceName, String preferenceValue) {
        editor.putString(preferenceName, preferenceValue);
        editor.apply();
    }

    /**
     * The key must have been written with the same type; SharedPreferences throws
     * ClassCastException when the key holds another type. The same holds for every read overload.
     */
    public String read(String preferenceName, String defaultValue) {
        return preferences.getString(preferenceName, defaultValue);
    }

    public void write(String preferenceName, boolean preferenceValue) {
        editor.putBoolean(preferenceName, preferenceValue);
        editor.apply();
    }

    public boolean read(String preferenceName, boolean defaultValue) {
        return preferences.getBoolean(preferenceName, defaultValue);
    }

    public void write(String preferenceName, int preferenceValue) {
        editor.putInt(preferenceName, preferenceValue);
        editor.apply();
    }

    public int read(String preferenceName, int defaultValue) {
        return preferences.getInt(preferenceName, defaultValue);
    }

    public void write(String preferenceName, long preferenceValue) {
        editor.putLong(preferenceName, preferenceValue);
        editor.apply();
    }

    public long read(String preferenceName, long defaultValue) {
        return preferences.getLong(preferenceName, defaultValue);
    }

    public void write(String preferenceName, float preferenceValue) {
        editor.putFloat(preferenceName, preferenceValue);
        editor.apply();
    }

    public float read(String preferenceName, float defaultValue) {
        return preferences.getFloat(preferenceName, defaultValue);
    }

    /**
     * Empty arguments do nothing. Each key is removed and applied separately, and keys that are
     * absent are ignored.
     */
    public void remove(String... preferencesNames) {
        for (String preferenceName : preferencesNames) {
            editor.remove(preferenceName);
            editor.apply();
        }
    }
}
