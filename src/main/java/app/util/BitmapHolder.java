package app.util;

import android.graphics.Bitmap;

/**
 * Hands a bitmap to the crop screen when no photo path is given.
 */
public class BitmapHolder {

    public static Bitmap bitmap;
}
