package app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Starts the app's services in a way Android 8 allows from the background, and lets each started
 * service meet the rule that comes with it: a service started with startForegroundService must
 * call startForeground soon after.
 */
public class ServiceHelper {

    private static final int NOTIFICATION_ID = 2562;
    private static final String CHANNEL_ID = "channel_service";

    /**
     * From Android 8 the service is started as a foreground service.
     */
    public static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Called in a service's onCreate and onStartCommand. From Android 8 it puts the service in
     * the foreground, as a service started by startService above must be.
     */
    public static void init(Service service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(service);
        }
    }

    /**
     * Puts the service in the foreground on every version, with a quiet notification.
     */
    public static void startForeground(Service service) {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    service.getApplicationInfo().loadLabel(service.getPackageManager()),
                    NotificationManager.IMPORTANCE_MIN);
            manager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(service, CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(service);
        }
        Notification notification = builder.setSmallIcon(service.getApplicationInfo().icon)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .build();
        service.startForeground(NOTIFICATION_ID, notification);
    }
}
