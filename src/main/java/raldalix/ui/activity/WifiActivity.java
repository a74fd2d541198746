/*
 * Displays a scanned Wi-Fi payload and connects to that network. onCreate can save the scan,
 * splits the text on ";" to show SSID, type and password, and runs the same entry full-screen ad
 * attempt as the web result screen. onResume only refreshes the native ad slot. The connect button
 * may use the one ad chance tracked by adShown, turns Wi-Fi on, parses the text again and connects
 * by type. On M and later it goes through connectToNetwork, which reuses a saved network with the
 * same quoted SSID or adds a new one. Below M it goes through the helper.
 */
package raldalix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.welvelio.adsplugin.ads.AdType;
import com.welvelio.adsplugin.ads.listener.AdStateListener;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.AdsCustomCtrlUtils;

import app.util.AnalyticsLogger;
import app.util.ScanRepository;
import app.util.SelectableScanEntry;
import app.util.WifiHelper;

public class WifiActivity extends AppCompatActivity {

    @BindView(R.id.toolbar_result)
    Toolbar toolbarResult;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.wifi_name)
    TextView wifiName;
    @BindView(R.id.wifi_t)
    TextView wifiT;
    @BindView(R.id.wifi_p)
    TextView wifiP;
    @BindView(R.id.ad_product)
    FrameLayout adProduct;
    private AdStateListener adListener;

    private boolean adShown = false; // 广告是否已经展示过
    /**
     * Raw "result" extra. It is stored in the repository without the + "" used by the web screen,
     * so a missing value stays null.
     */
    private String resultText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);
        ButterKnife.bind(this);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(getResources().getColor(R.color.color_3e75c7));
            }
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


        setSupportActionBar(toolbarResult);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        String isInsert = intent.getStringExtra("isInsert");
        String format = intent.getStringExtra("format");
        String type = intent.getStringExtra("type");
        resultText = intent.getStringExtra("result");
        String date = intent.getStringExtra("date");

        if (isInsert != null && isInsert.equals("insert")) {
            SelectableScanEntry selectableScanEntry = new SelectableScanEntry();
            selectableScanEntry.setData(date);
            selectableScanEntry.setType(type);
            selectableScanEntry.setUrl(resultText);
            selectableScanEntry.setFormat(format);
            ScanRepository.getInstance().saveRecording(selectableScanEntry);
        }

        if (date != null) {
            tvDate.setText(date);
        }
        // Example: "WIFI:S:Home;T:WPA;P:secret;;" splits into "WIFI:S:Home", "T:WPA" and
        // "P:secret", because split drops trailing empty pieces. The first piece loses "WIFI:" and
        // gives the SSID "Home". A field must be longer than two characters, so an empty "P:"
        // leaves the password null. A repeated key keeps its last value.
        if (resultText != null) {
            String[] split = resultText.split(";");
            String tempSsid = null, tempT = null, tempP = null;
            for (int i = 0; i < split.length; i++) {
                // A leading "WIFI:" is dropped, so each field is matched by its own prefix.
                String field = split[i].startsWith("WIFI:") ? split[i].substring(5) : split[i];
                if (field.length() > 2 && "S:".equals(field.substring(0, 2))) {
                    tempSsid = field.substring(2);
                } else if (field.length() > 2 && "T:".equals(field.substring(0, 2))) {
                    tempT = field.substring(2);
                } else if (field.length() > 2 && "P:".equals(field.substring(0, 2))) {
                    tempP = field.substring(2);
                }
            }
            // A missing field is shown as the text "null" because of the + "".
            wifiName.setText(tempSsid + "");
            wifiT.setText(tempT + "");
            wifiP.setText(tempP + "");

            // The entry ad attempt and the listener registration happen only when a result is
            // present. Otherwise adListener stays null.
            try {
                boolean isScannerAd = AdAppHelper.getInstance(this).isFullAdLoaded(0);
                AnalyticsLogger.getInstance(this).logEvent("\u5e7f\u544a_\u5168\u5c4f", "\u5c55\u793a\u673a\u4f1a", "\u7ed3\u679c\u754c\u9762\u8fdb\u5165");

                if (isScannerAd) {
                    AdsCustomCtrlUtils.showFullAdByNormal(WifiActivity.class.getSimpleName());
                    AnalyticsLogger.getInstance(this).logEvent("\u5e7f\u544a_\u5168\u5c4f", "\u52a0\u8f7d\u6210\u529f", "\u7ed3\u679c\u754c\u9762\u8fdb\u5165");
                } else {
                    AnalyticsLogger.getInstance(this).logEvent("\u5e7f\u544a_\u5168\u5c4f", "\u52a0\u8f7d\u5931\u8d25", "\u7ed3\u679c\u754c\u9762\u8fdb\u5165");
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This delayed retry logs a different event name from the immediate
                            // path. The show call runs without checking whether the ad has loaded.
                            AnalyticsLogger.getInstance(WifiActivity.this).logEvent("\u5e7f\u544a_\u5168\u5c4f", "\u5ef6\u8fdf\u52a0\u8f7d", "\u7ed3\u679c\u754c\u9762\u8fdb\u5165");
                            AdsCustomCtrlUtils.showFullAdByNormal(WifiActivity.class.getSimpleName());
                        }
                    }, 5000);
                }

                adListener = new AdStateListener() {
                    @Override
                    public void onAdOpen(AdType adType, int positionId) {
                        super.onAdOpen(adType, positionId);
                        int adtype = adType.getType();
                        // Only type codes 4, 7 and 18 mark an ad as shown. The connect button then
                        // skips its own ad chance.
                        if (adtype == 4
                                || adtype == 7 || adtype == 18)
                            adShown = true;
                    }
                };
                AdAppHelper.getInstance(this).addAdStateListener(adListener);

            } catch (Exception e) {

            }
            AnalyticsLogger.getInstance(this).logEvent("\u626b\u7801\u7ed3\u679c","\u7c7b\u578b","WIFI\u7c7b\u578b");
        } else {
            finish();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The up arrow closes the screen and unregisters the listener, if one was registered.
            finish();
            if (adListener != null)
                AdAppHelper.getInstance(this).removeAdStateListener(adListener);

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Back also unregisters the listener. onDestroy may remove it a second time.
        super.onBackPressed();
        finish();
        if (adListener != null)
            AdAppHelper.getInstance(this).removeAdStateListener(adListener);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before super.onDestroy, whichever path closed the screen.
        if (adListener != null)
            AdAppHelper.getInstance(this).removeAdStateListener(adListener);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Unlike the web result screen, resuming here never shows a return ad. It only reloads and
        // places native slot 0.
        if (!AdAppHelper.getInstance(this).isNativeLoaded(0)) {
            // 如果这个native不存在，强制load一个native
            AdAppHelper.getInstance(this).loadNewNative(0);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        AdAppHelper.getInstance(this).getNative(0, 180, adProduct, params);
    }

    /**
     * Runs at most one full-screen ad chance per instance, then always tries to connect. adShown
     * is set before the random draw, so losing the draw also uses up the chance.
     */
    @OnClick(R.id.wifi_btn)
    public void onViewClicked() {

        if (!adShown) {
            adShown = true;
            // "ad_result_btn" (default "1") is compared with Math.random() in [0, 1). For example,
            // 0.5 passes about half the time.
            float value = Float.parseFloat(AdAppHelper.getInstance(this).getCustomCtrlValue("ad_result_btn", "1"));
            if (Math.random() < value) {
                boolean isScannerAd = AdAppHelper.getInstance(this).isFullAdLoaded(0);
                AnalyticsLogger.getInstance(this).logEvent("\u5e7f\u544a_\u5168\u5c4f", "\u5c55\u793a\u673a\u4f1a", "\u7ed3\u679c\u754c\u9762\u70b9\u51fb");
                if (isScannerAd) {
                    AnalyticsLogger.getInstance(this).logEvent("\u5e7f\u544a_\u5168\u5c4f", "\u52a0\u8f7d\u6210\u529f", "\u7ed3\u679c\u754c\u9762\u70b9\u51fb");
                } else {
                    AnalyticsLogger.getInstance(this).logEvent("\u5e7f\u544a_\u5168\u5c4f", "\u52a0\u8f7d\u5931\u8d25", "\u7ed3\u679c\u754c\u9762\u70b9\u51fb");
                }
                // This show call passes the fixed tag "WIFIActivity". The entry ad in onCreate
                // passes the class's simple name instead.
                AdsCustomCtrlUtils.showFullAdByNormal("WIFIActivity");
            }
        }

        // Wi-Fi is turned on before any connect attempt, and the toast tells the user a connection
        // is being made.
        WifiHelper.getInstance(this).enableWifi();

        Toast.makeText(WifiActivity.this, getResources().getString(R.string.connect_wifi), Toast.LENGTH_SHORT).show();

        String networkSSID = null;
        String networkPass = null;
        String toString = null;
        // The same parse as onCreate is run again. It assumes resultText is non-null.
        String[] split = resultText.split(";");
        for (int i = 0; i < split.length; i++) {
            String field = split[i].startsWith("WIFI:") ? split[i].substring(5) : split[i];
            if (field.length() > 2 && "S:".equals(field.substring(0, 2))) {
                networkSSID = field.substring(2);
            } else if (field.length() > 2 && "T:".equals(field.substring(0, 2))) {
                toString = field.substring(2);
            } else if (field.length() > 2 && "P:".equals(field.substring(0, 2))) {
                networkPass = field.substring(2);
            }
        }
        // The type match is exact and case-sensitive. "wpa", "WPA2" or a missing T field falls
        // through to the no-wifi toast. "nopass", "WEP" and "WPA" map to codes 1, 2 and 3
        // for createConfiguration.
        if (toString != null && toString.equals("nopass")) {
            // On M and later, connectToNetwork reuses a saved configuration when one exists. Below
            // M, the helper's connect result decides which toast appears.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // An open network is passed a null password.
                connectToNetwork(networkSSID, null, 1);
            } else {
                boolean b = WifiHelper.getInstance(this).connect(WifiHelper.createConfiguration(networkSSID, null, 1));
                if (b) {
                    Toast.makeText(WifiActivity.this, getResources().getString(R.string.connect_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(WifiActivity.this, getResources().getString(R.string.connect_failed), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (toString != null && toString.equals("WEP")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                connectToNetwork(networkSSID, networkPass, 2);
            } else {
                boolean b = WifiHelper.getInstance(this).connect(WifiHelper.createConfiguration(networkSSID, networkPass, 2));
                if (b) {
                    Toast.makeText(WifiActivity.this, getResources().getString(R.string.connect_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(WifiActivity.this, getResources().getString(R.string.connect_failed), Toast.LENGTH_SHORT).show();
                }
            }

        } else if (toString != null && toString.equals("WPA")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                connectToNetwork(networkSSID, networkPass, 3);
            } else {
                boolean b = WifiHelper.getInstance(this).connect(WifiHelper.createConfiguration(networkSSID, networkPass, 3));
                if (b) {
                    Toast.makeText(WifiActivity.this, getResources().getString(R.string.connect_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(WifiActivity.this, getResources().getString(R.string.connect_failed), Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            // Reached when the type field is missing or is not one of the three exact values.
            Toast.makeText(WifiActivity.this, R.string.no_wifi, Toast.LENGTH_SHORT).show();
        }

    }


    // Enables an already configured network, or adds and enables a new one
    private void connectToNetwork(String networkSSID, String networkPass, int type) {
        boolean b;

        // The WifiManager is taken from the application context, not from the activity.
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The lookup comes first so an SSID that is already saved is not added again. When one is
        // found, its stored settings are used and the scanned password and type are ignored.
        WifiConfiguration conf = findConfiguredNetwork(networkSSID);

        if (conf == null) {
            // A new network is built with the type's code, as below M. addNetwork returns -1 on
            // failure, so enableNetwork then returns false and the failure toast shows.
            int addResult = wifi.addNetwork(WifiHelper.createConfiguration(networkSSID, networkPass, type));
            // The true argument asks the system to disable other networks, so the device moves to
            // this one.
            b = wifi.enableNetwork(addResult, true);
            if (b) {
                Toast.makeText(WifiActivity.this, getResources().getString(R.string.connect_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(WifiActivity.this, getResources().getString(R.string.connect_failed), Toast.LENGTH_SHORT).show();
            }
            Log.i("连接状态", b + "");
        } else {
            // The saved network is enabled by its existing id. Its stored credentials are used
            // even if the scanned password differs.
            b = wifi.enableNetwork(conf.networkId, true);
            if (b) {
                Toast.makeText(WifiActivity.this, getResources().getString(R.string.connect_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(WifiActivity.this, getResources().getString(R.string.connect_failed), Toast.LENGTH_SHORT).show();
            }

            Log.i("连接状态", b + "");
        }
    }

    /**
     * Saved SSIDs are compared in quoted form, so "Home" matches a stored SSID of "\"Home\"". The
     * first match is returned. A null list, a missing permission or any other exception falls
     * through to null.
     */
    public WifiConfiguration findConfiguredNetwork(String networkSSID) {
        try {
            WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List<WifiConfiguration> configured = wifi.getConfiguredNetworks();
            for (WifiConfiguration item : configured) {
                if (("\"" + networkSSID + "\"").equals(item.SSID)) {
                    return item;
                }
            }
        } catch (java.lang.Exception e) {
        }
        // null tells connectToNetwork that the network is not saved, so it builds and adds a new
        // configuration.
        return null;
    }
}
