// Working replacement for AgentWeb's AgentWebConfig (com.just.library, not served here): names the
// one folder downloads are saved in (agentweb-cache in the external cache dir, or in the internal
// one when there is no external storage) and clears the WebView's cookies.
package com.just.library;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import java.io.File;

public class AgentWebConfig {

    public static String getExternalCachePath(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return new File(cacheDir, "agentweb-cache").getAbsolutePath();
    }

    public static void removeAllCookies(ValueCallback<Boolean> callback) {
        CookieManager.getInstance().removeAllCookies(callback);
    }
}
