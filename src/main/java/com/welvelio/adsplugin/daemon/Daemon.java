/*
 * One static call schedules a repeating alarm that starts the given service. Calling it again for
 * the same service matches the same PendingIntent, so the new alarm replaces the old one and does
 * not add a second.
 */
package com.welvelio.adsplugin.daemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Restarts a service every given number of seconds with a repeating alarm (used below API 26).
 */
public class Daemon {

    public static void run(Context context, Class<?> service, int seconds) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, new Intent(context, service),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The first start comes one full period after the call. For example, 60 seconds gives
        // 60000 ms for both the delay and the interval, and 1000L keeps the product a long.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + seconds * 1000L, seconds * 1000L, pendingIntent);
    }
}
