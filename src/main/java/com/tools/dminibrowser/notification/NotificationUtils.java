package com.tools.dminibrowser.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.MainActivity;

import app.util.BrowserUtils;

/**
 * Builds the persistent shortcut notification. The manager is kept in a static field so
 * cancelNotification can reach it later.
 */
public class NotificationUtils {

    /**
     * Set only by createNotification, so it stays null until a notification has been built in this
     * process.
     */
    private static NotificationManager notificationManager;

    public static Notification createNotification(Context context) {

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;


        // Channels exist only from API 26 on. Creating a channel whose id already exists does not
        // duplicate it, so running this on every call is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "channel_1",
                    "channel_name_1",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, "channel_1");
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        // PRIORITY_MAX only applies below API 26; from API 26 on, the channel's IMPORTANCE_DEFAULT
        // decides instead.
        builder.setSmallIcon(R.mipmap.small_icon_notification).
                setPriority(Notification.PRIORITY_MAX);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.notification_foreground_layout);

        // Each shortcut button opens MainActivity with its URL; distinct request codes keep the PendingIntents apart
        Intent intentGoogle = new Intent(context, MainActivity.class);
        intentGoogle.putExtra("ButtonId", "https://www.google.com");
        // If another button reused this request code, the two PendingIntents would match, and
        // FLAG_UPDATE_CURRENT would overwrite this URL extra with the later one.
        remoteViews.setOnClickPendingIntent(R.id.iv_google, PendingIntent.getActivity(context, 1, intentGoogle, PendingIntent.FLAG_UPDATE_CURRENT));


        Intent intentFacebook = new Intent(context, MainActivity.class);
        intentFacebook.putExtra("ButtonId", "https://m.facebook.com");
        remoteViews.setOnClickPendingIntent(R.id.iv_facebook, PendingIntent.getActivity(context, 2, intentFacebook, PendingIntent.FLAG_UPDATE_CURRENT));


        Intent intentYoutube = new Intent(context, MainActivity.class);
        intentYoutube.putExtra("ButtonId", "https://m.youtube.com");
        remoteViews.setOnClickPendingIntent(R.id.iv_youtube, PendingIntent.getActivity(context, 3, intentYoutube, PendingIntent.FLAG_UPDATE_CURRENT));


        Intent intentTwitter = new Intent(context, MainActivity.class);
        intentTwitter.putExtra("ButtonId", "https://mobile.twitter.com");
        remoteViews.setOnClickPendingIntent(R.id.iv_twitter, PendingIntent.getActivity(context, 4, intentTwitter, PendingIntent.FLAG_UPDATE_CURRENT));

        builder.setCustomContentView(remoteViews);
        Notification notification = builder.build();
        // FLAG_NO_CLEAR stops clear-all from dismissing the notification. This assignment replaces
        // whatever flags build() set rather than adding to them.
        notification.flags = Notification.FLAG_NO_CLEAR;
        return notification;
    }

    public static void cancelNotification(Context context) {
        // Does nothing unless createNotification has already run in this process.
        if (notificationManager != null)
            notificationManager.cancel(2561);
    }


    public static class ButtonBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.notification.intent.action.ButtonClick")) {
                // Read as an int with a default of 0. Any value outside 1–4 matches no case, so
                // MainActivity opens without the NOTIFICATION_FOUR extra.
                int buttonId = intent.getIntExtra("ButtonId", 0);
                Intent intent1 = new Intent(context, MainActivity.class);
                // Starting an activity from a receiver's context requires a new task.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                switch (buttonId) {
                    case 1:
                        intent1.putExtra("NOTIFICATION_FOUR", "https://www.google.com");
                        break;
                    case 2:
                        intent1.putExtra("NOTIFICATION_FOUR", "https://m.facebook.com");
                        break;
                    case 3:
                        intent1.putExtra("NOTIFICATION_FOUR", "https://m.youtube.com");
                        break;
                    case 4:
                        intent1.putExtra("NOTIFICATION_FOUR", "https://mobile.twitter.com");
                        break;
                }
                // Collapses the notification shade first so it does not cover the page being
                // opened.
                BrowserUtils.collapseStatusBar(context);
                context.startActivity(intent1);
            }
        }
    }
}
