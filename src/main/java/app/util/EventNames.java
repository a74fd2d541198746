package app.util;

/**
 * Analytics event names shared by several loggers.
 */
public class EventNames {
    /**
     * The event under which AnalyticsLogger.logAction records its action text.
     */
    public static final String ACTION_EVENT = "action";
}
