/*
 * Shows toasts through one shared Toast, changing only its text on later calls so messages replace
 * each other.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast
 */
public class ToastHelper {
    /**
     * Created by the first call with that call's context and duration. Later calls reuse it, so
     * the first duration is kept for every later message.
     */
    private static Toast toast = null;

    public static void show(Context context, CharSequence message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    public static void showShort(Context context, int resId) {
        if (toast == null) {
            toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

    public static void showLong(Context context, int resId) {
        if (toast == null) {
            toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }
}
