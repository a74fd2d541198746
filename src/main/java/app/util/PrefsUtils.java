/*
 * Reads and writes int and long settings by key, fetching the preferences anew on each call; the
 * writes use apply, so they return before the value reaches disk.
 */
package app.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tools.dminibrowser.DMiniBrowserApp;

/**
 * Static access to the app's default SharedPreferences, through the application context.
 */
public class PrefsUtils {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(DMiniBrowserApp.getContext());
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        // apply updates the in-memory value at once, so a following getInt sees the new value even
        // before the disk write finishes.
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
