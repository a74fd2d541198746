/*
 * Shows short toast messages through one shared Toast built from the application context, so a new
 * message replaces the text of the toast already on screen instead of stacking another.
 */
package app.util;

import android.widget.Toast;

import com.tools.dminibrowser.DMiniBrowserApp;

/**
 * Toast 提示
 */
public class AppToast {
    public static boolean toastEnabled = true;
    /**
     * toast控件
     */
    private static Toast toast;

    /**
     * 显示Toast
     */
    public static void showAppToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(DMiniBrowserApp.getContext(), text, Toast.LENGTH_SHORT);
        } else {
            // Later calls only swap the text, so the toast keeps its short duration and app
            // context.
            toast.setText(text);
        }
        toast.show();
    }

}
