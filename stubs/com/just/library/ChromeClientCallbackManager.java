// Stand-in for AgentWeb's ChromeClientCallbackManager (com.just.library, not served here): holds the
// callback AgentWeb calls when a page's title arrives.
package com.just.library;

import android.webkit.WebView;

public class ChromeClientCallbackManager {

    public interface ReceivedTitleCallback {
        void onReceivedTitle(WebView view, String title);
    }
}
