// Stand-in for AgentWeb's AgentWebSettings (com.just.library, not served here): applies settings to
// the WebView AgentWeb creates.
package com.just.library;

import android.webkit.WebView;

public interface AgentWebSettings {

    AgentWebSettings toSetting(WebView webView);
}
