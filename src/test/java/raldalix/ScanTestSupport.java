package raldalix;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/** Barcode pictures and camera frames made with zxing's writers, for the scanner tests. */
final class ScanTestSupport {

    private ScanTestSupport() {
    }

    static BitMatrix encode(String text, BarcodeFormat format, int width, int height) throws WriterException {
        return new MultiFormatWriter().encode(text, format, width, height);
    }

    /** The code as a black-on-white PNG file in the app's cache folder; returns its path. */
    static String writePng(String text, BarcodeFormat format) throws Exception {
        BitMatrix matrix = encode(text, format, 300, format == BarcodeFormat.QR_CODE ? 300 : 150);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = File.createTempFile("code", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** An NV21 camera frame of the given size showing the QR code of text in its middle. */
    static byte[] nv21Frame(String text, int width, int height) throws WriterException {
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix matrix = encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        int left = (width - matrix.getWidth()) / 2;
        int top = (height - matrix.getHeight()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int mx = x - left;
                int my = y - top;
                boolean dark = mx >= 0 && my >= 0 && mx < matrix.getWidth() && my < matrix.getHeight() && matrix.get(mx, my);
                frame[y * width + x] = (byte) (dark ? 16 : 235);
            }
        }
        return frame;
    }

    /**
     * Clicks a view bound by ButterKnife. Its click listeners share one static switch that a click
     * turns off until the main looper runs again, which a click in an earlier test's looper never
     * does, so the switch is turned back on first.
     */
    static void click(View view) throws Exception {
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes an app on the device handle intent, as the screens check before starting it. */
    static void handledBy(Intent intent, String packageName) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = packageName + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /** Runs the main looper until check holds, for work that comes back from another thread. */
    static void idleUntil(java.util.concurrent.Callable<Boolean> check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!check.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
