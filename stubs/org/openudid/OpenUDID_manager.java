// Stand-in for OpenUDID (not served here): sync makes a random id once and keeps it in the app's
// SharedPreferences; it is shared with no other app.
package org.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenUDID_manager {
    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";

    public static void sync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getString(PREF_KEY, null) == null) {
            prefs.edit().putString(PREF_KEY, UUID.randomUUID().toString()).apply();
        }
    }
}
