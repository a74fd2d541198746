/*
 * Drives the old android.hardware.Camera API for barcode scanning. openDriver opens and configures
 * the camera on a surface, startPreview starts frames and a repeating autofocus loop,
 * requestPreviewFrame hands one frame per call to a caller's Handler, and buildLuminanceSource
 * turns that frame into zxing input. Calls go open, start, request, then stop and close.
 * closeDriver releases the camera and resets the preview, torch and framing state, so a later
 * openDriver starts fresh. The camera methods are synchronized on the instance, while the focus
 * loop runs through a main-looper Handler for as long as the focusing flag stays true.
 */
package app.util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera, runs its preview, hands single preview frames to the decoder and
 * controls the torch and autofocus. In portrait the frames are turned upright before decoding.
 */
public class CameraManager {

    private static final String TAG = "CameraManager";
    /**
     * Delay between one autofocus finishing and the next one starting, so focus is retried every 2
     * s while focusing stays true.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

    private final Context context;
    private final Handler focusHandler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private boolean previewing;
    private boolean torchOn;
    /**
     * True while the focus loop should reschedule itself. stopAutoFocus clears it first, so a
     * callback that arrives late posts nothing.
     */
    private boolean focusing;
    /**
     * Set in openDriver from the screen shape; buildLuminanceSource reads it to decide whether
     * frames are rotated.
     */
    private boolean portrait;
    /**
     * Read back from the camera after setParameters, so it is the size actually in use even when
     * the chosen size was rejected.
     */
    private Point previewSize;
    /**
     * Built lazily by getFramingRect and reset to null by closeDriver.
     */
    private Rect framingRect;

    private final Runnable focusTask = new Runnable() {
        @Override
        public void run() {
            autoFocusOnce();
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera theCamera) {
            // Checked again here because stopAutoFocus can run between the autoFocus call and this
            // callback. Without the check, a stopped preview would keep posting focus tasks.
            if (focusing) {
                focusHandler.postDelayed(focusTask, AUTO_FOCUS_INTERVAL_MS);
            }
        }
    };

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // A second open while the camera is held is ignored, so the first call's surface holder
        // stays in use.
        if (camera != null) {
            return;
        }
        // Camera.open() with no id returns null when the device has no back-facing camera; that
        // case becomes an IOException for the caller.
        Camera theCamera = Camera.open();
        if (theCamera == null) {
            throw new IOException("No camera");
        }
        camera = theCamera;
        camera.setPreviewDisplay(holder);

