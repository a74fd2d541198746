/*
 * Keeps one shared wrapper around the system WifiManager and uses it to switch Wi-Fi on and join
 * networks. createConfiguration turns an SSID, password and type number into a WifiConfiguration.
 * connect takes such a configuration, reuses the saved network of the same quoted SSID or adds a
 * new one, and then enables it. enableWifi only turns the radio on when it is off.
 */
package app.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Joins the Wi-Fi network of a scanned code.
 */
public class WifiHelper {

    /**
     * Created on the first getInstance call. Later calls return this object and ignore the context
     * they pass.
     */
    private static WifiHelper instance;
    private final WifiManager wifiManager;

    private WifiHelper(Context context) {
        // Uses the application context, so the cached instance holds no reference to the caller's
        // activity.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Synchronized, so two threads cannot both see null and each create an instance.
     */
    public static synchronized WifiHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WifiHelper(context);
        }
        return instance;
    }

    public void enableWifi() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * Adds the network, or updates the saved one of the same SSID, and connects to it.
     */
    public boolean connect(WifiConfiguration config) {
        // -1 is the failure value of updateNetwork and addNetwork. If updating the saved entry
        // fails, the code falls through to adding a new one.
        int networkId = -1;
        WifiConfiguration saved = findConfiguredNetwork(config.SSID);
        if (saved != null) {
            // Copying the saved id makes updateNetwork replace that entry instead of creating a
            // second one.
            config.networkId = saved.networkId;
            networkId = wifiManager.updateNetwork(config);
        }
        if (networkId == -1) {
            networkId = wifiManager.addNetwork(config);
        }
        // Passing true to enableNetwork disables the other networks, so the device moves to this
        // one. If both update and add failed, enableNetwork is never called.
        return networkId != -1 && wifiManager.enableNetwork(networkId, true);
    }

    /**
     * The SSID must be compared in quoted form, as createConfiguration stores it. Returns null
     * when the system gives no list.
     */
    private WifiConfiguration findConfiguredNetwork(String quotedSsid) {
        java.util.List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations != null) {
            for (WifiConfiguration configuration : configurations) {
                if (quotedSsid.equals(configuration.SSID)) {
                    return configuration;
                }
            }
        }
        return null;
    }

    /**
     * type 1 = open, 2 = WEP, 3 = WPA/WPA2 with a pre-shared key. A network without a password is
     * open whatever the type.
     */
    public static WifiConfiguration createConfiguration(String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        // Quotes mark the SSID as plain text rather than hex.
        config.SSID = "\"" + ssid + "\"";
        // A null password gives an open network for any type, so type 3 with no password is joined
        // as open.
        if (type == 1 || password == null) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == 2) {
            // 10 or 26 hex digits are passed raw as a hex WEP key. Any other password is quoted as
            // text, so "abcde" becomes "\"abcde\"".
            config.wepKeys[0] = (password.length() == 10 || password.length() == 26) && password.matches("[0-9A-Fa-f]+") ? password : "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        } else {
            // Every type other than 1 and 2 with a password ends here. The quotes make the key a
            // text passphrase.
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }
}
