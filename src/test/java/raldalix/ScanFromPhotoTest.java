/*
 * A table-driven Robolectric test of scanning from a saved photo. For each case it draws the
 * barcode with zxing into a PNG file, opens CropPhotoActivity on that path, and presses finish. It
 * then checks which result screen was started and the extras passed to it. Each row gives the
 * text, the barcode format, the expected content type string and the expected screen class. Both
 * GEO and ADDRESSBOOK land on ResultActivity.
 */
package raldalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.tools.dminibrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import raldalix.ui.activity.CropPhotoActivity;
import raldalix.ui.activity.PhoneActivity;
import raldalix.ui.activity.ProducttionActivity;
import raldalix.ui.activity.SMSActivity;
import raldalix.ui.activity.TextActivity;
import raldalix.ui.activity.WebActivity;
import raldalix.ui.activity.WifiActivity;

@RunWith(RobolectricTestRunner.class)
public class ScanFromPhotoTest {

    @Test
    public void croppedPhotoOpensTheResultScreenOfItsContentType() throws Exception {
        // Columns: 0 text, 1 format, 2 expected type, 3 expected screen. The product row uses
        // EAN_13, the rest QR_CODE.
        Object[][] cases = {
                {"http://example.com/page", BarcodeFormat.QR_CODE, "URI", WebActivity.class},
                {"WIFI:S:home;T:WPA;P:secret;;", BarcodeFormat.QR_CODE, "WIFI", WifiActivity.class},
                {"tel:+12025550123", BarcodeFormat.QR_CODE, "TEL", PhoneActivity.class},
                {"SMSTO:+12025550123:see you", BarcodeFormat.QR_CODE, "SMS", SMSActivity.class},
                {"8801234567893", BarcodeFormat.EAN_13, "PRODUCT", ProducttionActivity.class},
                {"hello world", BarcodeFormat.QR_CODE, "TEXT", TextActivity.class},
                {"geo:40.7,-74.0", BarcodeFormat.QR_CODE, "GEO", ResultActivity.class},
                {"MECARD:N:Doe,Jane;TEL:+12025550123;;", BarcodeFormat.QR_CODE, "ADDRESSBOOK", ResultActivity.class},
        };
        for (Object[] c : cases) {
            String text = (String) c[0];
            // ScanTestSupport.writePng returns the file path; the QR images are 300 by 300 and the
            // EAN-13 image is 300 by 150.
            Intent pick = new Intent(RuntimeEnvironment.getApplication(), CropPhotoActivity.class)
                    .putExtra("photoPath", ScanTestSupport.writePng(text, (BarcodeFormat) c[1]))
                    .putExtra("noAima", true);
            CropPhotoActivity crop = Robolectric.buildActivity(CropPhotoActivity.class, pick).setup().get();

            ScanTestSupport.click(crop.findViewById(R.id.btn_finish));

            Intent result = shadowOf(crop).getNextStartedActivity();
            // The scanned text is the failure message, so a failing assertion names its case.
            assertEquals(text, ((Class<?>) c[3]).getName(), result.getComponent().getClassName());
            assertEquals(text, result.getStringExtra("result"));
            // The format extra is the BarcodeFormat name, for example "EAN_13".
            assertEquals(c[1].toString(), result.getStringExtra("format"));
            assertEquals(c[2], result.getStringExtra("type"));
            // "insert" marks a fresh scan. Entries reopened from history carry no such extra.
            assertEquals("insert", result.getStringExtra("isInsert"));
            // After handing over, the crop screen finishes itself.
            assertTrue(crop.isFinishing());
        }
    }
}
