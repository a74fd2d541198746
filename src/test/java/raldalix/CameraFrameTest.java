/*
 * Checks the QR scanner screen under Robolectric. A recreated screen must hold exactly one
 * FragmentScanner, and a decoded preview frame must start the right result screen. scan builds
 * ScannerActivity and hands the fragment its preview surface directly. It can also move the camera
 * to a new surface through the init_camera broadcast. It then feeds the shadow camera a synthetic
 * NV21 frame holding the text and waits for an activity start. The tests check the result intent,
 * the clipboard, and, for a geo result, the result screen's button.
 */
package raldalix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.scanner.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import raldalix.ui.activity.WebActivity;
import raldalix.ui.fragment.FragmentScanner;

@RunWith(RobolectricTestRunner.class)
public class CameraFrameTest {

    /**
     * Shows text's QR code to the scanner's camera; returns the result screen it starts. With
     * newSurface, the start-camera broadcast first puts the open camera on a new preview surface.
     */
    private static Intent scan(String text, boolean newSurface) throws Exception {
        // what the app's start opened (the ad plugin's foreground screen) is not this test's
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // setup runs the activity through create, start and resume, so the scanner fragment is
        // attached before it is looked up.
        ActivityController<ScannerActivity> controller = Robolectric.buildActivity(ScannerActivity.class).setup();
        ScannerActivity activity = controller.get();
        FragmentScanner scanner = (FragmentScanner) activity.getSupportFragmentManager()
                .findFragmentById(R.id.scanner_container);
        // The preview surface is ready: the camera opens and the first frame is requested.
        ViewGroup preview = activity.findViewById(R.id.preview_view_parent);
        // The callback is invoked directly with the first child's holder; this is where the camera
        // opens.
        scanner.surfaceCreated(((SurfaceView) preview.getChildAt(0)).getHolder());
        if (newSurface) {
            // Kept so the old surface can be destroyed after the broadcast puts a new one at index
            // 0.
            SurfaceView first = (SurfaceView) preview.getChildAt(0);
            // sendBroadcastSync delivers before it returns, so the new surface is already in place
            // for the callbacks that follow.
            LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("com.fast.barcode.init_camera"));
            // what the platform does when the old surface leaves and the new one appears
            scanner.surfaceDestroyed(first.getHolder());
            scanner.surfaceCreated(((SurfaceView) preview.getChildAt(0)).getHolder());
        }

        Camera camera = scanner.getCameraManager().getCamera();
        // The frame has to match the configured preview size, so its dimensions come from the
        // camera's parameters.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(ScanTestSupport.nv21Frame(text, size.width, size.height));

        final ShadowActivity shadow = shadowOf(activity);
        // Waits until the screen has recorded a started activity.
        ScanTestSupport.idleUntil(() -> shadow.peekNextStartedActivity() != null);
        controller.pause();
        return shadow.getNextStartedActivity();
    }

    @Test
    public void recreatedScannerScreenHoldsOneScanner() throws Exception {
        ActivityController<ScannerActivity> controller = Robolectric.buildActivity(ScannerActivity.class).setup();
        controller.recreate();
        // A second FragmentScanner would show up here if the recreated activity added one on top
        // of the restored fragment.
        long scanners = controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentScanner).count();
        assertEquals(1, scanners);
    }

    @Test
    public void decodedPreviewFrameOpensItsResultScreenAlsoOnANewSurface() throws Exception {
        // After the camera has moved to a second surface, a URI result must still reach
        // WebActivity with its text and type URI, and the text must also be copied to the
        // clipboard.
        Intent result = scan("http://example.com/cam", true);
        assertEquals(WebActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("http://example.com/cam", result.getStringExtra("result"));
        assertEquals("URI", result.getStringExtra("type"));
        ClipboardManager clipboard = (ClipboardManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://example.com/cam", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void scannedPlaceOpensTheResultScreenWhoseButtonShowsTheMap() throws Exception {
        Intent result = scan("geo:40.7,-74.0", false);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("GEO", result.getStringExtra("type"));

        // Registers a handler for the geo VIEW intent so the result button has an activity to
        // resolve to.
        ScanTestSupport.handledBy(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:40.7,-74.0")), "org.example.maps");
        ResultActivity screen = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        ScanTestSupport.click(screen.findViewById(R.id.result_btn));
        // The button starts ACTION_VIEW on the scanned geo URI.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("geo:40.7,-74.0", next.getDataString());
    }
}
