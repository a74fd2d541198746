/*
 * Saves a Bitmap as a JPEG in a "browserScreen" folder under external storage and tells the media
 * scanner about it. It shows a success or failure toast and returns whether compression succeeded.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.tools.dminibrowser.R;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenshotSaver {
    public static boolean saveScreenshot(Context context, Bitmap bitmap) {
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "browserScreen";
        File filePathDir = new File(filePath);
        if (!filePathDir.exists()) {
            filePathDir.mkdir();
        }
        // The file is named after the current time in milliseconds, for example
        // "1700000000000.jpg".
        String fileName = System.currentTimeMillis() + ".jpg";
        File savePath = new File(filePathDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(savePath);
            // Quality 60 of 100. The stream is flushed and closed whatever compress returns.
            boolean succeed = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(savePath);
            // The scan broadcast goes out before the compress result is checked, so it is sent
            // even when compression failed.
            Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
            context.sendBroadcast(scanIntent);
            if (succeed) {
                ToastHelper.showShort(context, R.string.picture_saved_succeed);
                return true;
            } else {
                ToastHelper.showShort(context, R.string.picture_saved_failed);
                return false;
            }
        } catch (Exception exception) {
            ToastHelper.showShort(context, R.string.picture_saved_failed);
            exception.printStackTrace();
        } catch (NoClassDefFoundError noClassDefFoundError) {
        }
        return false;
    }
}
