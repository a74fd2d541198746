package servicestub;

import android.os.Looper;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the replacement server once on a free local port and points the app's services at it.
 */
final class ServiceStubSupport {

    private static String base;

    private ServiceStubSupport() {
    }

    static synchronized String start() throws Exception {
        if (base == null) {
            base = "http://127.0.0.1:" + ServiceStubServer.start(0).getAddress().getPort();
        }
        System.setProperty("services.base", base);
        return base;
    }

    /** ApiClient keeps its Retrofits once built: the next one made reads the setting again. */
    static void freshApiClient() throws Exception {
        Field instance = Class.forName("app.util.ApiClient").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Keeps idling the main looper until the condition holds or about 10 s passed. */
    static boolean waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
