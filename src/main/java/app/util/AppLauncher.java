package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tools.dminibrowser.DMiniBrowserApp;

/**
 * Opens an app that a promotion screen points to: the app itself when it is installed, otherwise
 * its store page.
 */
public class AppLauncher {

    /**
     * Id 1 is the weather promotion. Its weather screen is part of this app, so the id maps to
     * this app's own package. Any other id gives null.
     */
    public static String getPackageNameById(int id) {
        if (id == 1) {
            return DMiniBrowserApp.getContext().getPackageName();
        }
        return null;
    }

    /**
     * Does nothing for a null package. When the package has no launcher activity, the store page
     * opens instead, in the store app if one is installed and in the browser otherwise.
     */
    public static void openApp(Context context, String packageName) {
        if (packageName == null) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
