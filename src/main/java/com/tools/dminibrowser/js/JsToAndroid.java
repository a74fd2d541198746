package com.tools.dminibrowser.js;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.util.HashSet;

import app.util.PassAboutStore;
import app.util.PreferenceHelper;

/**
 * The page side is assets/autofillpassword.js, which AgentWebFragment injects after each page
 * load and which reaches this object as window.MyAndroid.
 */
public class JsToAndroid {
    private Context context;
    /** The host (with a port that the URL names) of the page the WebView shows. */
    private volatile String pageHost;

    public JsToAndroid(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Called as each page starts loading, on the main thread, with its URL. */
    public void setPageUrl(String url) {
        Uri uri = Uri.parse(url);
        pageHost = uri.getPort() == -1 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
    }

    /**
     * Called when a form with a filled password field is submitted. The entry is stored as
     * "host!user!password", replacing the one stored for the same host; an unchanged one is not
     * stored again.
     */
    @JavascriptInterface
    public void savePassword(String host, String user, String password) {
        // Pages without a host (file:, about:) are skipped: an empty host would match and
        // replace any stored entry. A page stores an entry for its own host only.
        if (TextUtils.isEmpty(host) || !host.equals(pageHost)) {
            return;
        }
        String entry = host + "!" + user + "!" + password;
        if (PassAboutStore.isNotPassAbout(PreferenceHelper.getInstance(context).getSharedPreferences(), entry)) {
            PassAboutStore.addPassAbout(PreferenceHelper.getInstance(context).getSharedPreferences(), entry);
        }
    }

    /**
     * Answers the entry stored for exactly the page's host ("host!user!password"), or "" when
     * there is none; an entry of a host that merely contains this one is not answered.
     */
    @JavascriptInterface
    public String getPassword(String host) {
        // Another host's entry is not answered to this page.
        if (pageHost == null || !pageHost.equals(host)) {
            return "";
        }
        for (String entry : PreferenceHelper.getInstance(context).getSharedPreferences()
                .getStringSet("pass_about", new HashSet<String>())) {
            if (entry.startsWith(host + "!")) {
                return entry;
            }
        }
        return "";
    }
}
