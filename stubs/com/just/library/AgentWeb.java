// Working replacement for AgentWeb (com.just.library, not served here), with the BBImp hook of the
// app's copy: hosts a real android.webkit.WebView, under a thin progress bar, in the container it is
// given; hands the app's WebViewClient its calls as they are and the app's WebChromeClient its calls
// through a wrapper that also drives the progress bar, the title callback, file choosing and the
// location prompt; loads URLs, goes back through history and downloads links (DefaultDownLoader).
package com.just.library;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class AgentWeb {
    private static final int DEFAULT_INDICATOR_COLOR = Color.parseColor("#1aad19");
    private static final int DEFAULT_INDICATOR_HEIGHT_DP = 3;
    private static final int FILE_CHOOSER_REQUEST_CODE = 596;

    private final Activity activity;
    private final Fragment fragment;
    private final FrameLayout frame;
    private final WebView webView;
    private final ProgressBar indicator;
    private final WebCreator webCreator = new WebCreator();
    private final Loader loader = new Loader();
    private final WebLifeCycle webLifeCycle = new WebLifeCycle();
    private final DefaultMsgConfig defaultMsgConfig = new DefaultMsgConfig();
    private BBImp bbImp;
    private ValueCallback<Uri[]> pendingFileCallback;

    private AgentWeb(AgentBuilder builder) {
        activity = builder.activity;
        fragment = builder.fragment;
        webView = new WebView(activity);
        AgentWebSettings settings = builder.agentWebSettings != null
                ? builder.agentWebSettings : WebDefaultSettingsManager.getInstance();
        settings.toSetting(webView);
        webView.setWebViewClient(builder.webViewClient != null ? builder.webViewClient : new WebViewClient());
        webView.setWebChromeClient(new AgentChromeClient(
                builder.webChromeClient != null ? builder.webChromeClient : new WebChromeClient(),
                builder.receivedTitleCallback, builder.permissionInterceptor));
        webView.setDownloadListener(new DefaultDownLoader(activity, this,
                builder.downLoadResultListeners, builder.parallelDownload));

        indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        indicator.setMax(100);
        indicator.setProgressTintList(ColorStateList.valueOf(builder.indicatorColor));
        indicator.setVisibility(View.GONE);
        int indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                builder.indicatorHeightDp, activity.getResources().getDisplayMetrics());

        frame = new FrameLayout(activity);
        frame.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(indicator, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, indicatorHeight, Gravity.TOP));
        builder.parent.addView(frame, builder.layoutParams);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity, null);
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.getActivity(), fragment);
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    public Loader getLoader() {
        return loader;
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    public DefaultMsgConfig getDefaultMsgConfig() {
        return defaultMsgConfig;
    }

    public void setBBImp(BBImp bbImp) {
        this.bbImp = bbImp;
    }

    BBImp getBBImp() {
        return bbImp;
    }

    /**
     * BACK goes one step back in the page history; true when it did.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Hands the picked files to the page that opened the file chooser; other results are ignored.
     */
    public void uploadFileResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && pendingFileCallback != null) {
            pendingFileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            pendingFileCallback = null;
        }
    }

    public enum SecurityType {
        default_check, strict
    }

    /**
     * Hooks of the app's copy: onBBMethod gets a view with a file name to rename, onAnimBBMethod is
     * called when a download starts.
     */
    public interface BBImp {
        void onBBMethod(View view);

        void onAnimBBMethod();
    }

    public class WebCreator {
        public WebView get() {
            return webView;
        }
    }

    public class Loader {
        public void loadUrl(String url) {
            webView.loadUrl(url);
        }

        public void stopLoading() {
            webView.stopLoading();
        }

        public void reload() {
            webView.reload();
        }
    }

    public class WebLifeCycle {
        public void onResume() {
            webView.onResume();
        }

        public void onPause() {
            webView.onPause();
        }

        /**
         * Takes the WebView out of its container and destroys it.
         */
        public void onDestroy() {
            ViewGroup parent = (ViewGroup) frame.getParent();
            if (parent != null) {
                parent.removeView(frame);
            }
            webView.stopLoading();
            webView.destroy();
        }
    }

    private class AgentChromeClient extends WebChromeClient {
        private final WebChromeClient delegate;
        private final ChromeClientCallbackManager.ReceivedTitleCallback receivedTitleCallback;
        private final PermissionInterceptor permissionInterceptor;

        AgentChromeClient(WebChromeClient delegate,
                          ChromeClientCallbackManager.ReceivedTitleCallback receivedTitleCallback,
                          PermissionInterceptor permissionInterceptor) {
            this.delegate = delegate;
            this.receivedTitleCallback = receivedTitleCallback;
            this.permissionInterceptor = permissionInterceptor;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            indicator.setProgress(newProgress);
            indicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            delegate.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            delegate.onReceivedTitle(view, title);
            if (receivedTitleCallback != null) {
                receivedTitleCallback.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            delegate.onReceivedIcon(view, icon);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return delegate.onConsoleMessage(consoleMessage);
        }

        /**
         * The app's client may take the chooser; otherwise the system's picker opens, and its
         * result comes back through uploadFileResult.
         */
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (delegate.onShowFileChooser(view, filePathCallback, fileChooserParams)) {
                return true;
            }
            if (pendingFileCallback != null) {
                pendingFileCallback.onReceiveValue(null);
            }
            pendingFileCallback = filePathCallback;
            try {
                Intent intent = fileChooserParams.createIntent();
                if (fragment != null) {
                    fragment.startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
                } else {
                    activity.startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
                }
            } catch (ActivityNotFoundException e) {
                pendingFileCallback = null;
                return false;
            }
            return true;
        }

        /**
         * A page gets the location when the interceptor lets it and the app holds a location
         * permission.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // The location answer rests only on the location permissions the app already holds;
            // none is requested here, whereas AgentWeb itself asks for a missing location
            // permission at run time before it answers the page. Holding either the fine or the
            // coarse permission is enough to grant the page's request.
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            if (permissionInterceptor != null && permissionInterceptor.intercept(webView.getUrl(), permissions, "Location")) {
                callback.invoke(origin, false, false);
                return;
            }
            boolean granted = false;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
            }
            callback.invoke(origin, granted, false);
        }
    }

    /**
     * Every setter returns the builder, so one class serves all the chains the app writes.
     * createAgentWeb puts the WebView in the container; go loads the start URL, none when it is
     * null or empty.
     */
    public static class AgentBuilder {
        private final Activity activity;
        private final Fragment fragment;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private int indicatorColor = DEFAULT_INDICATOR_COLOR;
        private int indicatorHeightDp = DEFAULT_INDICATOR_HEIGHT_DP;
        private AgentWebSettings agentWebSettings;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private PermissionInterceptor permissionInterceptor;
        private ChromeClientCallbackManager.ReceivedTitleCallback receivedTitleCallback;
        private final List<DownLoadResultListener> downLoadResultListeners = new ArrayList<>();
        private boolean parallelDownload;
        private AgentWeb agentWeb;

        private AgentBuilder(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public AgentBuilder setIndicatorColorWithHeight(int color, int heightDp) {
            indicatorColor = color;
            indicatorHeightDp = heightDp;
            return this;
        }

        /**
         * The progress bar is always there; this keeps it.
         */
        public AgentBuilder useDefaultIndicator() {
            return this;
        }

        public AgentBuilder defaultProgressBarColor() {
            indicatorColor = DEFAULT_INDICATOR_COLOR;
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(AgentWebSettings agentWebSettings) {
            this.agentWebSettings = agentWebSettings;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public AgentBuilder setPermissionInterceptor(PermissionInterceptor permissionInterceptor) {
            this.permissionInterceptor = permissionInterceptor;
            return this;
        }

        public AgentBuilder setReceivedTitleCallback(ChromeClientCallbackManager.ReceivedTitleCallback receivedTitleCallback) {
            this.receivedTitleCallback = receivedTitleCallback;
            return this;
        }

        /**
         * Accepted as is: the platform already exposes only @JavascriptInterface methods to pages.
         */
        public AgentBuilder setSecurityType(SecurityType securityType) {
            return this;
        }

        public AgentBuilder addDownLoadResultListener(DownLoadResultListener listener) {
            downLoadResultListeners.add(listener);
            return this;
        }

        public AgentBuilder openParallelDownload() {
            parallelDownload = true;
            return this;
        }

        /**
         * Accepted as is: downloads show no notification here.
         */
        public AgentBuilder setNotifyIcon(int drawableRes) {
            return this;
        }

        public AgentBuilder createAgentWeb() {
            agentWeb = new AgentWeb(this);
            return this;
        }

        public AgentBuilder ready() {
            return this;
        }

        public AgentWeb go(String url) {
            if (!TextUtils.isEmpty(url)) {
                agentWeb.webView.loadUrl(url);
            }
            return agentWeb;
        }
    }
}
