package app.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Scanner settings kept in the default preferences: whether scanned web links open at once (the
 * scanner's auto-open switch), and whether a lotto ticket has been scanned.
 */
public class WebSettings2 {

    private static final String KEY_AUTO_OPEN_WEB = "preferences_auto_open_web";
    private static final String KEY_LOTTO = "lotto";

    public static boolean isAuto(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_AUTO_OPEN_WEB, false);
    }

    public static void setLotto(Context context, boolean lotto) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_LOTTO, lotto).apply();
    }
}
