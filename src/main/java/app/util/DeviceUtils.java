/*
 * Static queries about this build and device: whether the app's own build is debuggable, whether a
 * package is installed, and the device's Android ID.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.tools.dminibrowser.DMiniBrowserApp;

/**
 * Facts about this build and device.
 */
public class DeviceUtils {

    /**
     * True for a debuggable build of this app.
     */
    public static boolean isDebuggable() {
        // Takes its Context from DMiniBrowserApp.getContext(), so callers need not pass one.
        return (DMiniBrowserApp.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
