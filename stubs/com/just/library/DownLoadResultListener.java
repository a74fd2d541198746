// Stand-in for AgentWeb's DownLoadResultListener (com.just.library, not served here), with the
// start callback of the app's copy: told on the main thread when a download starts, ends or fails.
package com.just.library;

public interface DownLoadResultListener {

    void start(String path, String url, String fileName);

    void success(String path);

    void error(String path, String url, String cause, Throwable throwable);
}
