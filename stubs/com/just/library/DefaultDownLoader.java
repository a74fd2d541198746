// Working replacement for AgentWeb's download listener (com.just.library, not served here): a link
// the WebView hands over first shows its name to the app's BBImp.onBBMethod hook (a TextView the app
// renames) and is then saved, under the name that comes back, over HTTP with the page's cookies and
// user agent, into the folder AgentWebConfig names; a taken name gets "(1)", "(2)"... before its
// extension. The listeners hear start, then success or error, on the main thread; progress goes out
// as the app's download_progress broadcast (Url = file name, Progress, Current, Total).
package com.just.library;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Executor;

class DefaultDownLoader implements DownloadListener {
    private static final String ACTION_PROGRESS = "com.tools.dminibrowser.download_progress";

    private final Context context;
    private final AgentWeb agentWeb;
    private final List<DownLoadResultListener> listeners;
    private final Executor executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    DefaultDownLoader(Context context, AgentWeb agentWeb, List<DownLoadResultListener> listeners,
                      boolean parallel) {
        this.context = context;
        this.agentWeb = agentWeb;
        this.listeners = listeners;
        this.executor = parallel ? AsyncTask.THREAD_POOL_EXECUTOR : AsyncTask.SERIAL_EXECUTOR;
    }

    @Override
    public void onDownloadStart(final String url, final String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        if (agentWeb.getBBImp() == null) {
            start(url, userAgent, fileName);
            return;
        }
        // The download starts when the rename screen saves a name into the view; leaving it unsaved
        // downloads nothing.
        final TextView name = new TextView(context);
        name.setText(fileName);
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                name.removeTextChangedListener(this);
                start(url, userAgent, s.toString());
            }
        });
        agentWeb.getBBImp().onBBMethod(name);
    }

    private void start(final String url, final String userAgent, String fileName) {
        File folder = new File(AgentWebConfig.getExternalCachePath(context));
        folder.mkdirs();
        int dot = fileName.lastIndexOf('.');
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        String extension = dot > 0 ? fileName.substring(dot) : "";
        File file = new File(folder, fileName);
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, base + "(" + i + ")" + extension);
        }
        try {
            // Taken now, so a download started before this one ends gets another name.
            file.createNewFile();
        } catch (IOException e) {
            // Writing fails the same way below and is reported there.
        }
        final File target = file;
        final String cookies = CookieManager.getInstance().getCookie(url);

        for (DownLoadResultListener listener : listeners) {
            listener.start(target.getAbsolutePath(), url, target.getName());
        }
        if (agentWeb.getBBImp() != null) {
            agentWeb.getBBImp().onAnimBBMethod();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(url, userAgent, cookies, target);
            }
        });
    }

    private void download(final String url, String userAgent, String cookies, File file) {
        final String path = file.getAbsolutePath();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            if (cookies != null) {
                connection.setRequestProperty("Cookie", cookies);
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long current = 0;
                int lastProgress = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    int progress = total > 0 ? (int) (current * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        sendProgress(file.getName(), progress, current, total);
                    }
                }
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (DownLoadResultListener listener : listeners) {
                        listener.success(path);
                    }
                }
            });
        } catch (final IOException | RuntimeException e) {
            file.delete();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (DownLoadResultListener listener : listeners) {
                        listener.error(path, url, String.valueOf(e.getMessage()), e);
                    }
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void sendProgress(String fileName, int progress, long current, long total) {
        // Download progress goes out only as this broadcast, limited to the app's own package by
        // setPackage; AgentWeb itself reports download progress in a notification, which is why
        // setNotifyIcon has nothing to act on here.
        Intent intent = new Intent(ACTION_PROGRESS);
        intent.setPackage(context.getPackageName());
        intent.putExtra("Url", fileName);
        intent.putExtra("Progress", progress);
        intent.putExtra("Current", current);
        intent.putExtra("Total", total);
        context.sendBroadcast(intent);
    }
}
