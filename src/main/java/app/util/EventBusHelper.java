package app.util;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus: EventBus's default instance. Events are posted sticky, so a subscriber
 * that registers later (with sticky = true) still receives the latest event of each type.
 */
public class EventBusHelper {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().postSticky(event);
    }
}
