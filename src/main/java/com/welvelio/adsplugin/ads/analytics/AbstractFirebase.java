package com.welvelio.adsplugin.ads.analytics;

import android.os.Bundle;

/**
 * Where the plugin sends its analytics events; the app plugs in its own Firebase logger through
 * AdAppHelper.FIREBASE.
 */
public abstract class AbstractFirebase {

    public abstract void logEvent(String event, String action);

    public abstract void logEvent(String event, String paramName, String paramValue);

    public abstract void logEvent(String event, String paramName, long paramValue);

    public abstract void logEvent(String event, String paramName, double paramValue);

    public abstract void logEvent(String event, long paramValue);

    public abstract void logEvent(String event, double paramValue);

    public abstract void logEvent(String event, Bundle params);

    public abstract void setUserProperty(String key, String value);
}
