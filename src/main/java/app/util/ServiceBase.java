package app.util;

/**
 * The one setting that points the HTTP services at another machine for a run: when the system
 * property "services.base" is set (for example http://127.0.0.1:8089), a service URL's scheme and
 * host are replaced by it; unset, the URL is used as the code wrote it.
 */
public class ServiceBase {

    public static String of(String url) {
        String base = System.getProperty("services.base");
        if (base == null || base.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return base + (path < 0 ? "" : url.substring(path));
    }
}
