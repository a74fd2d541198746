package app.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * Overlay (floating window) checks. Some vendor ROMs keep the overlay switch as an app-op of
 * their own instead of the system setting, so they are told apart.
 */
public class DeviceUtil {

    /**
     * The app-op number of SYSTEM_ALERT_WINDOW, which AppOpsManager does not publish.
     */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    /**
     * True on Xiaomi, Huawei, Meizu, Oppo, Vivo and 360 devices.
     */
    public static boolean isSpecialRom() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return manufacturer.contains("xiaomi") || manufacturer.contains("huawei")
                || manufacturer.contains("meizu") || manufacturer.contains("oppo")
                || manufacturer.contains("vivo") || manufacturer.contains("qiku")
                || manufacturer.contains("360");
    }

    /**
     * From API 23 the system setting decides. From API 19 the SYSTEM_ALERT_WINDOW app-op does,
     * where vendor ROMs keep their switch. Below that the permission is granted at install.
     */
    public static boolean hasOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                return (Integer) method.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(),
                        context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }
}
