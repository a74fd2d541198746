package app.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.facebook.FacebookSdk;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The day the app was installed, as yyyyMMdd in Pacific time (GMT-8), which analytics events carry
 * so they can be grouped by install day.
 */
public class InstallDateHelper {

    /**
     * The "aliveTag" that AdAppHelper stores in the default preferences at start; before that, it
     * is worked out from the package's first install time. "" until the application has set up
     * the Facebook SDK, whose application context it reads.
     */
    public static String getInstallDateTag() {
        if (!FacebookSdk.isInitialized()) {
            return "";
        }
        Context context = FacebookSdk.getApplicationContext();
        String tag = PreferenceManager.getDefaultSharedPreferences(context).getString("aliveTag", "");
        if (!TextUtils.isEmpty(tag)) {
            return tag;
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-8"), Locale.US);
        try {
            calendar.setTimeInMillis(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.format(Locale.US, "%04d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }
}
