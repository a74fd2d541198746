/*
 * Sends app analytics events to Firebase Analytics through one shared instance of this class,
 * which implements the AbstractFirebase logging contract. The static helpers logAction and
 * logCustomEvent fetch that instance with the static app context and call the two-string logEvent
 * overload. Each logEvent overload lazily gets the FirebaseAnalytics object and cleans the event
 * name and any parameter name with sanitizeEventName. String values are also cut to 100 characters
 * before they go into a Bundle. Event names and parameter names are limited to letters, digits and
 * underscores, at most 40 characters long.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.welvelio.adsplugin.ads.analytics.AbstractFirebase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tools.dminibrowser.DMiniBrowserApp;

public class AnalyticsLogger extends AbstractFirebase {
    private Context context;
    /**
     * Shared instance created by getInstance; the overridden methods read it rather than this.
     */
    private static AnalyticsLogger instance;
    private FirebaseAnalytics analytics;

    public AnalyticsLogger(Context context){
        this.context = context;
    }

    /**
     * Lazy singleton: the context is only used on the first call, and later calls return the
     * existing object whatever context they pass.
     */
    public static AnalyticsLogger getInstance(Context context){
        if(instance == null){
            instance = new AnalyticsLogger(context);
        }
        return instance;
    }




    /**
     * Logs the action text as the "action" parameter of the fixed EventNames.ACTION_EVENT event.
     */
    public static void logAction(String action) {
        getInstance(DMiniBrowserApp.instance).logEvent(EventNames.ACTION_EVENT, action);
    }
    public static void logCustomEvent(String event, String action) {
        getInstance(DMiniBrowserApp.instance).logEvent(event, action);
    }


    /**
     * Created on first use and cached. If getInstance throws, the exception is swallowed, the
     * field stays null and the next call tries again.
     */
    private FirebaseAnalytics getAnalytics(){
        if(analytics == null){
            try{
                analytics = FirebaseAnalytics.getInstance(context);
            } catch (Exception e){}
        }
        return analytics;
    }

    @Override
    public void logEvent(String event, String action) {
        // Goes through the static instance, so the cached FirebaseAnalytics is shared even if this
        // method is called on another object.
        FirebaseAnalytics analytics = instance.getAnalytics();
        Bundle params = new Bundle();
        params.putString("action", truncateValue(action));
        analytics.logEvent(sanitizeEventName(event), params);
    }

    @Override
    public void logEvent(String event, String paramName, String paramValue) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        Bundle params = new Bundle();
        params.putString(sanitizeEventName(paramName), truncateValue(paramValue));
        analytics.logEvent(sanitizeEventName(event), params);
    }

    @Override
    public void logEvent(String event, String paramName, long paramValue) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        Bundle params = new Bundle();
        params.putLong(sanitizeEventName(paramName), paramValue);
        analytics.logEvent(sanitizeEventName(event), params);
    }

    @Override
    public void logEvent(String event, String paramName, double paramValue) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        Bundle params = new Bundle();
        params.putDouble(sanitizeEventName(paramName), paramValue);
        analytics.logEvent(sanitizeEventName(event), params);
    }

    @Override
    public void logEvent(String event, long paramValue) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        Bundle params = new Bundle();
        // Without a parameter name, the number goes under Firebase's standard VALUE parameter key.
        params.putLong(FirebaseAnalytics.Param.VALUE, paramValue);
        analytics.logEvent(sanitizeEventName(event), params);
    }

    @Override
    public void logEvent(String event, double paramValue) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        Bundle params = new Bundle();
        params.putDouble(FirebaseAnalytics.Param.VALUE, paramValue);
        analytics.logEvent(sanitizeEventName(event), params);
    }

    @Override
    public void logEvent(String event, Bundle params) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        analytics.logEvent(sanitizeEventName(event), params);
    }

    /**
     * Keeps the first 100 characters of longer values; null, empty and short values are returned
     * as given. For example, a 150-character string comes back as its first 100 characters.
     */
    private String truncateValue(String value) {
        String parameterValue = value;
        if (!TextUtils.isEmpty(parameterValue) && parameterValue.length() > 100) {
            parameterValue = parameterValue.substring(0, 100);
        }
        return parameterValue;
    }

    /**
     * Null or empty names are returned unchanged. Otherwise a leading non-letter gets a "K" prefix
     * before the 40-character cut, so the prefix counts toward the limit. Then every character
     * that is not a letter, digit or underscore becomes '_'. String.replace swaps every copy of
     * that character at once. Example: "1st-click" becomes "K1st-click", stays under 40, and
     * becomes "K1st_click".
     */
    private String sanitizeEventName(String event) {
        String result = event;
        if (!TextUtils.isEmpty(event)) {
            if (!Character.isLetter(event.charAt(0))) {
                result = "K" + event;
            }
            if (result.length() > 40) {
                result = result.substring(0, 40);
            }
            for (int i = 0; i < result.length(); i++) {
                if (!Character.isLetterOrDigit(result.charAt(i)) && result.charAt(i) != '_') {
                    result = result.replace(result.charAt(i), '_');
                }
            }
        }
        return result;
    }

    @Override
    public void setUserProperty(String key, String value) {
        // Key and value go to Firebase as given, without the name cleaning or truncation used for
        // events.
        FirebaseAnalytics analytics = instance.getAnalytics();
        analytics.setUserProperty(key, value);
    }

}
