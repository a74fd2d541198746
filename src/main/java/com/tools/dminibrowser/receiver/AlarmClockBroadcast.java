package com.tools.dminibrowser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.DailyNotifier;

import java.util.Calendar;

/**
 * Shows the daily notification when the alarm fires within ten minutes of 8:00.
 */
public class AlarmClockBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);

        // Fires only within the open window 7:50–8:10 around today's 8:00 local time. Seconds and
        // milliseconds are kept from the current time.
        if (System.currentTimeMillis() > (calendar.getTimeInMillis() - 10 * 60 * 1000) &&
                System.currentTimeMillis() < (calendar.getTimeInMillis() + 10 * 60 * 1000)) {
            DailyNotifier.showDailyNotification(context);
        }
    }
}
