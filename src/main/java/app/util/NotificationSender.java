package app.util;

import android.content.Context;

/**
 * The notification that calls the user back: NotificationService sends it once a day has passed
 * without the app being opened, and opening the app takes it down.
 */
public class NotificationSender {

    /**
     * The app was opened: the call-back notification is no longer needed.
     */
    public static void start(Context context) {
        DailyNotifier.cancelDailyNotification(context);
    }

    /**
     * Type 1, the only one sent, is the daily notification. It is posted once and not again
     * while it is still shown.
     */
    public static void send(Context context, int type) {
        if (type == 1 && !DailyNotifier.notificationShown) {
            DailyNotifier.showDailyNotification(context);
        }
    }
}
