/*
 * Handles messages on the looper of the thread that creates it, passing work between the camera, a
 * background decode thread and the scanner fragment. The constructor starts the decode thread and
 * the camera preview and asks for the first frame. The decode thread answers with decode_succeeded
 * or decode_failed, and a failure requests the next frame at once. quitSynchronously stops the
 * preview and the thread, and afterwards drops any results still queued.
 */
package raldalix.client.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.util.Log;

import com.tools.dminibrowser.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import raldalix.ui.fragment.FragmentScanner;

import app.util.BarcodeResult;
import app.util.CameraManager;
import app.util.DecodeThread;
import app.util.ResultPointCallback;

import java.util.Collection;
import java.util.Map;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */
public final class CaptureActivityHandler extends Handler {

    private static final String TAG = "CaptureActivityHandler";

    /**
     * Each use below is guarded by a null check, so with no scanner, messages only change state or
     * the camera.
     */
    private FragmentScanner scanner;
    private final DecodeThread decodeThread;
    private final CameraManager cameraManager;
    /**
     * PREVIEW means a frame request is outstanding, SUCCESS means a result arrived and a new cycle
     * may start, and DONE means scanning was stopped.
     */
    private State state;

    enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    public CaptureActivityHandler(FragmentScanner activity,
                                  Collection<BarcodeFormat> decodeFormats,
                                  Map<DecodeHintType, ?> baseHints,
                                  String characterSet,
                                  CameraManager cameraManager) {
        this.scanner = activity;
        decodeThread = new DecodeThread(activity, decodeFormats, baseHints, characterSet,
                new ResultPointCallback(activity.getViewfinderView()));
        decodeThread.start();
        // Starting in SUCCESS lets the restartPreviewAndDecode call below pass its guard and
        // request the first frame.
        state = State.SUCCESS;

        // Start ourselves capturing previews and decoding.
        this.cameraManager = cameraManager;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        Bitmap barcode = null;
        // Stays 1.0 when the message carries no bundle. If the bundle lacks the key,
        // Bundle.getFloat yields 0 instead.
        float scaleFactor = 1.0f;
        switch (message.what) {
            case R.id.return_scan_result:
                Log.d("解码", "return_scan_result");
                if (null != scanner) {
                    scanner.readItemNumber((Intent) message.obj);
                }
                break;

            case R.id.restart_preview:
                Log.d("解码", "restart_preview");
                restartPreviewAndDecode();
                break;

            case R.id.decode_succeeded:
                Log.d("解码", "解码成功");
                // Setting SUCCESS is what lets a later restart_preview message start the next scan
                // cycle.
                state = State.SUCCESS;
                Bundle bundle = message.getData();
                if (bundle != null) {
                    byte[] compressedBitmap = bundle.getByteArray("barcode_bitmap");
                    if (compressedBitmap != null) {
                        barcode = BitmapFactory.decodeByteArray(compressedBitmap, 0, compressedBitmap.length, null);
                        // decodeByteArray without options returns an immutable bitmap; copying
                        // with true gives a mutable ARGB_8888 one that can be drawn on.
                        barcode = barcode.copy(Bitmap.Config.ARGB_8888, true);
                    }
                    scaleFactor = bundle.getFloat("barcode_scaled_factor");
                }
                if (null != scanner) {
                    scanner.handleDecodeResult((BarcodeResult) message.obj, barcode, scaleFactor);
                }
                break;
            case R.id.decode_failed:
                // We're decoding as fast as possible, so when one decode fails, start another.
                Log.d("解码", "解码失败");
                // Moving back to PREVIEW keeps restart_preview from issuing a second frame request
                // while this one is pending.
                state = State.PREVIEW;
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
                break;

            case R.id.is_weak_light:
                Log.d("解码", "return_scan_result");
                if (null != scanner) {
                    scanner.updateFlashToggle((Boolean) message.obj);
                }
                break;

            case R.id.launch_product_query:
                Log.d("解码", "launch_product_query");
                String url = (String) message.obj;

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.setData(Uri.parse(url));

                ResolveInfo resolveInfo = null;
                if (null != scanner) {
                    PackageManager packageManager = scanner.getActivity().getPackageManager();
                    // Finds the activity the system would launch for this link; its package name
                    // decides whether the browser extras below are added.
                    resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                }
                String browserPackageName = null;
                if (resolveInfo != null && resolveInfo.activityInfo != null) {
                    browserPackageName = resolveInfo.activityInfo.packageName;
                    Log.d(TAG, "Using browser in package " + browserPackageName);
                }

                // Only the default Android browser and Chrome get the package and application id
                if (browserPackageName != null) {
                    switch (browserPackageName) {
                        case "com.android.browser":
                        case "com.android.chrome":
                            intent.setPackage(browserPackageName);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // EXTRA_APPLICATION_ID asks the browser to reuse one window for links
                            // sent with the same id instead of opening a new one each time.
                            intent.putExtra(Browser.EXTRA_APPLICATION_ID, browserPackageName);
                            break;
                    }
                }
                // Without a scanner there is no activity to start from, so the intent is built but
                // never launched.
                if (null != scanner) {
                    try {
                        scanner.getActivity().startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                        Log.w(TAG, "Can't find anything to handle VIEW of URI " + url);
                    }
                }
                break;
        }
    }

    public void quitSynchronously() {
        // Leaving SUCCESS first means a restart_preview arriving later finds the guard closed and
        // requests no frame.
        state = State.DONE;
        cameraManager.stopPreview();
        // The quit message goes through the decode thread's own handler, so that thread handles it
        // after any decode message already queued there.
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        try {
            // Wait at most half a second
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    /**
     * Does nothing unless the last result was a success, so repeated restart_preview messages
     * cannot stack several frame requests.
     */
    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            if (null != scanner) {
                scanner.resetViewfinder();
            }
        }
    }

}
