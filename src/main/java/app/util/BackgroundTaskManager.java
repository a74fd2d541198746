package app.util;

import android.content.Context;
import android.util.Log;

/**
 * Started by NotificationService on every start. The tree shows no task that it runs, so start
 * only logs.
 */
public class BackgroundTaskManager {

    private static final String TAG = "BackgroundTaskManager";

    private static BackgroundTaskManager instance;

    private BackgroundTaskManager() {
    }

    public static synchronized BackgroundTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new BackgroundTaskManager();
        }
        return instance;
    }

    public void start() {
        Log.d(TAG, "start");
    }
}
