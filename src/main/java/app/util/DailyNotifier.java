/*
 * Posts and removes one fixed notification that opens MainActivity with the from_notifi extra, and
 * records each action through AnalyticsLogger. showDailyNotification first creates the
 * notification channel on API 26 and above, then builds a custom-layout notification, posts it
 * under id 1300 and sets the static notificationShown flag. cancelDailyNotification removes the
 * same id and clears the flag.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.MainActivity;

public class DailyNotifier {
    /**
     * Process-wide flag: set true only after a successful notify and false after cancel. It starts
     * false again when the process restarts, even if the notification is still showing.
     */
    public static boolean notificationShown = false;

    private static NotificationManager notificationManager;

    public static void showDailyNotification(Context context) {
        // Channels exist only from API 26. On older versions NotificationCompat ignores the
        // channel id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel channel = new NotificationChannel("dialy_notification", "channel_uninstall", importance);

            notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.createNotificationChannel(channel);
        } else {
            notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "dialy_notification");
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notifi_daily);

            Intent browseIntent = new Intent(context, MainActivity.class);
            browseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            browseIntent.putExtra("from_notifi", true);
            // The request code is the current time cast to int, so each call usually gets a new
            // PendingIntent rather than updating an earlier one. FLAG_UPDATE_CURRENT only matters
            // when two calls produce the same code.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), browseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The same PendingIntent serves both the custom layout's root view and the
            // notification body.
            remoteViews.setOnClickPendingIntent(R.id.rl_notification, pendingIntent);
            builder.setSmallIcon(R.mipmap.small_icon_notification);
            builder.setContent(remoteViews);

            builder.setContentIntent(pendingIntent);

            builder.setTicker("");
            builder.setDefaults(Notification.DEFAULT_SOUND);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            Notification notification = builder.build();
            // Auto-cancel removes the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // Id 1300 must match the one in cancelDailyNotification. Posting again replaces the
            // existing notification instead of adding a second one.
            notificationManager.notify(1300, notification);
            AnalyticsLogger.getInstance(context).logEvent("dialy_notification", "\u663e\u793a\u901a\u77e5");
            notificationShown = true;
        } catch (Exception e) {
            Crashlytics.getInstance();
            Crashlytics.logException(e);
        }
    }

    public static void cancelDailyNotification(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1300);

        AnalyticsLogger.getInstance(context).logEvent("dialy_notification", "\u53d6\u6d88\u901a\u77e5");
        notificationShown = false;
    }
}
