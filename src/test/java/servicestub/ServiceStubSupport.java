package servicestub;

import android.os.Looper;

import java.lang.reflect.Field;

import app.util.ApiClient;

import org.junit.rules.ExternalResource;

import static org.robolectric.Shadows.shadowOf;

/**
 * Points the app's services at the replacement server (started once, on a free local port) for
 * one test, and back to what they were after it.
 */
public final class ServiceStubSupport extends ExternalResource {

    private static String base;
    private String before;

    @Override
    protected void before() throws Throwable {
        synchronized (ServiceStubSupport.class) {
            if (base == null) {
                base = "http://127.0.0.1:" + ServiceStubServer.start(0).getAddress().getPort();
            }
        }
        before = System.getProperty("services.base");
        System.setProperty("services.base", base);
        freshApiClient();
    }

    @Override
    protected void after() {
        if (before == null) {
            System.clearProperty("services.base");
        } else {
            System.setProperty("services.base", before);
        }
        try {
            freshApiClient();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** ApiClient keeps its Retrofits once built: the next one made reads the setting again. */
    private static void freshApiClient() throws Exception {
        Field instance = ApiClient.class.getDeclaredField("instance");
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
