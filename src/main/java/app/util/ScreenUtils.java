package app.util;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.tools.dminibrowser.DMiniBrowserApp;

/**
 * Screen size, the scale factors that shrink a page to a tab-switcher card, and the screen state.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A tab-switcher card's width over the screen width; MultiTabAdapter makes cards the screen
     * width / 2.2 wide.
     */
    public static float getDpScale(Context context) {
        int screenWidth = getScreenWidth(context);
        return (int) (screenWidth / 2.2) / (float) screenWidth;
    }

    /**
     * dp converted to pixels, over the screen height.
     */
    public static float getHeightRatio(Context context, int dp) {
        return BrowserUtils.dpToPx(context, dp) / (float) getScreenHeight(context);
    }

    /**
     * True while the screen is on.
     */
    public static boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) DMiniBrowserApp.getContext().getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return powerManager.isInteractive();
        }
        return powerManager.isScreenOn();
    }
}
