package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvelio.adsplugin.ads.AdAppHelper;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reports once a day (Pacific time) that the app was used: the first call of a day stores the day
 * in the plugin's preferences and logs one analytics event with the install date; later calls that
 * day do nothing. Nothing is sent over the network here.
 */
public class DailyPingSender {
    private static final String KEY_LAST_PING_DAY = "last_ping_day";

    public static void sendPing(Context context) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"), Locale.US);
        String today = String.format(Locale.US, "%04d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        SharedPreferences prefs = context.getSharedPreferences(AdAppHelper.SHARED_SP_NAME, Context.MODE_PRIVATE);
        if (today.equals(prefs.getString(KEY_LAST_PING_DAY, ""))) {
            return;
        }
        prefs.edit().putString(KEY_LAST_PING_DAY, today).apply();
        AdAppHelper.getInstance(context).getFireBase().logEvent("ADSDK_DAILY_PING", "安装日期_PST", InstallDateHelper.getInstallDateTag());
    }
}
