package app.util;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

/**
 * Logs scanner events with string parameters to Facebook app events.
 */
public class FacebookEventLogger {

    private static FacebookEventLogger instance;
    private final Context context;
    private AppEventsLogger logger;

    private FacebookEventLogger(Context context) {
        this.context = context;
    }

    public static FacebookEventLogger getInstance(Context context) {
        if (instance == null) {
            instance = new FacebookEventLogger(context);
        }
        return instance;
    }

    /**
     * Null while the SDK cannot make a logger; creation is tried again on the next event.
     */
    private AppEventsLogger getLogger() {
        if (logger == null) {
            try {
                logger = AppEventsLogger.newLogger(context);
            } catch (Exception e) {
            }
        }
        return logger;
    }

    public void logEvent(String event, String action) {
        logEvent(event, "action", action);
    }

    public void logEvent(String event, String param, String value) {
        AppEventsLogger appEventsLogger = getLogger();
        if (appEventsLogger != null) {
            Bundle params = new Bundle();
            params.putString(param, value);
            appEventsLogger.logEvent(event, params);
        }
    }
}
