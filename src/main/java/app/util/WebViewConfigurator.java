/*
 * Prepares a WebView as a script-driven player page. It disables the view itself, enables
 * JavaScript with a callback bridge, and sets the text encoding, a fixed user-agent and plugin
 * support. It then loads the bundled index.html asset, with link navigation kept inside the
 * WebView.
 */
package app.util;

import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView配置器
 */
public class WebViewConfigurator {
    public static void setWebView(WebView mWebview) {
        mWebview.setEnabled(false);
        mWebview.setClickable(false);
        mWebview.getSettings().setJavaScriptEnabled(true);
        // Page script reaches PlayerJsBridge as the global object android; only methods marked
        // @JavascriptInterface are exposed.
        mWebview.addJavascriptInterface(new PlayerJsBridge(), "android");
        mWebview.getSettings().setDefaultTextEncodingName("utf-8");
        mWebview.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_4; zh-tw) AppleWebKit/533.16 (KHTML, like Gecko) Version/5.0 Safari/533.16");
        mWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebview.setWebChromeClient(new WebChromeClient());
        //覆盖url加载
        mWebview.setWebViewClient(new WebViewClient() {
            // Returning false lets the WebView load each link itself instead of handing it to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

        });
        mWebview.loadUrl("file:///android_asset/index.html");
    }

    /**
     * 播放器JS回调桥
     */
    static class PlayerJsBridge {
        /**
         * Page script calls these methods on a WebView background thread, not the main thread;
         * each body is empty.
         */
        @JavascriptInterface
        public void onPlayerStateChange(
                int state,      //状态
                int loaded
        ) {
            //do nothing.
        }

        @JavascriptInterface
        public void updateProgressBar(
                int progress    //进度
        ) {
            //do nothing.
        }

        @JavascriptInterface
        public void updateTimerDisplay(
                String current, //当前时间
                String total    //总时间
        ) {
            //do nothing.
        }

        @JavascriptInterface
        public void onError(int code) {
            //do nothing.
        }
    }
}