        Point screen = getScreenResolution();
        // Portrait means the screen is taller than wide. The display is then turned 90 degrees,
        // but the preview frames are not, which is why buildLuminanceSource rotates them.
        portrait = screen.y > screen.x;
        if (portrait) {
            camera.setDisplayOrientation(90);
        }
        Camera.Parameters parameters = camera.getParameters();
        // Passing the long and short sides makes the match independent of orientation; for
        // example, a 1080x1920 portrait screen is compared as 1920/1080.
        Camera.Size best = findBestPreviewSize(parameters, Math.max(screen.x, screen.y), Math.min(screen.x, screen.y));
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        // A rejected set of parameters is only logged and the camera keeps its own values, which
        // is why the preview size is read back below.
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "Camera rejected parameters", e);
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewSize = new Point(size.width, size.height);
        torchOn = false;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopAutoFocus();
            // The frame callback is cleared before release so that no frame is delivered for a
            // camera that is gone.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
            // previewing must go back to false, or startPreview would skip a freshly opened
            // camera.
            previewing = false;
            torchOn = false;
            framingRect = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
            // previewing is set first because startAutoFocus does nothing unless the preview is
            // running.
            startAutoFocus();
        }
    }

    public synchronized void stopPreview() {
        // Runs even when the camera is already closed, so the pending focus task is always
        // removed.
        stopAutoFocus();
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to the handler as Message(what, width, height, NV21 bytes).
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            // Captured so that the callback reports the size in effect at request time. The
            // callback is one-shot, so each request yields at most one frame and the decoder must
            // ask again.
            final Point size = previewSize;
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera theCamera) {
                    if (handler != null && size != null) {
                        // arg1 is the width, arg2 the height and obj the raw frame bytes.
                        handler.obtainMessage(what, size.x, size.y, data).sendToTarget();
                    }
                }
            });
        }
    }

    /**
     * Switches the torch; true when it is now on. Without a flash it stays off.
     */
    public synchronized boolean toggleTorch() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            // The target mode is the opposite of the current state. If the device does not list
            // it, nothing changes and the old state is returned.
            String mode = torchOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH;
            if (flashModes != null && flashModes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
                // Flipped only after setParameters returns; if that throws, the exception
                // propagates and torchOn keeps its old value.
                torchOn = !torchOn;
            }
        }
        return torchOn;
    }

    public synchronized boolean isTorchOn() {
        return torchOn;
    }

    public synchronized Camera getCamera() {
        return camera;
    }

    public synchronized void startAutoFocus() {
        if (camera != null && previewing) {
            // Set before the first autoFocus so that its callback reschedules the next one.
            focusing = true;
            autoFocusOnce();
        }
    }

    public synchronized void stopAutoFocus() {
        focusing = false;
        // The pending post is dropped, then any focus in progress is cancelled; errors from the
        // cancel are only logged.
        focusHandler.removeCallbacks(focusTask);
        if (camera != null) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException e) {
                Log.w(TAG, "Unexpected exception while cancelling focusing", e);
            }
        }
    }

    private synchronized void autoFocusOnce() {
        if (camera != null && focusing) {
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                Log.w(TAG, "Unexpected exception while focusing", e);
            }
        }
    }

    /**
     * The square on the screen where the user should place the code: 5/8 of the shorter side,
     * centred.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = getScreenResolution();
            // Uses the screen size, not the preview size. For example, a 1080x1920 screen gives
            // side 1080*5/8 = 675, left (1080-675)/2 = 202 and top (1920-675)/2 = 622.
            int side = Math.min(screen.x, screen.y) * 5 / 8;
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The luminance of a whole preview frame, turned upright when the screen is in portrait.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        if (portrait) {
            // Only the first width*height bytes, the Y plane of an NV21 frame, are copied, so the
            // rotated buffer holds luminance alone.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixel (x, y) goes to row x, column height-1-y of a height-wide image, a
                    // quarter turn clockwise. With width 4 and height 3, pixel (0,0) lands at
                    // index 2, the top-right of the 3-wide result.
                    rotated[x * height + height - 1 - y] = data[y * width + x];
                }
            }
            // Width and height swap because the turned image is height wide and width tall. The
            // crop covers the whole frame and nothing is mirrored.
            return new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
        }
        // In landscape the frame is used as it is; the source reads only the luminance bytes of
        // data.
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }

    private Point getScreenResolution() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point screen = new Point();
        display.getSize(screen);
        return screen;
    }

    // The supported size whose shape is closest to the screen's, preferring larger ones.
    private static Camera.Size findBestPreviewSize(Camera.Parameters parameters, int screenLong, int screenShort) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        // A missing list, or a zero short side that would divide by zero, gives null, and
        // openDriver then keeps the camera's own size.
        if (sizes == null || screenShort == 0) {
            return null;
        }
        double screenRatio = (double) screenLong / screenShort;
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int longer = Math.max(size.width, size.height);
            int shorter = Math.min(size.width, size.height);
            // Larger frames only slow decoding down
            if (shorter == 0 || size.width * size.height > 1920 * 1080) {
                continue;
            }
            // For a 1920x1080 screen (ratio about 1.778), 1280x720 gives diff 0 and 640x480 gives
            // about 0.444.
            double diff = Math.abs((double) longer / shorter - screenRatio);
            // A size wins if it is closer by more than 0.01, or about as close and larger in area.
            // For example, 1280x720 and 1920x1080 both have diff 0, so 1920x1080 ends up chosen
            // whichever of the two comes first.
            if (best == null || diff < bestDiff - 0.01
                    || (Math.abs(diff - bestDiff) <= 0.01 && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
