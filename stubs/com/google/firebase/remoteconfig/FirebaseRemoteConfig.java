// Stand-in for Firebase Remote Config (not served here): the defaults are read from the app's xml
// resource (<defaultsMap><entry><key/><value/></entry>) and are what getString returns; there is
// no server, so a fetch completes with nothing new and there is never anything to activate.
package com.google.firebase.remoteconfig;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /**
     * Replaces the defaults with the entries of the xml resource. Needs FirebaseApp.initializeApp
     * to have run, for the resources; without it, or with a missing or broken resource, the
     * defaults are left empty.
     */
    public void setDefaults(int resourceId) {
        defaults.clear();
        FirebaseApp app = FirebaseApp.getInstance();
        if (app == null) {
            Log.w(TAG, "setDefaults before FirebaseApp.initializeApp");
            return;
        }
        XmlResourceParser parser = null;
        try {
            parser = app.getApplicationContext().getResources().getXml(resourceId);
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if ("key".equals(parser.getName())) {
                        key = parser.nextText();
                    } else if ("value".equals(parser.getName())) {
                        value = parser.nextText();
                    }
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    if (key != null && value != null) {
                        defaults.put(key, value);
                    }
                    key = null;
                    value = null;
                }
                event = parser.next();
            }
        } catch (Resources.NotFoundException | XmlPullParserException | IOException e) {
            Log.w(TAG, "defaults not read", e);
            defaults.clear();
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return new Task<>();
    }

    /**
     * False: no fetch ever brings values to activate.
     */
    public boolean activateFetched() {
        return false;
    }

    /**
     * The default for the key, or "" for a key without one, as the real API answers.
     */
    public String getString(String key) {
        String value = defaults.get(key);
        return value != null ? value : "";
    }
}
