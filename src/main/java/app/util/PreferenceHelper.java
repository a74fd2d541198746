/*
 * Lazily created singleton over one private SharedPreferences file, named after the package plus
 * "_preferences" and opened through the application context. Its typed get and put methods pass
 * straight through to that file. Each put writes with apply.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class PreferenceHelper {
    private static PreferenceHelper instance;

    /**
     * Static and opened only once. Contexts passed to later getInstance calls are not used.
     */
    private static SharedPreferences sharedPreferences;

    private PreferenceHelper(@NonNull Context context) {
        // The application context is used so that the preferences object does not hold on to the
        // caller's Activity.
        if (sharedPreferences == null)
            sharedPreferences = context.getApplicationContext().getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    /**
     * Creates the instance on the first call. Any Context works, since only its application
     * context and package name are used.
     */
    public static PreferenceHelper getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }

        return instance;
    }

    public String getString(String key, String def) {
        return sharedPreferences.getString(key, def);
    }

    public void putString(String key, String val) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value, but a failed disk write is not reported to the caller.
        sharedPreferences.edit().putString(key, val).apply();
    }

    public int getInt(String key, int def) {
        return sharedPreferences.getInt(key, def);
    }

    public void putInt(String key, int val) {
        sharedPreferences.edit().putInt(key, val).apply();
    }

    public long getLong(String key, long def) {
        return sharedPreferences.getLong(key, def);
    }

    public void putLong(String key, long val) {
        sharedPreferences.edit().putLong(key, val).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sharedPreferences.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean val) {
        sharedPreferences.edit().putBoolean(key, val).apply();
    }
}
