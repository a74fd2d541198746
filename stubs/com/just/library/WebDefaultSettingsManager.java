// Working replacement for AgentWeb's WebDefaultSettingsManager (com.just.library, not served here):
// the default WebView settings: JavaScript and DOM storage on, zoom, normal caching, and mixed
// content in compatibility mode.
package com.just.library;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebDefaultSettingsManager implements AgentWebSettings {

    public static WebDefaultSettingsManager getInstance() {
        return new WebDefaultSettingsManager();
    }

    @Override
    public AgentWebSettings toSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        return this;
    }
}
