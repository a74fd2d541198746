/*
 * Robolectric tests that start each result screen with a scanned text and its content type as
 * extras, press its action button through ScanTestSupport.click, and check what followed: the
 * intent the screen started next, the Wi-Fi networks it configured, or the clipboard. open builds
 * the launching intent with the extras the scanner hands over and runs the activity through its
 * lifecycle, so each test only adds its click and assertions. Where a screen checks that some app
 * can handle an intent before starting it, the test first registers one with
 * ScanTestSupport.handledBy.
 */
package raldalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract;

import com.tools.dminibrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import raldalix.ui.activity.PhoneActivity;
import raldalix.ui.activity.ProducttionActivity;
import raldalix.ui.activity.SMSActivity;
import raldalix.ui.activity.WebActivity;
import raldalix.ui.activity.WifiActivity;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenActionsTest {

    /**
     * Class name of the app's own browser screen; comparing it with the started intent's component
     * shows that a link or product search stays inside this app.
     */
    private static final String BROWSER = "com.tools.dminibrowser.ui.activity.MainActivity";

    /**
     * setup() runs create, start, resume and makes the activity visible, so its views exist and
     * can be clicked. The intent carries no "isInsert" extra, unlike the one ScanHistoryTest uses
     * for fresh scans.
     */
    private static <T extends Activity> T open(Class<T> screen, String text, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("result", text).putExtra("type", type).putExtra("format", "QR_CODE")
                .putExtra("date", "2026-12-16");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void webLinkOpensInTheAppsBrowser() throws Exception {
        WebActivity screen = open(WebActivity.class, "http://example.com/page", "URI");
        ScanTestSupport.click(screen.findViewById(R.id.search_gmarket));
        // getNextStartedActivity returns the intent the screen passed to startActivity and removes
        // it from Robolectric's queue, so each call sees the next start.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BROWSER, next.getComponent().getClassName());
        assertEquals("http://example.com/page", next.getDataString());
    }

    @Test
    public void wifiCodeJoinsItsNetwork() throws Exception {
        // A WPA code must put its password into preSharedKey. SSID and key are both wrapped in
        // double quotes, the form WifiConfiguration uses for text values.
        WifiActivity screen = open(WifiActivity.class, "WIFI:S:home;T:WPA;P:secret;;", "WIFI");
        ScanTestSupport.click(screen.findViewById(com.facebook.R.id.messenger_send_button));
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Joining also switches Wi-Fi on.
        assertTrue(wifi.isWifiEnabled());
        WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"home\"", joined.SSID);
        assertEquals("\"secret\"", joined.preSharedKey);

        // The second network is read at index 1 because the first test network is still configured
        // in the same app's WifiManager. As a WEP network, its key goes into wepKeys[0] and
        // preSharedKey stays null.
        screen = open(WifiActivity.class, "WIFI:S:old;T:WEP;P:abcde;;", "WIFI");
        ScanTestSupport.click(screen.findViewById(com.facebook.R.id.messenger_send_button));
        joined = wifi.getConfiguredNetworks().get(1);
        assertEquals("\"old\"", joined.SSID);
        assertEquals("\"abcde\"", joined.wepKeys[0]);
        assertNull(joined.preSharedKey);
    }

    @Test
    public void wifiCodeWithItsTypeFirstAndAHexWepKeyJoins() throws Exception {
        // Here the type comes before the SSID, so the parser must not rely on field order. The
        // ten-digit hexadecimal WEP key is stored without quotes, unlike the five-character text
        // key "abcde" above.
        WifiActivity screen = open(WifiActivity.class, "WIFI:T:WEP;S:lab;P:0123456789;;", "WIFI");
        ScanTestSupport.click(screen.findViewById(com.facebook.R.id.messenger_send_button));
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"lab\"", joined.SSID);
        assertEquals("0123456789", joined.wepKeys[0]);
    }

    @Test
    public void shortVideoLinkOpensWhenTheVideoAppIsMissing() throws Exception {
        // Only an ordinary app is registered for the youtu.be link, so the screen must start a
        // plain ACTION_VIEW of the unchanged address rather than a browser component.
        ScanTestSupport.handledBy(new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/abc")), "org.example.video");
        WebActivity screen = open(WebActivity.class, "https://youtu.be/abc", "URI");
        ScanTestSupport.click(screen.findViewById(R.id.search_gmarket));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://youtu.be/abc", next.getDataString());
    }

    @Test
    public void phoneNumberIsDialled() throws Exception {
        // The upper-case "TEL:" prefix comes out as the lower-case "tel:" scheme. ACTION_DIAL
        // opens the dialer without placing the call.
        PhoneActivity screen = open(PhoneActivity.class, "TEL:+12025550123", "TEL");
        ScanTestSupport.click(screen.findViewById(R.id.search_gmarket));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, next.getAction());
        assertEquals("tel:+12025550123", next.getDataString());
    }

    @Test
    public void smsIsComposedToItsNumberWithItsBody() throws Exception {
        // Registers a messaging app for the smsto address, so the screen finds a handler before
        // starting the intent.
        ScanTestSupport.handledBy(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+12025550123")),
                "org.example.messages");
        // The body "Meet at 10:30" contains colons. Only the colon after the number may split
        // number from body, so the body arrives whole in "sms_body".
        SMSActivity screen = open(SMSActivity.class, "SMSTO:+12025550123:Meet at 10:30", "SMS");
        ScanTestSupport.click(screen.findViewById(com.facebook.R.id.messenger_send_button));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, next.getAction());
        assertEquals("smsto:+12025550123", next.getDataString());
        assertEquals("Meet at 10:30", next.getStringExtra("sms_body"));
    }

    @Test
    public void productIsSearchedInTheAppsBrowser() throws Exception {
        // A plain EAN-13 number becomes a Google search query with safe=strict, opened in the
        // app's browser.
        ProducttionActivity screen = open(ProducttionActivity.class, "8801234567893", "PRODUCT");
        ScanTestSupport.click(screen.findViewById(R.id.search_google));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BROWSER, next.getComponent().getClassName());
        assertEquals("https://www.google.com/search?safe=strict&q=8801234567893", next.getDataString());
    }

    @Test
    public void contactCardIsAddedToContacts() throws Exception {
        // READ_CONTACTS is granted up front, so the click is tested with the permission already in
        // place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ResultActivity screen = open(ResultActivity.class, "MECARD:N:Doe,Jane;TEL:+12025550123;;", "ADDRESSBOOK");
        ScanTestSupport.click(screen.findViewById(R.id.result_btn));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, next.getAction());
        // The MECARD N field is passed through as one string, comma included, not split into given
        // and family names.
        assertEquals("Doe,Jane", next.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("+12025550123", next.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void contactCardWithANicknameKeepsItsName() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // A NICKNAME field must not replace the N field as the contact's name.
        ResultActivity screen = open(ResultActivity.class, "MECARD:N:Doe,Jane;NICKNAME:JD;;", "ADDRESSBOOK");
        ScanTestSupport.click(screen.findViewById(R.id.result_btn));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("Doe,Jane", next.getStringExtra(ContactsContract.Intents.Insert.NAME));
    }

    @Test
    public void shownTextIsCopied() throws Exception {
        ResultActivity screen = open(ResultActivity.class, "hello world", "TEXT");
        ScanTestSupport.click(screen.findViewById(R.id.btn_copy));
        // The copy button must place the shown text as the first item of the primary clip.
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello world", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
