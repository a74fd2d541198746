/*
 * Shows and hides one floating overlay view through the system WindowManager. The view, its layout
 * parameters and the WindowManager are held in static fields that are shared across calls. show
 * adds the view only while none is showing. hide removes it and clears the field, so the next show
 * builds a new view. The layout parameters are created once and reused by later shows.
 */
package app.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.tools.dminibrowser.ui.views.FloatWindowView;

public class FloatWindowManager {

    /**
     * System window borderless display view instance.
     */
    private static FloatWindowView floatWindowView;

    /**
     * Layout parameters of the floating window.
     */
    private static LayoutParams layoutParams;

    /**
     *    WindowManager used to manage windows, you can create or remove Windows
     *    WindowManager through addView and removeView.
     */
    private static WindowManager mWindowManager;

    /**
     * Display a small window in the system.
     */
    public static void show(Context context, FloatWindowView.FloatWindowListener floatWindowListener) {
        // A second show while the view exists does nothing.
        if (floatWindowView == null) {
            WindowManager windowManager = getWindowManager(context);
            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            int screenHeight = windowManager.getDefaultDisplay().getHeight();
            floatWindowView = new FloatWindowView(context, floatWindowListener);
            // The parameters are built only on the first show. Later shows reuse them, including
            // whatever position the view last stored in them.
            if (layoutParams == null) {
                layoutParams = new LayoutParams();
                // Uses TYPE_SYSTEM_ALERT when overlay permission is available and TYPE_TOAST
                // otherwise. On special ROMs the DeviceUtil check decides; elsewhere
                // canShowFloatWindow decides.
                if (DeviceUtil.isSpecialRom()) {
                    if (DeviceUtil.hasOverlayPermission(context)) {
                        layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
                    } else {
                        layoutParams.type = LayoutParams.TYPE_TOAST;
                    }
                } else {
                    if (canShowFloatWindow(context)) {
                        layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
                    } else {
                        layoutParams.type = LayoutParams.TYPE_TOAST;
                    }
                }

                layoutParams.format = PixelFormat.RGBA_8888;
                // The window does not take key focus, and touches outside it go to the windows
                // behind.
                layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                        | LayoutParams.FLAG_NOT_TOUCH_MODAL;
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParams.width = FloatWindowView.viewWidth;
                layoutParams.height = FloatWindowView.viewHeight;
                // The starting position puts the view against the right edge. Its bottom sits at
                // four fifths of the screen height. The integer division happens first: with a
                // height of 1920, y is 1920/5*4 = 1536 minus the view height.
                layoutParams.x = screenWidth - FloatWindowView.viewWidth;
                layoutParams.y = screenHeight /5 * 4 - FloatWindowView.viewHeight;
            }
            floatWindowView.setParams(layoutParams);
            try {
                // If the system refuses the window, the field is cleared so a later show can try
                // again.
                windowManager.addView(floatWindowView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                floatWindowView = null;
            }
        }
    }

    /**
     * Special ROMs use DeviceUtil's permission check.
     */
    public static boolean canShowFloatWindow(Context context) {
        if (DeviceUtil.isSpecialRom()) {

            return DeviceUtil.hasOverlayPermission(context);
        }
        boolean result = true;
        // Below API 23, permission is assumed; from 23 on, the system overlay setting decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = Settings.canDrawOverlays(context);
        }
        return result;
    }

    /**
     * Hide the small window in the system and remove it from the interface.
     */
    public static void hide(Context context) {
        if (floatWindowView != null) {
            WindowManager windowManager = getWindowManager(context);
            try {
                // The field is cleared even if removeView throws, so the manager never keeps a
                // view it believes is attached.
                windowManager.removeView(floatWindowView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            floatWindowView = null;
        }
    }

    /**
     * Take WindowManager instance.
     */
    private static WindowManager getWindowManager(Context context) {
        // Cached from the first context passed in and reused for all later show and hide calls.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

}
