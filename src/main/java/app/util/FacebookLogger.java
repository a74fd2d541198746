/*
 * Sends app analytics events to Facebook's AppEventsLogger through the plugin's AbstractFacebook
 * interface, using one shared instance whose logger is created on first use.
 */
package app.util;

import android.content.Context;

import com.welvelio.adsplugin.ads.analytics.AbstractFacebook;
import com.facebook.appevents.AppEventsLogger;

public class FacebookLogger extends AbstractFacebook {

    private static FacebookLogger instance;
    private AppEventsLogger logger;
    private Context mContext;

    public FacebookLogger(Context context){
        this.mContext = context;
    }

    public static FacebookLogger getInstance(Context context){

        // The first caller's context is kept; later calls return that instance and ignore their
        // own context.
        if (instance == null){
            instance = new FacebookLogger(context);
        }
        return instance;
    }

    private AppEventsLogger getLogger(){
        // A failed creation leaves logger null, so the next call tries again.
        if (logger == null) {
            try {
                logger = AppEventsLogger.newLogger(this.mContext);
            } catch (Exception e){}
        }
        return logger;
    }

    @Override
    public void logEvent(String eventName, double valueToSum) {
        AppEventsLogger appEventsLogger = getLogger();
        // Events are dropped when no logger could be created.
        if (appEventsLogger != null) {
            appEventsLogger.logEvent(eventName, valueToSum);
        }
    }
}
